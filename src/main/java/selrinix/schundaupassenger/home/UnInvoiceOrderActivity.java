/*
 * Shows the passenger's orders for invoicing in a paged list with per-row check boxes and a
 * select-all box, and the next button opens the invoice submission screen. initView wires the
 * views and sends the first request. getData posts the order-list request under tag 11, and
 * onSuccess merges each page into orderEntities, which the adapter shares, then advances
 * pageIndex. The selection map belongs to the adapter: it is fetched, rewritten and handed back
 * whenever the select-all box changes. A 200/200 activity result resets to page 0 and reloads.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterUnInvoiceOrder;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.OrderEntity;
import selrinix.schundaupassenger.entity.OrderListEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

public class UnInvoiceOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{

	private LinearLayout ll_nothing;
	private ListView lvfsv_activity_my_order_underway;
	private CheckBox cb_1;
	private Button bt_next;

	/**
	 * The same list instance is given to the adapter, so it is changed in place and never
	 * replaced.
	 */
	private List<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
	private AdapterUnInvoiceOrder adapterUnInvoiceOrder;
	/**
	 * Next page to request; it starts at 0 and grows by one for each non-empty page received.
	 */
	private int pageIndex = 0;

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("发票订单");
		inflateLaout(R.layout.activity_uninvoiceorder);
	}

	@Override
	protected void initView() {
		ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing);
		lvfsv_activity_my_order_underway = (ListView) findViewById(R.id.lvfsv_activity_my_order_underway);
		cb_1 = (CheckBox) findViewById(R.id.cb_1);
		bt_next = (Button) findViewById(R.id.bt_next);
		// isselected already holds a map here because field initializers run before initView.
		adapterUnInvoiceOrder = new AdapterUnInvoiceOrder(this,orderEntities,isselected);
		lvfsv_activity_my_order_underway.setAdapter(adapterUnInvoiceOrder);
		lvfsv_activity_my_order_underway.setOnItemClickListener(this);
		bt_next.setOnClickListener(this);
		cb_1.setOnCheckedChangeListener(this);
		getData();
	}

	private void getData() {
		// The loading dialog only appears on the first load, while no orders are shown yet.
		if (Utils.isEmpty(orderEntities)) {
			LoadingDialog.StartWaitingDialog(this);
		}
		RequestParams params = new RequestParams(getUrl("/order_vc/orderlist"));
		params.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
		params.addBodyParameter("usertype","1");
		params.addBodyParameter("pageIndex", pageIndex + "");
		// Tag 11 routes the response to the matching branch in onSuccess.
		onRequestPost(11, params, new OrderListEntity());
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (11 == tag) {
			// Page 0 replaces the list instead of appending to it, so a reload from
			// onActivityResult does not duplicate orders.
			if (pageIndex == 0)
				orderEntities.clear();
			OrderListEntity orderListEntity = (OrderListEntity) baseEntity;
			if (!Utils.isEmpty(orderListEntity.orderEntities)) {
				orderEntities.addAll(orderListEntity.orderEntities);
				adapterUnInvoiceOrder.initData();
				adapterUnInvoiceOrder.notifyDataSetChanged();
				// Only a non-empty page advances the index; for example, a first reply with 10
				// orders moves pageIndex from 0 to 1.
				pageIndex += 1;
				ll_nothing.setVisibility(View.GONE);
			} else if (pageIndex == 0) {
				ll_nothing.setVisibility(View.VISIBLE);
			} else {
				ll_nothing.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onFailure(MsgEntity msgEntity, int tag) {
		super.onFailure(msgEntity, tag);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == bt_next){
			startActivity(new Intent(UnInvoiceOrderActivity.this,SubmitInvoiceActivity.class));
		}
	}

	public static void launchActivity(BaseActivity context) {
		Intent intent = new Intent(context, UnInvoiceOrderActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the details screen with the tapped row's order id and its ordertempType.
		ActivityOrderDetails.launchActivity(this,
				orderEntities.get(position).id,orderEntities.get(position).ordertempType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 0 only when both the request code and the result code are 200.
		if (200 == requestCode && 200 == resultCode) {
			pageIndex = 0;
			getData();
		}
	}

	/**
	 * Check state per row, keyed by position; the adapter holds the live copy.
	 */
	private HashMap<Integer, Boolean> isselected = new HashMap<>();

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (cb_1 == buttonView) {
			//全选框选中则全部设置为选中，否则全部设置为未选中
			if (isChecked) {
				isselected = adapterUnInvoiceOrder.getIsSelected();
				//通过遍历的形式将集合中所有的值都设置为true
				for (int i = 0; i < isselected.size(); i++) {
					isselected.put(i, true);
				}
				//将修改后的集合传递回适配器中并且通知更新了
				adapterUnInvoiceOrder.setIsSelected(isselected);
				adapterUnInvoiceOrder.notifyDataSetChanged();
			} else {
				isselected = adapterUnInvoiceOrder.getIsSelected();
				//通过遍历的形式将集合中所有的值都设置为false
				for (int i = 0; i < isselected.size(); i++) {
					isselected.put(i, false);
				}
				//将修改后的集合传递回适配器中并且通知更新了
				adapterUnInvoiceOrder.setIsSelected(isselected);
				adapterUnInvoiceOrder.notifyDataSetChanged();
			}
		}
	}
}
