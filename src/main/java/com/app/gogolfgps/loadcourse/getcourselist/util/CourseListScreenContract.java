/*
 * Pairs a presenter that starts course list, course detail and nearby course requests with a view
 * that receives each parsed response or an error message string.
 */
package com.app.gogolfgps.loadcourse.getcourselist.util;

import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetailsResponse;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseListResponse;

public interface CourseListScreenContract {
    /**
     * Presenter Interface for Course list
     */
    interface Presenter {

        void getCourseList(String cdata);

        void getCourseDetails(String course_id);

        /**
         * Radius and location arrive as strings already formatted by the caller.
         */
        void getCourseNeabyList(String radius, String location);

    }

    /**
     * Interface for getting response
     * */
    interface View {

        void showCourseListReponse(CourseListResponse courseListResponse);

        void showError(String errorMsg);

        void showSearchCourseDetailsReponse(SearchCourseDetailsResponse searchCourseDetailsResponse);

        void showSearchCourseDetailsError(String errorMsg);
    }
}
