/*
 * Lets the user pick a reason for cancelling an order and posts it to the server. The order id,
 * user type and an action value come in the intent, and the action is sent back in every result.
 * Checking a radio button records its label in checkedReason. The send button then posts that
 * label, or the typed text for the "其他原因" option. Every exit finishes with RESULT_OK, and backdata
 * is "yes" only after the server confirms the cancellation.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.QuXiaoEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;

/**
 * 取消原因界面
 * 
 * 
 */
public class ActivityCancelReason extends BaseActivity {

	private RadioGroup rg_cancelreason;
	private Button bt_cancelreason;
	private String orderid;
	private String userType;
	private String checkedReason;
	private TextView tv_left;
	private TextView tv_title;
	private EditText et_cancelreason;
	private String action = "";

	@Override
	protected void init(Bundle savedInstanceState) {
		// The layout supplies its own title bar, which initView wires up.
		hideTitle();
		inflateLaout(R.layout.activity_cancelreason);
		orderid = getIntent().getStringExtra("orderid");
		userType = getIntent().getStringExtra("userType");
		action = getIntent().getStringExtra("action");
	}

	@Override
	protected void initView() {
		rg_cancelreason = (RadioGroup) findViewById(R.id.rg_cancelreason);
		bt_cancelreason = (Button) findViewById(R.id.bt_cancelreason);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_cancelreason = (EditText) findViewById(R.id.et_cancelreason);
		tv_title.setText("选择原因");
		tv_left.setOnClickListener(this);
		rg_cancelreason.setOnCheckedChangeListener(mylistener);
		bt_cancelreason.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Handles the send button and the title bar's back view; other views reach only the base
		// handler.
		if (bt_cancelreason == v) {
			qxOrder();
		} else if (v == tv_left) {
			Intent intent = new Intent();
			intent.putExtra("backdata", "no");
			intent.putExtra("action", action);
			// The caller reads backdata to tell a cancellation from a plain return.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void setText() {
		// Looks up the checked button by the id the group reports.
		RadioButton radioButton = (RadioButton) findViewById(rg_cancelreason
				.getCheckedRadioButtonId());
		// checkedReason holds the label of the checked radio button. It stays null until the user
		// picks one.
		checkedReason = radioButton.getText().toString();
		if (checkedReason.equals("其他原因")) {
			et_cancelreason.setVisibility(View.VISIBLE);
		} else {
			et_cancelreason.setVisibility(View.GONE);
		}
	}

	RadioGroup.OnCheckedChangeListener mylistener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Recolors the send button once any reason is checked.
			bt_cancelreason.setBackgroundColor(0xFFFF6633);
			setText();
		}
	};

	/**
	 * 取消订单
	 */
	private void qxOrder() {
		// For the "其他原因" option, the typed text is the reason. An empty box then shows the "请选择原因"
		// toast.
		String reason = checkedReason;
		if ("其他原因".equals(checkedReason)) {
			reason = et_cancelreason.getText().toString().trim();
		}
		// If nothing is checked, reason is still null and also ends in the toast branch.
		if (TextUtils.isEmpty(reason)) {
			Toast.makeText(this, "请选择原因", Toast.LENGTH_SHORT).show();
		} else {
			LoadingDialog.StartWaitingDialog(this);
			RequestParams requestParams = new RequestParams(getUrl("/order_vc/cancelorder"));
			requestParams.addBodyParameter("orderid", orderid);
			requestParams.addBodyParameter("userType", userType);
			requestParams.addBodyParameter("cancelReason", reason);
			// The reply comes back to onSuccess under tag 25.
			onRequestPost(25, requestParams, new QuXiaoEntity());
		}
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		switch (tag) {
		case 25:
			QuXiaoEntity quXiaoEntity = (QuXiaoEntity) baseEntity;
			// Only a status of "1" closes the screen. Any other value keeps it open so the user
			// can send again.
			if ("1".equals(quXiaoEntity.reqeust_staus)) {
				showToast("订单取消成功");
				Intent intent = new Intent();
				intent.putExtra("backdata", "yes");
				intent.putExtra("action", action);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast("订单取消失败");
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Gives the same result as the title bar's back view: backdata "no" with the action.
		Intent intent = new Intent();
		intent.putExtra("backdata", "no");
		intent.putExtra("action", action);
		setResult(RESULT_OK, intent);
		finish();
	}

}
