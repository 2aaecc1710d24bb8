/*
 * String constants shared across the app: the preference file name, the Retrofit API base URL, the
 * preference key and value that mark a right-to-left language, the response status text, and the
 * names of JSON fields and request actions exchanged with the server.
 */
package com.app.gogolfgps.util;

public class CommonUtilities {
    public static final String AD_ENVIRONMENT = "live";

    public static final String PREFERENCE_FILE_KEY = "GoGolfGPSPreference";
    /**
     * This field is not final. Retrofit reads it once, when GoGolfGPSAppSingleton is first built,
     * and Retrofit requires the trailing slash.
     */
    public static String API_BASE_URL = "https://api.server.example/index.php/api/";

    /**
     * GeneralFunctions.isRTLmode compares the preference stored under this key with
     * DATABASE_RTL_STR.
     */
    public static String LANGUAGE_IS_RTL_KEY = "LANG_IS_RTL";
    public static String DATABASE_RTL_STR = "rtl";

    public static final String SUCCESS = "success";
    public static final String EVENT_PARAM_VALUE_NO = "0";

    public static final String USER_LOGIN = "user_login";
    public static final String DATA = "data";
    public static final String UNAME = "uname";
    public static final String ID = "id";
    public static final String EMAIL = "email";
    public static final String LOGIN_TYPE = "login_type";
    public static final String FNAME = "fname";
    public static final String LNAME = "lname";
    public static final String USER_DATA = "user_data";
    public static final String RESPONSE_DATA = "responsedata";
    public static final String USER_REGISTER = "user_register";
    /**
     * Holds the same text as ID, so both name the same JSON field.
     */
    public static final String USER_ID = "id";
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_NAME = "course_name";
    public static final String COURSE_STATE = "course_state";
    public static final String COURSE_CITY = "course_city";
    public static final String COURSE_COUNTRY = "course_country";
    public static final String USER_NEARBY_LOCATION = "nearby";
    public static final String USER_FORGOT_PASSWORD = "user_forgot_password";

}
