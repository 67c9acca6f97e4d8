/*
 * Shows the signed-in user's orders as a paged list inside a pull-to-refresh scroll view, loading
 * one page per request. initView wires the list to an adapter over orderEntities and asks for page
 * 0. Pulling down resets pageIndex to 0 and pulling up asks for the next page, both through
 * getData. Replies come to onSuccess under tag 11, which adds rows, moves pageIndex on and toggles
 * the empty-state view. Tapping a row opens that order's details, and returning here with request
 * and result code 200 reloads from page 0.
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

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterMyOrder;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.OrderEntity;
import selrinix.schundaupassenger.entity.OrderListEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import selrinix.schundaupassenger.widget.ListViewForScrollView;

public class ActivityMyOrder extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2{

    private ListViewForScrollView lvfsv_activity_my_order_underway;
    private AdapterMyOrder adapterMyOrder;
    private PullToRefreshScrollView ptrlv_activity_my_order;
    /**
     * Backing list shared with adapterMyOrder; it is changed in place, so the adapter must be told
     * with notifyDataSetChanged after each edit.
     */
    private List<OrderEntity> orderEntities=new ArrayList<>();
    /**
     * Index of the next page to ask for. It grows by one only after a non-empty page arrives, so
     * an empty reply leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int pageIndex=0;
    /**
     * Empty-state view, shown only when page 0 comes back with no orders.
     */
    private LinearLayout ll_nothing;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的订单");
        inflateLaout(R.layout.activity_my_order);
    }

    @Override
    protected void initView() {

        ll_nothing= (LinearLayout) findViewById(R.id.ll_nothing);
        ptrlv_activity_my_order= (PullToRefreshScrollView) findViewById(R.id.ptrlv_activity_my_order);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        ptrlv_activity_my_order.setMode(PullToRefreshBase.Mode.BOTH);
        ptrlv_activity_my_order.setOnRefreshListener(this);

        lvfsv_activity_my_order_underway= ( ListViewForScrollView) findViewById(R.id.lvfsv_activity_my_order_underway);
        // The adapter holds the same list object as orderEntities, so that list is only ever
        // cleared and filled, never replaced.
        adapterMyOrder=new AdapterMyOrder(this,orderEntities);
        lvfsv_activity_my_order_underway.setAdapter(adapterMyOrder);
        lvfsv_activity_my_order_underway.setOnItemClickListener(this);

        getData();

    }

    private void getData() {
        // The waiting dialog appears only while nothing is listed yet, so paging through a filled
        // list does not cover it.
        if (Utils.isEmpty(orderEntities)){
            LoadingDialog.StartWaitingDialog(this);
        }
        RequestParams requestParams=new RequestParams(getUrl("/order_vc/orderlist"));
        requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
        requestParams.addBodyParameter("usertype","1");
        requestParams.addBodyParameter("pageIndex",pageIndex+"");
        // Tag 11 is what onSuccess checks to recognise this reply.
        onRequestPost(11,requestParams,new OrderListEntity());

    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        super.onSuccess(baseEntity, tag);
        if (11==tag){
            // The pull spinner stops for any order-list reply, empty or not.
            ptrlv_activity_my_order.onRefreshComplete();
            // For page 0 the old rows go first, so a pull-down refresh replaces the list instead
            // of appending to it. They are cleared even if the new page turns out empty.
            if (pageIndex==0){
                orderEntities.clear();
                adapterMyOrder.notifyDataSetChanged();
            }
            OrderListEntity orderListEntity= (OrderListEntity) baseEntity;
            if (!Utils.isEmpty(orderListEntity.orderEntities)){
                orderEntities.addAll(orderListEntity.orderEntities);
                adapterMyOrder.notifyDataSetChanged();
                // Worked case: after pages 0 and 1 have loaded, pageIndex is 2, so the next
                // pull-up asks for page 2.
                pageIndex++;
                ll_nothing.setVisibility(View.GONE);
            }else {
                // An empty later page only marks the end; the rows already shown stay and the
                // empty view stays hidden.
                if (pageIndex==0){
                    ll_nothing.setVisibility(View.VISIBLE);
                }else {
                    ll_nothing.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        super.onFailure(msgEntity, tag);
        // Stops the pull spinner after a failed request as well.
        ptrlv_activity_my_order.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    public static void launchActivity(BaseActivity context){
        Intent intent=new Intent(context,ActivityMyOrder.class);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes orderEntities directly, which works because the adapter is built over
        // that same list.
        ActivityOrderDetails.launchActivity(this,orderEntities.get(position).id,orderEntities.get(position).ordertempType);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 0 makes onSuccess clear the old rows before adding the fresh first page.
        pageIndex=0;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex is left as it is, so this asks for the page after the last non-empty one.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 200 for a reload; any other result leaves the list untouched.
        if (200==requestCode&&200==resultCode){
            pageIndex=0;
            getData();
        }
    }
}
