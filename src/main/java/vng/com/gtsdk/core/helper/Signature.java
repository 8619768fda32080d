package vng.com.gtsdk.core.helper;

/**
 * The signature of a wallet request: md5 over its values in order.
 */
public class Signature {
    public static String md5(String[] values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value);
        }
        return Utils.md5(text.toString());
    }
}
