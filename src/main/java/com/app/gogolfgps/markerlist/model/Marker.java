package com.app.gogolfgps.markerlist.model;

/**
 * A row of the marker list. The list and the click listener name it as their type only; the rows
 * themselves are shown from MarkerBean.
 */
public class Marker {
}
