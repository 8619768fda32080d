package vng.com.gtsdk.core.helper;

import vng.com.gtsdk.GTSDK;

/**
 * The signature and the version that go with each request to the user server.
 */
public class UserRequest {

    /**
     * md5 over the values in order, followed by the game's secret key.
     */
    public static String sign(String[] values) {
        String[] signed = new String[values.length + 1];
        System.arraycopy(values, 0, signed, 0, values.length);
        signed[values.length] = GTSDK.shared.gameInfo.secrectKey;
        return Signature.md5(signed);
    }

    /**
     * The SDK version as sent in "ver".
     */
    public static String version(String version) {
        return version;
    }
}
