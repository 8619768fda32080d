package vng.com.gtsdk.core.network;

import org.json.JSONObject;

/**
 * The answer of a Request, on the main thread.
 */
public interface RequestListener {
    void success(JSONObject object);

    void fail(Error error);
}
