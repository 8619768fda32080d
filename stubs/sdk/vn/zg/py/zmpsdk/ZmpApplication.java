// Stand-in for the ZaloPay SDK (billing that cannot be had here): its set-up call.
package vn.zg.py.zmpsdk;

import android.app.Application;

public class ZmpApplication {
    static Application application = null;

    public static void wrap(Application app) {
        application = app;
    }
}
