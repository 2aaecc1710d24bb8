package com.app.gogolfgps.loadcourse.mycourselist.util;

import com.app.gogolfgps.loadcourse.mycourselist.model.Course;

import java.util.Comparator;

/**
 * Orders courses by marker name ignoring letter case; a null course compares as equal to any
 * other.
 */
public class CourseLetterComparator implements Comparator<Course> {
    @Override
    public int compare(Course courseDetails1, Course courseDetails2) {
        if (courseDetails1 != null && courseDetails2 != null) {
            String letter1 = courseDetails1.getMarkerName();
            String letter2 = courseDetails2.getMarkerName();

            if (letter1 != null && letter2 != null)
                return letter1.toUpperCase().compareTo(letter2.toUpperCase());
        }
        return 0;
    }
}
