/*
 * Shows golf courses near the device's last known location as an alphabetical list with pinned
 * letter headers and a letter side bar, and downloads a chosen course to local storage.
 * onCreateView starts the nearby-course request only when a location is known and the network is
 * reachable. Its callback adds one header row per first letter, sorts the list, and wires up the
 * adapter's item clicks and the side bar. A click checks the local database and the course file,
 * may ask before overwriting, and then requests the course details. The details response goes
 * through showSearchCourseDetailsReponse into writeToFile, which saves the file and inserts or
 * updates the database row; showSearchCourseDetailsError reports failures of that download and
 * closes the shared progress dialog.
 */
package com.app.gogolfgps.loadcourse.getcourselist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.gogolfgps.GoGolfGPSApp;
import com.app.gogolfgps.LoadCoursesActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.loadcourse.clicks.OnItemClick;
import com.app.gogolfgps.loadcourse.getcourselist.adapter.LocalCourseListAdapter;
import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetails;
import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetailsResponse;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseDetails;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseListResponse;
import com.app.gogolfgps.loadcourse.getcourselist.util.LetterComparator;
import com.app.gogolfgps.loadcourse.getcourselist.util.PinnedHeaderDecoration;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Encoder;
import com.app.gogolfgps.util.GeneralFunctions;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class LocalCourseListFragment extends Fragment implements OnItemClick{
    private Retrofit retrofit;
    /**
     * Hold the most recent nearby-list and course-details calls; each new request overwrites the
     * matching field.
     */
    Call callApiService,callGetCourseDetails;
    private LocalCourseListAdapter localCourseListAdapter;
    /**
     * Replaced wholesale by each successful nearby-list response, then extended with header rows
     * and sorted in place.
     */
    private List<CourseDetails> courseDetailsList = new ArrayList<>();
    private RecyclerView rvCourse;
    WaveSideBarView mSideBarView;
    /**
     * Modal, non-cancelable dialog shown while one course is downloading; writeToFile or
     * showSearchCourseDetailsError dismisses it.
     */
    private ProgressDialog pDialog;
    public LinearLayoutCompat llProgressView;
    private Activity activity;
    private LinearLayoutManager layoutManager;
    private SqliteDatabase dbHandler;
    private Location freshlocation;
    MaterialSearchView searchView;
    private ProgressLayout progressLayout;
    GeneralFunctions generalFunctions;


    public LocalCourseListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment would not receive onCreateOptionsMenu, and the search
        // action would not appear.
        setHasOptionsMenu(true);
        // The activity comes from the application object, not from getActivity(); dialogs,
        // resources, the application cast and the menu's LoadCoursesActivity cast all rely on it.
        activity = GoGolfGPSApp.getmInstance().getActivity();
        dbHandler = GoGolfGPSAppSingleton.getInstance(getActivity()).getDatabaseHandler();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_course_list, container, false);
        llProgressView = view.findViewById(R.id.llProgressView);
        generalFunctions = new GeneralFunctions(getContext());


        rvCourse = view.findViewById(R.id.recycler_view_course);
        mSideBarView = view.findViewById(R.id.side_view);
        progressLayout = view.findViewById(R.id.frg_get_corse_list_layout);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCourse.setLayoutManager(layoutManager);
        rvCourse.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Rows of adapter view type 1 are registered as pinned headers, and create always returns
        // true, so every such row stays pinned while its section scrolls.
        decoration.registerTypePinnedHeader(1, new PinnedHeaderDecoration.PinnedHeaderCreator() {
            @Override
            public boolean create(RecyclerView parent, int adapterPosition) {
                return true;
            }
        });
        rvCourse.addItemDecoration(decoration);
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(getString(R.string.string_getting_json_title));
        pDialog.setCancelable(false);

        // If the application has no location yet, nothing is requested and the layout stays in its
        // initial state.
        freshlocation = ((GoGolfGPSApp) activity.getApplication()).getLocation();
        if (freshlocation!=null){
            if (!InternetConnection.checkConnection(activity)) {
                // The error state's button opens the device settings so the user can turn on a
                // connection.
                progressLayout.showError(activity.getResources().getDrawable(R.drawable.ic_signal_wifi_off_primary_color_36dp), activity.getResources().getString(R.string.no_internet_connection),
                        activity.getResources().getString(R.string.setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.openSetting(activity);
                    }
                });
            } else {
                // showLoading is replaced almost at once by showContent in getCourseNeabyList, so
                // llProgressView is what actually shows progress during the request.
                progressLayout.showLoading();
                getCourseNeabyList(String.valueOf(freshlocation.getLatitude()), String.valueOf(freshlocation.getLongitude()));
            }
        }
        return view;
    }

    /**
     * The request is asynchronous: llProgressView stays visible until onResponse or onFailure
     * hides it, and the list is built inside the callback.
     */
    private void getCourseNeabyList(String latitude, String longitude) {
        llProgressView.setVisibility(View.VISIBLE);
        progressLayout.showContent();
        Log.e("loaca", "==>lat=" + latitude + "==>long=" + longitude);
        GoGolfGPSService apiService = ServiceGenerator.createService(GoGolfGPSService.class);
        callApiService = apiService.doGetNearbyCourseList(latitude, longitude);
        callApiService.enqueue(new retrofit2.Callback() {
                                   @Override
                                   public void onResponse(Call call, Response response) {
                                       llProgressView.setVisibility(View.GONE);
                                       // A null body only hides the progress view; the list and
                                       // layout stay as they were.
                                       if (response.body() != null) {

                                           CourseListResponse courseListResponse = (CourseListResponse) response.body();
                                           Log.e("response=", "======abc=====" + courseListResponse);
                                           // The success flag arrives as a string and is parsed as
                                           // an integer; only the value 1 rebuilds the list, and
                                           // any other value leaves the previous list in place.
                                           if (Integer.parseInt(courseListResponse.getResponsedata().getSuccess()) == 1) {
                                               progressLayout.showContent();
                                               // The search view may be null because this fragment
                                               // never assigns it; the check keeps the closing step
                                               // optional.
                                               if (searchView != null) {
                                                   searchView.clearFocus();
                                                   searchView.closeSearch();
                                               }
                                               courseDetailsList = courseListResponse.getResponsedata().getData();

                                               Log.e("abc", "=====" + courseDetailsList.size());
                                               // Must run before the sort so the header rows are
                                               // sorted together with the courses. It mutates
                                               // courseDetailsList, the list taken from the response.
                                               insertData(courseDetailsList);
                                               Collections.sort(courseDetailsList, new LetterComparator());
                                               // A new adapter is created for each successful
                                               // response, and the click and side-bar listeners
                                               // below are attached to that adapter.
                                               localCourseListAdapter = new LocalCourseListAdapter(activity, courseDetailsList);
                                               rvCourse.setAdapter(localCourseListAdapter);

                                               localCourseListAdapter.SetOnItemClickListener(new LocalCourseListAdapter.OnItemClickListener() {
                                                   @Override
                                                   public void onItemClick(View view, CourseDetails mCourseDetails, int position) {


                                                       // Offline clicks only open the settings screen;
                                                       // nothing is downloaded.
                                                       if (!InternetConnection.checkConnection(getActivity())) {
                                                           Utility.openSetting(getActivity());
                                                       } else {

                                                           // Example: course "12" has a database row and its
                                                           // "12.dat" exists, so the user is asked before
                                                           // overwriting; if "12.dat" is missing, it downloads
                                                           // directly; with no row at all, it downloads without
                                                           // checking the file.
                                                           ArrayList<Course> mCourseList = dbHandler.retrieveAllCourseInformationByID(mCourseDetails.getCourseId());
                                                           if (mCourseList.size() >= 1) {
                                                               if (!Utility.checkFileExist(mCourseDetails.getCourseId() + ".dat", activity)) {
                                                                   // The dialog is shown before the request starts, so
                                                                   // a response or error arriving later always finds it
                                                                   // showing.
                                                                   pDialog.show();
                                                                   progressLayout.showContent();
                                                                   getCourseDetails(mCourseDetails.getCourseId());
                                                                   Log.e("abc", "=209=" + mCourseDetails.getCourseId());
                                                               } else {
                                                                   new AlertDialog.Builder(activity)
                                                                           .setTitle(getString(R.string.title_file_exist))
                                                                           .setMessage(getString(R.string.msg_file_overwrite))
                                                                           .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                                               @Override
                                                                               public void onClick(DialogInterface dialog, int which) {
                                                                                   dialog.dismiss();
                                                                                   progressLayout.showContent();
                                                                                   pDialog.show();
                                                                                   getCourseDetails(mCourseDetails.getCourseId());
                                                                                   Log.e("abc", "=220=" + mCourseDetails.getCourseId());
                                                                               }
                                                                           })
                                                                           .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                                               @Override
                                                                               public void onClick(DialogInterface dialog, int which) {
                                                                                   dialog.dismiss();
                                                                               }
                                                                           })
                                                                           .show();
                                                               }
                                                           } else {
                                                               pDialog.show();
                                                               progressLayout.showContent();
                                                               getCourseDetails(mCourseDetails.getCourseId());
                                                               Log.e("abc", "=234=" + mCourseDetails.getCourseId());

                                                           }
                                                       }
                                                   }
                                               });

                                               mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
                                                   @Override
                                                   public void onLetterChange(String letter) {

                                                       // getLetterPosition returns -1 for a letter with no
                                                       // courses, and the side bar then does nothing.
                                                       int position = localCourseListAdapter.getLetterPosition(letter);

                                                       if (position != -1) {
                                                           rvCourse.scrollToPosition(position);
                                                           LinearLayoutManager mLayoutManager = (LinearLayoutManager) rvCourse.getLayoutManager();
                                                           // scrollToPosition alone only brings the row into
                                                           // view; the offset call of 0 aligns the letter's
                                                           // header row with the top of the list.
                                                           mLayoutManager.scrollToPositionWithOffset(position, 0);
                                                       }
                                                   }
                                               });
                                           }

                                       }
                                   }

                                   @Override
                                   public void onFailure(Call call, Throwable t) {
                                       llProgressView.setVisibility(View.GONE);
                                       // A network failure replaces the list area with an empty
                                       // state that shows the exception message and no image.
                                       progressLayout.showEmpty(null, t.getMessage());

                                   }
                               }

        );
    }

    public void onClick(int position) {
    }

    int length = 0;

    /**
     * Records the clicked position in pos; the listener is kept in a field and is not registered
     * with the adapter here.
     */
    OnItemClick onItemClick = new OnItemClick() {
        @Override
        public void onClick(int position) {
            pos = position;

        }
    };
    int pos = 0;

    int posi=0;


    /**
     * Declares a form-encoded POST to "course_details" that sends course_id and returns the parsed
     * response as an RxJava Observable.
     */
    public interface ProductListService {
        @FormUrlEncoded
        @POST("course_details")
        Observable<SearchCourseDetailsResponse> doGetCourseDetails(
                @Field("course_id") String Coueseid
        );

    }


    /**
     * Appends one placeholder CourseDetails per distinct uppercase first letter, with only its
     * name set, so that sorting places each header just before its courses. Example: "alpine",
     * "Augusta" and "Birch" add "A" and "B". Every course name must be non-null and at least one
     * character long.
     */
    private void insertData(List<CourseDetails> list) {
        HashMap<String, CourseDetails> dummyAlphabets = new HashMap<>();

        for (CourseDetails item : list) {
            String firstLetter = item.getCourseName().substring(0, 1);
            CourseDetails alphabet = new CourseDetails();
            alphabet.setCourseName(firstLetter.toUpperCase());
            // The key is uppercased, so "alpine" and "Augusta" share one "A" header; the map keeps
            // only the first placeholder for each letter.
            if (dummyAlphabets.get(firstLetter.toUpperCase()) == null) {
                Log.d("GetCourse", "Letter :: " + firstLetter);
                dummyAlphabets.put(firstLetter.toUpperCase(), alphabet);
            }
        }

        // HashMap order is unspecified, which is harmless because the caller sorts the whole list
        // right after this.
        list.addAll(dummyAlphabets.values());

    }

    // region GetCourseDetails
    public void getCourseDetails(String courseId) {
        // Each call builds a fresh service and replaces callGetCourseDetails; overlapping clicks
        // can leave several requests in flight.
        GoGolfGPSService apiService = ServiceGenerator.createService(GoGolfGPSService.class);
        callGetCourseDetails = apiService.doGetCourseDetails(courseId);
        callGetCourseDetails.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                if (response.body() != null) {
                    Log.e("respnse==", "======" + response.body());
                    SearchCourseDetailsResponse searchResponse = (SearchCourseDetailsResponse) response.body();

                    showSearchCourseDetailsReponse(searchResponse);
                } else {

                    // A null body is reported like a failure, which dismisses the progress dialog
                    // and shows the empty state.
                    showSearchCourseDetailsError("No Response");

                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Transport errors land here with the Throwable's message.
                showSearchCourseDetailsError(t.getMessage());
            }
        });
    }

    /**
     * Routes a details response: success with at least one entry saves the first entry, success
     * with no entries reports the no-courses message, and any other success flag reports the
     * server's message.
     */
    public void showSearchCourseDetailsReponse(SearchCourseDetailsResponse response) {

        // A null response does nothing here, so no error is shown.
        if (response != null) {
            progressLayout.showContent();
            if (Integer.parseInt(response.getResponsedata().getSuccess()) == 1) {
                // Both a null and an empty data list count as no course found.
                if (null == response.getResponsedata().getData() || response.getResponsedata().getData().size() <= 0) {

                    showSearchCourseDetailsError(activity.getResources().getString(R.string.no_course_around));
                } else {
                    progressLayout.showContent();
                    Log.e("data", "==>" + response.getResponsedata().getData().get(0).getFile());
                    // Logs the raw file payload and the result of Encoder.Decrypt, while
                    // writeToFile stores the raw payload unchanged.
                    Log.e("data", "==decoded==" + Encoder.Decrypt(response.getResponsedata().getData().get(0).getFile()));

                    // Only the first entry of the data list is saved; any further entries are
                    // ignored.
                    writeToFile(response.getResponsedata().getData().get(0));
                }
            } else {
                showSearchCourseDetailsError(response.getResponsedata().getMessage());
            }
        }


    }

    // endregion Get Course Details

    public void showSearchCourseDetailsError(String error) {

        // The check keeps this method usable when no download dialog is open, such as from
        // writeToFile's catch blocks.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Failures of the details download replace the list area with the empty state, so the list
        // must be reloaded to be shown again.
        progressLayout.showEmpty(null, error);
    }

    /**
     * Saves the payload as "<id>.dat" in the app's external files directory and then inserts or
     * updates the course's database row with its id, name and absolute path. Both branches leave
     * the same file contents and database row; they differ only in whether the file is created
     * first. This needs localCourseListAdapter to be non-null, which holds because downloads are
     * started only from that adapter's click listener.
     */
    public void writeToFile(SearchCourseDetails courseDetails) {
        String data = courseDetails.getFile();
        String filename = courseDetails.getId() + ".dat";
        File path = AppUtility.AppExternalFilesDir(getActivity());

        // The mkdirs result is not checked; if the directory still cannot be made, the stream
        // below throws and the catch reports it.
        if (!path.exists()) {
            // Make it, if it doesn't exist
            path.mkdirs();
        }
        final File file = new File(path, filename);
        if (file.exists()) {

            try {
                // Opening a FileOutputStream without append mode truncates the existing file, so
                // the new payload fully replaces the old course data.
                FileOutputStream fOut = new FileOutputStream(file);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(data);
                myOutWriter.close();
                Course course = new Course();
                course.setMarkerID(courseDetails.getId());
                course.setMarkerName(courseDetails.getName());
                course.setFilePath(file.getAbsolutePath());
                // Upsert by course id: an existing row is updated with the new name and path,
                // otherwise a new row is inserted, so a course never gets a second row from this
                // method.
                ArrayList<Course> courseList = dbHandler.retrieveAllCourseInformationByID(courseDetails.getId());
                if (courseList.size() >= 1) {
                    dbHandler.update_CourseDetails(course);
                } else {
                    dbHandler.insertCourseDetails(course);
                }
                // Called after the database change so the adapter can mark downloaded courses
                // differently.
                localCourseListAdapter.changeViewColor();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                fOut.flush();
                fOut.close();

            } catch (IOException e) {
                // A write failure leaves the database row untouched and is shown as an error.
                Log.e("Exception", "File write failed: " + e.toString());
                showSearchCourseDetailsError(e.getMessage());
            }

        }else {
            try {
                // createNewFile throws an IOException if the directory is missing or not writable,
                // and the catch below shows that error.
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                myOutWriter.append(data);
                myOutWriter.close();
                fOut.flush();
                fOut.close();
                Course course = new Course();
                course.setMarkerID(courseDetails.getId());
                course.setMarkerName(courseDetails.getName());
                course.setFilePath(file.getAbsolutePath());
                // Same upsert by id as in the branch for an existing file.
                ArrayList<Course> courseList = dbHandler.retrieveAllCourseInformationByID(courseDetails.getId());
                if (courseList.size() >= 1) {
                    dbHandler.update_CourseDetails(course);
                } else {
                    dbHandler.insertCourseDetails(course);
                }
                // The list refresh and dialog dismissal happen only after both the file write and
                // the database change succeed.
                localCourseListAdapter.changeViewColor();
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
        // Clearing first removes any items already in the menu, so only the search menu's items
        // appear while this fragment is active.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action does not search in place; it asks the host, which must be a
        // LoadCoursesActivity, to switch to its view 2.
        if (id == R.id.action_search) {

            ((LoadCoursesActivity)activity).displayView(2);

            return true;
        }
        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
