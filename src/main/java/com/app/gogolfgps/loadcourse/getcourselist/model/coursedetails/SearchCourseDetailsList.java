package com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "responsedata" payload of the course_details reply: success is "1" when the course was
 * found, message explains a failure, and data holds the course with its file.
 */
public class SearchCourseDetailsList {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<SearchCourseDetails> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<SearchCourseDetails> getData() {
        return data;
    }
}
