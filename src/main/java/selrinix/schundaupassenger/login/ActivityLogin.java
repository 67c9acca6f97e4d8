/*
 * Handles passenger sign-in. initView binds the views, shows the installed version name, and
 * prefills phone and password from PreferenceUtils when a user was saved before. A login click
 * checks the fields and posts them with request tag 38. onSuccess for that tag stores the user and
 * password, then signs in to the EMClient chat service, and only when that succeeds does it open
 * ActivityHome and finish. Tag 27 answers a share-URL request by opening a share panel, and a
 * successful share posts a share-discount request with tag 31. The Back key must be pressed twice
 * within 800 ms to leave.
 */
package selrinix.schundaupassenger.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.ShareEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.home.ActivityHome;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.LogUtils;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 登录
 */

public class ActivityLogin extends BaseActivity {

    /**
     * View references filled in initView; onClick tells which view was tapped by comparing it to
     * these fields by identity.
     */
    private EditText et_activity_login_phone;
    private EditText et_activity_login_psw;
    private TextView tv_activity_login_forget_password;
    private TextView tv_activity_login_login;//登录
    private TextView tv_activity_login_go_register;//跳入注册页面
    private TextView tv_activity_login_go_share;
    private TextView tv_activity_login_version;

    /**
     * Inflates the login layout and hides the title bar provided by BaseActivity.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_login);
        hideTitle();
    }

    @Override
    protected void initView() {
        et_activity_login_phone = (EditText) findViewById(R.id.et_activity_login_phone);
        et_activity_login_psw = (EditText) findViewById(R.id.et_activity_login_psw);
        tv_activity_login_forget_password = (TextView) findViewById(R.id.tv_activity_login_forget_password);
        tv_activity_login_login = (TextView) findViewById(R.id.tv_activity_login_login);
        tv_activity_login_go_register = (TextView) findViewById(R.id.tv_activity_login_go_register);
        tv_activity_login_go_share = (TextView) findViewById(R.id.tv_activity_login_go_share);
        tv_activity_login_version = (TextView) findViewById(R.id.tv_activity_login_version);
        // Registers this activity as click listener, so taps on these views arrive in onClick
        // below.
        tv_activity_login_forget_password.setOnClickListener(this);
        tv_activity_login_login.setOnClickListener(this);
        tv_activity_login_go_register.setOnClickListener(this);
        // Looks up the app's own package; if the lookup throws, the version label keeps its layout
        // text and only the stack trace is printed.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_activity_login_version.setText("Version : " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The prefill must run after the EditText fields are bound above, or setText would be
        // called on null fields.
        init();
    }


    /**
     * Restores the last credentials saved by onSuccess: the phone comes from the stored user and
     * the password from its own preference entry. Nothing is filled when no user is stored.
     */
    private void init() {
        if (PreferenceUtils.getUser(this) != null) {
            et_activity_login_phone.setText(PreferenceUtils.getUser(this).phone);
            et_activity_login_psw.setText(PreferenceUtils.getPsw(this));
        }
    }

    /**
     * super.onClick runs first for any handling in BaseActivity, then the tapped view is matched
     * by identity.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_login_forget_password) {//忘记密码
            ActivityForgetPassword.launchActivity(this);
        } else if (view == tv_activity_login_login) {//登录
            login();
        } else if (view == tv_activity_login_go_register) {//注册账号
            ActivityRegister.launchActivity(this);
        } else if (view == tv_activity_login_go_share) {
            // Share flow: shows the waiting dialog and asks the server for the saved user's share
            // URL; the reply reaches onSuccess with tag 27.
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/other_vc/shareurl"));
            params.addBodyParameter("id", PreferenceUtils.getUser(this).id);
            onRequestPost(27, params, new ShareEntity());
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, empty password, then a
     * password shorter than 6 characters. For example, "abc12" (length 5) is rejected here without
     * any request.
     */
    private void login() {
        if (Utils.isEmpty(et_activity_login_phone)) {
            showToast("请输入手机号码");
        } else if (Utils.isEmpty(et_activity_login_psw)) {
            showToast("请输入登录密码");
        } else if (6 > Utils.getString(et_activity_login_psw).length()) {
            showToast("登录密码输入不正确");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            // The typed password goes through Utils.getnewsPsw before it is posted, while the raw
            // field text is what gets saved locally on success.
            String psw = Utils.getnewsPsw(Utils.getString(et_activity_login_psw));
            RequestParams params = new RequestParams(getUrl("/login_vc/new_login_passenger"));
            params.addBodyParameter("phone", Utils.getString(et_activity_login_phone));
            params.addBodyParameter("password", psw);
            // Tag 38 marks this as the login reply in onSuccess, and the reply is parsed into a
            // UserEntity.
            onRequestPost(38, params, new UserEntity());
        }
    }

    /**
     * Handles server replies by tag after BaseActivity's own onSuccess handling.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (38 == tag) {//登录成功
            // Keeps the waiting dialog up through the chat sign-in; each EMCallBack branch stops
            // it.
            LoadingDialog.StartWaitingDialog(this);
            final UserEntity userEntity = (UserEntity) baseEntity;
            PreferenceUtils.saveUser(this, userEntity.getUser());
            // Reads the password field now, at response time, trimmed; init() later puts this
            // value back into the field.
            PreferenceUtils.savePsw(this, et_activity_login_psw.getText().toString().trim());
            // Ends any current chat session before signing in with the IM credentials from the
            // login reply.
            EMClient.getInstance().logout(true);
            EMClient.getInstance().login(
                    userEntity.IM_username,
                    userEntity.IM_password,
                    new EMCallBack() {

                        @Override
                        public void onSuccess() {
                            // runOnUiThread makes the toast run on the UI thread, whatever thread
                            // invokes this callback.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    showToast(userEntity.message);
                                }
                            });

                            // Groups and conversations are loaded into the chat client before
                            // ActivityHome is launched.
                            LoadingDialog.stop_WaitingDialog();
                            EMClient.getInstance().groupManager()
                                    .loadAllGroups();
                            EMClient.getInstance().chatManager()
                                    .loadAllConversations();
                            ActivityHome.launchActivity(ActivityLogin.this);
                            ActivityLogin.this.finish();// 登陆成功后销毁登录页面，返回时直接不能退出到用户页面
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On chat sign-in failure the user and password saved above stay
                            // stored and the page stays open; the code and message are only
                            // logged.
                            LogUtils.i(code + message);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    LoadingDialog.stop_WaitingDialog();
                                    showToast("登录失败,请稍后再试");
                                }
                            });
                        }
                    });
        } else if (27 == tag) {
            // The share panel uses the launcher icon as its image and the server's title as both
            // title and text; the target URL comes from the tag 27 reply.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            UMImage image = new UMImage(this, bmp);
            ShareEntity shareEntity = (ShareEntity) baseEntity;
            // The share outcome is reported to umShareListener; onActivityResult forwards results
            // to UMShareAPI.
            new ShareAction(this).withTitle(shareEntity.sharetitle)
                    .withText(shareEntity.sharetitle).withTargetUrl(shareEntity.shareurl)
                    .withMedia(image)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(umShareListener).open();
        }
    }

    /**
     * Of the three share outcomes, only success sends a follow-up request; error and cancel just
     * show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功啦");
            // After a successful share, posts a share-discount request for the saved user with
            // sharetype "1". Tag 31 has no branch in this class's onSuccess, so its reply gets
            // only BaseActivity's handling.
            LoadingDialog.StartWaitingDialog(ActivityLogin.this);
            RequestParams params = new RequestParams(getUrl("/other_vc/share_discount"));
            params.addBodyParameter("userid", PreferenceUtils.getUser(ActivityLogin.this).id);
            params.addBodyParameter("sharetype", "1");
            onRequestPost(31, params, new MsgEntity());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败啦");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消了");

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time in ms of the last Back press that showed the exit hint; 0 means there has been none
     * yet.
     */
    private long firstTime;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long cuTime = System.currentTimeMillis();
                // Example: a first Back at t=10000 ms sets firstTime and shows the hint. A second
                // press at 10500 (gap 500, not over 800) finishes the page. A second press at
                // 11000 (gap 1000) only resets firstTime and shows the hint again.
                if (0 == firstTime || 800 < cuTime - firstTime) {
                    firstTime = cuTime;
                    showToast("再按一次退出");
                } else {
                    finish();
                }
                // Returning true marks Back as handled by this method in both branches.
                handled = true;
                break;
            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }
        return handled;
    }


    /**
     * 登录页面页
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
