/*
 * Full-screen page with its title bar hidden, offering an open text and a close icon. Tapping
 * close starts ActivityHome through its launcher without finishing this page, so this page stays
 * in the back stack. It is started plainly with startActivity, so it returns no result to its
 * caller.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.home.ActivityHome;

//欢迎指南页面
public class ActivityExpressEdit extends BaseActivity {

    private TextView tv_activity_express_edit_open;
    private ImageView iv_activity_express_edit_close;
    @Override
    protected void init(Bundle savedInstanceState) {
        hideTitle();
        inflateLaout(R.layout.activity_express_edit);
    }

    @Override
    protected void initView() {
        tv_activity_express_edit_open=(TextView)findViewById(R.id.tv_activity_express_edit_open);
        iv_activity_express_edit_close=(ImageView)findViewById(R.id.iv_activity_express_edit_close);
        tv_activity_express_edit_open.setOnClickListener(this);
        iv_activity_express_edit_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==tv_activity_express_edit_open){

        }else if(v==iv_activity_express_edit_close){
            ActivityHome.launchActivity(this);
        }
    }

    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityExpressEdit.class);
        context.startActivity(intent);
    }
}
