/*
 * Orders courses by marker name regardless of letter case, by comparing upper-cased copies.
 */
package com.app.gogolfgps.loadcourse.mycourselist.util;

import com.app.gogolfgps.loadcourse.mycourselist.model.Course;

import java.util.Comparator;

public class CourseLetterComparator implements Comparator<Course> {
    @Override
    public int compare(Course course1, Course course2) {
        if (course1 != null && course2 != null) {
            String name1 = course1.getMarkerName();
            String name2 = course2.getMarkerName();

            if (name1 != null && name2 != null)
                return name1.toUpperCase().compareTo(name2.toUpperCase());
        }
        // A null course or null name counts as equal to the other side, returning 0.
        return 0;
    }
}
