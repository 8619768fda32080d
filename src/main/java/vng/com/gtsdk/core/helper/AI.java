package vng.com.gtsdk.core.helper;

import vng.com.gtsdk.GTSDK;

/**
 * Signatures of the user server's requests.
 */
public class AI {

    /**
     * md5 over the values in order, followed by the game's secret key.
     */
    public static String jdwp(String[] values) {
        String[] signed = new String[values.length + 1];
        System.arraycopy(values, 0, signed, 0, values.length);
        signed[values.length] = GTSDK.shared.gameInfo.secrectKey;
        return nH.a(signed);
    }

    /**
     * The SDK version as sent in "ver".
     */
    public static String prt(String version) {
        return version;
    }
}
