/*
 * Lets a logged-in passenger change their password. The save button runs a chain of input checks,
 * and only when every check passes does it post the old and new passwords, with the stored phone
 * number, to the server under request tag 39. onSuccess matches that tag, shows a confirmation,
 * stores the new password locally and closes the screen. A second link opens the forgot-password
 * screen instead.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.login.ActivityForgetPassword;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

public class ActivitySafety extends BaseActivity {

	private EditText et_activity_safety_old_pwd;
	private EditText et_activity_safety_new_pwd;
	private EditText et_activity_safety_affirm;
	private TextView tv_activity_setting_save_pwd;
	private TextView tv_activity_safety_reset_password;

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("修改密码");
		inflateLaout(R.layout.activity_safety);
	}

	@Override
	protected void initView() {

		et_activity_safety_old_pwd = (EditText) findViewById(R.id.et_activity_safety_old_pwd);
		et_activity_safety_new_pwd = (EditText) findViewById(R.id.et_activity_safety_new_pwd);
		et_activity_safety_affirm = (EditText) findViewById(R.id.et_activity_safety_affirm);
		tv_activity_setting_save_pwd = (TextView) findViewById(R.id.tv_activity_setting_save_pwd);// 点击保存
		tv_activity_safety_reset_password = (TextView) findViewById(R.id.tv_activity_safety_reset_password);//重置密码

		// Both views send clicks to this activity's onClick, which tells them apart by reference.
		tv_activity_setting_save_pwd.setOnClickListener(this);
		tv_activity_safety_reset_password.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == tv_activity_setting_save_pwd) {
			update();
		} else if (view == tv_activity_safety_reset_password) {
			ActivityForgetPassword.launchActivity(this);
		}

	}

	private void update() {
		// The checks run in this order and stop at the first failure, so only one toast shows;
		// e.g. a five-character new password such as abc12 with an empty confirmation fails the
		// length check and never reaches the confirmation check.
		if (Utils.isEmpty(et_activity_safety_old_pwd)) {
			showToast("请输入旧密码");
		} else if (Utils.isEmpty(et_activity_safety_new_pwd)) {
			showToast("请输入新密码");
		} else if (6 > Utils.getString(et_activity_safety_new_pwd).length()) {
			showToast("输入不小于6位的英文/数字组合");
		} else if (Utils.isEmpty(et_activity_safety_affirm)) {
			showToast("请输入确认密码");
		} else if (!Utils.getString(et_activity_safety_new_pwd).equals(Utils.getString(et_activity_safety_affirm))) {
			showToast("两次密码输入不一致");
		} else {
			LoadingDialog.StartWaitingDialog(this);
			String psw = Utils.getString(et_activity_safety_new_pwd);
			String oldpsw = Utils.getString(et_activity_safety_old_pwd);
			RequestParams requestParams = new RequestParams(getUrl("/register_vc/new_findpassword_passenger"));
			requestParams.addBodyParameter("type", "1");
			requestParams.addBodyParameter("oldPassword", oldpsw);
			// The phone number is read from the locally saved user, not from this form.
			requestParams.addBodyParameter("phone", PreferenceUtils.getUser(this).phone);
			requestParams.addBodyParameter("password", psw);
			// Tag 39 is what onSuccess checks for to recognise the reply to this request.
			onRequestPost(39, requestParams, new UserEntity());

		}

	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (39 == tag) {
			showToast("密码修改成功");
			// The new password is read again from the field, so what gets saved is whatever the
			// field holds when the reply arrives.
			PreferenceUtils.savePsw(this, Utils.getString(et_activity_safety_new_pwd));
			finish();
		}
	}

	/**
	 * Starts this screen from any BaseActivity without extras.
	 */
	public static void launchActivity(BaseActivity context) {
		Intent intent = new Intent(context, ActivitySafety.class);
		context.startActivity(intent);
	}
}
