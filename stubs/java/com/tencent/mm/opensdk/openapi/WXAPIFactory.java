// Stand-in for the WeChat open SDK's WXAPIFactory and the IWXAPI it makes. sendReq of a complete
// PayReq (after registerApp with the same app id) answers, on the main thread after it returns, by
// starting the app's <package>.wxapi.WXPayEntryActivity with the response in the Intent; handleIntent
// there hands a PayResp to the handler. The answer is unpaid (errCode -2, user cancelled) unless a
// test's own call to setNextPayResult(0) made the next one paid.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    private static final int ERR_USER_CANCEL = -2;
    private static final String EXTRA_TYPE = "wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "wxapi_resp_errCode";
    private static final String EXTRA_ERR_STR = "wxapi_resp_errStr";
    private static final String EXTRA_PREPAY_ID = "wxapi_resp_prepayId";

    private static Integer nextPayResult;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to decide whether to verify the
     * signature of the installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Test only: the next WeChat payment answers {@code errCode} (0 = paid). */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int errCode = nextPayResult == null ? ERR_USER_CANCEL : nextPayResult;
        nextPayResult = null;
        return errCode;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = !isEmpty(appId) && (isEmpty(this.appId) || this.appId.equals(appId));
            return registered;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            if (isEmpty(pay.appId) || isEmpty(pay.partnerId) || isEmpty(pay.prepayId) || isEmpty(pay.packageValue)
                    || isEmpty(pay.nonceStr) || isEmpty(pay.timeStamp) || isEmpty(pay.sign)) {
                return false;
            }
            int errCode = takePayResult();
            String pkg = context.getPackageName();
            final Intent intent = new Intent()
                    .setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                    .putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra(EXTRA_ERR_CODE, errCode)
                    .putExtra(EXTRA_ERR_STR, errCode == 0 ? null : "支付未完成")
                    .putExtra(EXTRA_PREPAY_ID, pay.prepayId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // No WeChat app takes part here. The SDK hands the request to WeChat, which later
            // starts this activity with its answer.
            new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
