/*
 * Gson wrapper that reads the JSON "responsedata" object into a CourseList, reachable through the
 * public field or the getter and setter.
 */
package com.app.gogolfgps.services.courseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseModuleResponseApiData {
    @SerializedName("responsedata")
    @Expose
    public CourseList courseList;

    public CourseList getCourseList() {
        return courseList;
    }

    public void setCourseList(CourseList courseList) {
        this.courseList = courseList;
    }
}
