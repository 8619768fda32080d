package vng.com.gtsdk.gtpaymentkit.listener;

/**
 * Listener of BasePaymentAdapter.verifyRewared; the payment kit grants no rewards.
 */
public interface VerifyRewardListener {
}
