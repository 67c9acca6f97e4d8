/*
 * Backs a list of uninvoiced orders with one checkbox row per order. The selection lives in a map
 * the caller passes in, keyed by row position, so the adapter and its owner share it. The
 * constructor resets the map to all false, getView reads it to set each checkbox, and a tap writes
 * the new state back. Because keys are positions, initData should run again after the order list
 * changes size or order; otherwise old selections stay attached to positions that now hold other
 * orders.
 */
package selrinix.schundaupassenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.OrderEntity;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 未开票订单, 每行一个选择框, 选中状态存在 isSelected (行号 -> 是否选中)
 */
public class AdapterUnInvoiceOrder extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<OrderEntity> orderEntities;
    private HashMap<Integer, Boolean> isSelected;
    private LayoutInflater layoutInflater;

    public AdapterUnInvoiceOrder(BaseActivity baseActivity, List<OrderEntity> orderEntities, HashMap<Integer, Boolean> isSelected) {
        this.orderEntities = orderEntities;
        this.isSelected = isSelected;
        layoutInflater = LayoutInflater.from(baseActivity);
        // Any selection already in the passed map is cleared here.
        initData();
    }

    /**
     * 按当前的行重建选中状态, 全部未选中
     */
    public void initData() {
        isSelected.clear();
        for (int i = 0; i < orderEntities.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map, so a caller reading it sees every tap made so far.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int getCount() {
        return orderEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return orderEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than orders.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final HolderView holderView;
        // Recycled rows keep their HolderView in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.item_adapter_uninvoice_order, viewGroup, false);
            holderView.cb_item_adapter_uninvoice_order = (CheckBox) view.findViewById(R.id.cb_item_adapter_uninvoice_order);
            holderView.tv_item_adapter_uninvoice_order_time = (TextView) view.findViewById(R.id.tv_item_adapter_uninvoice_order_time);
            holderView.tv_item_adapter_uninvoice_order_startaddress = (TextView) view.findViewById(R.id.tv_item_adapter_uninvoice_order_startaddress);
            holderView.tv_item_adapter_uninvoice_order_endaddress = (TextView) view.findViewById(R.id.tv_item_adapter_uninvoice_order_endaddress);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        OrderEntity item = orderEntities.get(i);
        holderView.tv_item_adapter_uninvoice_order_time.setText(Utils.doDateFormatt("yy年MM月dd日 HH:mm", item.createtime));
        holderView.tv_item_adapter_uninvoice_order_startaddress.setText("起点：" + item.startaddress);
        holderView.tv_item_adapter_uninvoice_order_endaddress.setText("终点：" + item.endaddress);
        // A missing key reads as unchecked, because TRUE.equals(null) is false. The box is set on
        // every bind because a recycled view still shows the previous row's state.
        holderView.cb_item_adapter_uninvoice_order.setChecked(Boolean.TRUE.equals(isSelected.get(i)));
        // A click listener, unlike a change listener, does not fire on the setChecked call above.
        // Binding a new one each time captures this row's position i.
        holderView.cb_item_adapter_uninvoice_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the box has already toggled, so isChecked is the new
                // state.
                isSelected.put(i, ((CheckBox) v).isChecked());
            }
        });
        return view;
    }

    class HolderView {
        CheckBox cb_item_adapter_uninvoice_order;
        TextView tv_item_adapter_uninvoice_order_time;
        TextView tv_item_adapter_uninvoice_order_startaddress;
        TextView tv_item_adapter_uninvoice_order_endaddress;
    }
}
