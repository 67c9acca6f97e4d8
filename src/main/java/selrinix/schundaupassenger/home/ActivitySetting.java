/*
 * Builds the system settings menu, where each row opens another screen, opens a web page or runs
 * an action. Tapping the version row posts a version query with tag 20, and onSuccess passes the
 * reply to contrast. contrast turns the server's dotted version into a number and compares it with
 * the installed versionCode, then either opens the update screen or reports that the app is
 * current. The logout row ends the chat session, clears the saved user and returns to the login
 * screen.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.AppVersionEntity;
import selrinix.schundaupassenger.login.ActivityLogin;
import selrinix.schundaupassenger.login.ActivityWeb;
import selrinix.schundaupassenger.login.FeedbackActivity;
import selrinix.schundaupassenger.login.UpdateAppActivity;
import selrinix.schundaupassenger.tools.CloseMe;
import selrinix.schundaupassenger.tools.PreferenceUtils;

public class ActivitySetting extends BaseActivity {
    private TextView tv_activity_setting_safety, tv_activity_setting_versions, tv_activity_setting_clause, tv_activity_setting_about, tv_activity_setting_out_login, tv_activity_setting_feedback;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("系统设置");
        inflateLaout(R.layout.activity_setting);
    }

    @Override
    protected void initView() {
        tv_activity_setting_safety = (TextView) findViewById(R.id.tv_activity_setting_safety);
        tv_activity_setting_versions = (TextView) findViewById(R.id.tv_activity_setting_versions);
        tv_activity_setting_clause = (TextView) findViewById(R.id.tv_activity_setting_clause);
        tv_activity_setting_about = (TextView) findViewById(R.id.tv_activity_setting_about);
        tv_activity_setting_out_login = (TextView) findViewById(R.id.tv_activity_setting_out_login);
        tv_activity_setting_feedback = (TextView) findViewById(R.id.tv_activity_setting_feedback);

        tv_activity_setting_safety.setOnClickListener(this);
        tv_activity_setting_versions.setOnClickListener(this);
        tv_activity_setting_clause.setOnClickListener(this);
        tv_activity_setting_about.setOnClickListener(this);
        tv_activity_setting_out_login.setOnClickListener(this);
        tv_activity_setting_feedback.setOnClickListener(this);

        // The installed versionName is shown with a V prefix, e.g. 1.4.2 becomes V1.4.2; if the
        // package lookup fails, the label keeps its layout text.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            tv_activity_setting_versions.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tv_activity_setting_safety) {
            ActivitySafety.launchActivity(this);
        } else if (view == tv_activity_setting_versions) {
            updateAPP();
        } else if (view == tv_activity_setting_clause) {

            ActivityWeb.launchActivity(this, "法律条款", "http://company.example/?s=161&t=16&p=1&m=116&h=116&m=com.view&id=792");
        } else if (view == tv_activity_setting_about) {
            ActivityWeb.launchActivity(this, "关于我们", "http://www.company.example/");
        } else if (view == tv_activity_setting_out_login) {
            // The saved user is cleared after the chat logout. This screen finishes after the
            // login screen is started, so it is not left on the back stack.
            EMClient.getInstance().logout(true);//退出账户

            PreferenceUtils.clearUser(this);
            CloseMe.close();
            ActivityLogin.launchActivity(this);
            finish();

        } else if (view == tv_activity_setting_feedback) {
            FeedbackActivity.launchActivity(this);
        }

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);

        // Only the version query's tag is handled here; the cast relies on that request having
        // been posted with an AppVersionEntity.
        if (20 == tag) {
            contrast((AppVersionEntity) baseEntity);

        }
    }

    private void updateAPP() {
        RequestParams requestParams = new RequestParams(getUrl("/other_vc/appversion"));
        requestParams.addBodyParameter("userType", "1");
        // Tag 20 is what onSuccess checks for before handing the reply to contrast.
        onRequestPost(20, requestParams, new AppVersionEntity());

    }

    /**
     * Opens the settings screen without extras.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivitySetting.class);
        context.startActivity(intent);
    }

    private void contrast(AppVersionEntity appVersionEntity) {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // versionid must hold at least three dot-separated integers; fewer parts or a
            // non-numeric part throws, and only NameNotFoundException is caught here.
            String[] splitString = appVersionEntity.versionid.split("\\.");
            // The weights are 100, 10 and 1, e.g. 2.3.1 gives 231. With an installed versionCode
            // of 230 the update screen opens, while 231 or more shows the up-to-date toast.
            int serverCode = Integer.parseInt(splitString[0]) * 100 + Integer.parseInt(splitString[1]) * 10 + Integer.parseInt(splitString[2]);
            if (packageInfo.versionCode < serverCode) {
                UpdateAppActivity.launchActivity(this, appVersionEntity);
            } else {
                Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
