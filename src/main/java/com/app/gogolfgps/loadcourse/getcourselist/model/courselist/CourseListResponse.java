/*
 * Gson model for a course list reply, holding the JSON responsedata object as a CourseList; it
 * stays null when that field is absent.
 */
package com.app.gogolfgps.loadcourse.getcourselist.model.courselist;

import com.app.gogolfgps.services.courseModel.CourseList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for Course List
 */
public class CourseListResponse {

    @SerializedName("responsedata")
    @Expose
    private CourseList responsedata;

    /**
     * @return The responsedata
     */
    public CourseList getResponsedata() {
        return responsedata;
    }

    /**
     * @param responsedata The responsedata
     */
    public void setResponsedata(CourseList responsedata) {
        this.responsedata = responsedata;
    }

}
