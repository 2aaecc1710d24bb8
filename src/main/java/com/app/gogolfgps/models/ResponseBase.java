/*
 * Wraps the "responsedata" object of a JSON reply. Gson fills the field by that key, and @Expose
 * keeps it when Gson is built to require the annotation.
 */
package com.app.gogolfgps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseBase {

    @SerializedName("responsedata")
    @Expose
    private Responsedata responsedata;

    public Responsedata getResponsedata() {
        return responsedata;
    }

    public void setResponsedata(Responsedata responsedata) {
        this.responsedata = responsedata;
    }

}
