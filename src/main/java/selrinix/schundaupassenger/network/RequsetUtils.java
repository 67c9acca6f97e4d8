/*
 * Adapts an xUtils string callback to the app's own success and failure listener. A reply is
 * parsed as JSON and read into a MsgEntity. An err_no of "0" fills the caller's entity from the
 * same JSON and reports success. Any other code, an empty body or a transport error is reported as
 * a failure with a MsgEntity. The tag is passed back unchanged, so one listener can tell its
 * requests apart.
 */
package selrinix.schundaupassenger.network;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.LogUtils;

/**
 * 请求网络通用类
 */
public class RequsetUtils implements Callback.CommonCallback<String>{

    /**
     * 返回成功与失败结果的数据类型
     */
    private BaseEntity baseEntity;
    /**
     * 返回成功与失败接口
     */
    private OnNetRequsetListening netRequsetListening;
    /**
     * HtppURL的TAG
     */
    private int tag;

    /**
     * The entity passed in is filled in place on success and handed back through onSuccess, so
     * each request needs its own instance.
     */
    public RequsetUtils(BaseEntity baseEntity,OnNetRequsetListening onNetRequsetListening, int tag){
        this.baseEntity = baseEntity;
        this.netRequsetListening = onNetRequsetListening;
        this.tag = tag;
    }

    @Override
    public void onSuccess(String result) {
        // Only a "0" err_no, as a string, counts as success: a reply with err_no "0" reaches the
        // listener's onSuccess, while "401" or a missing key (read as "500") goes to onFailure.
        if (netRequsetListening != null) {
            LogUtils.i("success" + tag + "    =     \n" + result);
            // An empty body is treated like a connection failure and reported with the fixed "500"
            // code and message.
            if (TextUtils.isEmpty(result)) {// 返回数据为空,或请求服务器连接出错
                MsgEntity msgEntity=new MsgEntity();
                msgEntity.err_no = "500";
                msgEntity.message = "与服务器连接出错,请检查网络是否故障";
                if(netRequsetListening != null){
                    Log.d("TestRun","出错");
                    netRequsetListening.onFailure(msgEntity, tag);
                }
            } else {// 请求服务器成功
                MsgEntity msgEntity=new MsgEntity();
                //以下构建JSONObject对象
                JSONObject json = null;
                try{
                    json = new JSONObject(result);
                }catch(JSONException e){
                    msgEntity.err_no = "500";
                    msgEntity.message = "与服务器连接出错,请检查网络是否故障";
                }
                if(json == null){
                    msgEntity.err_no = "500";
                    msgEntity.message = "与服务器连接出错,请检查网络是否故障";
                }
                msgEntity.initWithJson(json);
                //构建完毕

                if("0".equals(msgEntity.err_no)){ // 已经请求成功
                    // The caller's entity reads the whole reply, not only the code fields.
                    baseEntity.initWithJson(json);
                    if(netRequsetListening != null){
                        netRequsetListening.onSuccess(baseEntity,tag);
                    }
                }else{
                    if(netRequsetListening != null){
                        netRequsetListening.onFailure(msgEntity,tag);
                    }
                }
            }
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Transport errors are logged and then always reported as code "500", whatever the cause.
        LogUtils.i(ex.toString());
        MsgEntity msgEntity=new MsgEntity();
        msgEntity.err_no = "500";
        msgEntity.message = "与服务器连接出错,请检查网络是否故障";
        if(netRequsetListening != null){
            netRequsetListening.onFailure(msgEntity,tag);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Dropping the listener after a cancel means later callbacks report nothing to it.
        netRequsetListening = null;
    }

    @Override
    public void onFinished() {

    }

    /**
     * 返回成功与失败接口
     *
     */
    public interface OnNetRequsetListening{
        /**
         * Http请求成功
         * @param baseEntity
         * @param tag
         */
        void onSuccess(BaseEntity baseEntity, int tag);

        /**
         * Http请求失败
         * @param msgEntity
         * @param tag
         */
        void onFailure(MsgEntity msgEntity, int tag);
    }


}
