package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.view.GTDialog;

public class Utils {

    private static final String TAG = "GTSDK";
    private static String userURL = null;

    /**
     * The SDK's activity while it is up, else the game's.
     */
    public static Activity getActivity() {
        if (MainActivity.currentActivity != null) {
            return MainActivity.currentActivity;
        }
        return GTSDK.shared.gameActivity;
    }

    public static String getString(int id) {
        return getActivity().getString(id);
    }

    public static String getString(int id, Object... args) {
        return getActivity().getString(id, args);
    }

    public static void setUserURL(String url) {
        userURL = url;
    }

    public static String getUserURL() {
        return userURL;
    }

    public static void showAlert(String message) {
        GTDialog.show(null, message, null, null, getString(R.string.button_ok), null);
    }

    public static void showAlert(String message, int button, GTDialog.GTDialogAction action) {
        GTDialog.show(null, message, null, null, getString(button), action);
    }

    public static void showAlert(String title, String message, String cancel, GTDialog.GTDialogAction cancelAction,
                                 String ok, GTDialog.GTDialogAction okAction) {
        GTDialog.show(title, message, cancel, cancelAction, ok, okAction);
    }

    public static void printLog(String message) {
        Log.i(TAG, message);
    }

    /**
     * No advertising service is linked into the SDK, so there is no advertising id to send.
     */
    public static String getAdID() {
        return "";
    }

    /**
     * An id made on the first call and kept on the device.
     */
    public static String getDeviceID() {
        String id = loadString("GTDeviceID");
        if (id == null) {
            id = UUID.randomUUID().toString();
            saveString(id, "GTDeviceID");
        }
        return id;
    }

    /**
     * Seconds since the epoch.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps the value on the device under the key; null removes it.
     */
    public static void saveString(String value, String key) {
        getActivity().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String loadString(String key) {
        return getActivity().getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * A fault in how the game set up the SDK, such as a missing kit: it stops the call.
     */
    public static void throwException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
        throw new RuntimeException(e);
    }
}
