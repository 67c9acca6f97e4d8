/*
 * Sends a complaint about an order. The typed text is posted with the order id from the intent and
 * the saved user id. The reply, under tag 33, either closes the screen with a toast or shows the
 * server's message and keeps the text for another try.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.PreferenceUtils;

/**
 * 投诉界面
 * 
 * 
 */
public class ActivityComplaint extends BaseActivity {
	private EditText et_content;
	private Button bt_enter;

	private String orderid;

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("订单投诉");
		inflateLaout(R.layout.activity_complaint);
		// Read once here and sent unchanged with the complaint.
		orderid = getIntent().getStringExtra("orderid");
	}

	@Override
	protected void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		bt_enter = (Button) findViewById(R.id.bt_enter);
		bt_enter.setOnClickListener(this);
	}

	/**
	 * Starts the screen without asking for a result.
	 */
	public static void launchActivity(BaseActivity activity) {
		Intent intent = new Intent(activity, ActivityComplaint.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bt_enter) {
			// The text is trimmed, so text of only spaces counts as empty.
			String content = et_content.getText().toString().trim();
			// The account check runs first, so a missing user id is reported even when the text is
			// also empty.
			if (TextUtils.isEmpty(PreferenceUtils.getUser(this).id)) {
				Toast.makeText(this, "您的账号有误", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams requestParams = new RequestParams(
						getUrl("/complaint/complaintInter"));
				requestParams.addBodyParameter("orderId", orderid);
				requestParams.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
				requestParams.addBodyParameter("content", content);
				onRequestPost(33, requestParams, new MsgEntity());
			}
		}
	}

	/**
	 * 请求成功后的操作
	 * 
	 * @param baseEntity
	 *            对象实体类
	 * @param tag
	 *            请求监听标识
	 */
	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (tag == 33) {
			MsgEntity msgEntity = (MsgEntity) baseEntity;
			// An err_no of "0" marks success. Any other value shows the server's message instead.
			if (msgEntity.err_no.equals("0")) {
				Toast.makeText(this, "已提交投诉", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, msgEntity.message, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
