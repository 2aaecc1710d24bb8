/*
 * Gson wrapper for the login, registration and forgot-password replies: the JSON "responsedata"
 * object becomes a LoginApiResponse, held in a public field with a getter and setter.
 */
package com.app.gogolfgps.services.loginModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginModuleResponseApiData {
    @SerializedName("responsedata")
    @Expose
    public LoginApiResponse loginApiResponse;

    public LoginApiResponse getLoginApiResponse() {
        return loginApiResponse;
    }

    public void setLoginApiResponse(LoginApiResponse loginApiResponse) {
        this.loginApiResponse = loginApiResponse;
    }
}
