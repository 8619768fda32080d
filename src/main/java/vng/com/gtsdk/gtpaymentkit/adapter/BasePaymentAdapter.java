/*
 * Defines the shared life cycle of a payment adapter. An adapter is made from a class name by
 * reflection. start records the order and listener and marks work in progress. A subclass later
 * ends the flow through onSuccess, onProcessing, onFail or onCancel, and each of these clears the
 * flag, tells the listener and closes the SDK.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.content.Intent;

import java.lang.reflect.Constructor;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;

abstract public class BasePaymentAdapter {

    /**
     * Static, so one value is shared by every adapter; it stays null until setWalletUrl or
     * getWalletRoot assigns it.
     */
    private static String WALLET_URL = null;
    public void setWalletUrl(String url) {
        WALLET_URL = url;
    }

    protected static final int POPUP_SHOW = 1;
    protected static final int ZALO_FORM_SHOW = 2;
    protected static final int ORDER_SUCCESS = 3;

    protected PaymentInfo paymentInfo = null;
    protected PaymentListener listener = null;
    public Boolean isProcessing = false;

    /**
     * Get Wallet url
     */
    public static final String getWalletRoot() {
        // Built on first use from the current game id and then cached, so a later change of game
        // id does not alter it; calling setWalletUrl first overrides the default.
        if (WALLET_URL == null) {
            WALLET_URL = "https://wallet." + GTSDK.shared.gameInfo.gameID + ".payments.example";
        }
        return WALLET_URL;
    }

    public static BasePaymentAdapter create(String adapter) {

        BasePaymentAdapter result = null;
        try {

            // adapter must be a fully qualified class name with a public no-argument constructor,
            // because getConstructor finds only public ones.
            Class<?> klass = Class.forName(adapter);

            Constructor<?> constructor = klass.getConstructor();
            constructor.setAccessible(true);

            result = (BasePaymentAdapter) constructor.newInstance();
        } catch (Exception e) {
            // Any failure, such as an unknown class, a missing constructor or a class that is not
            // a BasePaymentAdapter, goes to Utils.throwException; if that returns, create returns
            // null.
            Utils.throwException(e);
        }
        return result;
    }


    abstract public void checkItemReward(CheckHasRewardListener checkHasRewardListener);

    abstract public void verifyRewared(RewardInfo rewardInfo, VerifyRewardListener verifyRewardListener);

    public void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    /**
     * Start processing payment
     */
    public void start(PaymentInfo info, PaymentListener listener) {

        // Subclasses call super.start first so that paymentInfo and listener are set before they
        // use them; the end callbacks below dereference listener.
        MainActivity.currentActivity.showHub();
        isProcessing = true;
        this.paymentInfo = info;

        this.listener = listener;
    }

    /**
     * called when payment process is success
     */
    protected void onSuccess() {
        isProcessing = false;
        listener.onSuccess();
        GTSDK.shared.close();
    }

    /**
     * Payment in processing
     */
    protected void onProcessing() {
        isProcessing = false;
        listener.onProcessing();
        GTSDK.shared.close();
    }


    /**
     * called when failed
     */
    protected void onFail(String mess) {
        isProcessing = false;
        listener.onFail(mess);
        GTSDK.shared.close();
    }


    /**
     * called when payment process is cancelled by user
     */
    protected void onCancel() {
        isProcessing = false;
        listener.onCancel();
        GTSDK.shared.close();
    }
}
