/*
 * Lists the user's coupons and redeems a coupon by code. Opening the screen posts a list request
 * under tag 7. The redeem button posts the code under tag 21, and that reply shows the server's
 * message and then requests the list again, whatever the message says. Both replies arrive in
 * onSuccess, which refills the one list the adapter was built with. Back from the title bar and
 * system back both return RESULT_OK with an empty backdata and the action given at launch.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterCoupon;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.CouponEntity;
import selrinix.schundaupassenger.entity.CouponListEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import selrinix.schundaupassenger.widget.ListViewForScrollView;

/**
 * 优惠券界面
 * 
 * 
 */
public class ActivityCoupon extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshScrollView ptrlv_activity_coupon_order;// 上下拉加载刷新的控件
	private ListViewForScrollView lvfsv_activity_coupon;// 优惠列表
	private TextView tv_left;
	private TextView tv_title;
	private LinearLayout ll_nothing;// 如果没有优惠券
	private AdapterCoupon adapterCoupon;// 优惠适配器
	private EditText et_activity_coupon_cdkey;// 优惠券兑换码
	private TextView tv_activity_coupon_cdkey;// 优惠券兑换按钮

	/**
	 * Refilled in place with clear and addAll rather than replaced, so the object handed to the
	 * adapter is the one that changes.
	 */
	private List<CouponEntity> couponEntities = new ArrayList<CouponEntity>();
	/**
	 * Passed to the adapter and sent back in the result intent.
	 */
	private String action = "";

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("优惠卡券");
		hideTitle();
		inflateLaout(R.layout.activity_coupon);
		action = getIntent().getStringExtra("action");
	}

	@Override
	protected void initView() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_left.setOnClickListener(this);
		tv_title.setText("优惠卡券");
		ll_nothing = (LinearLayout) findViewById(R.id.ll_nothing);
		ptrlv_activity_coupon_order = (PullToRefreshScrollView) findViewById(R.id.ptrlv_activity_coupon_order);
		// Pulling is turned off, so the two refresh callbacks below never have work to do.
		ptrlv_activity_coupon_order.setMode(PullToRefreshBase.Mode.DISABLED);
		ptrlv_activity_coupon_order.setOnRefreshListener(this);
		lvfsv_activity_coupon = (ListViewForScrollView) findViewById(R.id.lvfsv_activity_coupon);
		adapterCoupon = new AdapterCoupon(this, couponEntities, action);
		lvfsv_activity_coupon.setAdapter(adapterCoupon);
		et_activity_coupon_cdkey = (EditText) findViewById(R.id.et_activity_coupon_cdkey);
		tv_activity_coupon_cdkey = (TextView) findViewById(R.id.tv_activity_coupon_cdkey);
		tv_activity_coupon_cdkey.setOnClickListener(this);
		// The first list load starts here, as soon as the views exist, behind a waiting dialog.
		LoadingDialog.StartWaitingDialog(this);
		RequestParams requestParams = new RequestParams(getUrl("/order_vc/discountlist"));
		requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
		onRequestPost(7, requestParams, new CouponListEntity());
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (7 == tag) {
			couponEntities.clear();
			CouponListEntity couponListEntity = (CouponListEntity) baseEntity;
			couponEntities.addAll(couponListEntity.couponEntities);
			adapterCoupon.notifyDataSetChanged();
			// The placeholder shows only when the server returned no coupons. A later load that
			// has some hides it again.
			if (couponEntities.size() == 0) {
				ll_nothing.setVisibility(View.VISIBLE);
			} else {
				ll_nothing.setVisibility(View.GONE);
			}
		} else if (21 == tag) {
			MsgEntity msgEntity = (MsgEntity) baseEntity;
			showToast(msgEntity.message);
			// Reloads the list after any redeem reply so that a newly added coupon appears.
			RequestParams requestParams = new RequestParams(getUrl("/order_vc/discountlist"));
			requestParams.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
			onRequestPost(7, requestParams, new CouponListEntity());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (tv_activity_coupon_cdkey == v) {
			// A blank code box only shows a toast and sends no request.
			if (Utils.isEmpty(et_activity_coupon_cdkey)) {
				showToast("请输入优惠券兑换码");
			} else {
				LoadingDialog.StartWaitingDialog(this);
				RequestParams requestParams = new RequestParams(
						getUrl("/other_vc/search_discount"));
				requestParams.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
				requestParams.addBodyParameter("code",
						Utils.getString(et_activity_coupon_cdkey));
				onRequestPost(21, requestParams, new MsgEntity());
			}
		} else if (v == tv_left) {
			Intent intent = new Intent();
			// Gives the same result as onBackPressed.
			intent.putExtra("backdata", "");
			intent.putExtra("action", action);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 跳转到该界面
	 * 
	 * @param activity
	 */
	public static void launchActivity(BaseActivity activity, String action) {
		Intent intent = new Intent(activity, ActivityCoupon.class);
		intent.putExtra("action", action);
		// The caller gets ORDER_REQUEST_COUPON back as the request code of this result.
		activity.startActivityForResult(intent, ActivityHome.ORDER_REQUEST_COUPON);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("backdata", "");
		intent.putExtra("action", action);
		setResult(RESULT_OK, intent);
		finish();
	}
}
