/*
 * Sends the user's feedback text to the server. The submit button trims the text, refuses empty
 * text or a stored user without an id, and posts user type, id and content with tag 34. onSuccess
 * closes the page when err_no is "0" and otherwise shows the server's message.
 */
package selrinix.schundaupassenger.login;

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

public class FeedbackActivity extends BaseActivity {

    private EditText et_content;
    private Button bt_enter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("用户反馈");
        inflateLaout(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        bt_enter = (Button) findViewById(R.id.bt_enter);
        bt_enter.setOnClickListener(this);
    }

    //启动反馈页面
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == bt_enter) {
            // Trimming makes input of only whitespace count as empty.
            String content = et_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(PreferenceUtils.getUser(this).id)) {
                Toast.makeText(this, "您的账号有误", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams(getUrl("/feedback/feedbackInter"));
                params.addBodyParameter("userTypeId", PreferenceUtils.getUser(this).userType);
                params.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
                params.addBodyParameter("feedbackContent", content);
                // The reply is parsed into a MsgEntity and comes back in onSuccess with tag 34.
                onRequestPost(34, params, new MsgEntity());
            }
        }
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (tag == 34) {
            MsgEntity msg = (MsgEntity) baseEntity;
            // Only err_no "0" counts as success and closes the page; any other code keeps the
            // typed text, so the user can retry after reading msg.message.
            if (msg.err_no.equals("0")) {
                Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, msg.message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
