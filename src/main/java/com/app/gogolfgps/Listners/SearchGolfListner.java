/*
 * Callback that takes a course name, city and state as three strings.
 */
package com.app.gogolfgps.Listners;

public interface SearchGolfListner {
    void searchGolfOnClick(String courseName, String cityName, String state);

}
