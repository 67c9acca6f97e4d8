/*
 * Shows one order's details, lets the passenger pay a pending fee, and takes a rating and comment
 * once the trip is done. The order id and ordertempType arrive as intent extras. Each onResume
 * calls getData, whose reply (tag 12) fills orderDetailsEntity and runs initData, which shows or
 * hides sections by orderstatus. Paying is a chain of posts that onSuccess routes by tag: pay
 * (18/19) stores quHuoEntity, the onPaySelect callback requests ali (30) or WX (28) pay data, and
 * the SDK result reaches mHandler or PayReceiver, which then call paySuccess (29) and refresh.
 */
package selrinix.schundaupassenger.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.AliPayEntity;
import selrinix.schundaupassenger.entity.OrderDetailsEntity;
import selrinix.schundaupassenger.entity.QuHuoEntity;
import selrinix.schundaupassenger.entity.WXpayEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PayManager;
import selrinix.schundaupassenger.tools.PayResult;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;
import selrinix.schundaupassenger.widget.CustomRatingBar;
import selrinix.schundaupassenger.widget.RoundImageView;

/**
 * 功  能: 订单详情
 */
public class ActivityOrderDetails extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, CustomRatingBar.OnRatingBarListening, PayManager.OnPayManagerListening {

    private TextView tv_complaint;// 举报
    private LinearLayout ll_text_comment;
    /**
     * Four tag checkboxes whose labels are trimmed, prefixed with "###" and joined into the
     * submitted comment; when the order is finished they are checked again from the saved comment.
     */
    private CheckBox bt_1, bt_2, bt_3, bt_4;
    private Button bt_order_comment;
    private EditText et_order_details;
    /**
     * The first bar shows the driver's credit at half scale. The second is the passenger's own
     * rating, which is integer-only and only selectable while the order awaits a review.
     */
    private CustomRatingBar crb_activity_order_details, crb_activity_order_details_evaluate;// 评分
    private LinearLayout ll_activity_order_details_evaluate;// 评价布局
    private RoundImageView riv_activity_home_head;// 司机头像
    private TextView tv_activity_order_details_driver_name,
            tv_activity_order_details, tv_activity_order_details_driver_car,
            tv_activity_order_details_money, tv_activity_order_details_distance,
            tv_activity_order_details_orderdistance, tv_activity_order_details_timemin,
            tv_activity_order_details_ordertime, tv_activity_order_details_zhekou,
            tv_activity_order_details_recipients, tv_activity_order_details_recipients_phone,
            tv_activity_order_details_evaluate, tv_activity_order_details_ordersum,
            tv_activity_order_details_insurance,
            tv_activity_order_details_orderarea, tv_activity_order_details_ordernight;
    private ImageView iv_activity_order_details_driver_phoen;// 拨打电话
    private TextView tv_activity_order_details_pay;// 支付
    private CheckBox cb_activity_order_details_coupon;// 优惠券
    private LinearLayout ll_activity_order_details_recipients, ll_activity_order_details_zhekou,
            ll_activity_order_details_timemin, ll_activity_order_details_orderarea,
            ll_activity_order_details_ordernight, ll_activity_order_details_ordersum, ll_activity_order_details_insurance;

    /**
     * "###" plus label for each checked tag box, or "" when it is unchecked. onCheckedChanged
     * writes them and the comment button reads them.
     */
    private String tx1 = "", tx2 = "", tx3 = "", tx4 = "";

    /**
     * The last order-detail reply. It stays null until the first tag-12 success, and getData,
     * onClick and onCheckedChanged act on that null state.
     */
    private OrderDetailsEntity orderDetailsEntity;
    /**
     * The fee reply from pay() (tag 18 or 19). onPaySelect and paySuccess read orderid,
     * lastpaymoney, zhekou and discountid from it, so those need a pay() reply first.
     */
    private QuHuoEntity quHuoEntity;

    /**
     * tv_complaint is created here, not in initView, because initView attaches its click listener
     * and so needs it to exist already.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // 设置标题
        setTitle("订单详情");
        // 填充布局
        inflateLaout(R.layout.activity_order_details);

        // 举报
        tv_complaint = setTitleRight(R.drawable.ic_ungood, " 举报");
    }

    /**
     * Binds every view and routes all clicks and check changes to this activity. It also registers
     * the WX pay receiver, which onDestroy unregisters.
     */
    @Override
    protected void initView() {
        ll_text_comment = (LinearLayout) findViewById(R.id.ll_text_comment);
        bt_1 = (CheckBox) findViewById(R.id.bt_1);
        bt_2 = (CheckBox) findViewById(R.id.bt_2);
        bt_3 = (CheckBox) findViewById(R.id.bt_3);
        bt_4 = (CheckBox) findViewById(R.id.bt_4);
        bt_order_comment = (Button) findViewById(R.id.bt_order_comment);
        et_order_details = (EditText) findViewById(R.id.et_order_details);
        crb_activity_order_details = (CustomRatingBar) findViewById(R.id.crb_activity_order_details);
        crb_activity_order_details_evaluate = (CustomRatingBar) findViewById(R.id.crb_activity_order_details_evaluate);
        // The two bars use different spacings. The review bar also accepts whole values only, so
        // the rank sent in onClick is never fractional.
        crb_activity_order_details.setSpacing(2);
        crb_activity_order_details_evaluate.setSpacing(17);
        crb_activity_order_details_evaluate.setIsInteger(true);
        ll_activity_order_details_evaluate = (LinearLayout) findViewById(R.id.ll_activity_order_details_evaluate);// 评价布局
        riv_activity_home_head = (RoundImageView) findViewById(R.id.riv_activity_home_head);// 司机头像
        tv_activity_order_details_driver_name = (TextView) findViewById(R.id.tv_activity_order_details_driver_name);// 司机姓名
        tv_activity_order_details = (TextView) findViewById(R.id.tv_activity_order_details);// 信用之分
        tv_activity_order_details_driver_car = (TextView) findViewById(R.id.tv_activity_order_details_driver_car);// 车牌、车辆
        tv_activity_order_details_money = (TextView) findViewById(R.id.tv_activity_order_details_money);// 金额带待支付
        tv_activity_order_details_distance = (TextView) findViewById(R.id.tv_activity_order_details_distance);// 里程
        tv_activity_order_details_orderdistance = (TextView) findViewById(R.id.tv_activity_order_details_orderdistance);// 里程金额
        tv_activity_order_details_timemin = (TextView) findViewById(R.id.tv_activity_order_details_timemin);// 时长
        tv_activity_order_details_ordertime = (TextView) findViewById(R.id.tv_activity_order_details_ordertime);// 时长金额
        tv_activity_order_details_zhekou = (TextView) findViewById(R.id.tv_activity_order_details_zhekou);// 已折扣
        tv_activity_order_details_recipients = (TextView) findViewById(R.id.tv_activity_order_details_recipients);// 收货人
        tv_activity_order_details_recipients_phone = (TextView) findViewById(R.id.tv_activity_order_details_recipients_phone);// 收货电话
        iv_activity_order_details_driver_phoen = (ImageView) findViewById(R.id.iv_activity_order_details_driver_phoen);// 拨打电话
        tv_activity_order_details_pay = (TextView) findViewById(R.id.tv_activity_order_details_pay);// 支付
        cb_activity_order_details_coupon = (CheckBox) findViewById(R.id.cb_activity_order_details_coupon);// 优惠券
        ll_activity_order_details_recipients = (LinearLayout) findViewById(R.id.ll_activity_order_details_recipients);//  收货人布局
        ll_activity_order_details_zhekou = (LinearLayout) findViewById(R.id.ll_activity_order_details_zhekou);// 折扣布局
        ll_activity_order_details_timemin = (LinearLayout) findViewById(R.id.ll_activity_order_details_timemin);// 时长布局
        tv_activity_order_details_orderarea = (TextView) findViewById(R.id.tv_activity_order_details_orderarea);// 区域调度费
        tv_activity_order_details_ordernight = (TextView) findViewById(R.id.tv_activity_order_details_ordernight);// 夜间调度费
        tv_activity_order_details_evaluate = (TextView) findViewById(R.id.tv_activity_order_details_evaluate);// 评价字样
        ll_activity_order_details_orderarea = (LinearLayout) findViewById(R.id.ll_activity_order_details_orderarea);// 区域调度费
        ll_activity_order_details_ordernight = (LinearLayout) findViewById(R.id.ll_activity_order_details_ordernight);// 夜间调度费
        ll_activity_order_details_ordersum = (LinearLayout) findViewById(R.id.ll_activity_order_details_ordersum);// 小计
        tv_activity_order_details_ordersum = (TextView) findViewById(R.id.tv_activity_order_details_ordersum);// 小计钱数
        ll_activity_order_details_insurance = (LinearLayout) findViewById(R.id.ll_activity_order_details_insurance);// 保险
        tv_activity_order_details_insurance = (TextView) findViewById(R.id.tv_activity_order_details_insurance);// 保险钱数

        // The coupon box shares onCheckedChanged with bt_1..bt_4. That method falls through to its
        // final else branch for the coupon.
        cb_activity_order_details_coupon.setOnCheckedChangeListener(this);
        iv_activity_order_details_driver_phoen.setOnClickListener(this);
        tv_activity_order_details_pay.setOnClickListener(this);
        crb_activity_order_details_evaluate.setOnRatingBarListening(this);
        tv_complaint.setOnClickListener(this);
        bt_1.setOnCheckedChangeListener(this);
        bt_2.setOnCheckedChangeListener(this);
        bt_3.setOnCheckedChangeListener(this);
        bt_4.setOnCheckedChangeListener(this);
        bt_order_comment.setOnClickListener(this);

        // For ordertempType "1" the recipient block is hidden here once. initData fills that block
        // only for type "2".
        if ("1".equals(getIntent().getStringExtra("ordertempType"))) {// 司机找人
            ll_activity_order_details_recipients.setVisibility(View.GONE);// 收货人布局
        }

        // The receiver is registered on the local broadcast manager, so only broadcasts sent
        // through LocalBroadcastManager in this process reach it.
        IntentFilter intentFilterWX = new IntentFilter();
        intentFilterWX.addAction("selrinix.schundaudriver.wx.pay");
        payReceiver = new PayReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, intentFilterWX);
    }

    // 请求订单信息
    private void getData() {

        // The waiting dialog shows only on the first load. Refreshes from onResume or after a
        // comment or payment update the page without it.
        if (null == orderDetailsEntity) {
            LoadingDialog.StartWaitingDialog(ActivityOrderDetails.this);
        }

        // userType "1" is sent with both this request and the comment request.
        RequestParams params = new RequestParams(getUrl("/order_vc/order_detail"));
        params.addBodyParameter("orderid", getIntent().getStringExtra("orderid"));
        params.addBodyParameter("userType", "1");
        // Tag 12 makes onSuccess cast the reply to OrderDetailsEntity and run initData.
        onRequestPost(12, params, new OrderDetailsEntity());
    }

    /**
     * Reloading on every resume means the page reflects changes made elsewhere, such as after
     * returning from ActivityHome or a payment screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Dispatches each successful post by the integer tag passed to onRequestPost. The entity
     * passed with each request fixes the cast used in each branch.
     */
    @Override
    public void onSuccess(BaseEntity result, int tag) {
        super.onSuccess(result, tag);
        if (12 == tag) {
            orderDetailsEntity = (OrderDetailsEntity) result;
            initData();
        } else if (14 == tag) {
            showToast("感谢您的评价");
            getData();
        } else if (28 == tag) {
            // Keeping wXpayEntity tells paySuccess to report "Wechat" and this prepay_id.
            wXpayEntity = (WXpayEntity) result;
            Utils.wxPay(ActivityOrderDetails.this, wXpayEntity);
        } else if (30 == tag) {
            // mHandler receives the result of this SDK call and calls paySuccess on status "9000".
            aliPayEntity = (AliPayEntity) result;
            Utils.payV2(ActivityOrderDetails.this, aliPayEntity, mHandler);
        } else if (18 == tag || 19 == tag) {
            // Tags 18 and 19 both return fee data. A PayManager is created with this activity as
            // its listener, and onPaySelect is the callback that carries the chosen type.
            quHuoEntity = (QuHuoEntity) result;

            PayManager payManager = new PayManager(this);
            payManager.setoOnPayManagerListening(this);
        } else if (29 == tag) {// 支付成功返回
            getData();// 刷新
        } else if (37 == tag) {// 提交评论
            showToast("感谢您的评价");
            getData();// 刷新
        }
    }

    /**
     * Renders orderDetailsEntity. Amount fields are numeric strings; a value parseDouble or
     * parseFloat can't read throws. Example: credit "9.0" gives the top bar progress 4.5 while the
     * text shows "9.0". Amount "0" hides a fee row, and "12.5" shows "12.5 元".
     */
    private void initData() {
        if (null != orderDetailsEntity) {
            // 司机头像
            x.image().bind(riv_activity_home_head, orderDetailsEntity.headImageUrl, Utils.getSImageOptions(this, R.drawable.driver));
            // 评分
            crb_activity_order_details.setProgress(Float.parseFloat(orderDetailsEntity.credit) * 0.5f);
            // 司机姓名
            tv_activity_order_details_driver_name.setText(orderDetailsEntity.userName);
            // 信任之分
            tv_activity_order_details.setText(orderDetailsEntity.credit);
            // 车牌车型
            tv_activity_order_details_driver_car.setText(orderDetailsEntity.license_drivercarnamecolor);
            // 距离
            tv_activity_order_details_distance.setText("里程(" + orderDetailsEntity.distance + "公里)");
            // 距离费用
            tv_activity_order_details_orderdistance.setText(orderDetailsEntity.orderdistance + " 元");

            // 金额及状态
            // 金额
            if (0d != Double.parseDouble(orderDetailsEntity.lastpaymoney)) {
                // The headline amount prefers lastpaymoney when it is non-zero. Example:
                // lastpaymoney "0" and ordersum "25.5" shows 25.5.
                tv_activity_order_details_money.setText(orderDetailsEntity.lastpaymoney);
            } else {
                tv_activity_order_details_money.setText(orderDetailsEntity.ordersum);
            }
            // 小计
            if (0d != Double.parseDouble(orderDetailsEntity.ordersum)) {
                ll_activity_order_details_ordersum.setVisibility(View.VISIBLE);
                tv_activity_order_details_ordersum.setText(orderDetailsEntity.ordersum + " 元");
            } else {
                ll_activity_order_details_ordersum.setVisibility(View.GONE);
            }
            // 保险
            if (0d != Double.parseDouble(orderDetailsEntity.orderBaoxian)) {
                ll_activity_order_details_insurance.setVisibility(View.VISIBLE);
                tv_activity_order_details_insurance.setText(orderDetailsEntity.orderBaoxian + " 元");
            }else{
                ll_activity_order_details_insurance.setVisibility(View.GONE);
            }
            // 时长
            if (Utils.isEmpty(orderDetailsEntity.timemin) && Utils.isEmpty(orderDetailsEntity.ordertime)) {
                // The duration row is hidden only when timemin and ordertime are both empty. If
                // just one is set, the other shows as the text "null" in its label.
                ll_activity_order_details_timemin.setVisibility(View.GONE);
            } else {
                ll_activity_order_details_timemin.setVisibility(View.VISIBLE);
                tv_activity_order_details_timemin.setText("时长(" + orderDetailsEntity.timemin + "分钟)");
                tv_activity_order_details_ordertime.setText(orderDetailsEntity.ordertime + " 元");
            }

            // 区域调度费
            if (0 == Float.parseFloat(orderDetailsEntity.orderarea)) {
                // Float comparison with 0 means "0", "0.0" and "0.00" all hide the row.
                ll_activity_order_details_orderarea.setVisibility(View.GONE);
            } else {
                ll_activity_order_details_orderarea.setVisibility(View.VISIBLE);
                tv_activity_order_details_orderarea.setText(orderDetailsEntity.orderarea + " 元");
            }
            // 夜间调度费
            if (0.0 == Float.parseFloat(orderDetailsEntity.ordernight)) {
                ll_activity_order_details_ordernight.setVisibility(View.GONE);
            } else {
                ll_activity_order_details_ordernight.setVisibility(View.VISIBLE);
                tv_activity_order_details_ordernight.setText(orderDetailsEntity.ordernight + " 元");
            }

            // 订单状态
            if ("1".equals(orderDetailsEntity.orderstatus) || "2".equals(orderDetailsEntity.orderstatus)) {// 未支付
                // Statuses "1" and "2" share one layout: no review, no coupon, no discount row,
                // and the pay button used as a status or navigation button.
                ll_activity_order_details_evaluate.setVisibility(View.GONE);// 隐藏评价

                cb_activity_order_details_coupon.setVisibility(View.GONE);// 隐藏优惠券
                tv_activity_order_details_pay.setVisibility(View.VISIBLE);// 显示支付
                ll_activity_order_details_zhekou.setVisibility(View.GONE);// 隐藏折扣

                // For a delivery order the button only shows progress text. onClick does nothing
                // for this case.
                if ("2".equals(getIntent().getStringExtra("ordertempType"))) {// 司机送货
                    tv_activity_order_details_recipients.setText(orderDetailsEntity.receivename);// 收货人
                    tv_activity_order_details_recipients_phone.setText(orderDetailsEntity.receivephone);// 收货人电话
                    tv_activity_order_details_pay.setText("包裹配送中");
                    tv_activity_order_details_pay.setBackgroundResource(R.drawable.bg_round_seven);
                } else {// 司机找人
                    // A non-empty timemin puts the minutes into the button label, e.g. "30" gives
                    // "行程(30)分钟，进入行程".
                    if (!Utils.isEmpty(orderDetailsEntity.timemin)) {// 包时
                        tv_activity_order_details_pay.setText("行程(" + orderDetailsEntity.timemin + ")分钟，进入行程");
                    } else {// 不包时
                        tv_activity_order_details_pay.setText("进入行程");
                    }
                }

            } else {
                // Status "3" is the only state in which tapping the button calls pay().
                if ("3".equals(orderDetailsEntity.orderstatus)) {// 待支付
                    tv_activity_order_details_pay.setBackgroundResource(R.drawable.bg_round_one);
                    if (0d != Double.parseDouble(orderDetailsEntity.zhekou)) {
                        cb_activity_order_details_coupon.setVisibility(View.VISIBLE);// 显示优惠券
                        // setChecked(true) fires onCheckedChanged for the coupon box, which sets
                        // the discount row visible and rewrites its text.
                        cb_activity_order_details_coupon.setChecked(true);// 默认选中优惠券
                        ll_activity_order_details_zhekou.setVisibility(View.VISIBLE);// 显示折扣
                        tv_activity_order_details_zhekou.setText("-" + orderDetailsEntity.zhekou + " 元");
                    } else {
                        cb_activity_order_details_coupon.setVisibility(View.GONE);// 隐藏优惠券
                        ll_activity_order_details_zhekou.setVisibility(View.GONE);// 隐藏折扣
                    }

                    tv_activity_order_details_pay.setVisibility(View.VISIBLE);// 显示支付
                    ll_activity_order_details_evaluate.setVisibility(View.GONE);// 隐藏评价

                    tv_activity_order_details_pay.setText("支付费用");

                    if ("2".equals(getIntent().getStringExtra("ordertempType"))) {// 司机送货
                        tv_activity_order_details_recipients.setText(orderDetailsEntity.receivename);// 收货人
                        tv_activity_order_details_recipients_phone.setText(orderDetailsEntity.receivephone);// 收货人电话
                    }
                } else if ("4".equals(orderDetailsEntity.orderstatus)) {// 待评价
                    // The comment block stays editable here, with its submit button, so
                    // bt_order_comment can post tag 37.
                    ll_text_comment.setVisibility(View.VISIBLE);

                    ll_activity_order_details_evaluate.setVisibility(View.VISIBLE);// 显示评价

                    tv_activity_order_details_evaluate.setText("待评价");
                    tv_activity_order_details_evaluate.setTextColor(getResources().getColor(R.color.color_eight));
                    // setIsSelect(true) lets the passenger set the rating. Status "5" sets it
                    // false and shows the stored rating.
                    crb_activity_order_details_evaluate.setIsSelect(true);

                    cb_activity_order_details_coupon.setVisibility(View.GONE);// 隐藏优惠券
                    tv_activity_order_details_pay.setVisibility(View.GONE);// 隐藏支付

                    // 折扣
                    if (0d == Double.parseDouble(orderDetailsEntity.zhekou)) {
                        // The discount row is shown only for a non-zero zhekou, the same rule used
                        // for status 3.
                        ll_activity_order_details_zhekou.setVisibility(View.GONE);// 隐藏折扣
                    } else {
                        ll_activity_order_details_zhekou.setVisibility(View.VISIBLE);// 换成折扣
                        tv_activity_order_details_zhekou.setText("-" + orderDetailsEntity.zhekou + "元");// 折扣
                    }

                    if ("2".equals(getIntent().getStringExtra("ordertempType"))) {// 司机送货
                        tv_activity_order_details_recipients.setText(orderDetailsEntity.receivename);// 收货人
                        tv_activity_order_details_recipients_phone.setText(orderDetailsEntity.receivephone);// 收货人电话
                    }

                } else if ("5".equals(orderDetailsEntity.orderstatus)) {// 订单完成
                    // The finished state shows the stored review read-only: submit hidden, text
                    // and tag boxes disabled. The stored rating is parsed from comment.
                    ll_text_comment.setVisibility(View.VISIBLE);
                    bt_order_comment.setVisibility(View.GONE);
                    et_order_details.setEnabled(false);
                    bt_1.setEnabled(false);
                    bt_2.setEnabled(false);
                    bt_3.setEnabled(false);
                    bt_4.setEnabled(false);
                    tv_activity_order_details_evaluate.setText("感谢您的评价");
                    tv_activity_order_details_evaluate.setTextColor(getResources().getColor(R.color.color_light_red));
                    crb_activity_order_details_evaluate.setIsSelect(false);
                    // comment must be a numeric string, since parseFloat throws otherwise.
                    crb_activity_order_details_evaluate.setProgress(Float.parseFloat(orderDetailsEntity.comment));
                    ll_activity_order_details_evaluate.setVisibility(View.VISIBLE);// 显示评价

                    cb_activity_order_details_coupon.setVisibility(View.GONE);// 隐藏优惠券
                    tv_activity_order_details_pay.setVisibility(View.GONE);// 隐藏支付
                    ll_activity_order_details_evaluate.setVisibility(View.VISIBLE);

                    // 折扣
                    if (0d == Double.parseDouble(orderDetailsEntity.zhekou)) {
                        ll_activity_order_details_zhekou.setVisibility(View.GONE);// 隐藏折扣
                    } else {
                        ll_activity_order_details_zhekou.setVisibility(View.VISIBLE);// 换成折扣
                        tv_activity_order_details_zhekou.setText("-" + orderDetailsEntity.zhekou + "元");// 折扣
                    }

                    if ("2".equals(getIntent().getStringExtra("ordertempType"))) {// 司机送货
                        tv_activity_order_details_recipients.setText(orderDetailsEntity.receivename);// 收货人
                        tv_activity_order_details_recipients_phone.setText(orderDetailsEntity.receivephone);// 收货人电话
                    }

                    // Each tag box is checked when the saved text holds its "###label" token. The
                    // check change also runs onCheckedChanged and sets the matching tx field.
                    if (orderDetailsEntity.textComment.contains("###" + bt_1.getText().toString().trim())) {
                        bt_1.setChecked(true);
                        orderDetailsEntity.textComment.replace("###" + bt_1.getText().toString().trim(), "");
                    }
                    if (orderDetailsEntity.textComment.contains("###" + bt_2.getText().toString().trim())) {
                        bt_2.setChecked(true);
                        orderDetailsEntity.textComment.replace("###" + bt_2.getText().toString().trim(), "");
                    }
                    if (orderDetailsEntity.textComment.contains("###" + bt_3.getText().toString().trim())) {
                        bt_3.setChecked(true);
                        orderDetailsEntity.textComment.replace("###" + bt_3.getText().toString().trim(), "");
                    }
                    if (orderDetailsEntity.textComment.contains("###" + bt_4.getText().toString().trim())) {
                        bt_4.setChecked(true);
                        orderDetailsEntity.textComment.replace("###" + bt_4.getText().toString().trim(), "");
                    }
                    // The free text follows the first "@@@". Example: "###A###B@@@good" splits
                    // into "###A###B" and "good", and index 1 goes into the edit box.
                    if (orderDetailsEntity.textComment.contains("@@@")) {
                        String[] txtcomment = orderDetailsEntity.textComment.split("@@@");
                        et_order_details.setText(txtcomment[1]);
                    }

                }
            }
        }
    }

    /**
     * Handles the phone icon, the pay/trip button, the complaint link and comment submission. The
     * first two act only after order details have loaded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (iv_activity_order_details_driver_phoen == v) {// 拨打电话
            if (null != orderDetailsEntity) {
                if (Utils.isEmpty(orderDetailsEntity.phone)) {
                    showToast("司机未留电话");
                } else {
                    // 以拨打电话的意图拨打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + orderDetailsEntity.phone));
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                    // rather than placing the call.
                    startActivity(intent);
                }
            }
        } else if (tv_activity_order_details_pay == v && null != orderDetailsEntity) {// 支付或者进入行程
            // Before payment only ride orders act: they return to ActivityHome. Delivery orders
            // ignore the tap.
            if ("1".equals(orderDetailsEntity.orderstatus) || "2".equals(orderDetailsEntity.orderstatus)) {// 未支付
                if ("2".equals(getIntent().getStringExtra("ordertempType"))) {// 司机送货
                } else {// 司机找人
                    ActivityHome.launchActivity(ActivityOrderDetails.this);
                }
            } else {
                if ("3".equals(orderDetailsEntity.orderstatus)) {// 待支付
                    pay();// 支付
                }
            }
        } else if (v == tv_complaint) {// 举报
            // The complaint screen gets the same orderid extra this activity was started with.
            Intent intent = new Intent(this, ActivityComplaint.class);
            intent.putExtra("orderid", getIntent().getStringExtra("orderid"));
            startActivity(intent);
        } else if (v == bt_order_comment) {// 提交评论
            String comment = et_order_details.getText().toString().trim();
            // The "@@@" marker goes on only when text was typed. Tags alone then submit as just
            // the "###" tokens.
            if (!TextUtils.isEmpty(comment)) comment = "@@@" + comment;
            // The rating is truncated to int. Any progress below 1 counts as unrated and blocks
            // submission.
            if ((int) crb_activity_order_details_evaluate.getProgress() == 0) {
                Toast.makeText(ActivityOrderDetails.this, "请先评分", Toast.LENGTH_SHORT).show();
            } else {
                // Tokens are joined in box order before the text. Example: boxes 1 and 3 checked
                // with text "ok" gives "###A###C@@@ok", the format initData parses for status 5.
                comment = tx1 + tx2 + tx3 + tx4 + comment;

                LoadingDialog.StartWaitingDialog(ActivityOrderDetails.this);

                RequestParams params = new RequestParams(getUrl("/other_vc/commentNew"));
                params.addBodyParameter("orderid", getIntent().getStringExtra("orderid"));
                // The truncated rating goes as a decimal string, e.g. progress 4.0 sends "4".
                params.addBodyParameter("rank", "" + (int) crb_activity_order_details_evaluate.getProgress());
                params.addBodyParameter("userType", "1");
                params.addBodyParameter("textComment", comment);
                onRequestPost(37, params, new MsgEntity());
            }
        }

    }

    /**
     * 功能：启动当前activity
     *
     * @param context
     * @param orderid
     * @param ordertempType
     */
    public static void launchActivity(BaseActivity context, String orderid, String ordertempType) {
        // Callers must pass both extras. getData posts orderid and several branches test
        // ordertempType against "1" and "2".
        Intent intent = new Intent(context, ActivityOrderDetails.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("ordertempType", ordertempType);

        // Request code 200 pairs with setResult(200) in paySuccess, so the caller can tell a
        // payment was completed.
        context.startActivityForResult(intent, 200);
    }

    // 多选监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The four tag boxes only update their tx field. Any other button, meaning the coupon box,
        // toggles the discount row.
        if (!isChecked) {
            if (buttonView == bt_1) {
                tx1 = "";
            } else if (buttonView == bt_2) {
                tx2 = "";
            } else if (buttonView == bt_3) {
                tx3 = "";
            } else if (buttonView == bt_4) {
                tx4 = "";
            } else {
                // Unchecking the coupon only hides the row. The amounts sent for payment come from
                // quHuoEntity and are not changed here.
                ll_activity_order_details_zhekou.setVisibility(View.GONE);// 隐藏折扣
            }
        } else {
            if (buttonView == bt_1) {
                // The trimmed label is stored with the "###" prefix so initData can find it again
                // with contains().
                tx1 = "###" + bt_1.getText().toString().trim();
            } else if (buttonView == bt_2) {
                tx2 = "###" + bt_2.getText().toString().trim();
            } else if (buttonView == bt_3) {
                tx3 = "###" + bt_3.getText().toString().trim();
            } else if (buttonView == bt_4) {
                tx4 = "###" + bt_4.getText().toString().trim();
            } else {
                ll_activity_order_details_zhekou.setVisibility(View.VISIBLE);// 显示折扣
            }
            // Runs on every check, tag boxes included, so it reads orderDetailsEntity.zhekou; the
            // row's visibility still decides whether the text shows.
            tv_activity_order_details_zhekou.setText("-" + orderDetailsEntity.zhekou + "元");// 折扣
        }
    }

    // 评分监听
    @Override
    public void onFinish() {
    }

    // 请求获取支付结果
    // ali
    private static final int SDK_PAY_FLAG = 1;
    /**
     * At most one of these is non-null after onPaySelect. paySuccess uses whichever is set to pick
     * paytype and prepay_id.
     */
    WXpayEntity wXpayEntity;
    AliPayEntity aliPayEntity;

    /**
     * Callback from PayManager with the chosen method. Type 1 requests ali pay data (tag 30) and
     * any other value requests WX data (tag 28). Both use quHuoEntity's amounts.
     */
    @Override
    public void onPaySelect(int type) {
        // Without a fee reply from pay() there is no orderid or amount to send, so the attempt
        // stops here with a failure toast.
        if (null == quHuoEntity) {
            showToast("支付失败");
            return;
        }

        // Clearing both first keeps a result from an earlier attempt with the other method from
        // choosing paySuccess's paytype.
        wXpayEntity = null;
        aliPayEntity = null;
        if (1 == type) {// ali
            LoadingDialog.StartWaitingDialog(this);
            RequestParams params = new RequestParams(getUrl("/order_vc/alipay_fee"));
            params.addBodyParameter("orderid", quHuoEntity.orderid);
            params.addBodyParameter("userid", PreferenceUtils.getUser(this).id);
            params.addBodyParameter("paymony", quHuoEntity.lastpaymoney);
            params.addBodyParameter("discountid", quHuoEntity.discountid);
            params.addBodyParameter("discountmoney", quHuoEntity.zhekou);
            // Only the ali request includes userid, taken from the stored user in PreferenceUtils.
            onRequestPost(30, params, new AliPayEntity());
        } else {
            RequestParams params = new RequestParams(getUrl("/order_vc/weixinpay"));
            params.addBodyParameter("orderid", quHuoEntity.orderid);
            params.addBodyParameter("paymony", quHuoEntity.lastpaymoney);
            params.addBodyParameter("discountid", quHuoEntity.discountid);
            params.addBodyParameter("discountmoney", quHuoEntity.zhekou);
            // The WX reply goes to Utils.wxPay in onSuccess. Its outcome arrives as a local
            // broadcast handled by PayReceiver.
            onRequestPost(28, params, new WXpayEntity());
        }
    }

    /**
     * Receives the ali SDK outcome. Messages with what SDK_PAY_FLAG carry a Map of result strings,
     * which PayResult wraps. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The unchecked cast needs msg.obj to be a Map<String, String>. Anything else
                    // fails with ClassCastException.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
                        showToast("支付成功");
                        paySuccess();
                    } else {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }


    };

    // 支付成功返回
    private void paySuccess() {
        // The result is set before the server call, so the caller sees 200 even if reporting the
        // payment to the server fails.
        setResult(200);

        // Reports the finished payment with the same amounts and discount id used to start it. The
        // reply (tag 29) reloads the order details.
        LoadingDialog.StartWaitingDialog(this);

        RequestParams params = new RequestParams(getUrl("/order_vc/paymoney_success"));
        params.addBodyParameter("orderid", quHuoEntity.orderid);
        params.addBodyParameter("lastpaymoney", quHuoEntity.lastpaymoney);
        params.addBodyParameter("discountmoney", quHuoEntity.zhekou);
        params.addBodyParameter("discountid", quHuoEntity.discountid);
        // If neither pay entity is set, the request goes without paytype or prepay_id.
        if (null != wXpayEntity) {
            params.addBodyParameter("paytype", "Wechat");
            params.addBodyParameter("prepay_id", wXpayEntity.prepay_id);
        } else if (null != aliPayEntity) {
            params.addBodyParameter("paytype", "Alipay");
            params.addBodyParameter("prepay_id", aliPayEntity.prepay_id);
        }
        onRequestPost(29, params, new MsgEntity());
    }

    /**
     * Kept so onDestroy can unregister the same instance that initView registered.
     */
    private PayReceiver payReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make unregistering happen at most once.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    /**
     * Handles the local "wx.pay" broadcast. errCode 0 counts as success. A missing extra reads as
     * -2, so an absent code is treated as failure.
     */
    class PayReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if ("selrinix.schundaudriver.wx.pay".equals(intent.getAction())) {
                if (intent.getIntExtra("errCode", -2) == 0) {
                    // wxpay success
                    showToast("支付成功");
                    paySuccess();
                } else {
                    // wxpay failure
                    showToast("支付失败");
                }
            }
        }
    }

    // 支付费用
    private void pay() {
        // Fetches the payable amount for the order: paygoods (tag 18) for delivery orders, payuser
        // (tag 19) otherwise. Both replies are parsed as QuHuoEntity and lead on to the PayManager
        // step in onSuccess.
        LoadingDialog.StartWaitingDialog(this);
        if ("2".equals(getIntent().getStringExtra("ordertempType"))) {// 司机送货
            RequestParams params = new RequestParams(getUrl("/order_vc/paygoods"));
            params.addBodyParameter("orderid", orderDetailsEntity.orderid);
            onRequestPost(18, params, new QuHuoEntity());
        } else {// 司机接单
            RequestParams params = new RequestParams(getUrl("/order_vc/payuser"));
            params.addBodyParameter("orderid", orderDetailsEntity.orderid);
            onRequestPost(19, params, new QuHuoEntity());
        }
    }
}
