/*
 * Lets the user edit a recipient's name and phone number, prefilled from the launching screen, and
 * hands them back as a result. The caller starts it through launchActivity with request code 250.
 * The confirm view checks both fields, returns them under the same extra keys with result code
 * 250, and then closes the screen.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.tools.Utils;

//办理快递页面
public class ActivityExpressage extends BaseActivity {


    private EditText et_activityexpressage_name;
    private EditText et_activityexpressage_phone;
    private TextView tv_activityexpressage_jd;
    private TextView tv_activityexpressage_gz;

    /**
     * The answer arrives in the caller's onActivityResult, where request code 250 identifies it.
     */
    public static void launchActivity(BaseActivity context,String recusername,String recuserphone){
        Intent intent=new Intent(context,ActivityExpressage.class);
        intent.putExtra("recusername",recusername);
        intent.putExtra("recuserphone",recuserphone);
        context.startActivityForResult(intent,250);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("填写收件人信息");
        inflateLaout(R.layout.activityexpressage);
    }

    @Override
    protected void initView() {
        et_activityexpressage_name= (EditText) findViewById(R.id.et_activityexpressage_name);
        et_activityexpressage_phone= (EditText) findViewById(R.id.et_activityexpressage_phone);
        tv_activityexpressage_jd= (TextView) findViewById(R.id.tv_activityexpressage_jd);
        tv_activityexpressage_gz= (TextView) findViewById(R.id.tv_activityexpressage_gz);
        // A missing extra gives null, which leaves the field empty.
        et_activityexpressage_name.setText(getIntent().getStringExtra("recusername"));
        et_activityexpressage_phone.setText(getIntent().getStringExtra("recuserphone"));

        tv_activityexpressage_jd.setOnClickListener(this);
        tv_activityexpressage_gz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==tv_activityexpressage_jd){
            // The checks run in order and only the first empty field is reported, so an empty name
            // hides an empty phone.
            if(Utils.isEmpty(et_activityexpressage_name))
                showToast("请输入收件人姓名");
            else if(Utils.isEmpty(et_activityexpressage_phone))
                showToast("请输入收件人联系电话(建议填写手机号)");
            else{
               Intent intent=new Intent();
                intent.putExtra("recusername",Utils.getString(et_activityexpressage_name));
                intent.putExtra("recuserphone",Utils.getString(et_activityexpressage_phone));
                // The result code is 250, so the caller must compare resultCode with 250 to read
                // the extras.
                setResult(250,intent);
                finish();
            }
        }else if(v==tv_activityexpressage_gz){

        }
    }
}
