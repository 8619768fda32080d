package vng.com.gtsdk.gtpaymentkit.listener;

/**
 * Listener of BasePaymentAdapter.checkItemReward; the payment kit grants no rewards.
 */
public interface CheckHasRewardListener {
}
