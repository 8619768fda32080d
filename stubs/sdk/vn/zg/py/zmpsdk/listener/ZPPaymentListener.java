// Stand-in for the ZaloPay SDK (billing that cannot be had here): a payment's answer.
package vn.zg.py.zmpsdk.listener;

import vn.zg.py.zmpsdk.entity.ZPPtResult;

public interface ZPPaymentListener {
    void onComplete(ZPPtResult result);

    void onCancel();

    void onSMSCallBack(String appTransID);

    void onFail(String message);
}
