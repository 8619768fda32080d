// Stand-in for the ZaloPay SDK (billing that cannot be had here): real HMACs through javax.crypto.
package vn.zg.py.zmpsdk.utils;

import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACUtil {

    /** The HMAC algorithms by security mode. */
    public static final List<String> HMACS = Arrays.asList("HmacMD5", "HmacSHA256", "HmacSHA512");

    public static String HMacHexStringEncode(String algorithm, String key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
