/*
 * Lets the user pick a coupon for an order by listing coupons from PAYORDER_COUPON, using ids
 * passed in the launching Intent. A tap sends PAYORDER_COUPON_USE for that coupon. When the call
 * succeeds, the tapped coupon goes back to the caller as a Serializable inside a Bundle under
 * "coupon", with RESULT_OK. setMei returns the same shape with a null coupon. onResponsed tells
 * the two replies apart by ApiType, and the coupon reply also stores the rules url that onText
 * opens.
 */
package com.gallatec.user.activity.home;

import android.app.Activity;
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
import com.gallatec.user.activity.home.adapter.CouponAdapter;
import com.gallatec.user.activity.home.bean.CouponBean;
import com.gallatec.user.activity.home.bean.CouponBean.Coupons;
import com.gallatec.user.activity.home.bean.CouponBean.Coupons.Coupon;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class OrderMeitaojuanActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
		CanRefreshLayout.OnLoadMoreListener {
	private TextView tv_title;
	private CanRefreshLayout frame;
	private String projectid;
	private String activityid;
	private ListView lv_act;
	private StoreHouseRefreshView can_refresh_header;
	/**
	 * Coupons shown by adapter, filled in place; pos indexes into this list.
	 */
	private List<Coupon> list;
	private CouponAdapter adapter;
	private String shopid;
	private boolean isRefrsh = false;
	private int page = 1;
	private String itemsid;
	private String num;
	private String priceid;
	/**
	 * Rules page address from the latest coupon reply; it stays null until a reply arrives.
	 */
	private String url;
	private Coupons beanCoupons;
	/**
	 * Row tapped last; onResponsed uses it to pick which coupon to return once the use call
	 * succeeds.
	 */
	private int pos;

	@Override
	public int getLayoutId() {
		return R.layout.activity_ordermeitaojuan;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tv_title = (TextView) findViewById(R.id.tv_title);
		frame = (CanRefreshLayout) findViewById(R.id.frame);
		lv_act = (ListView) findViewById(R.id.can_content_view);
		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		// These extras are the ids sent with both requests; getStringExtra leaves a field null
		// when its extra is absent.
		activityid = getIntent().getStringExtra("activityid");
		projectid = getIntent().getStringExtra("projectid");
		itemsid = getIntent().getStringExtra("itemsid");
		shopid = getIntent().getStringExtra("shopid");
		num = getIntent().getStringExtra("num");
		priceid = getIntent().getStringExtra("priceid");
		list = new ArrayList<Coupon>();
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
		frame.setOnRefreshListener(this);
		// Load-more is turned off, so only the first page and refreshes are fetched by gesture,
		// even though the listener is still registered.
		frame.setLoadMoreEnabled(false);
		frame.setOnLoadMoreListener(this);
		requestMeitao("1");
		
		lv_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				requestMeitao_use(list.get(position).couponid);
				pos = position;
			}
		});

	}
	
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		frame.refreshComplete();
		frame.loadMoreComplete();
		// Unlike the shop list screen, this screen also shows failures to the user, using the
		// message carried on the request's data.
		showToast(req.getData().getMessage());
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.PAYORDER_COUPON_USE)) {
			Bundle bundle = new Bundle();
			// The caller must read the Bundle extra "coupon" and then the Serializable "coupon"
			// entry inside it.
			bundle.putSerializable("coupon", list.get(pos));
			Intent intent = new Intent();
			intent.putExtra("coupon", bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		if (req.getApi().equals(ApiType.PAYORDER_COUPON)) {
			frame.refreshComplete();
			frame.loadMoreComplete();
			CouponBean bean = (CouponBean) req.getData();

			beanCoupons = bean.getData();
			url = beanCoupons.url;
			List<Coupon> list_temp = beanCoupons.dataList;
			// Rows are cleared before the empty check, so an empty refresh reply leaves the list
			// with no rows.
			if (isRefrsh) {
				Log("进入清除数据" + isRefrsh);
				list.clear();
				isRefrsh = false;
			}

			if (list_temp.isEmpty() && list_temp.size() == 0) {
				ToastUtil.toast(this, "暂无数据");
			} else {
				list.addAll(list_temp);
				if (adapter == null) {
					adapter = new CouponAdapter(this, list);
					lv_act.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onLoadMore() {
		// Reached only if load-more is turned back on, because OnActCreate disables it.
		page++;
		requestMeitao(page + "");
	}

	@Override
	public void onRefresh() {
		// Always asks for page "1" and flags the reply to replace the current rows.
		isRefrsh = true;
		Log("进入刷新");
		requestMeitao("1");
	}

	@Override
	public void finsh_iv(View v) {
		finish();
	}

	/**
	 * Opens ADActivity on the rules url from the last coupon reply, with a fixed title.
	 */
	public void onText(View v) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", "美淘劵使用规则");
		intent.setClass(this, ADActivity.class);
		startActivity(intent);
	}

	private void requestMeitao(String page) {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("projectid", projectid);
		params.put("shopid", shopid);
		params.put("activityid", activityid);
		params.put("itemsid", itemsid);
		params.put("need", "1");
		params.put("page", page);
		execApi(ApiType.PAYORDER_COUPON, params);
	}

	/**
	 * Sends the order details together with the chosen coupon; unlike the list request, it adds
	 * priceid and num and sends no page.
	 */
	private void requestMeitao_use(String couponid) {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("projectid", projectid);
		params.put("shopid", shopid);
		params.put("activityid", activityid);
		params.put("couponid", couponid);
		params.put("priceid", priceid);
		params.put("itemsid", itemsid);
		params.put("num", num);
		execApi(ApiType.PAYORDER_COUPON_USE, params);
	}

	/**
	 * Returns RESULT_OK in the same Bundle shape as a chosen coupon, but with a null coupon and
	 * without any server call.
	 */
	public void setMei(View v) {
		Bundle bundle = new Bundle();
		Coupon coupon = null;
		bundle.putSerializable("coupon", coupon);
		Intent intent = new Intent();
		intent.putExtra("coupon", bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
