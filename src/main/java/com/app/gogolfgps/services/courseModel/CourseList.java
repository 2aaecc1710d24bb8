package com.app.gogolfgps.services.courseModel;

import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "responsedata" payload of the nearby and search replies: success is "1" when courses were
 * found, message explains an empty result, and data holds the courses.
 */
public class CourseList {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<CourseDetails> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<CourseDetails> getData() {
        return data;
    }
}
