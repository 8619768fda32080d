/*
 * Runs a purchase in three stages. start checks the user, signs the order and posts it to the
 * wallet's balance check; the reply's ErrorCode decides whether to ask the user first, open the
 * payment SDK at once, report success or cancel. pay builds a signed ZPPtInfo and hands it to
 * ZmpService.pay. After a completed payment or an SMS callback, a delayed poll of the memcache
 * endpoint, with one retry, reads the final billing state. Most paths end in a base-class callback
 * once the user dismisses an alert.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import vn.zg.py.zmpsdk.R;
import vn.zg.py.zmpsdk.ZmpApplication;
import vn.zg.py.zmpsdk.ZmpService;
import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtItem;
import vn.zg.py.zmpsdk.entity.ZPPtResult;
import vn.zg.py.zmpsdk.entity.google.DPayload;
import vn.zg.py.zmpsdk.listener.ZPPaymentListener;
import vn.zg.py.zmpsdk.utils.HMACUtil;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.Signature;
import vng.com.gtsdk.core.helper.Tracker;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;

/**
 * Payment module using ZmpSdk
 */
public class PaymentAdapter extends BasePaymentAdapter {

    /**
     * Wraps the current activity's Application for ZmpSdk each time an adapter is constructed, so
     * Utils.getActivity must return an activity at this point.
     */
    public PaymentAdapter() {
        // Initialize ZmpSdk
        ZmpApplication.wrap(Utils.getActivity().getApplication());
    }

    @Override
    public void start(PaymentInfo info, PaymentListener listener) {
        super.start(info, listener);
        // Only null is rejected here; an empty user id string passes through. Dismissing the alert
        // reports failure with the same text.
        if (paymentInfo.getUserID() == null) {
            Utils.showAlert("UserID is empty", R.string.button_ok, new GTDialog.GTDialogAction() {
                @Override
                public void handle() {
                    onFail("UserID is empty");
                }
            });
            return;
        }

        GTSDK.shared.showHub();
        Utils.printLog("Starting balance checking...");

        // Sig is computed from seven values in this order, ending with the game's secret key; the
        // key itself is not posted, while the other six are. addInfo, sdk_version, advertising_id
        // and os_name are sent but are not among the signed values.
        String sig = Signature.md5(new String[]{paymentInfo.getUserID(), paymentInfo.getAppTransID(), paymentInfo.getItemID(), paymentInfo.getServerID(), GTSDK.shared.gameInfo.gameID, paymentInfo.getAmount().toString(), GTSDK.shared.gameInfo.secrectKey});

        final HashMap<String, String> params = new HashMap<>();
        params.put("UserID", paymentInfo.getUserID());
        params.put("ItemID", paymentInfo.getItemID());
        params.put("ServerID", paymentInfo.getServerID());
        params.put("Amount", paymentInfo.getAmount().toString());
        params.put("appTransID", paymentInfo.getAppTransID());
        params.put("addInfo", paymentInfo.getAddInfo());
        params.put("GameID", GTSDK.shared.gameInfo.gameID);
        params.put("sdk_version", GTSDK.shared.gameInfo.gameVersion);
        params.put("advertising_id", Utils.getAdID());
        params.put("Sig", sig);
        params.put("os_name", "android");

        String url = getWalletRoot() + "/check_balance.php";

        Request.post(url, params, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                // The hud is hidden before parsing, so every branch below starts without it.
                GTSDK.shared.hideHud();
                Utils.printLog("check balance response: " + object.toString());
                try {
                    // All four keys are required; a missing one throws JSONException and lands in
                    // the catch, which ends the flow as a fail carrying the exception message.
                    int errorCode = object.getInt("ErrorCode");
                    String content = object.getString("Content");
                    // The wallet's wTransID overwrites the order's appTransID, so pay, the
                    // memcache checks and any restarted start all use the wallet's id.
                    paymentInfo.setAppTransID(object.getString("wTransID"));
                    final String Embedded_data = object.getString("Embedded_data");
                    switch (errorCode) {
                        // ErrorCode 1: the user chooses between cancelling and recharging, and
                        // only the recharge button goes on to pay.
                        case POPUP_SHOW:
                            String title = Utils.getString(R.string.title_annouce);
                            String cancel = Utils.getString(R.string.button_cancel);
                            String recharge = Utils.getString(R.string.button_recharge_money);
                            Utils.showAlert(title, content, cancel, new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    onCancel();
                                }
                            }, recharge, new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    pay(paymentInfo, Embedded_data);
                                }
                            });
                            break;
                        // ErrorCode 2 opens the payment SDK without asking the user.
                        case ZALO_FORM_SHOW:
                            pay(paymentInfo, Embedded_data);
                            break;
                        // ErrorCode 3 reports success once the user dismisses the alert showing
                        // the server's Content, without opening the payment SDK.
                        case ORDER_SUCCESS:
                            Utils.showAlert(content, R.string.button_ok, new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    onSuccess();
                                }
                            });
                            break;
                        // Any other code, for example 0, shows the server's Content and ends as a
                        // cancel rather than a fail.
                        default:
                            Utils.showAlert(content, R.string.button_ok, new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    onCancel();
                                }
                            });
                            break;
                    }
                } catch (Exception ex) {
                    final String message = Utils.getString(R.string.mess_payment_processing_handle, ex.getMessage());
                    Utils.showAlert(message, R.string.button_ok, new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            onFail(message);
                        }
                    });
                }
            }

            @Override
            public void fail(Error error) {
                // A network failure ends as a fail with the generic connection message; no
                // response body is read.
                GTSDK.shared.hideHud();
                final String message = Utils.getString(R.string.mess_error_connection);

                Utils.showAlert(message, R.string.button_ok, new GTDialog.GTDialogAction() {
                    @Override
                    public void handle() {
                        onFail(message);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void checkItemReward(CheckHasRewardListener checkHasRewardListener) {

    }

    @Override
    public void verifyRewared(RewardInfo rewardInfo, VerifyRewardListener verifyRewardListener) {

    }

    private void pay(final PaymentInfo info, String embedData) {
        // This local ZPPtInfo shadows the inherited paymentInfo field; info is the order passed
        // in, whose appTransID by now holds the wallet's wTransID.
        final ZPPtInfo paymentInfo = new ZPPtInfo();
        // accountID is an HmacMD5 of the user id keyed with the payment private key, while appUser
        // below carries the plain user id.
        paymentInfo.accountID = HMACUtil.HMacHexStringEncode("HmacMD5", GTSDK.shared.gameInfo.paymentPrivateKey, info.getUserID());
        // appTime is read once, and the same value is later folded into the MAC.
        paymentInfo.appTime = System.currentTimeMillis();
        paymentInfo.appTransID = info.getAppTransID();
        // paymentAppID must be a decimal string that fits in a long; otherwise Long.parseLong
        // throws before ZmpService.pay is reached.
        paymentInfo.appID = Long.parseLong(GTSDK.shared.gameInfo.paymentAppID);
        paymentInfo.amount = info.getAmount();
        paymentInfo.description = info.getDescription();
        paymentInfo.embedData = embedData;
        paymentInfo.skuID = info.getItemID();
        paymentInfo.appUser = info.getUserID();
        paymentInfo.displayName = info.getItemDisplayName();

        // The MAC is built from fields set above, so it must come after them; mode 1 picks the
        // algorithm from HMACUtil.HMACS.
        paymentInfo.mac = generateHMAC(paymentInfo, 1, GTSDK.shared.gameInfo.paymentPrivateKey);
        Utils.printLog("Payment Info: " + paymentInfo.toString());

        ZmpService.pay(Utils.getActivity(), paymentInfo, new ZPPaymentListener() {
            @Override
            public void onComplete(ZPPtResult pPaymentResult) {

                Utils.printLog("IAP Complete");
                // The poll is only scheduled here and runs after the delay, so the tracking work
                // below, even when it throws, does not hold up or skip the bill check.
                checkMemcache(info);
                String amountStore = "";
                String revenue = "";

                try {

                    // The purchase's developer payload supplies currency, displayed amount and
                    // micro amount; a null purchase or a malformed payload throws and falls to the
                    // catch.
                    DPayload parsed = new DPayload().fromJsonString(pPaymentResult.purchase.getDeveloperPayload());

                    String currency = parsed.currency;
                    revenue = parsed.amount;

                    // Price in micro units, truncated to whole units
                    amountStore = String.valueOf((long) (Double.parseDouble(parsed.amountMicro) / 1000000));

                    // amountStore is in whole units: an amountMicro of 22000000000 gives 22000,
                    // and 1990000 gives 1 because the cast truncates. An empty currency is sent as
                    // VND.
                    Tracker.SendAFLogTracking(
                            Utils.getActivity(),
                            revenue,
                            amountStore,
                            pPaymentResult.channelID,   // channel id
                            info.getItemID(),   // SKU
                            (TextUtils.isEmpty(currency) ? "VND" : currency));

                    Utils.printLog("Appflyer tracking payment in the first time");

                } catch (Exception e) {
                    // If parsing failed before the assignments, revenue and amountStore keep their
                    // empty initial values; this second send always uses VND.
                    Utils.printLog("Error Tracking: " + e.getMessage());
                    Utils.printLog("Starting write log in the second time");
                    Tracker.SendAFLogTracking(
                            Utils.getActivity(),
                            revenue,
                            amountStore,
                            pPaymentResult.channelID,   // channel id
                            info.getItemID(),   // SKU
                            "VND");
                    Utils.printLog("Ending of write log in the second time");
                }
            }

            @Override
            public void onCancel() {
                // Qualified so it reaches the adapter's onCancel rather than this listener's
                // method of the same name.
                PaymentAdapter.this.onCancel();
            }

            @Override
            public void onSMSCallBack(String appTransID) {
                Utils.printLog("SMS Callback");
                // An SMS result is checked through the same delayed memcache poll as a completed
                // payment.
                GTSDK.shared.showHub();
                checkMemcache(info);
            }

            @Override
            public void onFail(String message) {
                // Qualified for the same reason as onCancel above, passing the SDK's message on
                // unchanged.
                PaymentAdapter.this.onFail(message);
            }
        });

    }

    /**
     * Check memcache
     *
     * @param info
     */
    private void checkMemcache(final PaymentInfo info) {
        // Delay 2 seconds before checking the bill
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first check runs with retry true, which allows one more attempt. new
                // Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one.
                checkMemcache(info, true);
            }
        }, 2000L);
    }


    private void checkMemcache(final PaymentInfo info, final Boolean retry) {
        // Posts UserID and TransactionID, signed with an MD5 over just those two values, and maps
        // the reply onto the end callbacks; retry says whether one more delayed attempt is allowed
        // when no record is found.
        GTSDK.shared.showHub();

        final HashMap<String, String> params = new HashMap<>();
        params.put("UserID", info.getUserID());
        params.put("TransactionID", info.getAppTransID());
        params.put("Sig", Signature.md5(new String[]{info.getUserID(), info.getAppTransID()}));

        String url = getWalletRoot() + "/check_memcache.php";

        Request.post(url, params, new RequestListener() {

            @Override
            public void fail(Error error) {
                // A network failure here ends as a cancel, with an alert naming the transaction
                // id.
                GTSDK.shared.hideHud();
                final String message = Utils.getString(R.string.mess_payment_failure_handle, info.getAppTransID());
                Utils.showAlert(message, R.string.button_ok, new GTDialog.GTDialogAction() {
                    @Override
                    public void handle() {
                        onCancel();
                    }
                });
            }

            @Override
            public void success(JSONObject object) {

                try {
                    int errorCode = object.getInt("ErrorCode");
                    final String content = object.getString("Content");
                    // ErrorCodeBilling arrives as a string and is parsed even when ErrorCode is
                    // -1; if it is missing or not numeric, the code throws and reaches the catch
                    // below.
                    int ErrorCodeBilling = Integer.parseInt(object.getString("ErrorCodeBilling"));

                    switch (errorCode) {
                        case KEY_NOT_EXIST: {

                            // Not found with retry true: the hud stays up and one more check is
                            // scheduled with retry false, so the record gets about four seconds
                            // after the payment callback. Not found again: the user is told the
                            // transaction is being handled and the flow ends as processing.
                            if (retry) {
                                // Retry once more after 2 seconds
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkMemcache(info, false);
                                    }
                                }, 2000L);
                            } else {
                                GTSDK.shared.hideHud();
                                Utils.showAlert(Utils.getString(R.string.mess_payment_trxbeinghandled, info.getAppTransID()), R.string.button_ok, new GTDialog.GTDialogAction() {
                                    @Override
                                    public void handle() {
                                        onProcessing();
                                    }
                                });
                            }

                            break;
                        }

                        case KEY_EXIST: {

                            // Billing code 3 reports success. Code 1 restarts the balance check
                            // with the same info and listener, which now carry the wallet's
                            // transaction id. Any other value fails with the server text followed
                            // by the transaction id.
                            if (ErrorCodeBilling == ORDER_SUCCESS) {
                                Utils.showAlert(content, R.string.button_ok, new GTDialog.GTDialogAction() {
                                    @Override
                                    public void handle() {
                                        onSuccess();
                                    }
                                });
                            }
                            else if (ErrorCodeBilling == 1) {
                                start(info, listener);
                            }
                            else {
                                Utils.showAlert(content, R.string.button_ok, new GTDialog.GTDialogAction() {
                                    @Override
                                    public void handle() {
                                        onFail(content + "\n" + Utils.getString(R.string.mess_patment_tid, info.getAppTransID()));
                                    }
                                });
                            }
                            GTSDK.shared.hideHud();
                            break;
                        }
                        default:
                            // Any other ErrorCode, like any exception while reading the reply,
                            // ends as a fail whose message names the transaction id.
                            GTSDK.shared.hideHud();
                            final String message = Utils.getString(R.string.mess_payment_processing_handle, info.getAppTransID());
                            Utils.showAlert(message, R.string.button_ok, new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    onFail(message);
                                }
                            });
                            break;
                    }
                } catch (Exception ex) {
                    GTSDK.shared.hideHud();
                    final String message = Utils.getString(R.string.mess_payment_processing_handle, info.getAppTransID());
                    Utils.showAlert(message, R.string.button_ok, new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            onFail(message);
                        }
                    });
                }
            }
        });
    }


    /**
     * Values of the memcache reply's ErrorCode: -1 takes the retry path, and 1 means
     * ErrorCodeBilling holds a billing result.
     */
    public static final int KEY_NOT_EXIST = -1;
    public static final int KEY_EXIST = 1;


    /**
     * Joins each item's id, name, price and quantity with dots and appends the items back to back
     * with no separator, so two items give id.name.price.qtyid.name.price.qty; a null list gives
     * an empty string.
     */
    private static String buildItemMac(List<ZPPtItem> pPaymentItems) {
        if (pPaymentItems != null) {
            StringBuilder sb = new StringBuilder(256);
            for (ZPPtItem paymentItem : pPaymentItems) {
                sb.append(paymentItem.itemID).append('.')
                        .append(paymentItem.itemName).append('.')
                        .append(paymentItem.itemPrice).append('.')
                        .append(paymentItem.itemQuantity);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Signs appID|appTransID|appUser|appTime|items|embedData, returned as hex, with the algorithm
     * HMACS maps pSecurityMode to; an empty item list leaves two bars side by side, and changing
     * the field order or separators changes the MAC.
     */
    private static String generateHMAC(ZPPtInfo pPaymentInfo, int pSecurityMode, String pSecretKey) {
        StringBuilder stringBuilder = new StringBuilder(256);
        stringBuilder.append(pPaymentInfo.appID).append('|')
                .append(pPaymentInfo.appTransID).append('|')
                .append(pPaymentInfo.appUser).append('|')
                .append(pPaymentInfo.appTime).append('|')
                .append(buildItemMac(pPaymentInfo.items)).append('|')
                .append(pPaymentInfo.embedData);

        return HMACUtil.HMacHexStringEncode(HMACUtil.HMACS.get(pSecurityMode), pSecretKey, stringBuilder.toString());
    }


}
