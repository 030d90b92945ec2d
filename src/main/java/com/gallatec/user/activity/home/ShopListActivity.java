/*
 * Shows a paged list of shops for one project and activity, with pull-to-refresh and load-more.
 * Each page request carries the ids from the launching intent, the stored coordinates and city,
 * and a page number, and each response appends rows to a shared list that backs an adapter created
 * on first use. page and isRefrsh are the shared state: refresh resets page to 1 and sets the flag
 * so the reply replaces the rows, load-more advances page, and an error undoes whichever step was
 * taken. Tapping a row opens the shop detail screen, and the adapter's buy callback opens order
 * submission after a login check.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.OnShopBuyClick;
import com.gallatec.user.activity.home.adapter.ShopList_projectAdapter;
import com.gallatec.user.activity.home.bean.ShopListBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener, OnShopBuyClick{
	private String lng,lat,activityid,projectid,cityid;
	/**
	 * page is the last page number requested, and the first request made in OnActCreate asks for
	 * page 1.
	 */
	private int page = 1;
	private ListView lv_act;
	private TextView tv_title;
	private StoreHouseRefreshView can_refresh_header;
	private ShopList_projectAdapter adapter;
	private CanRefreshLayout frame;
	private List<Shoplist> list;

	@Override
	public int getLayoutId() {
		return R.layout.activity_shoplist_project;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		tv_title = (TextView) findViewById(R.id.tv_title);
		frame = (CanRefreshLayout) findViewById(R.id.frame);
		lv_act = (ListView) findViewById(R.id.can_content_view);
		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);

		activityid = getIntent().getStringExtra("activityid");
		projectid = getIntent().getStringExtra("projectid");
		lat = SharedPreferencesUtils.getString(this, "mLatitude", "");
		lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
		cityid = SharedPreferencesUtils.getString(this, "cityid", "");
		
		list = new ArrayList<Shoplist>();
		tv_title.setText("商家列表");
		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(this, 20), 0, ScreenUtils.dipTopx(this, 20));
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));

		frame.setDuration(1500);
		frame.setOnRefreshListener(this);
		frame.setOnLoadMoreListener(this);
		// This first load goes out with isRefrsh false, so its rows are appended to the
		// still-empty list.
		requestShop("1");
		
		lv_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ShopListActivity.this, ShopDetailOneActActivity.class);
				// position indexes list directly, which lines up with the adapter built over that
				// same list.
				intent.putExtra("shopid", list.get(position).shopid);
				intent.putExtra("projectid", projectid);
				intent.putExtra("activityid", activityid);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onResponsedError(Request req) {
		// Both completions are called because the failed request may have come from either
		// gesture, and whichever animation is running has to stop. A failed refresh drops its flag,
		// so a later page is not taken for it; a failed load-more takes its page back.
		super.onResponsedError(req);
		frame.refreshComplete();
		frame.loadMoreComplete();
		// For example, after pages 1 and 2 have loaded, a failed load-more moves page from 3 back
		// to 2, so the next load-more asks for 3 again. If the very first request fails, page
		// drops to 0 and the next load-more asks for page 1.
		if (isRefrsh) {
			isRefrsh = false;
		} else {
			page--;
		}
	}
	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.SHOPLISTINFO)) {
			frame.refreshComplete();
			frame.loadMoreComplete();
			ShopListBean bean = (ShopListBean) req.getData();
			List<Shoplist> list_temp = bean.getData();
			// An empty page shows a toast. After a load-more the rows stay as they are and page
			// keeps its advanced value, so the next load-more asks for the page after it.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				ToastUtil.toast(ShopListActivity.this, "暂无数据");
				if (isRefrsh) {
					list.clear();
					isRefrsh = false;
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Old rows are cleared when a refresh brings back its page. A refresh that returns
				// nothing empties them above.
				if (isRefrsh) {
					Log("进入清除数据" + isRefrsh);
					list.clear();
					isRefrsh = false;
				}
				list.addAll(list_temp);
				// The adapter is built once over list, so later pages need only the notify call
				// below.
				if (adapter == null) {
					adapter = new ShopList_projectAdapter(ShopListActivity.this,list,this);
					lv_act.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		requestShop(page+"");
	}
	/**
	 * Stays true from onRefresh until the next list response, or any error, clears it.
	 */
	private boolean isRefrsh = false;
	@Override
	public void onRefresh() {
		isRefrsh = true;
		page = 1;
		Log("进入刷新");
		requestShop("1");
	}
	private void requestShop(String page) {
		RequestParams params = new RequestParams();
		params.put("projectid", projectid);
		params.put("activityid", activityid);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("cityid", cityid);
		params.put("page", page);
		execApi(ApiType.SHOPLISTINFO, params);
	}

	@Override
	public void finsh_iv(View v) {
		finish();
	}
	@Override
	public void onShopbuy(Bundle bundle) {
		Shoplist shop = (Shoplist) bundle.getSerializable("Shop");
		// The Shop entry in the bundle comes from the adapter's buy callback. An empty stored user
		// id sends the user to login instead of the order screen.
		if(SharedPreferencesUtils.getUserid(this).equals("")){
			startActivity(new Intent(this, LoginActivity.class));
		}else{
			Intent intent = new Intent();
			intent.putExtra("shopid", shop.shopid);
			intent.putExtra("projectid", projectid);
			intent.putExtra("activityid", activityid);
			intent.putExtra("shopcname", shop.title);
			intent.putExtra("type", "3");
			intent.setClass(this, OrderSubmitActivity.class);
			startActivity(intent);
		}
	}

}
