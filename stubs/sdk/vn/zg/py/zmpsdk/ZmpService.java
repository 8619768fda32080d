// Stand-in for the ZaloPay SDK (billing that cannot be had here): no payment is ever made, so a
// payment answers onFail, unless a test's own call sets the next answer to complete or cancel.
package vn.zg.py.zmpsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.listener.ZPPaymentListener;

public class ZmpService {

    public enum Answer { UNPAID, COMPLETE, CANCEL }

    public static Answer nextAnswer = Answer.UNPAID;

    public static void pay(Activity activity, final ZPPtInfo info, final ZPPaymentListener listener) {
        final Answer answer = nextAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer == Answer.COMPLETE) {
                    String payload = "{\"currency\":\"VND\",\"amount\":\"" + info.amount + "\",\"amountMicro\":\""
                            + info.amount * 1000000L + "\"}";
                    listener.onComplete(new ZPPtResult(new ZPPtResult.Purchase(payload), 1));
                } else if (answer == Answer.CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onFail("The payment was not made: no payment service is reachable.");
                }
            }
        });
    }
}
