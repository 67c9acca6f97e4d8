/*
 * Static helpers shared across screens: null-tolerant JSON and text checks, password hashing, date
 * formatting for server times, image options, Base64 bitmap encoding, great-circle distance, and
 * starting Alipay and WeChat payments. payV2 builds and signs the Alipay order string on the
 * calling thread, runs the blocking pay call on a new thread and reports back through the caller's
 * handler. wxPay hands a prepared request to the WeChat app and stores the app id on
 * WXPayEntryActivity.
 */
package selrinix.schundaupassenger.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import selrinix.schundaupassenger.entity.AliPayEntity;
import selrinix.schundaupassenger.entity.WXpayEntity;
import selrinix.schundaupassenger.wxapi.WXPayEntryActivity;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 取字符串; 对象为空、没有该键或值为 JSON null 时返回默认值
     */
    public static String optString(JSONObject jsonObject, String key, String defaultValue) {
        // isNull covers both a missing key and an explicit JSON null; optString alone would turn a
        // JSON null into the text "null".
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only text also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(TextView textView) {
        return isEmpty(getString(textView));
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getString(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 发给服务器的密码: UTF-8 密码的 MD5, 小写十六进制
     */
    public static String getnewsPsw(String password) {
        try {
            // %02x pads each byte to two digits, so a byte of 10 becomes "0a" and the result is
            // always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null password throws a NullPointerException inside the try, and it is wrapped here
            // as well.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 格式化服务器的时间: 毫秒数或 "yyyy-MM-dd HH:mm:ss"; 其它原样返回
     */
    public static String doDateFormatt(String pattern, String time) {
        // Blank input gives an empty string without any parse attempt.
        if (isEmpty(time)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // A digit string is taken as epoch milliseconds and formatted in the device's default
            // time zone.
            return format.format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
            try {
                // Anything that is not a number is tried as yyyy-MM-dd HH:mm:ss. parse reads from
                // the start, so text after a valid prefix is ignored.
                return format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
            } catch (ParseException e1) {
                // Unrecognised text is shown exactly as received.
                return time;
            }
        }
    }

    /**
     * x.image() 的加载参数, 加载中和失败时显示 drawable
     */
    public static ImageOptions getSImageOptions(Context context, int drawable) {
        return new ImageOptions.Builder()
                .setLoadingDrawableId(drawable)
                .setFailureDrawableId(drawable)
                .build();
    }

    public static String bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 output on one line with no newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 两点间的球面距离(米)
     */
    public static double GetShortDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula on a sphere of radius 6371000 m, with inputs in degrees. For example,
        // two points one degree of latitude apart on the same meridian come out about 111195 m
        // apart.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // min(1, ...) stops rounding error from pushing asin's argument above 1 for nearly
        // opposite points, which would give NaN.
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * 支付宝支付: 用实体带来的私钥(RSA2)签名订单, 在子线程调起支付, 结果 Map 以 what=1 发给 handler
     */
    public static void payV2(final Activity activity, AliPayEntity entity, final Handler handler) {
        final String orderInfo;
        try {
            JSONObject biz = new JSONObject();
            // biz_content carries the order: amount, subject and body from the entity, the trade
            // number, and a 30-minute timeout.
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", entity.total_fee);
            biz.put("subject", entity.body);
            biz.put("body", entity.body);
            biz.put("out_trade_no", entity.out_trade_no);

            // TreeMap keeps the keys sorted, so the signed string lists the parameters in
            // ascending key order.
            Map<String, String> keyValues = new TreeMap<>();
            keyValues.put("app_id", entity.appid);
            keyValues.put("biz_content", biz.toString());
            keyValues.put("charset", "utf-8");
            keyValues.put("method", "alipay.trade.app.pay");
            keyValues.put("sign_type", "RSA2");
            keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            keyValues.put("version", "1.0");
            // notify_url is added, and therefore signed, only when it is set.
            if (!isEmpty(entity.notify_url)) {
                keyValues.put("notify_url", entity.notify_url);
            }

            StringBuilder content = new StringBuilder();
            StringBuilder params = new StringBuilder();
            // One pass builds two strings: content, with raw values, is what gets signed; params,
            // with URL-encoded values, is what is sent. For example, the space in the timestamp is
            // signed as a space but sent as +.
            for (Map.Entry<String, String> e : keyValues.entrySet()) {
                if (content.length() > 0) {
                    content.append('&');
                    params.append('&');
                }
                content.append(e.getKey()).append('=').append(e.getValue());
                params.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // signRsa2 returns an empty string if the key can't be decoded or signing fails; the
            // order is then built with an empty sign.
            String sign = signRsa2(content.toString(), entity.ali_private_secret);
            // The signature is Base64, whose + / and = characters must also be URL-encoded.
            orderInfo = params + "&sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        // payV2 blocks until the payment screen returns, so it runs off the calling thread; the
        // handler delivers the result on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The second argument asks the SDK to show its loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // Receivers identify this result by what == 1; the map can be wrapped in
                // PayResult.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static String signRsa2(String content, String privateKey) {
        try {
            // The key string must be Base64 of a PKCS#8-encoded RSA private key.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            // SHA256withRSA is the algorithm that sign_type RSA2 names.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 微信支付: 用实体生成 PayReq 发给微信
     */
    public static void wxPay(Context context, WXpayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.appid);
        api.registerApp(entity.appid);
        // Stored statically so WXPayEntryActivity can read the same app id.
        WXPayEntryActivity.appId = entity.appid;
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.mch_id;
        req.prepayId = entity.prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = entity.nonce_str;
        // The WeChat request takes its timestamp in seconds, hence the division by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.sign = entity.sign;
        api.sendReq(req);
    }
}
