package vng.com.gtsdk.core.helper;

/**
 * The signature of a wallet request: md5 over its values in order.
 */
public class nH {
    public static String a(String[] values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value);
        }
        return Utils.md5(text.toString());
    }
}
