// Stand-in for the Facebook SDK (a sign-in service that cannot be had here): the Graph "me"
// request, answered from the stand-in account with the fields asked for, on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

public class GraphRequest {

    /** The stand-in account's profile; a test may change or remove a field. */
    public static final LinkedHashMap<String, String> account = new LinkedHashMap<>();

    static {
        account.put("id", "100001");
        account.put("name", "Stand-in Facebook User");
        account.put("token_for_business", "tfb-100001");
        account.put("email", "fb.user@example.com");
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = token == null ? null : new JSONObject();
        if (object != null) {
            String fields = parameters.getString("fields", "id,name");
            try {
                for (String field : fields.split(",")) {
                    if (account.containsKey(field)) {
                        object.put(field, account.get(field));
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
