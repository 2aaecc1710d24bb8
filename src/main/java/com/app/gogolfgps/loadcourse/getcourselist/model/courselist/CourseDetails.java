/*
 * Gson model for one course entry, mapping course_id, course_name, course_place, course_city,
 * course_state and course_country to string fields with plain getters and setters.
 */
package com.app.gogolfgps.loadcourse.getcourselist.model.courselist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class for CourseDetails list
 * */
public class CourseDetails {

    /**
     * The local list adapter checks this against IDs read from the database, so it is kept as the
     * string sent in JSON.
     */
    @SerializedName("course_id")
    @Expose
    private String courseId;
    /**
     * The local list adapter treats a one-character value as a section heading and
     * LetterComparator sorts on it; the adapter's substring calls need it non-empty.
     */
    @SerializedName("course_name")
    @Expose
    private String courseName;
    @SerializedName("course_place")
    @Expose
    private String coursePlace;
    /**
     * The adapter shows city and state each followed by a comma, then the country, e.g. "Austin,"
     * "Texas," "USA".
     */
    @SerializedName("course_city")
    @Expose
    private String course_city;
    @SerializedName("course_state")
    @Expose
    private String course_state;
    @SerializedName("course_country")
    @Expose
    private String course_country;


    public String getCourse_country() {
        return course_country;
    }

    public void setCourse_country(String course_country) {
        this.course_country = course_country;
    }

    public String getCourse_state() {
        return course_state;
    }

    public void setCourse_state(String course_state) {
        this.course_state = course_state;
    }

    public String getCourse_city() {
        return course_city;
    }

    public void setCourse_city(String course_city) {
        this.course_city = course_city;
    }

    /**
     * @return The courseId
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * @param courseId The course_id
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * @return The courseName
     */
    public String getCourseName() {
        return courseName;
    }

    /**
     * @param courseName The course_name
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * @return The coursePlace
     */
    public String getCoursePlace() {
        return coursePlace;
    }

    /**
     * @param coursePlace The course_place
     */
    public void setCoursePlace(String coursePlace) {
        this.coursePlace = coursePlace;
    }

}
