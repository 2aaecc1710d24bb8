/*
 * Gson model for a course-details search reply: the JSON field responsedata is parsed into the
 * SearchCourseDetailsList held here.
 */
package com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for SearchCourseDetailsResponse
 * */
public class SearchCourseDetailsResponse {
    /**
     * Expose only matters when Gson is built to exclude fields without it.
     */
    @SerializedName("responsedata")
    @Expose
    private SearchCourseDetailsList responsedata;

    /**
     * @return The responsedata
     */
    public SearchCourseDetailsList getResponsedata() {
        return responsedata;
    }

    /**
     * @param responsedata The responsedata
     */
    public void setResponsedata(SearchCourseDetailsList responsedata) {
        this.responsedata = responsedata;
    }

}
