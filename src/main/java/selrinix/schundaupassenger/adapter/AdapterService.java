/*
 * Shows a list of string maps, one row each, displaying only the value stored under the key title.
 * The list comes from the constructor by reference, and its size is the row count. Rows are
 * recycled through a holder kept in each view's tag.
 */
package selrinix.schundaupassenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

public class AdapterService extends BaseAdapter {
    /**
     * Each map stands for one entry; keys other than title are not read here.
     */
    private List<Map<String, String>> issuesEntitys = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;

    public AdapterService(BaseActivity baseActivity, List<Map<String, String>> issuesEntitys) {
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(this.baseActivity);
        this.issuesEntitys = issuesEntitys;
    }

    @Override
    public int getCount() {
        return issuesEntitys.size();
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
            view = layoutInflater.inflate(R.layout.item_adapter_service, null);
            holderView.tv_item_adapter_service = (TextView) view.findViewById(R.id.tv_item_adapter_service);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        // A map with no title key gives null here, which a TextView shows as empty text.
        holderView.tv_item_adapter_service.setText(issuesEntitys.get(i).get("title"));
        return view;
    }

    class HolderView {
        TextView tv_item_adapter_service;
    }
}
