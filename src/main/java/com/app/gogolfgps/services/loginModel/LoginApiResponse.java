package com.app.gogolfgps.services.loginModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "responsedata" payload of the login, register and forgot-password replies. success is 1
 * when the call worked; message explains a failure; user_data holds the user after login or
 * register.
 */
public class LoginApiResponse {
    @SerializedName("success")
    @Expose
    public int success;

    @SerializedName("message")
    @Expose
    public String message;

    @SerializedName("user_data")
    @Expose
    public UserData user_data;

    public static class UserData {
        @SerializedName("id")
        @Expose
        public String id;

        @SerializedName("uname")
        @Expose
        public String uname;

        @SerializedName("fname")
        @Expose
        public String fname;

        @SerializedName("lname")
        @Expose
        public String lname;

        @SerializedName("email")
        @Expose
        public String email;
    }
}
