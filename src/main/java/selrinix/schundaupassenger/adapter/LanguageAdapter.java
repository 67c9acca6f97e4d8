/*
 * Feeds a grid of checkbox cells from a list of language entities, one cell per entry, and writes
 * each tick straight back into that entry's isSelect flag. The adapter keeps the caller's list
 * object itself, so the owning screen can fill that list later, call notifyDataSetChanged, and
 * read the selections from the same list afterwards. Cells are recycled through a holder stored in
 * each view's tag.
 */
package selrinix.schundaupassenger.adapter;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.LanguageEntity;

public class LanguageAdapter extends BaseAdapter {

    private List<LanguageEntity> languageEntityList=new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;
    private DisplayMetrics displayMetrics;
    /**
     * The list passed in replaces the empty default on the field, and the display metrics are
     * cached once for the dp-to-pixel elevation below.
     */
    public LanguageAdapter(BaseActivity baseActivity, List<LanguageEntity> languageEntityList) {
        this.baseActivity=baseActivity;
        this.languageEntityList=languageEntityList;
        layoutInflater = LayoutInflater.from(baseActivity);
        displayMetrics = baseActivity.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return languageEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the checkbox lookup so that a recycled cell skips findViewById.
     */
    class HolderView {
        CheckBox cb_item_activity_language_edit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = layoutInflater.inflate(R.layout.item_activity_language_edit, null);
            holderView.cb_item_activity_language_edit=(CheckBox)convertView.findViewById(R.id.cb_item_activity_language_edit);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.cb_item_activity_language_edit.setText(languageEntityList.get(position).name);
        // Elevation exists only from Lollipop on, so older devices show the selection by check
        // state alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(languageEntityList.get(position).isSelect){
                // Scaling 3 by density gives 3dp, so at density 2.0 this sets 6 pixels.
                holderView.cb_item_activity_language_edit.setElevation(3*displayMetrics.density);
            }else{
                holderView.cb_item_activity_language_edit.setElevation(0);
            }
        }
        // a recycled view still carries the listener of its previous position
        holderView.cb_item_activity_language_edit.setOnCheckedChangeListener(null);
        holderView.cb_item_activity_language_edit.setChecked(languageEntityList.get(position).isSelect);
        holderView.cb_item_activity_language_edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the final parameter captured when the cell was bound, so a tick
                // updates that entry; the refresh then rebinds the cells so their elevation
                // follows the new state.
                languageEntityList.get(position).isSelect=isChecked;
                LanguageAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }




}
