/*
 * Lists system notifications for the signed-in user in pages, inside a pull-to-refresh scroll
 * view. initView binds the adapter to notificationEntities, shows a waiting dialog and asks for
 * page 0 through onNotification. Pulling down resets to page 0 and pulling up asks for the next
 * page. Each tag-41 reply fills the list and moves pageIndex on. After such a reply, if
 * UserEntity.pushFlag is "1", it is set to "0" and updatePushFlag reports this under tag 43.
 * Tapping a row does nothing.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterNotfication;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.NotificationEntity;
import selrinix.schundaupassenger.entity.NotificationListEntity;
import selrinix.schundaupassenger.entity.UserEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import selrinix.schundaupassenger.widget.ListViewForScrollView;

public class ActivityNotification extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{

    private ListViewForScrollView lvfsv_activity_notification;
    private AdapterNotfication adapterNotfication;
    private PullToRefreshScrollView ptrlv_activity_notification;
    /**
     * Next page to request; it advances only when a reply carries rows.
     */
    private int pageIndex=0;
    /**
     * Shared with adapterNotfication, so it is edited in place and followed by
     * notifyDataSetChanged.
     */
    private List<NotificationEntity> notificationEntities=new ArrayList<>();
    private LinearLayout ll_nothing;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("系统通知");
        inflateLaout(R.layout.activity_notification);
    }

    private void onNotification() {
        RequestParams requestParams=new RequestParams(getUrl("/pushInformation/pushInformationList"));
        requestParams.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("pushCrowdType","1");
        requestParams.addBodyParameter("pageIndex",pageIndex+"");
        // onSuccess matches this reply by tag 41.
        onRequestPost(41,requestParams,new NotificationListEntity());

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        // The spinner stops for every successful reply, whatever its tag, including the tag-43
        // push-flag update.
        ptrlv_activity_notification.onRefreshComplete();
        if (tag==41){
            NotificationListEntity notificationListEntity= (NotificationListEntity) baseEntity;
            if (!Utils.isEmpty(notificationListEntity.notificationEntities)){
                // A non-empty page 0 replaces the old rows; an empty one clears them below.
                if (pageIndex==0){
                    notificationEntities.clear();
                }
                notificationEntities.addAll(notificationListEntity.notificationEntities);
                adapterNotfication.notifyDataSetChanged();
                // Worked case: page 0 with rows sets pageIndex to 1, so the next pull-up asks for
                // page 1.
                pageIndex++;
                ll_nothing.setVisibility(View.GONE);
            }else {
                // An empty page 0 means there are no notifications at all. An empty later page
                // only marks the end, and the rows already loaded remain.
                if (pageIndex==0){
                    notificationEntities.clear();
                    adapterNotfication.notifyDataSetChanged();
                    ll_nothing.setVisibility(View.VISIBLE);
                }else {
                    ll_nothing.setVisibility(View.GONE);
                }
            }
            // pushFlag is a static field on UserEntity. Setting it to "0" before sending the
            // request means later tag-41 replies on this screen do not send the update again.
            if (UserEntity.pushFlag.equals("1")){
                UserEntity.pushFlag="0";
                updatePushFlag();
            }
        }
    }

    private void updatePushFlag() {
        RequestParams requestParams=new RequestParams(getUrl("/pushInformation/updatePushFlag"));
        requestParams.addBodyParameter("id",PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("userType","1");
        // The reply body is ignored, since initWithJson here does nothing, so nothing from it is
        // kept.
        onRequestPost(43, requestParams, new BaseEntity() {
            @Override
            public void initWithJson(JSONObject jo) {

            }
        });
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Stops the pull spinner after a failed request as well.
        ptrlv_activity_notification.onRefreshComplete();
    }

    @Override
    protected void initView() {
        ll_nothing= (LinearLayout) findViewById(R.id.ll_nothing);
        ptrlv_activity_notification= (PullToRefreshScrollView) findViewById(R.id.ptrlv_activity_notification);
        ptrlv_activity_notification.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv_activity_notification.setOnRefreshListener(this);
        lvfsv_activity_notification= (ListViewForScrollView) findViewById(R.id.lvfsv_activity_notification);
        adapterNotfication=new AdapterNotfication(this,notificationEntities);
        lvfsv_activity_notification.setAdapter(adapterNotfication);
        // The waiting dialog is shown only for this first load; later loads rely on the pull
        // spinner.
        LoadingDialog.StartWaitingDialog(this);
        onNotification();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
    public static void launchActivity(BaseActivity context){
        Intent intent=new Intent(context,ActivityNotification.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // After this reset, a non-empty reply clears the old rows before adding page 0, and an
        // empty one clears them and shows the empty view.
        pageIndex=0;
        onNotification();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Keeps pageIndex, so this asks for the page after the last one that had rows.
        onNotification();
    }
}
