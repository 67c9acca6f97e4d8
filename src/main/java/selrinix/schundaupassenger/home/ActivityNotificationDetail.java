/*
 * Shows one notification's title and content. initView reads the id passed in the "notificationid"
 * intent extra and requests its details. onSuccess puts the title and pushContent of the tag-42
 * reply into the two text views.
 */
package selrinix.schundaupassenger.home;

import android.os.Bundle;
import android.widget.TextView;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.NotificationDetailEntity;
import selrinix.schundaupassenger.network.MsgEntity;

public class ActivityNotificationDetail extends BaseActivity{

    private TextView tv_content;
    private TextView tv_title;
    private String notificationid;

    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_notificationdetail);
    }

    @Override
    protected void initView() {
        // The id comes only from the launching intent, so a caller must put it under
        // "notificationid".
        notificationid = getIntent().getStringExtra("notificationid");
        setTitle("通知详情");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        getData(notificationid);
    }

    private void getData(String id) {
        RequestParams requestParams=new RequestParams(getUrl("/pushInformation/pushInformationDetails"));
        requestParams.addBodyParameter("id",id);
        // Tag 42 is the one onSuccess checks before casting the reply to NotificationDetailEntity.
        onRequestPost(42,requestParams,new NotificationDetailEntity());

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (tag==42){
            final NotificationDetailEntity notificationDetailEntity= (NotificationDetailEntity) baseEntity;
            tv_content.setText(notificationDetailEntity.pushContent);
            tv_title.setText(notificationDetailEntity.title);
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
    }
}
