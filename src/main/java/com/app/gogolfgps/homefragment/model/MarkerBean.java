/*
 * Serializable data holder with public fields for a marker's text, flags, coordinates stored as
 * strings and integer distances. It has no behavior, and each field starts at its Java default or
 * an empty string.
 */
package com.app.gogolfgps.homefragment.model;

import java.io.Serializable;

public class MarkerBean implements Serializable {
    public boolean changeColor = false;
    public boolean flag;
    public boolean visible = false;
    public String description = "";

    public String markerName = "";
    public String markerlat = "";
    public String markerlng = "";
    public boolean propertyselection;
    public int frontDistance;
    public int centerDistance;
    public int backDistance;
    public int distance;
    public int pos;
}
