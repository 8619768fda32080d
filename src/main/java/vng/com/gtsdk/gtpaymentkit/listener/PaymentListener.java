package vng.com.gtsdk.gtpaymentkit.listener;

/**
 * The end of a payment, for the game.
 */
public interface PaymentListener {
    void onSuccess();

    void onProcessing();

    void onFail(String message);

    void onCancel();
}
