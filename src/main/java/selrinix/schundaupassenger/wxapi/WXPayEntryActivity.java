/*
 * Receives the WeChat SDK's callback intent and hands it to the SDK, then closes at once. On a pay
 * response it rebroadcasts errCode and prepay_id inside the app through LocalBroadcastManager.
 * appId must be set before the activity starts, because onCreate builds the API with it;
 * onNewIntent reuses the api created there.
 */
package selrinix.schundaupassenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 以应用内广播 "selrinix.schundaudriver.wx.pay" (errCode, prepay_id) 转给等待结果的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 最近一次支付用的微信 appid (Utils.wxPay 设置)
     */
    public static String appId;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest callback rather than the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; any other response type is dropped.
        if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            Intent intent = new Intent("selrinix.schundaudriver.wx.pay");
            // setPackage limits delivery to this app's own package.
            intent.setPackage(getPackageName());
            intent.putExtra("errCode", resp.errCode);
            // The cast relies on a COMMAND_PAY_BY_WX response being a PayResp.
            intent.putExtra("prepay_id", ((PayResp) resp).prepayId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
