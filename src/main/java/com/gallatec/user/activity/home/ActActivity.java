/*
 * Shows a paged list of activities for the stored city, with pull-to-refresh and load-more from
 * CanRefreshLayout. Each gesture sends an ACTIVITYLIST request with cityid and a page number.
 * onResponsed appends the returned items to list, which ActAdapter shares, and first clears it
 * when isRefrsh marks the answer as a refresh. page and isRefrsh are the state shared by
 * onRefresh, onLoadMore and both response handlers. Tapping a row opens ActDelActivity for that
 * item.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ActAdapter;
import com.gallatec.user.activity.home.bean.ActListBean;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class ActActivity extends BaseActivity implements
		 CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

	private ImageView iv_finsh;

	private TextView tv_title;
	
	private CanRefreshLayout frame;

	private ListView lv_act;

	private StoreHouseRefreshView can_refresh_header;

	private String cityid;

	private ActAdapter actAdapter;

	private List<ActListBean.Acts> list;

	/**
	 * Set only by onRefresh and cleared by the next ACTIVITYLIST response or error, so exactly one
	 * response replaces the list instead of appending to it.
	 */
	private boolean isRefrsh = false;

	/**
	 * The last page asked for; the first request and refreshes send "1" directly, and load-more
	 * builds on this value.
	 */
	private int page = 1;

	@Override
	public int getLayoutId() {

		return R.layout.activity_act;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

		// initView must come before initData, which configures tv_title, the header and frame;
		// those are null until they are found.
		initView();

		initData();

		initClick();

		requestActList("1");

		setRefrsh();
	}

	private void initClick() {

		iv_finsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	private void initData() {

		// Falls back to city "2" when no cityid has been stored.
		cityid = SharedPreferencesUtils.getString(ActActivity.this, "cityid",
				"2");

		list = new ArrayList<ActListBean.Acts>();
		tv_title.setText("活动列表");

		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(this, 20), 0,
				ScreenUtils.dipTopx(this, 20));
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));

		frame.setOnRefreshListener(this);
		frame.setOnLoadMoreListener(this);

	}

	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		frame = (CanRefreshLayout) findViewById(R.id.frame);
		lv_act = (ListView) findViewById(R.id.can_content_view);

		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
	}
	
	private void setRefrsh() {
		lv_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ActActivity.this,
						ActDelActivity.class);
				// position indexes list directly, which works because the adapter was built on
				// this same list object.
				intent.putExtra("activityid",
						list.get(position).id);
				intent.putExtra("timein",
						list.get(position).timein );
				startActivity(intent);
			}
		});
	}

	private void requestActList(String page) {
		RequestParams params = new RequestParams();
		params.put("cityid", cityid);
		params.put("page", page);
		execApi(ApiType.ACTIVITYLIST, params);
	}

	@Override
	public void onResponsed(Request req) {

		if (req.getApi().equals(ApiType.ACTIVITYLIST)) {
			frame.refreshComplete();
			frame.loadMoreComplete();
			ActListBean ActListbean = (ActListBean) req.getData();
			List<ActListBean.Acts> list_temp = ActListbean.getData();

			// An empty page still stops both indicators above; on a refresh it also clears the
			// shown rows, so stale items do not remain.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				showToast("暂无数据");
				if (isRefrsh) {
					list.clear();
					isRefrsh = false;
					if (actAdapter != null) {
						actAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (isRefrsh) {
					Log("进入清除数据" + isRefrsh);
					list.clear();
					isRefrsh = false;
				}
				list.addAll(list_temp);

				// The adapter is created once with list; later responses only change list's
				// contents and call notifyDataSetChanged.
				if (actAdapter == null) {
					actAdapter = new ActAdapter(ActActivity.this, list);
					lv_act.setAdapter(actAdapter);
				}
				actAdapter.notifyDataSetChanged();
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
		// The page is advanced before the request: from page 1 it asks for 2, and if that fails
		// onResponsedError sets it back to 1, so the next load-more asks for 2 again.
		page = page + 1;
		requestActList(page + "");
	}

	@Override
	public void onRefresh() {
		isRefrsh = true;
		page = 1;
		Log("进入刷新");
		requestActList("1");

	}
}
