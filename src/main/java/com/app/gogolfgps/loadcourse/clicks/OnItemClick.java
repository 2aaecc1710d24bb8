/*
 * Callback contract that passes a clicked item's list position.
 */
package com.app.gogolfgps.loadcourse.clicks;

public interface OnItemClick {
    void onClick(int position);
}
