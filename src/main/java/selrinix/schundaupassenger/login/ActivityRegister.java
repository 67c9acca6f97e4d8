/*
 * Registers a passenger in two server round trips. getCode posts the phone with tag 1; its reply
 * is kept in codeEntity, the phone field is locked, and a background thread counts down through
 * the handler until the code button can be used again. register then checks the inputs against
 * codeEntity locally and posts phone, transformed password and code with tag 40. Success on that
 * tag opens ActivityLogin and finishes this page.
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
import selrinix.schundaupassenger.tools.Utils;

/**
 * 注册
 */

public class ActivityRegister extends BaseActivity {
    private EditText et_activity_register_phone;//手机号
    private EditText et_activity_register_psw;//密码
    private EditText et_activity_register_code;//验证码
    private TextView tv_activity_register_code;//获取验证码
    private TextView tv_activity_register_register;//注册
    private TextView tv_activity_register_clause;//法律条款

    /**
     * Reply of the last code request; register compares its valiCode and phone with the fields. It
     * stays null until a code has been sent.
     */
    private CodeEntity codeEntity;//获取验证码实体


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("注册账号");
        inflateLaout(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        et_activity_register_phone = (EditText) findViewById(R.id.et_activity_register_phone);
        et_activity_register_psw = (EditText) findViewById(R.id.et_activity_register_psw);
        et_activity_register_code = (EditText) findViewById(R.id.et_activity_register_code);
        tv_activity_register_code = (TextView) findViewById(R.id.tv_activity_register_code);
        tv_activity_register_register = (TextView) findViewById(R.id.tv_activity_register_register);
        tv_activity_register_clause = (TextView) findViewById(R.id.tv_activity_register_clause);
        tv_activity_register_code.setOnClickListener(this);
        tv_activity_register_register.setOnClickListener(this);
        tv_activity_register_clause.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_register_code) {//获取验证码
            getCode();
        } else if (view == tv_activity_register_register) {//注册
            register();
        } else if (view == tv_activity_register_clause) {
            // Opens the clause page in ActivityWeb with a fixed title and URL.
            ActivityWeb.launchActivity(this, "法律条款", "http://site.example/?s=161&t=16&p=1&m=116&h=116&m=com.view&id=792");
        }

    }

    /**
     * Only an empty phone field is checked before the code request is posted.
     */
    private void getCode() {
        if (Utils.isEmpty(et_activity_register_phone)) {
            showToast("请输入手机号码");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/register_vc/postcode"));
            params.addBodyParameter("phone", Utils.getString(et_activity_register_phone));
            onRequestPost(1, params, new CodeEntity());
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (1 == tag) {//获取验证码
            codeEntity = (CodeEntity) baseEntity;
            showToast("验证码发送成功");
            // Locking the phone field keeps the number equal to the one the code was sent to;
            // register still checks it against codeEntity.phone.
            et_activity_register_phone.setEnabled(false);
            tv_activity_register_code.setTextColor(getResources().getColor(R.color.color_text_gray_common));
            // The button stays unclickable until the countdown posts -1.
            tv_activity_register_code.setClickable(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends 60, 59, ..., 0, then -1, one per second, so 62 messages over about a
                    // minute. The loop stops early once the activity is finishing, and an
                    // interrupted sleep lets the next message follow at once.
                    for (int i = 60; -2 < i && !isFinishing(); i--) {
                        handler.sendEmptyMessage(i);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        } else if (40 == tag) {// 注册
            UserEntity userEntity = (UserEntity) baseEntity;
            ActivityLogin.launchActivity(this);
            showToast(userEntity.message);
            finish();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * counter thread's messages update the button on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // -1 ends the countdown: white text, clickable again, and a label for resending. Any
            // other value, including 0, is shown as seconds; for example, 45 shows "45秒".
            if (-1 == msg.what) {
                tv_activity_register_code.setTextColor(getResources().getColor(R.color.color_white));
                tv_activity_register_code.setClickable(true);
                tv_activity_register_code.setText("重新获取");

            } else {
                tv_activity_register_code.setText(msg.what + "秒");
            }
        }
    };

    /**
     * The first failing check wins. The code checks need an earlier successful getCode: the typed
     * code must equal codeEntity.valiCode and the typed phone must equal codeEntity.phone,
     * otherwise the same error toast is shown.
     */
    private void register() {
        if (Utils.isEmpty(et_activity_register_phone)) {
            showToast("请输入手机号码");
        } else if (Utils.isEmpty(et_activity_register_psw)) {
            showToast("请输入登录密码");
        } else if (6 > Utils.getString(et_activity_register_psw).length()) {
            showToast("输入不小于6位的英文/数字组合");
        } else if (Utils.isEmpty(et_activity_register_code)) {
            showToast("请输入验证码");
        } else if (codeEntity == null) {
            showToast("验证码错误");
        } else if (!codeEntity.valiCode.equals(Utils.getString(et_activity_register_code))) {
            showToast("验证码错误");
        } else if (codeEntity == null || !codeEntity.phone.equals(Utils.getString(et_activity_register_phone))) {
            showToast("验证码错误");
        } else {
            LoadingDialog.StartWaitingDialog(this);
            // The password goes through Utils.getnewsPsw as in login, while phone and code are
            // sent as typed.
            String psw = Utils.getnewsPsw(Utils.getString(et_activity_register_psw));
            RequestParams params = new RequestParams(getUrl("/register_vc/new_register_passenger"));
            params.addBodyParameter("phone", Utils.getString(et_activity_register_phone));
            params.addBodyParameter("password", psw);
            params.addBodyParameter("valiCode", Utils.getString(et_activity_register_code));
            // When tag 40 succeeds, onSuccess opens ActivityLogin, shows the server message and
            // closes this page.
            onRequestPost(40, params, new UserEntity());
        }
    }


    /**
     * Takes a BaseActivity and adds no intent flags, unlike ActivityLogin.launchActivity.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityRegister.class);
        context.startActivity(intent);
    }
}
