/*
 * Lets the passenger pick a pickup or destination point, chosen by the "title" extra, and returns
 * the picked PoiInfo to the caller. On open it shows the user's saved addresses from the server.
 * Typing into the active field runs a Baidu city POI search, and its answer replaces the list. The
 * shared infos list feeds the adapter and is what onItemClick indexes into. The type field records
 * which text field is active, so a search starts only from the field that matches it. The search
 * instance is created in init and destroyed in onDestroy.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.adapter.AdapterAddressWrite;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.AddressEntity;
import selrinix.schundaupassenger.tools.PreferenceUtils;
import selrinix.schundaupassenger.tools.Utils;

/**
 * 地址界面
 * 
 * 
 */
public class ActivityAddressWrite extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnFocusChangeListener, OnGetPoiSearchResultListener {
	private TextView tv_activity_address_write_search;
	private EditText tv_activity_address_write_startaddress;
	private EditText tv_activity_address_write_endadress;
	private ListView lv_activity_address_write;
	private AdapterAddressWrite adapterAddressWrite;
	/**
	 * 1 while the pickup field is edited and 2 for the destination field. It decides which text
	 * watcher may search and is passed to the adapter with each list.
	 */
	private int type;

	/**
	 * Rows shown in the list. onItemClick reads the tapped row from here, so it must match what
	 * the adapter was last given.
	 */
	private List<PoiInfo> infos = new ArrayList<PoiInfo>();
	private PoiSearch mPoiSearch = null;// 检索实例
	/**
	 * Stays "" unless the intent carries a non-empty city. When set, search results are kept only
	 * when their city equals this value exactly.
	 */
	private String cuCity = "";

	@Override
	protected void init(Bundle savedInstanceState) {
		// The title decides the mode in initView and is sent back unchanged in the result intent.
		setTitle(getIntent().getStringExtra("title"));
		if (!Utils.isEmpty(getIntent().getStringExtra("city"))) {
			cuCity = getIntent().getStringExtra("city");
		}
		inflateLaout(R.layout.activity_address_write);
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// Search answers arrive through onGetPoiResult on this activity.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * Asks the server for the user's saved addresses. The reply comes back to onSuccess under tag
	 * 36.
	 */
	private void cxAddress() {
		RequestParams requestParams = new RequestParams(
				getUrl("/commonAddress/commonAddressList"));
		requestParams.addBodyParameter("userId", PreferenceUtils.getUser(this).id);
		onRequestPost(36, requestParams, new AddressEntity());
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		switch (tag) {
		case 36:
			AddressEntity addressEntity = (AddressEntity) baseEntity;
			// Empties the old list object before the field is pointed at the server's list, so
			// nothing holding the old list keeps its stale rows.
			infos.clear();
			infos = addressEntity.addressentity;
			adapterAddressWrite.setData(type, infos);
			adapterAddressWrite.notifyDataSetChanged();
			break;
		}

	}

	@Override
	protected void initView() {
		tv_activity_address_write_search = (TextView) findViewById(R.id.tv_activity_address_write_search);

		tv_activity_address_write_startaddress = (EditText) findViewById(R.id.tv_activity_address_write_startaddress);
		tv_activity_address_write_endadress = (EditText) findViewById(R.id.tv_activity_address_write_endadress);
		lv_activity_address_write = (ListView) findViewById(R.id.lv_activity_address_write);
		adapterAddressWrite = new AdapterAddressWrite(this);
		lv_activity_address_write.setAdapter(adapterAddressWrite);
		tv_activity_address_write_startaddress.setOnFocusChangeListener(this);
		tv_activity_address_write_endadress.setOnFocusChangeListener(this);
		// In pickup mode the destination field is locked, showing the passed address, and the
		// pickup field is cleared and focused. Destination mode is the mirror image. Any other
		// title sets neither mode, so type stays 0 and neither watcher searches.
		if ("上车点"
				.equals(getIntent().getStringExtra("title"))) {
			type = 1;
			tv_activity_address_write_endadress.setEnabled(false);
			tv_activity_address_write_endadress.setText(getIntent().getStringExtra("address"));
			tv_activity_address_write_startaddress.setText("");
			tv_activity_address_write_startaddress.setFocusable(true);
			tv_activity_address_write_startaddress.requestFocus();
		} else if ("目的地".equals(getIntent().getStringExtra("title"))) {
			type = 2;
			tv_activity_address_write_startaddress.setEnabled(false);
			tv_activity_address_write_startaddress.setText(getIntent().getStringExtra("address"));
			tv_activity_address_write_endadress.setText("");
			tv_activity_address_write_endadress.setFocusable(true);
			tv_activity_address_write_endadress.requestFocus();
		}
		lv_activity_address_write.setOnItemClickListener(this);
		// Watchers are attached only after the setText calls above, so filling the fields here
		// does not start a search.
		addEditTextListener();
		cxAddress();
	}

	private void addEditTextListener() {
		tv_activity_address_write_startaddress
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Each edit that leaves text starts a new search for page 0 and clears the
						// list first. Deleting all the text starts nothing and leaves the list as
						// it is.
						if (1 == type && s.length() > 0) {
							infos.clear();
							adapterAddressWrite.setData(type, infos);
							tv_activity_address_write_search.setText("正在搜索...");
							tv_activity_address_write_search
									.setVisibility(View.VISIBLE);
							mPoiSearch.searchInCity((new PoiCitySearchOption())
									.city(cuCity).keyword(s.toString())
									.pageNum(0));
						}
					}
				});
		tv_activity_address_write_endadress
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (2 == type && s.length() > 0) {
							infos.clear();
							adapterAddressWrite.setData(type, infos);
							tv_activity_address_write_search.setText("正在搜索...");
							tv_activity_address_write_search
									.setVisibility(View.VISIBLE);
							mPoiSearch.searchInCity((new PoiCitySearchOption())
									.city(cuCity).keyword(s.toString())
									.pageNum(0));
						}
					}
				});
	}

	/**
	 * Only the base handling runs; this screen registers no click listeners of its own.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 跳转到该界面
	 * 
	 * @param activity
	 */
	public static void launchActivity(BaseActivity activity, String city,
			String titlle, String address) {
		// City is added only when non-empty. Without it the screen keeps cuCity empty and accepts
		// POIs from any city.
		Intent intent = new Intent(activity, ActivityAddressWrite.class);
		intent.putExtra("title", titlle);
		if (!Utils.isEmpty(city)) {
			intent.putExtra("city", city);
		}
		intent.putExtra("address", address);
		// onItemClick sends the same code as its result code.
		activity.startActivityForResult(intent, ActivityHome.ADDRESS_REQUEST_CODE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The result carries the original title, so the caller can tell pickup from destination,
		// and the chosen PoiInfo under selectAddress.
		Intent intent = new Intent();
		intent.putExtra("title", getIntent().getStringExtra("title"));
		intent.putExtra("selectAddress", infos.get(position));
		setResult(ActivityHome.ADDRESS_REQUEST_CODE, intent);
		finish();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Moving focus to the other field clears the list. setData still receives the type of the
		// field that had focus, and type is updated after that call.
		if (v == tv_activity_address_write_startaddress && hasFocus) {
			infos.clear();
			adapterAddressWrite.setData(type, infos);
			type = 1;
		} else if (v == tv_activity_address_write_endadress && hasFocus) {
			infos.clear();
			adapterAddressWrite.setData(type, infos);
			type = 2;
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// 获取POI检索结果
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			tv_activity_address_write_search.setText("没搜到地址...");
		} else {
			if (poiResult.getAllPoi() == null) {
				tv_activity_address_write_search.setText("没搜到地址...");
			} else {
				// Drops POIs with no coordinates and, when the city is known, POIs from other cities.
				// The list holds only this answer, even if an earlier search answers late.
				infos.clear();
				for (PoiInfo poiInfo : poiResult.getAllPoi()) {
					if (poiInfo.location != null && (Utils.isEmpty(cuCity) || cuCity.equals(poiInfo.city))) {
						infos.add(poiInfo);
					}
				}
				// For example, with cuCity set, 10 POIs of which 3 lack a location and 2 name
				// another city leave 5 rows. The label is then hidden and the adapter gets those 5
				// rows.
				if (!Utils.isEmpty(infos)) {
					tv_activity_address_write_search.setVisibility(View.GONE);
					adapterAddressWrite.setData(type, infos);
				} else {
					tv_activity_address_write_search.setText("没搜到地址...");
				}
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
	
	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	protected void onDestroy() {
		// Releases the Baidu search instance created in init before the base teardown runs.
		mPoiSearch.destroy();
		super.onDestroy();
	}

}
