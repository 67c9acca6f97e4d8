/*
 * Feeds a list widget with Baidu map POI search results, one row per place, showing its name and
 * address with a start or end marker icon. The caller hands over both the list and a mode number
 * through setData, which swaps the list and asks for a redraw. getView then reads both on every
 * row binding, so the icon follows whatever mode was set last.
 */
package selrinix.schundaupassenger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

public class AdapterAddressWrite extends BaseAdapter {

    private List<PoiInfo> infos = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;
    /**
     * Picks the row icon: 1 gives the start icon, any other value gives the end icon.
     */
    private int type;

    public AdapterAddressWrite(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up on the next redraw; a null
     * list makes getCount throw.
     */
    public void setData(int type, List<PoiInfo> poiInfoList) {
        this.type = type;
        this.infos = poiInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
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
        // Child views are looked up only when a new row is inflated; recycled rows bring their
        // holder back through the view tag.
        if (view == null) {
            holderView = new HolderView();
            view = layoutInflater.inflate(R.layout.item_adapter_address_write, null);
            holderView.tv_item_adapter_address_write = (TextView) view.findViewById(R.id.tv_item_adapter_address_write);
            holderView.tv_item_adapter_address_write_describe = (TextView) view.findViewById(R.id.tv_item_adapter_address_write_describe);
            holderView.iv_item_adapter_address_write = (ImageView) view.findViewById(R.id.iv_item_adapter_address_write);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }
        PoiInfo poiInfo = infos.get(i);
        // Appends a station label to the POI's own name, so the change persists in the shared
        // PoiInfo. The contains check stops repeated bindings from stacking labels: a bus stop
        // named X shows X(公交站) once, however often it scrolls back into view.
        if (PoiInfo.POITYPE.BUS_STATION == poiInfo.type) {
            if (!poiInfo.name.contains("(公交站)")) {
                poiInfo.name = poiInfo.name + "(公交站)";
            }

        } else if (PoiInfo.POITYPE.SUBWAY_STATION == poiInfo.type) {
            if (!poiInfo.name.contains("(地铁站)")) {
                poiInfo.name = poiInfo.name + "(地铁站)";
            }
        }
        holderView.tv_item_adapter_address_write.setText(poiInfo.name);
        holderView.tv_item_adapter_address_write_describe.setText(poiInfo.address);
        if (1 == type) {
            holderView.iv_item_adapter_address_write.setImageResource(R.drawable.ic_start);
        } else {
            holderView.iv_item_adapter_address_write.setImageResource(R.drawable.ic_end);
        }
        return view;
    }

    class HolderView {
        TextView tv_item_adapter_address_write;
        TextView tv_item_adapter_address_write_describe;
        ImageView iv_item_adapter_address_write;
    }
}
