/*
 * Picks the first screen at start-up. With a saved user and password, it logs in to the server
 * under tag 38 and then to the Hyphenate IM client, opening home on success. Otherwise it sends
 * the user to the guide or the login screen. A failure of either login leads to the login screen,
 * and each path finishes this activity.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.home.ActivityHome;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.PrefUtils;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

public class ActivityLaunch extends BaseActivity {

	private UserEntity userEntity;

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_launch);
		hideTitle();
	}

	@Override
	protected void initView() {
		//登录
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on a background thread; any exception here is only printed.
					String password = PreferenceUtils.getPsw(ActivityLaunch.this);
					if (PreferenceUtils.getUser(ActivityLaunch.this) == null
							|| TextUtils.isEmpty(password)) {
						jumpPage();
					} else {
						// The saved user is kept in the field because the IM login after success
						// uses its IM_username and IM_password.
						userEntity = PreferenceUtils
								.getUser(ActivityLaunch.this);
						String newPassword=Utils.getnewsPsw(password);
						RequestParams params = new RequestParams(
								getUrl("/login_vc/new_login_passenger"));
						params.addBodyParameter("phone", userEntity.phone);
						params.addBodyParameter("password", newPassword);
						onRequestPost(38, params, new UserEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 程序运行首次展示引导页
	 */
	protected void jumpPage() {
		// The flag defaults to false, so a first run shows the guide.
		boolean userGuide = PrefUtils.getBoolean(this,
				"is_user_guide_showed", false);
		if (!userGuide) {
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			ActivityLogin.launchActivity(this);
		}
		// Finishing removes the launch screen from the back stack, whichever screen opens next.
		finish();
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (38 == tag) {
			//环信IM先退出登录再重新登录
			EMClient.getInstance().logout(true);
			EMClient.getInstance().login(userEntity.IM_username, userEntity.IM_password, new EMCallBack() {
				@Override
				public void onSuccess() {
					ActivityHome.launchActivity(ActivityLaunch.this);
					finish();
				}

				@Override
				public void onError(int i, String s) {
					// IM errors may arrive off the UI thread, so navigation is posted to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ActivityLogin.launchActivity(ActivityLaunch.this);
							finish();
						}
					});
				}

				@Override
				public void onProgress(int i, String s) {

				}
			});

		}

	}

	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		super.onFailure(msgEntity, tag);
		if (38 == tag) {
			ActivityLogin.launchActivity(this);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
	}

}
