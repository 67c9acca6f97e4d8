/*
 * Lets the user change their display name and avatar and save them to the server. getData shows
 * the name and image kept in the stored UserEntity, or fetches them under tag 9 when either is
 * empty; that reply is stored and then shown through initData. Tapping the header row opens
 * ImageManager, after asking for camera permission on Android 6 and later, and its onImageUrl
 * callback decodes the chosen file into upBitmap. Editing the name or picking an image shows a
 * save button. Saving posts under tag 10, and its success blanks the stored name and image so that
 * getData loads them afresh.
 */
package selrinix.schundaupassenger.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.entity.UserInfoEntity;
import selrinix.schundaupassenger.tools.ImageManager;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import selrinix.schundaupassenger.widget.RoundImageView;

public class ActivityPersonalData extends BaseActivity implements ImageManager.OnImageGetListening {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_CODE=520;

    private LinearLayout ll_activity_personal_data_head;
    private RoundImageView riv_activity_personal_data_head;
    /**
     * Save button. It stays null until a name change or a new image makes it appear, and onClick
     * compares the clicked view against it.
     */
    private TextView titleRight;
    private EditText et_activity_personal_data_username;
    private UserInfoEntity userInfoEntity;
    private ImageManager imageManager;
    /**
     * Decoded image the user picked. When it is non-null, the next save uploads it as Base64 even
     * if the name is unchanged.
     */
    private Bitmap upBitmap;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("编辑资料");
        inflateLaout(R.layout.activity_personal_data);
    }

    @Override
    protected void initView() {
        ll_activity_personal_data_head= (LinearLayout) findViewById(R.id.ll_activity_personal_data_head);
        riv_activity_personal_data_head= (RoundImageView) findViewById(R.id.riv_activity_personal_data_head);
        et_activity_personal_data_username= (EditText) findViewById(R.id.et_activity_personal_data_username);
        ll_activity_personal_data_head.setOnClickListener(this);

        et_activity_personal_data_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                UserEntity userEntity=PreferenceUtils.getUser(ActivityPersonalData.this);
                if (null==userEntity)return;
                // The save button appears once the text differs from the stored name; changing the
                // text back does not remove it.
                if (!editable.toString().equals(userEntity.userName)){
                    titleRight=setTitleRight(-1,"保存");
                }
            }
        });

        getData();
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (9==tag){
            // The server's name and image URL are written into the stored user, so later getData
            // calls can show them without a request.
            userInfoEntity= (UserInfoEntity) baseEntity;
            UserEntity userEntity=PreferenceUtils.getUser(this);
            userEntity.userImage=userInfoEntity.imgae_url;
            userEntity.userName=userInfoEntity.username;
            PreferenceUtils.saveUser(this,userEntity.getUser());
            initData();
        }else if (10==tag){
            // The memory cache is cleared so the old avatar is not shown again. The disk cache stays:
            // once clearCacheFiles removes its folder, xUtils 3.8.5 can no longer store a download there.
            x.image().clearMemCache();
            // Blanking both stored fields makes the getData call below take its request branch, so
            // the screen reloads what the server now holds.
            UserEntity userEntity=PreferenceUtils.getUser(this);
            userEntity.userName="";
            userEntity.userImage="";
            PreferenceUtils.saveUser(this,userEntity.getUser());
            getData();
            showToast("资料更新成功");
        }
    }

    private void initData() {
        // Returns early if no tag-9 reply has arrived yet.
        if (null==userInfoEntity)return;
        UserEntity userEntity=PreferenceUtils.getUser(this);
        x.image().bind(riv_activity_personal_data_head,userEntity.userImage, Utils.getSImageOptions(this,R.drawable.people));
        et_activity_personal_data_username.setText(userEntity.userName);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view==ll_activity_personal_data_head){
            // Runtime permission checks apply only from Android 6 (API 23); older versions open
            // the picker directly.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    //申请权限
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_CODE);
                }else {
                    imageManager=new ImageManager(this, this, true);
                }
            }else {
                imageManager=new ImageManager(this, this, true);
            }
        }else if (view==titleRight){
            LoadingDialog.StartWaitingDialog(this);
            UserEntity userEntity=PreferenceUtils.getUser(this);
            RequestParams requestParams=new RequestParams(getUrl("/other_vc/update_personInfo"));
            requestParams.addBodyParameter("id", PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("userType","1");
            requestParams.addBodyParameter("username", Utils.getString(et_activity_personal_data_username));
            requestParams.addBodyParameter("phone",PreferenceUtils.getUser(this).phone);
            // With an image, the request is sent whatever the name is. Without one, it is sent
            // only when the name differs from the stored one.
            if (null!=upBitmap){
                requestParams.addBodyParameter("image", Utils.bitmap2StrByBase64(upBitmap));
                onRequestPost(10,requestParams,new UserInfoEntity());
            }else {
                if (!Utils.getString(et_activity_personal_data_username).equals(userEntity.userName)){
                    onRequestPost(10,requestParams,new UserInfoEntity());
                }else {
                    showToast("个人资料没有变化");
                    // Nothing is sent, so the dialog opened above is closed here.
                    LoadingDialog.stop_WaitingDialog();
                }
            }
        }
    }

    public static void launchActivity(BaseActivity context){
        Intent intent=new Intent(context,ActivityPersonalData.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && imageManager != null) {// no picker once the screen was made anew
            // Crop and gallery results are passed on only when they carry data; a camera result is
            // passed on even when data is null.
            if (requestCode == ImageManager.Intent_Flag_From_Crop|| requestCode == ImageManager.Intent_Flag_From_Gallery) {
                if (data != null){
                    imageManager.onActivityResult(requestCode, data);
                }
            } else if (requestCode == ImageManager.Intent_Flag_From_Camera) {
                imageManager.onActivityResult(requestCode, data);
            }
        }else if(200==requestCode&&200==resultCode){
            getData();
        }
    }

    private void getData() {
        UserEntity userEntity=PreferenceUtils.getUser(this);
        // A request is made if either stored field is empty. For example, a stored name with a
        // blank image URL still fetches both.
        if (TextUtils.isEmpty(userEntity.userName)||TextUtils.isEmpty(userEntity.userImage)){
            LoadingDialog.StartWaitingDialog(this);
            RequestParams requestParams=new RequestParams(getUrl("/other_vc/userinfo"));
            requestParams.addBodyParameter("id",PreferenceUtils.getUser(this).id);
            requestParams.addBodyParameter("userType","1");
            onRequestPost(9,requestParams,new UserInfoEntity());
        }else {
            x.image().bind(riv_activity_personal_data_head,userEntity.userImage, Utils.getSImageOptions(this,R.drawable.people));
            et_activity_personal_data_username.setText(userEntity.userName);
        }
    }

    @Override
    public void onImageUrl(String url) {
        // An empty path or a missing file leaves upBitmap and the avatar unchanged, though any
        // non-empty path still shows the save button.
        if (!TextUtils.isEmpty(url)){
            titleRight=setTitleRight(-1,"保存");
            File upFile=new File(url);
            if (upFile.exists()){
                BitmapFactory.Options options=new BitmapFactory.Options();
                // The file is decoded at full size, since default options set no sample size.
                upBitmap= BitmapFactory.decodeFile(url,options);
                riv_activity_personal_data_head.setImageBitmap(upBitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CAMERA_CODE:
                // Only a grant of the first and only requested permission opens the picker. A
                // denial, or empty results from a cancelled dialog, shows a long toast instead.
                if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    imageManager=new ImageManager(this, this, true);
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ActivityPersonalData.this, "相机权限未开启,请在系统应用设置中开启或再试一次", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
        }
    }
}
