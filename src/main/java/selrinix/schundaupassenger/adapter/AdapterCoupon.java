/*
 * Lists coupons as rows of name, expiry date, rule text and a discount label whose form depends on
 * the discount type. The list passed to the constructor is kept and read on every bind. With the
 * USE_COUPON action, tapping a row sends that coupon's id through the app-wide key/value callback
 * under the key COUPON and then closes the coupon screen. Under any other action a tap does
 * nothing.
 */
package selrinix.schundaupassenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.entity.CouponEntity;
import selrinix.schundaupassenger.home.ActivityCoupon;
import selrinix.schundaupassenger.tools.KeywithValueUtil;
import selrinix.schundaupassenger.tools.Utils;

public class AdapterCoupon extends BaseAdapter {
    private List<CouponEntity> couponEntities = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private ActivityCoupon baseActivity;
    /**
     * Mode string compared with USE_COUPON on each tap; a null value throws at that comparison.
     */
    private String maction;
    public AdapterCoupon(ActivityCoupon baseActivity, List<CouponEntity> list, String action) {
        this.baseActivity = baseActivity;
        couponEntities = list;
        this.maction = action;
        layoutInflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return couponEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final HolderView holderView;
        if (view == null) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.item_adapter_coupon, null);
            holderView.tv_item_adapter_coupon_name = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_name);
            holderView.tv_item_adapter_coupon_money = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_money);
            holderView.tv_item_adapter_coupon_rule = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_rule);
            holderView.tv_item_adapter_coupon_validity = (TextView) view.findViewById(R.id.tv_item_adapter_coupon_validity);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tv_item_adapter_coupon_name.setText(couponEntities.get(i).name);
        // Expiry is shown as a yyyy-MM-dd date that Utils.doDateFormatt builds from validtime.
        holderView.tv_item_adapter_coupon_validity.setText("有效期至："+Utils.doDateFormatt("yyyy-MM-dd",couponEntities.get(i).validtime));
        holderView.tv_item_adapter_coupon_rule.setText(couponEntities.get(i).describe);
        // Type 1 is a rate string that is parsed and multiplied by 10, so 0.5 shows as 5.0折; a
        // rate that is not a number throws NumberFormatException. Type 2 shows a fixed amount in
        // 元. Type 3 shows a spend threshold and the amount taken off, such as 满100抵10元. Any other
        // type sets no label.
        if ("1".equals(couponEntities.get(i).discounttype)) {
            holderView.tv_item_adapter_coupon_money.setText(Double.parseDouble(couponEntities.get(i).discountrate)*10 + "折");
        } else if ("2".equals(couponEntities.get(i).discounttype)) {
            holderView.tv_item_adapter_coupon_money.setText(couponEntities.get(i).discountmoney + "元");
        } else if ("3".equals(couponEntities.get(i).discounttype)) {
            holderView.tv_item_adapter_coupon_money.setText("满" + couponEntities.get(i).overmoney + "抵"+ couponEntities.get(i).overmoneyDiscount + "元");
        }
        // A new listener is attached on every bind, so the captured position i always matches the
        // coupon now shown in this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maction.equals("USE_COUPON")){
                    KeywithValueUtil.getKeywithValueInterface().getkeywithvalue("COUPON", couponEntities.get(i).id);
                    baseActivity.finish();
                }
            }
        });
        return view;
    }

    class HolderView {
        TextView tv_item_adapter_coupon_name;
        TextView tv_item_adapter_coupon_money;
        TextView tv_item_adapter_coupon_validity;
        TextView tv_item_adapter_coupon_rule;
    }
}
