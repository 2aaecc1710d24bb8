/*
 * Static helpers for debug logging and toasts, hiding the soft keyboard, and reading and writing
 * text files. readFromFile works inside the Documents/<app name>/ folder returned by
 * AppExternalFilesDir. loadFile and saveFile instead join a caller-built directory string, such as
 * coursesDirectory, to the file name. The displayLog flag is shared state that gates both showLog
 * and showToast.
 */
package com.app.gogolfgps.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.gogolfgps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AppUtility {

    static String TAG = "GoGolfGPS";
    /**
     * Setting this to false silences showLog and also suppresses every showToast call.
     */
    static boolean displayLog = true;
    /**
     * Built once at class load from the external storage root. coursesDirectory extends it, and
     * both end with a slash, ready for the string joining in loadFile and saveFile.
     */
    public static String baseDirectory= Environment.getExternalStorageDirectory().getAbsolutePath() + "/FreeCaddie/";
    public static String coursesDirectory = baseDirectory + "Courses/";

    public static void showLog(String logString) {
        if (displayLog)
            Log.d(TAG, logString);
    }

    public static String readFromFile(String fileName, Context context) {

        final File path =
                AppExternalFilesDir(context);

        if(!path.exists())
        {
            path.mkdirs();
        }

        final File file = new File(path, fileName);
        String ret = "";
        // This checks only that the folder holds some file, not the requested one, and an empty
        // folder yields "". If other files exist but this one is missing, the FileReader fails and
        // the empty builder's text is returned.
        if(path.listFiles().length!=0) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    // Every line gets a newline added back, so "a\nb" with no trailing break comes
                    // back as "a\nb\n".
                    text.append('\n');
                }
                br.close();
            } catch (IOException e) {
                //You'll need to add proper error handling here
            }

            ret = text.toString();
        }

        return ret;
    }

    public static String loadFile(String sourcePath, String fileName) {
        FileInputStream fis = null;
        String path = sourcePath + fileName;

        File file = new File(path);
        try {
            fis = new FileInputStream(file);

            // The whole file is read in one call sized by available(). If fewer bytes arrive, the
            // method falls through and returns null, as it also does on any IOException.
            int size = fis.available();
            byte[] byteArr = new byte[size];
            int byteRead = fis.read(byteArr, 0, size);
            if (byteRead == size) {
                Log.i("In Utilities bytarr", "byteArray size : " + size);
                String temp = new String(byteArr, StandardCharsets.UTF_8);
                fis.close();
                return temp;
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean saveFile(String sourcePath, String fileName,
                                   String FileContent) {
        FileOutputStream fos = null;
        // The parts are joined as plain text, so sourcePath must end with a separator.
        String path = sourcePath + fileName;
        File file = new File(path);
        try {
            // Any existing file is replaced, and the text is encoded with the platform default
            // charset. Failure to open or write returns false.
            fos = new FileOutputStream(file);
            fos.write(FileContent.getBytes());
            fos.close();
            return true;
        } catch (IOException e) {
        }
        return false;
    }


    public static void showToast(Context current_activity, String msgString) {
        if (displayLog)
            Toast.makeText(current_activity, msgString, Toast.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View view = activity.getCurrentFocus();
        // When no view has focus, a fresh unattached View stands in so there is still a view to
        // take a window token from.
        if (view == null) {
            view = new View(activity);
        }

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only the first character is upper-cased: "golf" becomes "Golf", "Golf" is returned
     * unchanged, and null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static File AppExternalFilesDir(Context context)
    {
        return  context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS +
                "/" + context.getString(R.string.app_name) + "/");
    }
}
