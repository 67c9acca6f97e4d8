/*
 * Resets a passenger's password with an SMS code. getCode posts the phone under tag 1, and
 * onSuccess keeps the returned CodeEntity and starts a 60-second countdown that disables the code
 * button. reset checks the form against that stored entity and posts the transformed password
 * under tag 39. On success the plain password is saved locally and the screen closes. The
 * countdown thread feeds numbers to handler, which updates the button on the main thread.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.CodeEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

public class ActivityForgetPassword extends BaseActivity {

	private EditText et_activity_forget_password_phone;
	private EditText et_activity_forget_password_psw;
	private EditText et_activity_forget_password_affirm_psw;
	private EditText et_activity_forget_password_code;
	private TextView tv_activity_forget_password_code;
	private TextView tv_activity_forget_password_reset;

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("重置密码");
		inflateLaout(R.layout.activity_forget_password);
	}

	@Override
	protected void initView() {
		et_activity_forget_password_phone = (EditText) findViewById(R.id.et_activity_forget_password_phone);
		et_activity_forget_password_psw = (EditText) findViewById(R.id.et_activity_forget_password_psw);
		et_activity_forget_password_affirm_psw = (EditText) findViewById(R.id.et_activity_forget_password_affirm_psw);
		et_activity_forget_password_code = (EditText) findViewById(R.id.et_activity_forget_password_code);
		tv_activity_forget_password_code = (TextView) findViewById(R.id.tv_activity_forget_password_code);
		tv_activity_forget_password_reset = (TextView) findViewById(R.id.tv_activity_forget_password_reset);
		tv_activity_forget_password_code.setOnClickListener(this);
		tv_activity_forget_password_reset.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tv_activity_forget_password_code) {
			getCode();
		} else if (v == tv_activity_forget_password_reset) {
			reset();

		}
	}

	/**
	 * Only an empty phone is rejected; no format check is made before the request.
	 */
	private void getCode() {
		if (Utils.isEmpty(et_activity_forget_password_phone)) {
			showToast("请输入手机号码");
		} else {
			LoadingDialog.StartWaitingDialog(this);
			RequestParams params = new RequestParams(
					getUrl("/register_vc/postcode"));
			params.addBodyParameter("phone",
					Utils.getString(et_activity_forget_password_phone));
			onRequestPost(1, params, new CodeEntity());
		}
	}

	/**
	 * Checks run in order and only the first failure is shown; for example, a five-character
	 * password stops at the length rule before the confirm field is read.
	 */
	private void reset() {
		if (Utils.isEmpty(et_activity_forget_password_phone)) {
			showToast("请输入手机号码");
		} else if (Utils.isEmpty(et_activity_forget_password_psw)) {
			showToast("请输入登录密码");
		} else if (6 > Utils.getString(et_activity_forget_password_psw)
				.length()) {
			showToast("输入不小于6位的英文/数字组合");
		}
		else if (Utils.isEmpty(et_activity_forget_password_affirm_psw)) {
			showToast("请输入确认密码");
		} else if (!Utils.getString(et_activity_forget_password_psw).equals(
				Utils.getString(et_activity_forget_password_affirm_psw))) {
			showToast("两次密码输入不一致");
		} else if (Utils.isEmpty(et_activity_forget_password_code)) {
			showToast("请输入验证码");
		} else if (codeEntity == null
				|| !Utils.getString(et_activity_forget_password_code)
						.equals(codeEntity.valiCode)) {
			// Reached when no code was requested yet (codeEntity is null) or when the typed code
			// differs from the valiCode returned for the last request.
			showToast("验证码错误");
		} else if (codeEntity == null
				|| !Utils.getString(et_activity_forget_password_phone)
						.equals(codeEntity.phone)) {
			// The phone must still match the number the code was sent to, so changing the number
			// after requesting a code is rejected.
			showToast("验证码错误");
		} else {
			LoadingDialog.StartWaitingDialog(this);
			// The password is sent only after Utils.getnewsPsw transforms it; the raw text is kept
			// so it can be saved locally on success.
			String newPassword=Utils.getnewsPsw(Utils.getString(et_activity_forget_password_psw));
			RequestParams params = new RequestParams(
					getUrl("/register_vc/new_findpassword_passenger"));
			params.addBodyParameter("type","2");
			params.addBodyParameter("phone", Utils.getString(et_activity_forget_password_phone));
			params.addBodyParameter("password",newPassword);
			params.addBodyParameter("valiCode", Utils.getString(et_activity_forget_password_code));
			onRequestPost(39, params, new UserEntity());
		}
	}

	/**
	 * Last code response; it stays null until tag 1 succeeds and is replaced by each later
	 * request.
	 */
	private CodeEntity codeEntity;

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (1 == tag) {
			codeEntity = (CodeEntity) baseEntity;
			showToast("验证码发送成功");
			tv_activity_forget_password_code.setTextColor(getResources().getColor(R.color.color_text_gray_common));
			// Blocks repeat requests until the countdown reaches -1 and enables the button again.
			tv_activity_forget_password_code.setClickable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Sends 60 down to -1, one per second, which is 62 messages; the loop stops
					// early once the activity is finishing.
					for (int i = 60; i > -2 && !isFinishing(); i--) {
						handler.sendEmptyMessage(i);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else if (39 == tag) {
			showToast("密码重置成功");
			// Stores the plain password, which ActivityLaunch later reads with getPsw and
			// transforms again for automatic login.
			PreferenceUtils.savePsw(this, Utils.getString(et_activity_forget_password_psw));
			finish();
		}

	}

	/**
	 * Created on the main thread together with the activity, so its messages are handled there and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// -1 is the final tick and restores the colour, clickability and label; any other
			// value shows the seconds left.
			if (-1 == msg.what) {
				tv_activity_forget_password_code.setTextColor(getResources().getColor(R.color.color_white));
				tv_activity_forget_password_code.setClickable(true);
				tv_activity_forget_password_code.setText("重新获取");
			} else
				tv_activity_forget_password_code.setText(msg.what + "秒");
		}
	};

	public static void launchActivity(BaseActivity context) {
		Intent intent = new Intent(context, ActivityForgetPassword.class);
		context.startActivity(intent);
	}

}
