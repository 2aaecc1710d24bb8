/* Stand-in for the Facebook SDK's GraphRequest: there is no Graph API server, so the "me"
 * request answers from the fields the access token carries (id, name, email), limited to the
 * "fields" parameter when one is set, on the main looper after executeAsync returns. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = new JSONObject();
        String fields = parameters.getString("fields");
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split(","));
        try {
            putField(me, wanted, "id", accessToken.getUserId());
            putField(me, wanted, "name", accessToken.getName());
            putField(me, wanted, "email", accessToken.getEmail());
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    private static void putField(JSONObject object, List<String> wanted, String name, String value) throws JSONException {
        if (value != null && (wanted == null || wanted.contains(name))) {
            object.put(name, value);
        }
    }
}
