/*
 * Shows a paged list of shops for the user's stored city and location, sorted by one of three
 * header tabs, and opens a shop's detail screen on tap. Every load goes through requestShoplist
 * with the current sort and page, and onResponsed merges the SHOPLIST reply into the one list the
 * adapter shows. The fields page, order and isRefrsh carry state from a gesture to its reply. A
 * tab click or pull-to-refresh sets page to 1 and isRefrsh, so the reply replaces the rows, while
 * load-more raises page, so the reply is appended. onResponsedError rolls that state back when a
 * request fails.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.home.adapter.ShopAdapter;
import com.gallatec.user.activity.home.bean.ShopListBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class MeistoFragment extends BaseFragment implements CanRefreshLayout.OnRefreshListener,
		CanRefreshLayout.OnLoadMoreListener {
	private String lng;
	private String lat;
	/**
	 * Rows shown by shopAdapter; the adapter is built on this same instance, so it is cleared and
	 * refilled in place, never replaced.
	 */
	private List<Shoplist> list;
	private RelativeLayout rl_juli, rl_xialiang, rl_xingji;
	private TextView sto_juli, sto_xiaoliang, sto_xingji;
	private ImageView iv_juli, iv_xiaoliang, iv_xingji;
	private ListView lv_sto;
	private ShopAdapter shopAdapter;
	private CanRefreshLayout frame;
	private StoreHouseRefreshView can_refresh_header;
	/**
	 * Sort code sent with each request, "1", "2" or "3", set by the three header tabs; refreshes
	 * and load-more reuse it.
	 */
	private String order = "1";
	private String q;
	/**
	 * 1-based page of the last request; onLoadMore raises it before requesting, while onRefresh
	 * and tab clicks reset it to 1.
	 */
	private int page = 1;
	private String userid;
	private String cityid;
	/**
	 * Set when the next reply should replace the rows rather than extend them; onResponsed or
	 * onResponsedError clears it when that reply comes back.
	 */
	private boolean isRefrsh = false;

	@Override
	public int getLayout() {
		return R.layout.fragment_mei_sto;
	}

	/**
	 * Order matters: initView must find the views before initData configures the refresh header
	 * and setClick and setRefrsh attach listeners to them.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
		setClick();
		showProgressDialog();
		// The first request passes sort "1", the order field's starting value, so refreshes and later
		// pages keep that sort until a header is clicked.
		requestShoplist("1", page + "");
		setRefrsh();
	}

	private void setRefrsh() {
		frame.setOnRefreshListener(this);
		frame.setOnLoadMoreListener(this);

		lv_sto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShopDetailActivity.class);
				// position indexes list directly, which holds because the adapter is built on that
				// same list.
				intent.putExtra("shopid", list.get(position).shopid);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Missing preferences fall back to city "2" and empty coordinates and user id, and these
		// values are still sent as request parameters.
		cityid = SharedPreferencesUtils.getString(getActivity(), "cityid", "2");
		lng = SharedPreferencesUtils.getString(getActivity(), "mLongitude", "");
		lat = SharedPreferencesUtils.getString(getActivity(), "mLatitude", "");
		userid = SharedPreferencesUtils.getString(getActivity(), "Userid", "");
		list = new ArrayList<Shoplist>();
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
	}

	private void requestShoplist(String order, String page) {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("order", order);
		params.put("q", q);
		params.put("cityid", cityid);
		params.put("page", page);
		// The reply does not come back as a return value; it arrives later through onResponsed or
		// onResponsedError.
		execApi(ApiType.SHOPLIST, params);

	}

	private void setClick() {
		rl_juli.setOnClickListener(this);
		rl_xialiang.setOnClickListener(this);
		rl_xingji.setOnClickListener(this);
	}

	private void initView() {

		rl_juli = (RelativeLayout) view.findViewById(R.id.rl_juli);
		sto_juli = (TextView) view.findViewById(R.id.sto_juli);
		iv_juli = (ImageView) view.findViewById(R.id.iv_juli);

		rl_xialiang = (RelativeLayout) view.findViewById(R.id.rl_xialiang);
		sto_xiaoliang = (TextView) view.findViewById(R.id.sto_xiaoliang);
		iv_xiaoliang = (ImageView) view.findViewById(R.id.iv_xiaoliang);

		rl_xingji = (RelativeLayout) view.findViewById(R.id.rl_xingji);
		sto_xingji = (TextView) view.findViewById(R.id.sto_xingji);
		iv_xingji = (ImageView) view.findViewById(R.id.iv_xingji);

		frame = (CanRefreshLayout) view.findViewById(R.id.frame);
		can_refresh_header = (StoreHouseRefreshView) view.findViewById(R.id.can_refresh_header);
		lv_sto = (ListView) view.findViewById(R.id.can_content_view);
	}

	/**
	 * Each tab click first resets all highlights with clear(), then highlights the chosen tab and
	 * switches to its sort code. It empties the rows at once, so shops from the old sort
	 * disappear, and requests page 1 with isRefrsh set. For example, a click on rl_xingji sends
	 * order "3" and page "1".
	 */
	@Override
	public void OnViewClick(View v) {
		showProgressDialog();
		clear();
		switch (v.getId()) {
		case R.id.rl_juli:
			page = 1;
			sto_juli.setTextColor(getResources().getColor(R.color.blue));
			iv_juli.setVisibility(View.VISIBLE);
			order = "1";
			list.clear();
			if (shopAdapter != null) {
				shopAdapter.notifyDataSetChanged();
			}
			isRefrsh = true;
			requestShoplist(order, page + "");
			break;

		case R.id.rl_xialiang:
			page = 1;
			sto_xiaoliang.setTextColor(getResources().getColor(R.color.blue));
			iv_xiaoliang.setVisibility(View.VISIBLE);
			order = "2";
			isRefrsh = true;
			list.clear();
			if (shopAdapter != null) {
				shopAdapter.notifyDataSetChanged();
			}
			requestShoplist(order, page + "");
			break;

		case R.id.rl_xingji:
			page = 1;
			sto_xingji.setTextColor(getResources().getColor(R.color.blue));
			iv_xingji.setVisibility(View.VISIBLE);
			order = "3";
			isRefrsh = true;
			list.clear();
			if (shopAdapter != null) {
				shopAdapter.notifyDataSetChanged();
			}
			requestShoplist(order, page + "");
			break;

		}

	}

	/**
	 * Puts all three tabs back to black text with their indicators hidden, so only the tab chosen
	 * afterwards stays highlighted.
	 */
	private void clear() {
		sto_juli.setTextColor(Color.BLACK);
		sto_xiaoliang.setTextColor(Color.BLACK);
		sto_xingji.setTextColor(Color.BLACK);

		iv_juli.setVisibility(View.INVISIBLE);
		iv_xiaoliang.setVisibility(View.INVISIBLE);
		iv_xingji.setVisibility(View.INVISIBLE);
	}


	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.SHOPLIST)) {
			// Both indicators are stopped because this reply may answer either a refresh or a
			// load-more.
			frame.refreshComplete();
			frame.loadMoreComplete();
			ShopListBean listBean = (ShopListBean) req.getData();
			List<Shoplist> list_temp = listBean.getData();

			// An empty page shows a toast; only an empty refresh also empties the current rows.
			if (list_temp.size() == 0 && list_temp.isEmpty()) {
				ToastUtil.toast(getActivity(), "暂无数据");
				if (isRefrsh) {
					list.clear();
					isRefrsh = false;
					if (shopAdapter != null) {
						shopAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (isRefrsh) {
					Log("进入清除数据" + isRefrsh);
					list.clear();
					isRefrsh = false;
				}
				// Page 1 also clears, which covers the reply to the first request, since that
				// request does not set isRefrsh.
				if (page == 1) {
					list.clear();
				}

				list.addAll(list_temp);

				// The adapter is created on the first non-empty reply; until then the null checks
				// skip the notify calls.
				if (shopAdapter == null) {
					shopAdapter = new ShopAdapter(getActivity(), list);
					lv_sto.setAdapter(shopAdapter);
				}
				shopAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onResponsedError(Request req) {
		// Both indicators stop, whichever gesture sent the request. A failed refresh drops its flag,
		// so a later page is not taken for it; a failed load-more takes its page back.
		super.onResponsedError(req);
		frame.refreshComplete();
		frame.loadMoreComplete();
		if (isRefrsh) {
			isRefrsh = false;
		} else {
			page--;
		}
	}

	@Override
	public void onLoadMore() {
		// Example: after two pages, page becomes 3 and "3" is requested; if that fails,
		// onResponsedError puts page back to 2.
		page++;
		Log("进入刷新");
		requestShoplist(order, page + "");
	}

	@Override
	public void onRefresh() {
		// Keeps the current sort; only the page and the replace flag change.
		isRefrsh = true;
		page = 1;
		Log("加载" + page);
		requestShoplist(order, page + "");
	}

}
