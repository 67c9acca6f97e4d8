/*
 * Shows an app update prompt for a server-supplied version and, if the user confirms, downloads
 * and installs the new APK. The caller passes an AppVersionEntity through launchActivity. initData
 * compares that version with the installed one and fills the message text. The confirm tap swaps
 * the message for a progress bar and starts an xUtils download. This activity is its own progress
 * callback, so onLoading moves the bar and onSuccess hands the file to the system installer. The
 * stored Cancelable lets onDestroy and onSuccess stop the request.
 */
package selrinix.schundaupassenger.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.AppVersionEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 更新版本
 */
public class UpdateAppActivity extends BaseActivity implements Callback.ProgressCallback<File>{

    /**
     * 取消更新
     */
    private TextView tv_activity_update_app_qx;
    /**
     * 确定更新
     */
    private TextView tv_activity_update_app_qd;
    /**
     * 更新的内容信息
     */
    private TextView tv_activity_update_app_content;
    /**
     * 更新的进度条
     */
    private ProgressBar pb_activity_update_app;
    /**
     * Version info read from the launching intent in init; initData, doDownload and the click
     * logic all read it.
     */
    private AppVersionEntity versionsEntity;
    /**
     * 选择的容器
     */
    private LinearLayout ll_activity_update_app_cz;
    /**
     * 横线
     */
    private ImageView iv_activity_update_app_line;
    /**
     * 垂直线
     */
    private ImageView iv_activity_update_app_cz_line;
    /**
     * 取消下载的接口标志
     */
    private Callback.Cancelable cancelable;
    /**
     * Target path of the downloaded APK, set in doDownload before the request starts.
     */
    private String pathname;

    private TextView tv_version;

    @Override
    protected void init(Bundle savedInstanceState) {

        inflateLaout(R.layout.activity_update_app);
        hideTitle();
        isTransparency();
        // The extra key must stay identical to the one written in launchActivity, or this reads
        // null.
        versionsEntity = (AppVersionEntity) getIntent().getSerializableExtra("appVersionEntity");

        if(null == versionsEntity)
            finish();
    }

    @Override
    protected void initView() {
        tv_activity_update_app_content = (TextView) findViewById(R.id.tv_activity_update_app_content);
        pb_activity_update_app = (ProgressBar) findViewById(R.id.pb_activity_update_app);
        ll_activity_update_app_cz = (LinearLayout) findViewById(R.id.ll_activity_update_app_cz);
        tv_activity_update_app_qx = (TextView) findViewById(R.id.tv_activity_update_app_qx);
        tv_activity_update_app_qd = (TextView) findViewById(R.id.tv_activity_update_app_qd);
        iv_activity_update_app_line = (ImageView) findViewById(R.id.iv_activity_update_app_line);
        iv_activity_update_app_cz_line = (ImageView) findViewById(R.id.iv_activity_update_app_cz_line);
        tv_version = (TextView) findViewById(R.id.tv_version);

        tv_activity_update_app_qx.setOnClickListener(this);
        tv_activity_update_app_qd.setOnClickListener(this);

        initData();
    }

    /**
     * The versions are compared as plain strings, so any difference counts as an update: server
     * "1.2.0" against installed "1.2" shows the update text.
     */
    private void initData(){
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            if(!versionsEntity.versionid.equals(info.versionName)){
                tv_version.setText(versionsEntity.versionid);
                if (!TextUtils.isEmpty(versionsEntity.versionText)) {
                    tv_activity_update_app_content.setText(versionsEntity.versionText.replace("<br>","\n"));//将文本<BR>符号换行
                } else {
                    tv_activity_update_app_content.setText("您有新的版本需要更新");
                }
            }else{
                // onClick checks for this exact literal to decide that confirming should just
                // close the screen, so the two strings must stay identical.
                tv_activity_update_app_content.setText("已是最新版本，不需要更新");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the download and keeps its Cancelable so the request can be stopped when the screen
     * is destroyed or once the file has arrived.
     */
    private void doDownload() {
        //判断下载资源是否存在
        pathname = this.getExternalCacheDir() + "/app/qcjr.apk";//新的路径
        File apkFile = new File(pathname);
        // Any file left from an earlier run is removed first, so the saved file comes from this
        // download.
        if (apkFile.exists()) {//如果已经存在就删除旧的
            apkFile.delete();
        }
        RequestParams mRequestParams = new RequestParams(versionsEntity.downurl);
        //新文件名称
        mRequestParams.setAutoRename(true);
        //下载路径
        mRequestParams.setSaveFilePath(pathname);
        // Passing this activity as the callback routes progress, success and error back to the
        // overrides below.
        cancelable = x.http().get(mRequestParams, this);
    }

    @Override
    public void onClick(View v) {
        if(tv_activity_update_app_qx == v){//取消更新
            finish();
            overridePendingTransition(R.anim.activity_enter_subjoin,R.anim.activity_exit);
        }else if(tv_activity_update_app_qd == v){//确定更新
            // The decision rests on the displayed text, not on a stored flag; the text is set only
            // by initData.
            if("已是最新版本，不需要更新".equals(Utils.getString(tv_activity_update_app_content))){
                finish();
                overridePendingTransition(R.anim.activity_enter_subjoin,R.anim.activity_exit);
                return;
            }

            // Hides the message and the confirm button and shows the progress bar, so the download
            // cannot be started twice; cancel stays available.
            iv_activity_update_app_cz_line.setVisibility(View.GONE);
            tv_activity_update_app_content.setVisibility(View.GONE);
            pb_activity_update_app.setVisibility(View.VISIBLE);

            tv_activity_update_app_qd.setVisibility(View.GONE);

            doDownload();
        }
    }

    /**
     * Returning true for the back key marks its key-up as handled; every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //点击后退按钮不会退出程序，要求必须要确定更新
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }

    /**
     * Entry point for other screens: packs the version info under the key init reads and plays the
     * entry animation.
     */
    public static void launchActivity(Activity activity,AppVersionEntity appVersion){
        Intent mIntent=new Intent(activity, UpdateAppActivity.class);//生成一个intent
        mIntent.putExtra("appVersionEntity",appVersion);//传入版本信息
        activity.startActivity(mIntent);//意向跳转
        activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_enter_subjoin);//自定义动画
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a download still running when the screen goes away, then clears the handle.
        if(cancelable != null){
            cancelable.cancel();
            cancelable = null;
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // The ratio is taken in float before scaling, e.g. current 512 of total 2048 gives 0.25 ×
        // 100 = 25, where integer division would give 0.
        int progress = (int) (((float) current) / total * 100);
        pb_activity_update_app.setProgress(progress);//更新进度
    }

    @Override
    public void onSuccess(File mFile) {
        if(cancelable != null){
            cancelable.cancel();
            cancelable = null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 on, the installer gets a FileProvider content URI with a read grant; the
        // authority string must match a provider declared with that authority. Older versions get
        // a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(this, "selrinix.schundaupassenger.FileProvider", mFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + mFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // Closes the prompt once the installer has been launched.
        finish();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Only a toast is shown; the progress bar stays up and the confirm button stays hidden, so
        // cancel is the way out.
        showToast("下载失败，请稍后再试");
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
