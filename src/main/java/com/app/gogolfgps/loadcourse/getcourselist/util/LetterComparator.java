/*
 * Orders CourseDetails by uppercased course name, so case is ignored and a heading such as "A"
 * sorts before "augusta".
 */
package com.app.gogolfgps.loadcourse.getcourselist.util;

import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseDetails;

import java.util.Comparator;

/**
 * For sorting the local course list data
 * */
public class LetterComparator implements Comparator<CourseDetails> {
    @Override
    public int compare(CourseDetails o1, CourseDetails o2) {
        // Null items or null names compare as equal to anything.
        if (o1 == null || o2 == null) {
            return 0;
        }
        String s1 = o1.getCourseName();
        String s2 = o2.getCourseName();
        if (s1 != null && s2 != null) {
            return s1.toUpperCase().compareTo(s2.toUpperCase());
        }
        return 0;
    }
}
