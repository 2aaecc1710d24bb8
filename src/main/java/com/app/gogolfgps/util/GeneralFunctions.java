/*
 * Context-bound helpers that read and write strings in the default SharedPreferences, decide
 * right-to-left layout from a stored language flag, set a dialog's layout direction, test
 * connectivity and pull values out of JSON text. The JSON helpers catch JSONException and return
 * "", null or false instead, so callers must test the result rather than catch an exception.
 * storedata and retrieveValue use the same preference store that isRTLmode reads.
 */
package com.app.gogolfgps.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralFunctions {

	Context mContext;

	public GeneralFunctions(Context context) {
		mContext = context;
	}

	public void forceRTLIfSupported(Dialog dialog) {
		// Views gained a layout direction in API 17, so on older versions the dialog is left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
	}

	public void forceLTRIfSupported(Dialog dialog) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}

	public boolean isRTLmode() {
		// Returns true only when the stored flag equals "rtl". A missing key reads as "", which
		// gives false.
		return !retrieveValue(CommonUtilities.LANGUAGE_IS_RTL_KEY).equals("") && retrieveValue(CommonUtilities.LANGUAGE_IS_RTL_KEY).equals(CommonUtilities.DATABASE_RTL_STR);
	}

	public String retrieveValue(String key) {

		SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// A missing key comes back as "" rather than null.
		return mprefs.getString(key, "");

	}

	public boolean isJSONkeyAvail(String key, String directRegobj) {
		try {
			JSONObject obj = new JSONObject(directRegobj);

			// Returns true only when the key exists and its value is not JSON null. Text that
			// fails to parse also gives false.
			if (obj.has(key)) {

				if (!obj.isNull(key)) {
					return true;
				}
			}

		} catch (JSONException e) {
		}

		return false;
	}

	public String getJsonValue(String key, String directRegobj) {

		JSONObject obj;
		try {
			obj = new JSONObject(directRegobj);

			// A JSON null, a missing key (getString throws), the text "null" and an empty string
			// all yield "".
			Object object = obj.isNull(key) ? null : obj.getString(key);

			if (object != null && !object.equals("null") && !object.equals("")) {
				return object.toString();
			} else {
				return "";
			}

		} catch (JSONException e) {
			return "";
		}

	}

	public Object getJsonValue(String key, JSONObject directRegobj) {

		try {
			if (directRegobj != null) {
				// The value keeps its parsed type, for example a JSONObject or a number. A missing
				// key or a null object gives "".
				Object object = directRegobj.get(key);

				if (object != null && !object.equals("null") && !object.equals("")) {
					return object;
				} else {
					return "";
				}
			} else {
				return "";
			}

		} catch (JSONException e) {
			return "";
		}

	}

	public String getJsonValueStr(String key, JSONObject directRegobj) {

		try {

			if (directRegobj != null) {
				Object object = directRegobj.getString(key);

				if (object != null && !object.equals("null") && !object.equals("")) {
					return object.toString();
				} else {
					return "";
				}
			} else {
				return "";
			}

		} catch (JSONException e) {
			return "";
		}

	}

	public JSONArray getJsonArray(String key, String directRegobj) {

		JSONObject obj;
		try {
			obj = new JSONObject(directRegobj);

			// Returns null when the text does not parse, the key is missing or the value is not an
			// array.
			return obj.getJSONArray(key);

		} catch (JSONException e) {
		}

		return null;
	}

	public JSONArray getJsonArray(String key, JSONObject directRegobj) {

		try {

			return directRegobj.getJSONArray(key);

		} catch (JSONException e) {
		}

		return null;
	}

	public JSONArray getJsonArray(String directRegobj) {
		try {
			return new JSONArray(directRegobj);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject getJsonObject(JSONArray directRegobj,int pos) {
		try {
			return directRegobj.getJSONObject(pos);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject getJsonObject(String key, JSONObject directRegobj) {

		try {

			return directRegobj.getJSONObject(key);

		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject getJsonObject(String directRegobj) {
		try {
			return new JSONObject(directRegobj);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject getJsonObject(String key, String directRegobj) {

		JSONObject obj;
		try {
			obj = new JSONObject(directRegobj);
			// Returns null when the key is absent, holds JSON null or holds something other than
			// an object.
			Object object = (obj == null || obj.isNull(key)) ? null : obj.getJSONObject(key);

			if (object != null && !object.equals("null") && !object.equals("")) {
				return (JSONObject) object;
			} else {
				return null;
			}
		} catch (JSONException e) {
		}

		return null;
	}

	public boolean isJSONArrKeyAvail(String key, String directRegobj) {
		JSONArray obj = null;
		try {
			// optJSONArray returns null for an absent or non-array value, so only a real array
			// counts.
			obj = new JSONObject(directRegobj).optJSONArray(key);
			if (obj != null) {
				return true;
			}

		} catch (JSONException e) {
		}

		return false;
	}

	public static boolean checkDataAvail(String key, String responseString) {
		JSONObject obj = null;
		String status = "";
		try {
			obj = new JSONObject(responseString);
			status = obj.getString(key);
			// Only "1" returns true. "0", "", any other text and a missing key all return false,
			// the same outcomes as checkDataAvil.
			if (status.equals("") || status.equals("0")) {
				return false;
			} else if (status.equals("1")) {
				return true;
			}

		} catch (JSONException e) {
		}

		return false;
	}

	public static boolean checkDataAvil(String key, String responseString) {
		JSONObject obj = null;
		String status = "";
		try {
			obj = new JSONObject(responseString);
			status = obj.getString(key);
			if (status.equals("1")) {
				return true;
			}

		} catch (JSONException e) {
		}
		return false;
	}

	public static boolean checkDataAvl(String key, JSONObject obj) {
		String status = "";
		try {
			status = obj.getString(key);
			if (status.equals("1")) {
				return true;
			}

		} catch (JSONException e) {
		}
		return false;
	}

	public void storedata(String key, String data) {

		SharedPreferences mprefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor edit = mprefs.edit();
		edit.putString(key, data);
		// commit writes synchronously and returns only after the preference has been saved.
		edit.commit();

	}

	public boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns true only when there is an active network that reports itself connected.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}
}
