package vng.com.gtsdk.core.model;

/**
 * A reward that comes with a payment; the payment kit grants none.
 */
public class RewardInfo {
}
