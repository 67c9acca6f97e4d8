/*
 * Shows the review status step of registration with an image, two text views and a button that
 * moves on to language setup. Passing "ActivityReviewStatus" as the origin puts
 * ActivityLanguageEdit in its non-registration mode, where it loads the user's stored languages
 * and closes after saving, so the flow returns here.
 */
package selrinix.schundaupassenger.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

//资料审核页面
public class ActivityReviewStatus extends BaseActivity {

    private ImageView iv_activity_review_status;
    private TextView tv_activity_review_status;
    private TextView tv_activity_review_status_des;
    private TextView tv_activity_review_status_go_home;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("资料审核");
        setTitleLeft(false, -1, "");
        inflateLaout(R.layout.activity_review_status);
    }

    @Override
    protected void initView() {
        iv_activity_review_status=(ImageView)findViewById(R.id.iv_activity_review_status);
        tv_activity_review_status=(TextView)findViewById(R.id.tv_activity_review_status);
        tv_activity_review_status_des=(TextView)findViewById(R.id.tv_activity_review_status_des);
        tv_activity_review_status_go_home=(TextView)findViewById(R.id.tv_activity_review_status_go_home);
        tv_activity_review_status_go_home.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==tv_activity_review_status_go_home){
            // This screen is not finished, so it stays underneath the language screen.
            ActivityLanguageEdit.launchActivity(this,"ActivityReviewStatus");

        }

    }

    /**
     * It is started without a request code, so no result flows back to the caller.
     */
    public static void launchActivity(BaseActivity context) {
        Intent intent = new Intent(context, ActivityReviewStatus.class);
        context.startActivity(intent);
    }


}
