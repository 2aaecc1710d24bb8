/*
 * Lists the courses saved in the local SQLite database, sorted with CourseLetterComparator.
 * Tapping a course opens it when its "<markerID>.dat" file exists in app-specific external
 * storage, and otherwise offers to download it. A download runs getCourseDetails, then
 * showSearchCourseDetailsReponse, then writeToFile, which saves the first returned record's file
 * text, inserts or updates the course row and calls redirectToMainScreen. That method stores the
 * selection in Preferences and finishes the host activity with result 111. Deleting a course
 * removes its database row, its list item and its file, and clears the stored selection if it
 * pointed to that course.
 */
package com.app.gogolfgps.loadcourse.mycourselist;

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

import com.app.gogolfgps.GoGolfGPSApp;
import com.app.gogolfgps.LoadCoursesActivity;
import com.app.gogolfgps.R;
import com.app.gogolfgps.database.SqliteDatabase;
import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetails;
import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetailsResponse;
import com.app.gogolfgps.loadcourse.mycourselist.adapter.MyCourseListAdapter;
import com.app.gogolfgps.loadcourse.mycourselist.model.Course;
import com.app.gogolfgps.loadcourse.mycourselist.util.CourseLetterComparator;
import com.app.gogolfgps.services.GoGolfGPSService;
import com.app.gogolfgps.services.ServiceGenerator;
import com.app.gogolfgps.util.AppUtility;
import com.app.gogolfgps.util.Encoder;
import com.app.gogolfgps.util.GoGolfGPSAppSingleton;
import com.app.gogolfgps.util.InternetConnection;
import com.app.gogolfgps.util.Preferences;
import com.app.gogolfgps.util.Utility;
import com.app.gogolfgps.view.custom.ProgressLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCourseListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Taken from the app-wide instance rather than getActivity(). It is the context for dialogs,
	 * files and preferences, and it is the activity that gets finished when a course is opened.
	 */
	private Activity activity;
	private RecyclerView recyclerView;
	private MyCourseListAdapter mMyCourseListAdapter;
	private LinearLayoutManager linearLayoutManager;
	private ProgressLayout progressLayout;
	private ProgressDialog pDialog;
	private SqliteDatabase dbHandler;
	/**
	 * The adapter's backing list. onCreateView clears and refills it each time, so recreating the
	 * view does not duplicate rows.
	 */
	List<Course> markerList = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
		dbHandler = GoGolfGPSAppSingleton.getInstance(getActivity()).getDatabaseHandler();
		// The dialog is built once and is not cancelable, so the user cannot dismiss it while the
		// download and file write run. It is shown from the download prompt and dismissed by the
		// write or error paths.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage(getString(R.string.string_getting_json_title));
		pDialog.setCancelable(false);
		activity = GoGolfGPSApp.getmInstance().getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_my_course_list, container, false);
		recyclerView = view.findViewById(R.id.rlViewMyCourseList);
		progressLayout = view.findViewById(R.id.frg_get_my_corse_list_layout);
		recyclerView.setHasFixedSize(true);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(linearLayoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
				linearLayoutManager.getOrientation());
		recyclerView.addItemDecoration(dividerItemDecoration);
		markerList.clear();
		progressLayout.showContent();
		// When the database returns null or no rows, no adapter is created. Only the "no course
		// loaded" empty state is shown, and the edit menu item then does nothing.
		if ((dbHandler.retrieveAllCourseInformation() != null)
				&& dbHandler.retrieveAllCourseInformation().size() > 0) {
			markerList.addAll(dbHandler.retrieveAllCourseInformation());
			// The list is sorted before it reaches the adapter, so the positions the adapter
			// reports match markerList order.
			Collections.sort(markerList, new CourseLetterComparator());
			mMyCourseListAdapter = new MyCourseListAdapter(activity, markerList);
			recyclerView.setAdapter(mMyCourseListAdapter);
			mMyCourseListAdapter.setOnItemClickListener(new MyCourseListAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, final Course mCourse, int position) {
					// The file name is the marker ID plus ".dat"; for example, ID 42 is looked up
					// as "42.dat".
					if (Utility.checkFileExist(mCourse.getMarkerID() + ".dat",activity)) {
						Log.e("abc","==file name=="+mCourse.getMarkerID() + ".dat");
						redirectToMainScreen(mCourse);
					}
					else
					{
						new AlertDialog.Builder(activity)
								.setTitle(getString(R.string.my_course_no_course_exist))
								.setMessage(getString(R.string.my_course_no_download_course))
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Without a connection, the settings screen is opened and
										// no request is made, so the course stays undownloaded.
										if (!InternetConnection.checkConnection(activity)) {
											Utility.openSetting(activity);
										} else {
											dialog.dismiss();
											// The progress dialog is shown before the asynchronous
											// request starts. writeToFile or
											// showSearchCourseDetailsError dismisses it.
											pDialog.show();
											progressLayout.showContent();
											getCourseDetails(mCourse.getMarkerID());
										}
									}
								}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).show();
					}
				}
			});

			mMyCourseListAdapter.setOnItemDeleteClickListener(new MyCourseListAdapter.OnItemDeleteClickListener() {
				@Override
				public void onItemDeleteClick(View view, final Course mCourse, final int position) {
					new AlertDialog.Builder(activity)
							.setTitle(getString(R.string.my_course_alert))
							.setMessage(getString(R.string.my_course_want_to_delete_course))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The list item and the file are removed only when the
									// database delete reports success. A failed delete leaves both
									// untouched.
									if (dbHandler.deleteCourseIDWise(mCourse.getMarkerID())) {
										// position is the adapter position captured when the
										// delete icon was clicked.
										mMyCourseListAdapter.remove(position);
										File appSpecificExternalDir = AppUtility.AppExternalFilesDir(activity);
										// The directory is created if absent, so building the File
										// path does not fail; the file then simply won't exist.
										if(!appSpecificExternalDir.exists())
										{
											appSpecificExternalDir.mkdirs();
										}
										File file = new File(appSpecificExternalDir, mCourse.getMarkerID() + ".dat");
										if (file.exists()){
										if(file.delete()){
											// Clear the stored selection if the deleted course was the selected one
											if (mCourse.getMarkerID().equals(Preferences.readString(activity,"SELECTED_COURSE_ID",""))) {
												Preferences.writeString(activity,"SELECTED_COURSE_ID","");
												Preferences.writeString(activity,"CURRENT_HOLE_VALUE","");
												Preferences.writeInteger(activity,"CURRENT_HOLE_INDEX",0);
												Preferences.writeString(activity,"SELECTED_COURSE_NAME","");
											}
											AppUtility.showLog("file Deleted :" +
													file.getPath());
										}
										else
											AppUtility.showLog("file Deleted :" +
													file.getPath());
								}

									}
									// After the removal, an empty adapter list switches the layout
									// to the "no record found" state.
									if (mMyCourseListAdapter.getCourseList() == null || mMyCourseListAdapter.getCourseList().size() <= 0) {
										progressLayout.showEmpty(null, activity.getResources().getString(R.string.no_record_found));
									}
								}

							}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}

			});
		}
		else {
			progressLayout.showEmpty(null, activity.getResources().getString(R.string.no_course_loaded));
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so items inflated by the activity or another fragment are not
		// shown alongside edit_courses.
		menu.clear();
		inflater.inflate(R.menu.edit_courses, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_edit) {
			// The adapter's visibility flag is toggled, flipping edit mode on or off. The adapter
			// is null when nothing was loaded, and then the tap only returns true.
			if (mMyCourseListAdapter != null ){
				if(!mMyCourseListAdapter.getVisiblity())
					mMyCourseListAdapter.setVisiblity(true);
				else
					mMyCourseListAdapter.setVisiblity(false);
			}
			return true;
		}
		else if(id == R.id.action_search){
			// Writes COUNT as "1" and asks the host to show view 2. The cast requires the host
			// activity to be a LoadCoursesActivity.
			Preferences.writeString(activity,"COUNT","1");
			((LoadCoursesActivity) activity).displayView(2);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * The file check is repeated here, so if the .dat file is missing nothing happens. Otherwise
	 * the selection is stored with the hole index reset to 0, the ID and name are returned as
	 * extras with result code 111, and the host activity finishes.
	 */
	void redirectToMainScreen(Course course) {
			if (Utility.checkFileExist(course.getMarkerID() + ".dat",activity)) {
				Log.e("abc","==entered==>>>>>>");
				Intent mIntent = new Intent();
				mIntent.putExtra("INTENT_STORE_DETAILS", course.getMarkerID());
				mIntent.putExtra("INTENT_COURSE_NAME", course.getMarkerName());
				Preferences.writeString(activity,"SELECTED_COURSE_ID",course.getMarkerID());
				Preferences.writeString(activity,"SELECTED_COURSE_NAME",course.getMarkerName());
				Preferences.writeInteger(activity,"CURRENT_HOLE_INDEX",0);
				activity.setResult(111, mIntent);
				activity.finish();
			}

	}
	/**
	 * The raw Call type means the response body arrives as Object and is cast in onResponse.
	 */
	Call callGetCourseDetails;

	/**
	 * Requests the details of one course by ID. Retrofit delivers the callbacks on the Android
	 * main thread, so they can touch dialogs and views directly.
	 */
	public void getCourseDetails(String idValue) {
		GoGolfGPSService apiService = ServiceGenerator.createService(GoGolfGPSService.class);
		callGetCourseDetails =
				apiService.doGetCourseDetails(idValue);
		callGetCourseDetails.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				// A null body, for example from a non-2xx response, is handled as an error, which
				// only closes the progress dialog.
				if(response.body()!=null)
				{
					Log.e("respnse==","======"+response.body());
					SearchCourseDetailsResponse mSearchCourseDetailsResponse = (SearchCourseDetailsResponse) response.body();
					showSearchCourseDetailsReponse(mSearchCourseDetailsResponse);
				}
				else
				{
					showSearchCourseDetailsError("no response");
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				showSearchCourseDetailsError(t.getMessage());
			}
		});
	}

	/**
	 * The success field is parsed as an integer, and only 1 counts as success. Any other value
	 * shows the server's message in the empty state. On success only the first element of the data
	 * list is written.
	 */
	public void showSearchCourseDetailsReponse(SearchCourseDetailsResponse mSearchCourseDetailsResponse) {
		if (mSearchCourseDetailsResponse != null) {
			progressLayout.showContent();
			// Parsing assumes the success field holds digits; a non-numeric value throws
			// NumberFormatException here.
			if ((Integer.parseInt(mSearchCourseDetailsResponse.getResponsedata().getSuccess()) == 1)) {
				if (mSearchCourseDetailsResponse.getResponsedata().getData() != null &&
						mSearchCourseDetailsResponse.getResponsedata().getData().size() > 0)
				{
					progressLayout.showContent();

					Encoder.Decrypt(mSearchCourseDetailsResponse.getResponsedata().getData().get(0).getFile());
					writeToFile(mSearchCourseDetailsResponse.getResponsedata().getData().get(0));
				} else {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					progressLayout.showEmpty(null, activity.getResources().getString(R.string.no_record_found));
				}
			} else {
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				progressLayout.showEmpty(null, mSearchCourseDetailsResponse.getResponsedata().getMessage());
			}
		}
	}
	/**
	 * Only closes the progress dialog; the error text itself is not displayed by this method.
	 */
	public void showSearchCourseDetailsError(String error) {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}
	/**
	 * Writes the record's file text to "<id>.dat". Either branch then upserts the course row by ID
	 * (one or more matching rows means update, otherwise insert), closes the progress dialog and
	 * opens the course.
	 */
	public void writeToFile(SearchCourseDetails mSearchCourseDetails) {
		String fileText=mSearchCourseDetails.getFile();
		String fileName=mSearchCourseDetails.getId()+".dat";
		File appSpecificExternalDir = AppUtility.AppExternalFilesDir(activity);
		if (!appSpecificExternalDir.exists()) {
			appSpecificExternalDir.mkdirs();
		}
		FileOutputStream fos = null;
		File file = new File(appSpecificExternalDir, fileName);
		// An existing file is overwritten, because FileOutputStream opened without append
		// truncates it first.
		if (file.exists()) {
			try {
				fos = new FileOutputStream(file);
				final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
				outputStreamWriter.append(fileText);
				// Closing the writer flushes its buffered characters into fos before the database
				// row is saved.
				outputStreamWriter.close();
					Course course = new Course();
					course.setMarkerID(mSearchCourseDetails.getId());
					course.setMarkerName(mSearchCourseDetails.getName());
					course.setFilePath(file.getAbsolutePath());
					// For example, re-downloading course 42 after it was already saved finds one
					// row and updates it instead of adding a duplicate.
					if (dbHandler.retrieveAllCourseInformationByID(mSearchCourseDetails.getId()).size() >= 1) {
						dbHandler.update_CourseDetails(course);
					} else {
						dbHandler.insertCourseDetails(course);
					}
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
				fos.flush();
				fos.close();
				// The file now exists, so redirectToMainScreen passes its check and finishes the
				// activity.
				redirectToMainScreen(course);
			} catch (java.io.IOException e) {
				// On an IOException no course row is saved and the course is not opened; the
				// progress closes and the error is shown.
				Log.e("Exception", "File write failed: " + e.toString());
				showSearchCourseDetailsError(e.getMessage());
				AppUtility.showToast(activity, e.getMessage());
			}
		} else {
			try {
				// A new file is created empty first and then filled by the stream below.
				file.createNewFile();
				fos = new FileOutputStream(file);
				final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
				outputStreamWriter.append(fileText);
				outputStreamWriter.close();
				fos.flush();
				fos.close();
				Course course = new Course();
				course.setMarkerID(mSearchCourseDetails.getId());
				course.setMarkerName(mSearchCourseDetails.getName());
				course.setFilePath(file.getAbsolutePath());
				// The database row is only saved after the file has been fully written and closed,
				// so a write failure leaves no row for this course.
				if (dbHandler.retrieveAllCourseInformationByID(mSearchCourseDetails.getId()).size() >= 1) {
					dbHandler.update_CourseDetails(course);
				} else {
					dbHandler.insertCourseDetails(course);
				}
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				// As in the other branch, opening the course ends this screen through the host
				// activity's finish.
				redirectToMainScreen(course);
			} catch (java.io.IOException e) {
				Log.e("Exception", "File write failed: " + e.toString());
				// The progress dialog closes and the exception message is shown as a toast. The
				// course is neither saved nor opened.
				showSearchCourseDetailsError(e.getMessage());
				AppUtility.showToast(activity, e.getMessage());
			}
		}

	}
}
