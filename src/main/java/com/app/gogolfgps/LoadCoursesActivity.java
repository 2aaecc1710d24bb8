package com.app.gogolfgps;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.app.gogolfgps.Dialogs.SearchDialogFragment;
import com.app.gogolfgps.Listners.SearchGolfListner;
import com.app.gogolfgps.loadcourse.getcourselist.LocalCourseListFragment;
import com.app.gogolfgps.loadcourse.mycourselist.MyCourseListFragment;
import com.app.gogolfgps.loadcourse.nonlocal.NonLocalCourseListFragment;
import com.app.gogolfgps.util.Preferences;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * Hosts the course screens in one container: view 0 the nearby courses, view 1 the stored
 * courses and view 2 the search results. The tabs switch between 0 and 1, and the search action of
 * either list opens view 2 with the search dialog. A course chosen in the stored list is returned
 * to the caller with result code 111 by MyCourseListFragment.
 */
public class LoadCoursesActivity extends AppCompatActivity implements SearchGolfListner {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    MaterialSearchView searchView;
    /**
     * The view shown in the container, -1 before the first one.
     */
    private int currentView = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, because fragments restored there read the activity from
        // the application object in their onCreate.
        GoGolfGPSApp.getmInstance().setActivity(LoadCoursesActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_courses);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.courses));
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        // NonLocalCourseListFragment opens the search view when its list is created; the course
        // name, city and state are then asked for in the search dialog.
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                showSearchDialog();
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // displayView selects the tab itself, which must not replace the fragment again.
                if (tab.getPosition() != currentView) {
                    displayView(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (savedInstanceState == null) {
            // The screen starts with the nearby courses.
            displayView(0);
        } else {
            // A recreated screen keeps the view that the fragment manager restored.
            currentView = savedInstanceState.getInt("currentView");
            tabLayout.setVisibility(currentView == 2 ? View.GONE : View.VISIBLE);
            if (currentView != 2) {
                tabLayout.getTabAt(currentView).select();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentView", currentView);
    }

    /**
     * Shows view 0 (LocalCourseListFragment), 1 (MyCourseListFragment) or 2
     * (NonLocalCourseListFragment) in the container.
     */
    public void displayView(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new MyCourseListFragment();
                break;
            case 2:
                fragment = new NonLocalCourseListFragment();
                break;
            default:
                position = 0;
                // Back from the search returns to the stored courses only when
                // MyCourseListFragment set COUNT to "1" before opening it.
                Preferences.writeString(LoadCoursesActivity.this, "COUNT", "0");
                fragment = new LocalCourseListFragment();
                break;
        }
        currentView = position;
        if (position == 2) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (!tab.isSelected()) {
                tab.select();
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void showSearchDialog() {
        SearchDialogFragment.newInstance(LoadCoursesActivity.this).show(getSupportFragmentManager(), "SearchDialogFragment");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity sees the item before the fragments. NonLocalCourseListFragment only
        // consumes the search action, so a new search from its list starts here.
        if (item.getItemId() == R.id.action_search && currentView == 2) {
            showSearchDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fields come from SearchDialogFragment's Done button, as typed. The dialog is shown only
     * for view 2, so the container holds NonLocalCourseListFragment.
     */
    @Override
    public void searchGolfOnClick(String courseName, String cityName, String state) {
        getSupportFragmentManager().executePendingTransactions();
        NonLocalCourseListFragment fragment = (NonLocalCourseListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // updateAddress does not send its first argument; the other three reach search_lat_lng as
        // place_name, city_name and state_name.
        fragment.updateAddress("", courseName, cityName, state);
    }

    /**
     * Back from the search results returns to the list that opened it; from the lists it closes
     * the screen without a result.
     */
    @Override
    public void onBackPressed() {
        if (currentView == 2) {
            searchView.closeSearch();
            displayView(Preferences.readString(LoadCoursesActivity.this, "COUNT", "0").equals("1") ? 1 : 0);
        } else {
            super.onBackPressed();
        }
    }
}
