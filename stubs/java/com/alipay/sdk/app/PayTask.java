// Stand-in for the Alipay SDK's PayTask. payV2 answers unpaid: "4000" (order payment failed) for an
// order string without a sign, otherwise "6001" (the user left the payment). Only a test's own call to
// setNextResultStatus("9000") makes the next payment answer paid; it then echoes the order's biz_content.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    /**
     * The activity is ignored; the real PayTask shows Alipay's payment pages from it, while this
     * one answers at once.
     */
    public PayTask(Activity activity) {
    }

    /** Test only: the next payV2 call with a signed order answers {@code resultStatus} (e.g. "9000"). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = null;
        }
        Map<String, String> params = parse(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("result", "");
        if (!params.containsKey("sign") || params.get("sign").isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        } else if (status == null) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        } else {
            result.put("resultStatus", status);
            result.put("memo", "");
            try {
                JSONObject response = new JSONObject(params.containsKey("biz_content") ? params.get("biz_content") : "{}");
                response.put("app_id", params.get("app_id"));
                result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            } catch (JSONException e) {
                result.put("resultStatus", "4000");
                result.put("memo", "订单支付失败");
            }
        }
        return result;
    }

    /** Splits an "a=1&b=2" order string with URL-encoded values. */
    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo == null) {
            return params;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
