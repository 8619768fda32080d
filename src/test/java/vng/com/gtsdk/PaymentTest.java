/*
 * Pays for one item through GTSDK.shared.pay and records which PaymentListener callback ran, then
 * checks it together with the alerts shown on the way. WalletServer.balanceCode,
 * ZmpService.nextAnswer and the wallet URL choose the path. The paths are an unreachable service,
 * a missing user id, a recharge question, a wallet payment, a bill check that waits or succeeds,
 * and a failed connection.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stub.Host;
import stub.WalletServer;
import vn.zg.py.zmpsdk.ZmpService;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.adapter.BasePaymentAdapter;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class PaymentTest extends SdkTestCase {

    /**
     * Holds "success", "processing", "cancel" or "fail: " plus the message; each pay resets it to
     * null first.
     */
    private String answer;

    @Test
    public void paymentIsNotMadeAndTheGameIsTold() throws Exception {
        pay(item("1000"));
        Host.await(() -> answer != null);

        // With setUpGame's UNPAID answer, the payment fails and the SDK screen closes.
        assertEquals("fail: The payment was not made: no payment service is reachable.", answer);
        assertNull(MainActivity.currentActivity);
    }

    @Test
    public void missingUserIdFails() throws Exception {
        pay(item(null));
        // A null user id is refused with an alert, and the same message reaches onFail after the
        // alert's button.
        assertEquals("UserID is empty", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);

        assertEquals("fail: UserID is empty", answer);
    }

    @Test
    public void rechargeQuestionCancelsOrPays() throws Exception {
        // Code 1 asks to recharge. The negative button cancels; the positive one goes on to
        // payment, which fails here because the bill stays unpaid.
        WalletServer.balanceCode = 1;
        pay(item("1000"));
        assertEquals("Your wallet cannot pay 5000 for gem.pack.", alertMessage());
        pressAlert(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("cancel", answer);

        pay(item("1000"));
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        Host.await(() -> answer != null);
        assertTrue(answer.startsWith("fail: The payment was not made"));
    }

    @Test
    public void walletPaysOnCodeThreeAndOtherCodesCancel() throws Exception {
        // Code 3 pays from the wallet, while code 7 ends in cancel after the alert's button.
        WalletServer.balanceCode = 3;
        pay(item("1000"));
        assertEquals("Paid 5000 from your wallet.", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("success", answer);

        WalletServer.balanceCode = 7;
        pay(item("1000"));
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("cancel", answer);
    }

    @Test
    public void billCheckRetriesThenWaitsOrSucceeds() throws Exception {
        // COMPLETE with a transaction not marked paid leads to the waiting alert and processing.
        // It also logs the purchase with revenue 5000, the item's price.
        ZmpService.nextAnswer = ZmpService.Answer.COMPLETE;
        PaymentInfo unpaid = item("1000");
        pay(unpaid);
        String waiting = alertMessage();
        assertEquals("The transaction " + unpaid.getAppTransID() + " is still being handled.", waiting);
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("processing", answer);
        assertTrue(ShadowLog.getLogsForTag("GTSDK").stream().anyMatch(log ->
                log.msg.equals("purchase: revenue=5000 amount=5000 channel=1 sku=gem.pack currency=VND")));

        PaymentInfo paid = item("1000");
        pay(paid);
        // The transaction id is set during pay and begins with "W"; marking it paid only then lets
        // a later bill check succeed.
        Host.await(() -> paid.getAppTransID().startsWith("W"));
        WalletServer.paid.add(paid.getAppTransID());
        assertEquals("The payment is done.", alertMessage());
        pressAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals("success", answer);
    }

    @Test
    public void walletConnectionFailureFails() throws Exception {
        GTSDK.shared.gameActivity = game;
        // The URL is set on an adapter made by class name. It is set back to null in finally so
        // the changed URL does not outlast this test.
        BasePaymentAdapter adapter = BasePaymentAdapter.create("vng.com.gtsdk.gtpaymentkit.adapter.PaymentAdapter");
        adapter.setWalletUrl("https://wallet.demo.payments.example:1");
        try {
            pay(item("1000"));
            assertEquals("Cannot connect to the server. Please try again.", alertMessage());
            pressAlert(AlertDialog.BUTTON_POSITIVE);
            assertEquals("fail: Cannot connect to the server. Please try again.", answer);
        } finally {
            adapter.setWalletUrl(null);
        }
    }

    private PaymentInfo item(String userID) {
        // Price 5000 and sku gem.pack are the values the alerts and the purchase log above expect.
        return new PaymentInfo(userID, "T1", "gem.pack", "s1", 5000L, "", "500 gems", "Gem pack");
    }

    private void pay(PaymentInfo info) {
        answer = null;
        GTSDK.shared.pay(game, info, new PaymentListener() {
            @Override
            public void onSuccess() {
                answer = "success";
            }

            @Override
            public void onProcessing() {
                answer = "processing";
            }

            @Override
            public void onFail(String message) {
                answer = "fail: " + message;
            }

            @Override
            public void onCancel() {
                answer = "cancel";
            }
        });
        // pay starts the SDK activity, and Host.launch brings it up so the flow proceeds.
        Host.launch(game);
    }
}
