package vng.com.gtsdk.core.helper;

import android.app.Activity;

/**
 * Purchase tracking. No ad-tracking service is linked into the SDK, so the event goes to the log.
 */
public class Tracker {
    public static void SendAFLogTracking(Activity activity, String revenue, String amount, int channel, String sku,
                                         String currency) {
        Utils.printLog("purchase: revenue=" + revenue + " amount=" + amount + " channel=" + channel + " sku=" + sku
                + " currency=" + currency);
    }
}
