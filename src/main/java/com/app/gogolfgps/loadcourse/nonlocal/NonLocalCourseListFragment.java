/*
 * Lists golf courses from a remote search by place, city and state, and downloads a chosen
 * course's data file to the device. updateAddress shows the loading state and starts the search.
 * showCourseListReponse adds one header row per initial letter, sorts, binds the list and wires a
 * side letter bar for jumping. A tap checks connectivity, the local database and any existing .dat
 * file before requesting details. showSearchCourseDetailsReponse passes the first record to
 * writeToFile, which saves it and inserts or updates its database row. One non-cancelable progress
 * dialog spans each detail request, and showSearchCourseDetailsError closes it and shows the
 * message for list and detail failures alike.
 */
package com.app.gogolfgps.loadcourse.nonlocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.R;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetails;
import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetailsResponse;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseDetails;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseListResponse;
import com.app.gogolfgps.loadcourse.getcourselist.util.LetterComparator;
import com.app.gogolfgps.loadcourse.getcourselist.util.PinnedHeaderDecoration;
import com.app.gogolfgps.loadcourse.mycourselist.adapter.NonLocalCourseListAdapter;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Encoder;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;
import com.app.gogolfgps.util.InternetConnection;
import com.app.gogolfgps.util.Utility;
import com.app.gogolfgps.util.wavesidebarview.WaveSideBarView;
import com.app.gogolfgps.view.custom.ProgressLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the contract's View callbacks and also calls them itself from its own Retrofit
 * callbacks.
 */
public class NonLocalCourseListFragment extends Fragment implements View.OnClickListener, NonLocalCourseListScreenContract.View {

    private Menu menu;
    /**
     * Captured in onCreate and used as the context for dialogs, resources, the shared search view
     * and file and database access.
     */
    private Activity activity;
    /**
     * Switches the screen between loading, content and empty-with-message states, driven by the
     * response handlers.
     */
    private ProgressLayout progressLayout;
    /**
     * Letter strip beside the list; touching a letter scrolls to that letter's header row.
     */
    WaveSideBarView mSideBarView;
    RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Rebuilt on every non-empty course list response; writeToFile and the letter bar use
     * whichever instance is current.
     */
    NonLocalCourseListAdapter adapter;
    private int PLACE_AUTOCOMPLETE_REQUEST_CODE = 10;
    MaterialSearchView searchView;
    /**
     * Hold the most recently enqueued detail and search requests; each new request replaces the
     * reference.
     */
    Call callGetCourseDetails, callGetCourseSearch;
    /**
     * Modal, non-cancelable progress dialog shown while one course's details are fetched and
     * written.
     */
    private ProgressDialog pDialog;
    /**
     * Shared database handle from the app singleton, used to check, insert and update stored
     * course records.
     */
    private SqliteDatabase dbHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        dbHandler = GoGolfGPSAppSingleton.getInstance(activity).getDatabaseHandler();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_get_non_local_course_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSideBarView = view.findViewById(R.id.side_view);
        progressLayout = view.findViewById(R.id.frg_get_corse_list_layout);
        // The search view belongs to the host activity's layout, not this fragment's, so the
        // activity must contain R.id.search_view; it is opened as soon as this view is built.
        searchView = activity.findViewById(R.id.search_view);
        searchView.showSearch(true);
        linearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), linearLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        AppUtility.hideKeyboard(activity);
        PinnedHeaderDecoration pinnedHeaderDecor = new PinnedHeaderDecoration();
        // Registers view type 1 with the pinned-header decoration; the creator returns true for
        // every row of that type at any position.
        pinnedHeaderDecor.registerTypePinnedHeader(1, new PinnedHeaderDecoration.PinnedHeaderCreator() {
            @Override
            public boolean create(RecyclerView parent, int adapterPosition) {
                return true;
            }
        });
        mRecyclerView.addItemDecoration(pinnedHeaderDecor);
        // Built once per view; the message set here is reused for every detail download.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(getString(R.string.string_getting_json_title));
        pDialog.setCancelable(false);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Does nothing on a null response. A success flag of 1 with a non-empty list closes the search
     * view and rebuilds the list. Any other flag shows the no-record message, while success with a
     * null or empty list leaves the content state and the previous adapter untouched. A
     * non-numeric success string makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public void showCourseListReponse(CourseListResponse courseListResponse) {
        if (courseListResponse != null) {
            progressLayout.showContent();
            if (Integer.parseInt(courseListResponse.getResponsedata().getSuccess()) == 1) {
                if (courseListResponse.getResponsedata().getData() != null && courseListResponse.getResponsedata().getData().size() > 0) {
                    if (searchView != null) {
                        searchView.clearFocus();
                        searchView.closeSearch();
                    }
                    progressLayout.showContent();
                    List<CourseDetails> courseList = courseListResponse.getResponsedata().getData();
                    // Header entries are appended before sorting so the sort orders them together
                    // with the courses; insertData adds to courseList in place, which is the
                    // response's own list.
                    insertData(courseList);
                    Collections.sort(courseList, new LetterComparator());
                    // A fresh adapter replaces any previous one, together with its click listener.
                    adapter = new NonLocalCourseListAdapter(activity, courseList);
                    mRecyclerView.setAdapter(adapter);
                    adapter.SetOnItemClickListener(new NonLocalCourseListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, CourseDetails mCourseDetails, int position) {
                            // Offline taps only open settings, and nothing is requested.
                            if (!InternetConnection.checkConnection(activity)) {
                                Utility.openSetting(activity);
                            } else {
                                // A stored row alone does not prompt: the .dat file is checked
                                // too. Example: row but no file downloads at once, no row
                                // downloads at once, and row plus file asks before overwriting.
                                if (dbHandler.retrieveAllCourseInformationByID(mCourseDetails.getCourseId()).size() >= 1) {
                                    if (!Utility.checkFileExist(mCourseDetails.getCourseId() + ".dat", activity)) {
                                        // A dialog still showing from an earlier request is closed
                                        // before being shown again for this one.
                                        if (pDialog.isShowing()) {
                                            pDialog.dismiss();
                                            Log.e("dialog", "====2==");
                                        }
                                        pDialog.show();
                                        progressLayout.showContent();
                                        getCourseDetails(mCourseDetails.getCourseId());
                                    } else {
                                        new AlertDialog.Builder(activity)
                                                .setTitle(getString(R.string.title_file_exist))
                                                .setMessage(getString(R.string.msg_file_overwrite))
                                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                    // Yes re-downloads, and writeToFile then truncates
                                                    // and rewrites the existing file.
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        progressLayout.showContent();
                                                        if (pDialog.isShowing()) {
                                                            pDialog.dismiss();
                                                            Log.e("dialog", "====3==");
                                                        }
                                                        pDialog.show();
                                                        getCourseDetails(mCourseDetails.getCourseId());

                                                    }})
                                                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                    // No only closes the prompt, leaving the file and
                                                    // the database row as they are.
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                    }}).show();
                                    }

                                } else {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                        Log.e("dialog", "====4==");
                                    }
                                    pDialog.show();
                                    progressLayout.showContent();
                                    getCourseDetails(mCourseDetails.getCourseId());
                                }

                            }

                        }
                    });
                    mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
                        @Override
                        public void onLetterChange(String letter) {
                            // getLetterPosition returns -1 when no row matches the touched letter,
                            // and the touch is then ignored.
                            int position = adapter.getLetterPosition(letter);
                            if (position != -1) {
                                mRecyclerView.scrollToPosition(position);
                                LinearLayoutManager mLayoutManager =
                                        (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                // scrollToPosition only makes the row visible somewhere; the zero
                                // offset puts the header row at the very top.
                                mLayoutManager.scrollToPositionWithOffset(position, 0);
                            }

                        }
                    });
                }
            } else
                progressLayout.showEmpty(null, activity.getResources().getString(R.string.no_record_found));
        }
    }

    /**
     * Adds one header entry per distinct first letter, upper-cased, with the letter as its only
     * set field, the course name. Example: Augusta, apple Hill and Birch add A and B, growing the
     * list from 3 to 5 entries. The added headers come in HashMap iteration order, so the caller
     * sorts afterwards. An empty course name throws StringIndexOutOfBoundsException.
     */
    private void insertData(List<CourseDetails> courseList) {
        Map<String, CourseDetails> mapAlphaDet = new HashMap<String, CourseDetails>();
        for (CourseDetails model : courseList) {
            String alpha = model.getCourseName().substring(0, 1);
            CourseDetails details = new CourseDetails();
            details.setCourseName(alpha.toUpperCase());
            // Keyed by the upper-cased letter so a and A share one header.
            if (mapAlphaDet.get(alpha.toUpperCase()) == null) {
                Log.d("GetCourse", "Letter :: " + alpha);
                mapAlphaDet.put(alpha.toUpperCase(),details);
            }
        }
        courseList.addAll(mapAlphaDet.values());
    }
    /**
     * Shows the message in the empty state; unlike showSearchCourseDetailsError it leaves the
     * progress dialog alone.
     */
    @Override
    public void showError(String errorstring) {
        progressLayout.showEmpty(null, errorstring);
    }

    /**
     * Success with data writes only the first record. Success with an empty list shows the
     * no-record message, and a failure flag shows the server's message. Both go through
     * showSearchCourseDetailsError, so the dialog closes.
     */
    @Override
    public void showSearchCourseDetailsReponse(SearchCourseDetailsResponse searchCourseDetailsResponse) {
        if (searchCourseDetailsResponse != null) {
            progressLayout.showContent();
            if (Integer.parseInt(searchCourseDetailsResponse.getResponsedata().getSuccess()) == 1) {
                if (searchCourseDetailsResponse.getResponsedata().getData() != null && searchCourseDetailsResponse.getResponsedata().getData().size() > 0) {
                    progressLayout.showContent();
                    Encoder.Decrypt(searchCourseDetailsResponse.getResponsedata().getData().get(0).getFile());
                    writeToFile(searchCourseDetailsResponse.getResponsedata().getData().get(0));
                } else
                    showSearchCourseDetailsError(activity.getResources().getString(R.string.no_record_found));
            } else
                showSearchCourseDetailsError(searchCourseDetailsResponse.getResponsedata().getMessage());
        }

    }

    /**
     * Shared failure path for both requests and for file write errors: closes the progress dialog
     * if it is open and puts the progress layout into its empty state with the message.
     */
    @Override
    public void showSearchCourseDetailsError(String errorstring) {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        progressLayout.showEmpty(null, errorstring);

    }


    /**
     * Saves the record's file text as <id>.dat in the app's external files directory, creating the
     * directory if needed. Example: id 1234 gives 1234.dat. It then stores id, name and absolute
     * path in the database, updating an existing row for that id or inserting one. Both branches
     * do the same work, and the second first creates the empty file. On success the adapter
     * recolours its rows and the dialog closes; an IOException is logged and reported through
     * showSearchCourseDetailsError.
     */
    public void writeToFile(SearchCourseDetails data) {
        String fileText = data.getFile();
        String filename = data.getId() + ".dat";
        File fileDirectory = AppUtility.AppExternalFilesDir(activity);
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        File file = new File(fileDirectory, filename);
        if (file.exists()) {
            try {
                // Opening without append truncates, so an existing download is replaced rather
                // than extended.
                FileOutputStream outputStream = new FileOutputStream(file);
                // Encodes with the platform default charset.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                outputStreamWriter.append(fileText);
                // Closing the writer flushes the text to the file before the database row is made
                // to point at it.
                outputStreamWriter.close();
                Course course = new Course();
                course.setMarkerID(data.getId());
                course.setMarkerName(data.getName());
                course.setFilePath(file.getAbsolutePath());
                if (dbHandler.retrieveAllCourseInformationByID(data.getId()).size() >= 1)
                    dbHandler.update_CourseDetails(course);
                else
                    dbHandler.insertCourseDetails(course);
                // Relies on the adapter set by showCourseListReponse.
                adapter.changeViewColor();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
                showSearchCourseDetailsError(e.getMessage());
            }

        } else {
            try {
                file.createNewFile();

                FileOutputStream outputStream = new FileOutputStream(file);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
                outputStreamWriter.append(fileText);
                outputStreamWriter.close();
                outputStream.flush();
                outputStream.close();
                Course course = new Course();
                course.setMarkerID(data.getId());
                course.setMarkerName(data.getName());
                course.setFilePath(file.getAbsolutePath());
                if (dbHandler.retrieveAllCourseInformationByID(data.getId()).size() >= 1)
                    dbHandler.update_CourseDetails(course);
                else
                    dbHandler.insertCourseDetails(course);
                adapter.changeViewColor();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
                showSearchCourseDetailsError(e.getMessage());
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the search menu is shown.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The search item is consumed here with no further action; every other item goes to
            // the default handling.
            case R.id.action_search:
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void displaySearch() {

    }

    public void updateAddress(String areaName, String placeName, String cityName, String stateName) {
        // The loading state lasts until showCourseListReponse or showSearchCourseDetailsError
        // replaces it.
        progressLayout.showLoading();
        getCourseList(areaName, placeName, cityName, stateName);
    }

    public void getCourseList(String areaName, String placeName, String cityName, String stateName) {
        // Only the place, city and state arguments go into the request.
        callGetCourseSearch = ServiceGenerator.createService(GoGolfGPSService.class).doGetCourseSearch(placeName, cityName, stateName);
        // Retrofit on Android delivers these callbacks on the main thread, so they update views
        // directly. A null body, as with a non-2xx status, is reported as "no response".
        callGetCourseSearch.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    Log.e("respnse==", "======" + response.body());
                    // The raw Callback makes this cast unchecked; a body of any other type throws
                    // ClassCastException.
                    CourseListResponse courseListResponse = (CourseListResponse) response.body();
                    showCourseListReponse(courseListResponse);
                } else
                    showSearchCourseDetailsError("no response");

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network or conversion failures show the throwable's message, which may be null.
                showSearchCourseDetailsError(t.getMessage());

            }
        });
    }

    /**
     * Fetches one course's details by id; the dialog the caller showed stays up until writeToFile
     * or showSearchCourseDetailsError closes it.
     */
    public void getCourseDetails(String CourseID) {
        callGetCourseDetails = ServiceGenerator.createService(GoGolfGPSService.class).doGetCourseDetails(CourseID);
        callGetCourseDetails.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    Log.e("respnse==", "======" + response.body());
                    SearchCourseDetailsResponse searchCourseDetailsResponse = (SearchCourseDetailsResponse) response.body();
                    showSearchCourseDetailsReponse(searchCourseDetailsResponse);
                } else
                    showSearchCourseDetailsError("no response");

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showSearchCourseDetailsError(t.getMessage());

            }
        });

    }
}
