package com.app.gogolfgps.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "responsedata" payload of a reply that carries only a result: success is 1 when the call
 * worked, and message is the text to show.
 */
public class Responsedata {

    @SerializedName("success")
    @Expose
    private Integer success;
    @SerializedName("message")
    @Expose
    private String message;

    public Integer getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
