/*
 * Shows the customer service centre. Each of four help topics opens a fixed help page in the
 * in-app web screen, and the phone entry opens the dialer with a preset number. It also keeps a
 * list of issue entries, each a map with title and url keys. The list grows when a reply with tag
 * 8 arrives and is handed to the adapter. onItemClick opens the tapped entry's url in the same web
 * screen.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterService;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.IssuesEntity;
import selrinix.schundaupassenger.login.ActivityWeb;

public class ActivityService extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView tv_aboutupdate;
	private TextView tv_aboutloss;
	private TextView tv_aboutpassword;
	private TextView tv_aboutpay;
	private TextView tv_activity_service_phone;
	private AdapterService adapterService;
	/**
	 * Passed to adapterService, filled in onSuccess and indexed by position in onItemClick, so all
	 * three work on this one list.
	 */
	private List<Map<String, String>> issuesEntitys = new ArrayList<>();

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("客服中心");
		inflateLaout(R.layout.activity_service);
	}

	@Override
	protected void initView() {
		tv_aboutupdate = (TextView) findViewById(R.id.tv_aboutupdate);
		tv_aboutloss = (TextView) findViewById(R.id.tv_aboutloss);
		tv_aboutpassword = (TextView) findViewById(R.id.tv_aboutpassword);
		tv_aboutpay = (TextView) findViewById(R.id.tv_aboutpay);
		tv_activity_service_phone = (TextView) findViewById(R.id.tv_activity_service_phone);
        adapterService = new AdapterService(this, issuesEntitys);
		tv_aboutupdate.setOnClickListener(this);
		tv_aboutloss.setOnClickListener(this);
		tv_aboutpassword.setOnClickListener(this);
		tv_aboutpay.setOnClickListener(this);
		tv_activity_service_phone.setOnClickListener(this);

	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (8 == tag) {
			// Entries are appended, not replaced, so a second reply with tag 8 adds its entries
			// after those already held.
			issuesEntitys.addAll(((IssuesEntity) baseEntity).issuesEntitys);

			// Tells the adapter its data changed, so any list bound to it redraws with the new
			// entries.
			adapterService.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
        if (view == tv_activity_service_phone) {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
            // placing the call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:000-0000000"));
            startActivity(intent);
        } else if (view == tv_aboutupdate) {
            // Each help topic passes a screen title and a fixed page address to ActivityWeb.
            ActivityWeb.launchActivity(this, "应用更新", "http://company.example/?s=161&t=16&p=1&m=116&h=116&m=com.view&id=794");
        } else if (view == tv_aboutloss) {
            ActivityWeb.launchActivity(this, "物品丢失", "http://company.example/?s=161&t=16&p=1&m=116&h=116&m=com.view&id=793");
        } else if (view == tv_aboutpassword) {
            ActivityWeb.launchActivity(this, "找回密码", "http://company.example/?s=161&t=16&p=1&m=116&h=116&m=com.view&id=795");
        } else if (view == tv_aboutpay) {
            ActivityWeb.launchActivity(this, "支付问题", "http://company.example/?s=161&t=16&p=1&m=116&h=116&m=com.view&id=796");
        }
	}

	public static void launchActivity(BaseActivity context) {
		Intent intent = new Intent(context, ActivityService.class);
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i is used directly as an index into issuesEntitys, so it must match the order
		// the adapter shows; a map lacking the title or url key yields null for that argument.
		ActivityWeb.launchActivity(this, issuesEntitys.get(i).get("title"), issuesEntitys.get(i).get("url"));

	}
}
