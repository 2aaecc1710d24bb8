/*
 * Groups the intent action strings and the notification id of a foreground service into nested
 * interfaces, whose fields are implicitly public, static and final.
 */
package com.app.gogolfgps.util;

/**
 * Application wide constant variables are declared here
 */
public class Constants {

    public interface ACTION {
        public static String MAIN_ACTION = "com.app.gogolfgps.action.main";
        public static String PREV_ACTION = "com.truiton.foregroundservice.action.prev";
        public static String PLAY_ACTION = "com.truiton.foregroundservice.action.play";
        public static String NEXT_ACTION = "com.truiton.foregroundservice.action.next";
        public static String STARTFOREGROUND_ACTION = "com.app.gogolfgps.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.app.gogolfgps.action.stopforeground";

    }

    public interface NOTIFICATION_ID {
        /**
         * The id passed with the foreground notification, which Android requires to be nonzero.
         */
        public static int FOREGROUND_SERVICE = 101;
    }
}
