/*
 * Lists notifications with their title, push time and content, and opens a detail screen for the
 * one tapped. The list comes from the constructor by reference and is read on every bind. Each
 * row's click handler builds an Intent for ActivityNotificationDetail that carries the entry's id
 * as the notificationid extra, then starts it from the hosting activity.
 */
package selrinix.schundaupassenger.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.entity.NotificationEntity;
import selrinix.schundaupassenger.home.ActivityNotificationDetail;

public class AdapterNotfication extends BaseAdapter {

    private List<NotificationEntity> notificationEntities = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private BaseActivity baseActivity;

    public AdapterNotfication(BaseActivity baseActivity, List<NotificationEntity> notificationEntities) {
        this.notificationEntities = notificationEntities;
        this.baseActivity = baseActivity;
        layoutInflater = LayoutInflater.from(baseActivity);
    }

    @Override
    public int getCount() {
        return notificationEntities.size();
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
            view = layoutInflater.inflate(R.layout.item_adapter_notfication, null);
            holderView.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holderView.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holderView.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) view.getTag();
        }

        holderView.tv_title.setText(notificationEntities.get(i).title);
        // pushDate is shown exactly as stored, with no date formatting.
        holderView.tv_time.setText(notificationEntities.get(i).pushDate);
        holderView.tv_content.setText(notificationEntities.get(i).pushContent );
        // Reattached on every bind so the captured position matches the notification now in this
        // row; the id is read from the list when the tap happens, not at bind time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, ActivityNotificationDetail.class);
                intent.putExtra("notificationid", notificationEntities.get(i).id);
                baseActivity.startActivity(intent);
            }
        });

        return view;
    }

    class HolderView {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
    }
}
