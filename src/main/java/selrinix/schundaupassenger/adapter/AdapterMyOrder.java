/*
 * Shows orders as rows with creation time, a coloured status label, start and end addresses, and
 * an icon whose visibility follows the order's type. Rows fall into groups by flag under a header
 * text, and the header shows only on the first row of each group. That row is found by comparing
 * each row with the one before it. Each header appears once per group only when the list keeps
 * that group's orders next to each other; otherwise it shows again.
 */
package selrinix.schundaupassenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.OrderEntity;
import selrinix.schundaupassenger.tools.Utils;

public class AdapterMyOrder extends BaseAdapter {

    private List<OrderEntity> orderEntities = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;

    /**
     * Keeps the caller's list by reference; baseActivity is used later to look up colour
     * resources.
     */
    public AdapterMyOrder(BaseActivity baseActivity, List<OrderEntity> orderEntities) {
        this.orderEntities = orderEntities;
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return orderEntities.size();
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
            view = layoutInflater.inflate(R.layout.item_adapter_my_order, null);
            holderView.tv_item_adapter_my_order_iscompleted = (TextView) view.findViewById(R.id.tv_item_adapter_my_order_iscompleted);
            holderView.tv_item_adapter_my_order_time = (TextView) view.findViewById(R.id.tv_item_adapter_my_order_time);
            holderView.tv_item_adapter_my_order_flag = (TextView) view.findViewById(R.id.tv_item_adapter_my_order_flag);
            holderView.tv_item_adapter_my_order_startaddress = (TextView) view.findViewById(R.id.tv_item_adapter_my_order_startaddress);
            holderView.tv_item_adapter_my_order_endaddress = (TextView) view.findViewById(R.id.tv_item_adapter_my_order_endaddress);
            holderView.iv_item_adapter_my_order_ordertempType = (ImageView) view.findViewById(R.id.iv_item_adapter_my_order_ordertempType);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        OrderEntity item = orderEntities.get(i);
        //时间
        holderView.tv_item_adapter_my_order_time.setText(Utils.doDateFormatt("yy年MM月dd日 HH:mm", item.createtime));
        //是否完成
        if ("5".equals(item.flag)) {
            holderView.tv_item_adapter_my_order_iscompleted.setText("已完成订单");
        } else if ("4".equals(item.flag)) {
            holderView.tv_item_adapter_my_order_iscompleted.setText("未完成订单");
        } else {
            holderView.tv_item_adapter_my_order_iscompleted.setText("进行中订单");
        }

        // Compares with the previous row's group (4, 5, or any other flag under 进行中订单) to decide
        // whether this row starts a new one, and sets visibility both ways so recycled rows stay
        // correct. A null flag throws here.
        if (0 == i) {
            holderView.tv_item_adapter_my_order_iscompleted.setVisibility(View.VISIBLE);
        } else {
            // Worked cases: flags 1 then 2 are both ongoing, so the second row hides its header.
            // Flags 2 then 4 differ and are not both ongoing, so the row with 4 shows its header.
            OrderEntity previousItem = orderEntities.get(i - 1);
            if (item.flag.equals(previousItem.flag) || !"4".equals(item.flag) && !"5".equals(item.flag)
                    && !"4".equals(previousItem.flag) && !"5".equals(previousItem.flag)) {
                holderView.tv_item_adapter_my_order_iscompleted.setVisibility(View.GONE);
            } else {
                holderView.tv_item_adapter_my_order_iscompleted.setVisibility(View.VISIBLE);
            }
        }

        //预约图标
        if ("1".equals(item.ordertempType)) {
            holderView.iv_item_adapter_my_order_ordertempType.setVisibility(View.GONE);
        } else if ("2".equals(item.ordertempType)) {
            holderView.iv_item_adapter_my_order_ordertempType.setVisibility(View.VISIBLE);
        }

        //状态
        if ("1".equals(item.flag) || "2".equals(item.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_six));
            holderView.tv_item_adapter_my_order_flag.setText("进行中");
        } else if ("3".equals(item.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_four));
            holderView.tv_item_adapter_my_order_flag.setText("待支付");
        } else if ("4".equals(item.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_eight));
            holderView.tv_item_adapter_my_order_flag.setText("待评价");
        } else if ("5".equals(item.flag)) {
            holderView.tv_item_adapter_my_order_flag.setTextColor(baseActivity.getResources().getColor(R.color.color_five));
            holderView.tv_item_adapter_my_order_flag.setText("已完成");
        }
        //起点
        holderView.tv_item_adapter_my_order_startaddress.setText(item.startaddress);
        //终点
        holderView.tv_item_adapter_my_order_endaddress.setText(item.endaddress);
        return view;
    }

    class HolderView {
        TextView tv_item_adapter_my_order_time;
        TextView tv_item_adapter_my_order_flag;
        TextView tv_item_adapter_my_order_iscompleted;
        TextView tv_item_adapter_my_order_startaddress;
        TextView tv_item_adapter_my_order_endaddress;
        ImageView iv_item_adapter_my_order_ordertempType;
    }
}
