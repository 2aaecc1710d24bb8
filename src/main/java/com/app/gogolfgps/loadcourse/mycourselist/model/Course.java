package com.app.gogolfgps.loadcourse.mycourselist.model;

/**
 * A course stored on the phone: its id, its name and the path of its downloaded file.
 */
public class Course {

    private String markerID;
    private String markerName;
    private String filePath;

    public String getMarkerID() {
        return markerID;
    }

    public void setMarkerID(String markerID) {
        this.markerID = markerID;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
