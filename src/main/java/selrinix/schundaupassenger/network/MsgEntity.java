/*
 * Holds the error code and message from a server reply, filling them from JSON with "500" and a
 * connection-error text as the fallback values.
 */
package selrinix.schundaupassenger.network;

import org.json.JSONObject;

import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 返回的msg数据转化
 */
public class MsgEntity extends BaseEntity {
    private static final long serialVersionUID = -1352931454121704119L;

    public String err_no;
    public String message;

    public MsgEntity(){}

    @Override
    public void initWithJson(JSONObject jsonObject) {
        // The fallbacks match the values RequsetUtils sets by hand for empty replies and network
        // errors.
        this.err_no=Utils.optString(jsonObject,"err_no","500");
        this.message=Utils.optString(jsonObject,"message","与服务器连接出错,请检查网络是否故障");
    }
}
