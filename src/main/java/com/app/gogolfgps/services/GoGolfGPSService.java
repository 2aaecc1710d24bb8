/*
 * Declares the Retrofit endpoints of the backend API. Each method posts form-encoded fields to a
 * path relative to the base URL that ServiceGenerator sets. Each returns a Call that does nothing
 * until the caller executes or enqueues it, and Gson maps the JSON reply into the named type.
 * Login, registration and forgot-password all read LoginModuleResponseApiData, and the nearby and
 * search calls both read CourseListResponse.
 */
package com.app.gogolfgps.services;

import com.app.gogolfgps.loadcourse.getcourselist.model.coursedetails.SearchCourseDetailsResponse;
import com.app.gogolfgps.loadcourse.getcourselist.model.courselist.CourseListResponse;
import com.app.gogolfgps.models.ResponseBase;
import com.app.gogolfgps.services.loginModel.LoginModuleResponseApiData;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GoGolfGPSService {

    /**
     * The three values go out as the form fields uname, password and login_type.
     */
    @FormUrlEncoded
    @POST("user_login")
    Call<LoginModuleResponseApiData> getLoginUser(@Field("uname") String uname, @Field("password") String password, @Field("login_type") String login_type);

    @FormUrlEncoded
    @POST("user_register")
    Call<LoginModuleResponseApiData> getRegisterUser(@Field("uname") String uname, @Field("fname") String fname, @Field("lname") String lname, @Field("email") String email, @Field("password") String password,@Field("login_type") String login_type);

    /**
     * Coordinates are sent as strings, so the caller decides how they are formatted.
     */
    @FormUrlEncoded
    @POST("nearby")
    Call<CourseListResponse> doGetNearbyCourseList(@Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Finds courses by place, city and state names instead of coordinates, yet returns the same
     * list type as the nearby call.
     */
    @FormUrlEncoded
    @POST("search_lat_lng")
    Call<CourseListResponse> doGetCourseSearch(@Field("place_name") String placeName, @Field("city_name") String cityName, @Field("state_name") String stateName);


    @FormUrlEncoded
    @POST("course_details")
    Call<SearchCourseDetailsResponse> doGetCourseDetails(@Field("course_id") String course_id);

    @FormUrlEncoded
    @POST("user_change_password")
    Call<ResponseBase> doGetChangePasswordDetails(@Field("email") String email, @Field("old_password") String old_password, @Field("new_password") String new_password);

    @FormUrlEncoded
    @POST("user_forgot_password")
    Call<LoginModuleResponseApiData> getForgotPasswordUser(@Field("email") String email);

}
