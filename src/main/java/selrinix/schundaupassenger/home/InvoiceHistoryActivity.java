/*
 * Sets up the invoice history screen: a pull-to-refresh scroll view that works in both directions
 * and wraps a list whose adapter is bound to orderEntities. The item click and both refresh
 * callbacks have empty bodies. Nothing here adds to orderEntities, so the list shows only what
 * that list holds.
 */
package selrinix.schundaupassenger.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterInvoiceHistory;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.OrderEntity;
import selrinix.schundaupassenger.widget.ListViewForScrollView;

/**
 * 开票历史记录
 */
public class InvoiceHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshScrollView ptrlv_activity_my_order;

	private ListViewForScrollView lvfsv_activity_my_order_underway;
	
	private AdapterInvoiceHistory adapter;

	private List<OrderEntity> orderEntities = new ArrayList<>();

	@Override
	protected void init(Bundle savedInstanceState) {
		inflateLaout(R.layout.activity_invoicehistory);
	}

	@Override
	protected void initView() {
		setTitle("开票历史");
		ptrlv_activity_my_order = (PullToRefreshScrollView) findViewById(R.id.ptrlv_activity_my_order);
		// Mode BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		ptrlv_activity_my_order.setMode(PullToRefreshBase.Mode.BOTH);
		ptrlv_activity_my_order.setOnRefreshListener(this);
		lvfsv_activity_my_order_underway = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_my_order_underway);
		// The adapter is built over orderEntities, so any change to that list must be followed by
		// notifying the adapter.
		adapter = new AdapterInvoiceHistory(this, orderEntities);
		lvfsv_activity_my_order_underway.setAdapter(adapter);
		// Taps reach onItemClick, which currently takes no action.
		lvfsv_activity_my_order_underway.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
}
