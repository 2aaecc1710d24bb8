/*
 * Declares the two sides of the non-local course list screen: a Presenter that loads course lists,
 * nearby lists and details, and a View that receives those results or their error messages.
 */
package com.app.gogolfgps.loadcourse.nonlocal;

import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetailsResponse;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseListResponse;

public interface NonLocalCourseListScreenContract {

    interface Presenter {
        public void getCourseList(String city, String state, String country, String zipcode);
        public void getCourseDetails(String courseID);
        public void getCourseNeabyList(String lat, String lng);
    }

    /**
     * NonLocalCourseListFragment implements these four callbacks.
     */
    interface View {
        public void showCourseListReponse(CourseListResponse courseListResponse);
        public void showError(String errorstring);
        public void showSearchCourseDetailsReponse(SearchCourseDetailsResponse searchCourseDetailsResponse);
        public void showSearchCourseDetailsError(String errorstring);

    }

}
