/*
 * Shows shop search results in a list for a query passed in the starting intent, with a handler
 * that hands the loaded shops to a map screen. OnActCreate reads the query, the city and the
 * coordinates, makes this activity the refresh and load-more listener, and requests page 1.
 * onResponsed merges each page into list_shop, which the list adapter, the row click handler and
 * Map all read. The page and isRefreshed fields link the listener callbacks to the response
 * handling, so they are set before each request.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.find.ShopMapActivity;
import com.gallatec.user.activity.home.adapter.ProjectAdapter;
import com.gallatec.user.activity.home.adapter.ShopAdapter;
import com.gallatec.user.activity.home.bean.ProjectlistBean;
import com.gallatec.user.activity.home.bean.ShopListBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResaltShoActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener,CanRefreshLayout.OnRefreshListener{
	
	private GridView gv_view;
	private TextView tv_title;
	private ImageView iv_collect;
    private ProjectAdapter adapter;
	private List<ProjectlistBean.Project> list_project;
	private List<Shoplist> list_shop;
	private ListView lv_view;

	private ShopAdapter shopAdapter;
	
	private String isShop;
	private String q;
	private String lng,lat,cityid; 
	/**
	 * Current page: onLoadMore raises it and onRefresh resets it to 1 before requesting, and the
	 * reply handling reads it to choose between replacing and appending.
	 */
	private int page = 1;
	private CanRefreshLayout frame;
	private StoreHouseRefreshView can_refresh_header;
	/**
	 * Raised by onRefresh and dropped by the next non-empty reply, which clears the old shops
	 * first.
	 */
	private boolean isRefreshed = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_searchshoreslt;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tv_title = (TextView)findViewById(R.id.tv_title);
		iv_collect = (ImageView)findViewById(R.id.iv_collect);
		frame = (CanRefreshLayout) findViewById(R.id.frame);
		lv_view = (ListView)findViewById(R.id.can_content_view);
		
		list_project = new ArrayList<>();
		list_shop = new ArrayList<>();

		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(this, 20), 0, ScreenUtils.dipTopx(this, 20));
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
		// City defaults to "2" and the coordinates to empty strings when preferences hold nothing;
		// they are read only once, here.
		cityid = SharedPreferencesUtils.getString(this, "cityid", "2");
		lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
		lat = SharedPreferencesUtils.getString(this, "mLatitude", "");
			
		frame.setOnLoadMoreListener(this);
		frame.setOnRefreshListener(this);
		
		isShop = getIntent().getStringExtra("isShop");
		q = getIntent().getStringExtra("q");
		
		tv_title.setText("搜索结果");
		requestSearch("1");
		iv_collect.setVisibility(View.VISIBLE);
		
		lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(SearchResaltShoActivity.this, ShopDetailActivity.class);
				// Rows line up with list_shop, the list the shop adapter was built on, so the
				// position picks the tapped shop's id.
				intent.putExtra("shopid", list_shop.get(position).shopid);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onResponsed(Request req) {
		frame.refreshComplete();
		// Both the refresh and the load-more spinners are stopped on every reply, whichever one
		// started the request.
		frame.loadMoreComplete();
		if (req.getApi().equals(ApiType.PROJECTLIST)) {
			ProjectlistBean projectlistBean = (ProjectlistBean) req.getData();
			setProject(projectlistBean.getData());
		}
		if (req.getApi().equals(ApiType.SHOPLIST)) {
			ShopListBean listBean = (ShopListBean) req.getData();
			List<Shoplist> list_temp = listBean.getData();
			// An empty page shows a toast and keeps the current shops, so a load-more past the end
			// leaves the list unchanged.
			if (list_temp.size() == 0 && list_temp.isEmpty()) {
				
				ToastUtil.toast(this, "暂无数据");
			}

			else {
				if (isRefreshed) {
					list_shop.clear();
					isRefreshed = false;
				}
				// Page 1 replaces the list and later pages append, so page 2 adds its shops after
				// those of page 1.
				if (page == 1) {
					list_shop.clear();
				}
				list_shop.addAll(list_temp);
				// Created on the first non-empty reply and bound to list_shop itself, so
				// notifyDataSetChanged is enough for later pages.
				if (shopAdapter == null) {
					shopAdapter = new ShopAdapter(this, list_shop);
					lv_view.setAdapter(shopAdapter);
				}
				shopAdapter.notifyDataSetChanged();

			}
		}
	}
	
	private void setProject(List<ProjectlistBean.Project> list_temp) {
		// Unlike the shop branch, an empty project page is ignored without a toast.
		if (list_temp.size() != 0 || !list_temp.isEmpty()) {
			if (isRefreshed) {
				list_project.clear();
				isRefreshed = false;
			}
			if (page == 1) {
				list_project.clear();
			}
			list_project.addAll(list_temp);
			if (adapter == null) {
				Log.e("asd", "进入null");
				adapter = new ProjectAdapter(this, list_project);
				gv_view.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();

		}

		
	}
	
	@Override
	public void finsh_iv(View v) {
		finish();
	}

	/**
	 * Opens the map with every shop loaded so far; with none loaded, the call does nothing. The
	 * cast relies on list_shop being the ArrayList created in OnActCreate.
	 */
	public void Map(View v) {
		if (list_shop != null && list_shop.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("list",(Serializable)list_shop);
			intent.setClass(this, ShopMapActivity.class);
			startActivity(intent);
		}
	}
	
	
	
	@Override
	public void onRefresh() {
		isRefreshed = true;
		page = 1;
		requestSearch("1");
	}

	@Override
	public void onLoadMore() {
		// Raised before sending, so the second page requested is "2".
		page++;
		requestSearch(page+"");
	}
	
	/**
	 * Builds the same parameters for both APIs; the reply comes back through onResponsed.
	 */
	private void requestSearch(String page) {
		RequestParams params = new RequestParams();
		params.put("cityid", cityid);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("q", q);
		params.put("page", page);
		// isShop "1" searches projects, anything else searches shops
		if (isShop.equals("1")) {
			execApi(ApiType.PROJECTLIST,params);
		}else {
			execApi(ApiType.SHOPLIST, params);
		}

		
	}
}
