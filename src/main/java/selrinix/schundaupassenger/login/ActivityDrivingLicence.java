/*
 * Collects a driver's name, licence number and licence photo before the next registration step.
 * Tapping the photo creates an ImageManager with this screen as its listener. Picker results reach
 * onActivityResult and are forwarded to that manager, and the chosen file path comes back through
 * onImageUrl, which stores it in upFile and shows a preview. The next button opens
 * ActivityXSLicence only when both text fields are filled and upFile points to an existing file.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.tools.ImageManager;
import selrinix.schundaupassenger.tools.Utils;

//注册页面
public class ActivityDrivingLicence extends BaseActivity implements ImageManager.OnImageGetListening {

    private EditText et_activity_driving_licence_name;
    private EditText et_activity_driving_licence_number;
    private ImageView iv_activity_driving_licence_photo;
    private TextView tv_activity_driving_licence_next;
    private ImageManager imageManager;
    /**
     * This stays null until an image path arrives; next() also tests that the file exists, so a
     * path whose file is gone still blocks progress.
     */
    private File upFile;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("登记资料");
        setTitleLeft(false, -1, "");
        inflateLaout(R.layout.activity_driving_licence);
    }

    @Override
    protected void initView() {
        et_activity_driving_licence_name = (EditText) findViewById(R.id.et_activity_driving_licence_name);
        et_activity_driving_licence_number = (EditText) findViewById(R.id.et_activity_driving_licence_number);
        iv_activity_driving_licence_photo = (ImageView) findViewById(R.id.iv_activity_driving_licence_photo);
        tv_activity_driving_licence_next = (TextView) findViewById(R.id.tv_activity_driving_licence_next);
        iv_activity_driving_licence_photo.setOnClickListener(this);
        tv_activity_driving_licence_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == iv_activity_driving_licence_photo) {
            // Each tap builds a new manager, and later results are forwarded to the newest one.
            imageManager = new ImageManager(this, this, false);
        } else if (v == tv_activity_driving_licence_next) {
            next();
        }
    }

    private void next() {

        // The first failing check decides the single toast shown, and this screen stays open after
        // launching the next one.
        if (Utils.isEmpty(et_activity_driving_licence_name)) {
            showToast("请输入您的真实姓名");
        } else if (Utils.isEmpty(et_activity_driving_licence_number)) {
            showToast("请输入您的驾驶证号");
        } else if (upFile == null || !upFile.exists()) {
            showToast("请上传您的驾驶证照片");
        } else {
            ActivityXSLicence.launchActivity(this);
        }

    }

    //界面跳转回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && imageManager != null) {// no picker once the screen was made anew
            // Gallery results are forwarded only when they carry an intent, while camera results
            // are forwarded even when data is null.
            if (requestCode == ImageManager.Intent_Flag_From_Gallery) {
                if (data != null) {
                    imageManager.onActivityResult(requestCode, data);
                }
            } else if (requestCode == ImageManager.Intent_Flag_From_Camera) {
                imageManager.onActivityResult(requestCode, data);
            }

        }
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityDrivingLicence.class);
        context.startActivity(intent);
    }

    @Override
    public void onImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // upFile is assigned before the existence check, so a path to a missing file replaces
            // an earlier one, and next() then asks for a photo again.
            upFile = new File(url);
            if (upFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size above 1 makes the decoder return a smaller bitmap for the preview,
                // which keeps its memory low without touching the file.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                iv_activity_driving_licence_photo.setImageBitmap(bitmap);
            }
        }
    }
}
