/*
 * Adapter over a list of OrderEntity records that inflates an invoice-history row layout for each
 * entry. The list passed in is kept by reference, and its size sets the row count. getView reuses
 * a recycled row when one is given and tags each new row with a holder object.
 */
package selrinix.schundaupassenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.OrderEntity;

public class AdapterInvoiceHistory extends BaseAdapter {

    private List<OrderEntity> orderEntities = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;

    public AdapterInvoiceHistory(BaseActivity baseActivity, List<OrderEntity> orderEntities) {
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
        // A new row and holder are made only when no recycled view is given; otherwise the holder
        // comes back from the view tag, so every row made here must carry one.
        if (view == null) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.item_adapter_invoicehistory, null);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        OrderEntity item = orderEntities.get(i);

        return view;
    }

    class HolderView {
        TextView tv_item_adapter_my_order_time;
        TextView tv_item_adapter_my_order_iscompleted;
        TextView tv_item_adapter_my_order_startaddress;
        TextView tv_item_adapter_my_order_endaddress;
        CheckBox cb_1;
    }
}
