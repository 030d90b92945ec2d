/*
 * Shows the user's points balance and a paged points history, with pull-to-refresh and load-more.
 * onRefresh resets page to 1 and sets isRefrsh, onLoadMore increments page, and both call
 * requestList. onResponsed ends both indicators, updates the balance and the rules URL, and then
 * clears or appends the list according to isRefrsh. The adapter is created on the first response
 * that changes the list and shares the same list instance.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.activity.person.adapter.JifenAdapter;
import com.gallatec.user.activity.person.bean.JifenBean;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分列表
 */
public class PersonJiActivity extends BaseActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
	private TextView integral_num;
	private CanRefreshLayout frame;
	private StoreHouseRefreshView can_refresh_header;
	private ListView lv_act;
	private JifenAdapter adapter;
	/**
	 * When true, the next response replaces the list instead of appending to it.
	 */
	private boolean isRefrsh = false;
	/**
	 * The adapter keeps this same instance, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<JifenBean.Jifen.DataLists> list;
	private int page = 1;
	private JifenBean.Jifen jifen;
	/**
	 * The rules page URL from the latest reply, opened by onH5; it is null until the first reply.
	 */
	private String url;

	@Override
	public int getLayoutId() {
		return R.layout.activity_jifen;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		integral_num = (TextView) findViewById(R.id.integral_num);
		list = new ArrayList<JifenBean.Jifen.DataLists>();
		frame = (CanRefreshLayout) findViewById(R.id.frame);
		lv_act = (ListView) findViewById(R.id.can_content_view);
		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
		frame.setOnRefreshListener(this);
		frame.setOnLoadMoreListener(this);
		// The first load asks for page 1 without setting isRefrsh; the list starts empty, so there
		// is nothing to clear.
		requestList("1");
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USERJIFEN)) {
			// Both indicators are ended whichever gesture started the request.
			frame.refreshComplete();
			frame.loadMoreComplete();
			JifenBean bean = (JifenBean) req.getData();
			jifen = bean.getData();
			url = jifen.url;
			integral_num.setText(jifen.integral_num);
			List<JifenBean.Jifen.DataLists> list_temp = jifen.dataList;
			// An empty page shows a toast; it leaves the list as it was unless it answers a
			// refresh, which empties the list.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				showToast("暂无数据");
			}
			// Example: a refresh that returns an empty page shows the toast, clears the list, adds
			// nothing and notifies the adapter, so the screen shows no rows.
			if (!list_temp.isEmpty() || isRefrsh) {
				if (isRefrsh) {
					Log("进入清除数据" + isRefrsh);
					list.clear();
					// Reset here so later load-more replies append.
					isRefrsh = false;
				}
				list.addAll(list_temp);
				if (adapter == null) {
					adapter = new JifenAdapter(this, list);
					lv_act.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void finsh_iv(View v) {
		finish();
	}

	public void onH5(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ADActivity.class);
		intent.putExtra("title", "积分使用规则");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// page advances before the request, even if the last page was empty. Example: after the
		// first load, page is 1, the next two load-mores ask for "2" and then "3".
		page++;
		requestList(page + "");
	}

	@Override
	public void onRefresh() {
		isRefrsh = true;
		page = 1;
		Log("进入刷新");
		requestList("1");
	}

	private void requestList(String page) {
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		mRequestParams.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		// The parameter page shadows the field; the string argument is what is sent.
		mRequestParams.put("page", page);
		execApi(ApiType.USERJIFEN, mRequestParams);
	}
}
