/*
 * Lists the user's messages from the USERMESSAGE API in pages, with pull-to-refresh and load-more.
 * onRefresh resets page to 1 and sets isRefrsh, and onLoadMore increments page; both go through
 * requestList. onResponsed ends both indicators and appends each non-empty page. When isRefrsh is
 * set, it first clears the shared list, and the adapter is created on the first non-empty page.
 */
package com.gallatec.user.activity.person;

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
import com.gallatec.user.activity.person.adapter.MessAdapter;
import com.gallatec.user.activity.person.bean.MessBean;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class PersonMessageActivity extends BaseActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

	private TextView tv_title;
	private CanRefreshLayout frame;
	private List<MessBean.Mess> list;
	private boolean isRefrsh = false;
	private StoreHouseRefreshView can_refresh_header;
	private ListView lv_act;
	private MessAdapter adapter;
	private int page = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_message;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息中心");
		frame = (CanRefreshLayout) findViewById(R.id.frame);
		lv_act = (ListView) findViewById(R.id.can_content_view);
		can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
		// The adapter keeps this same instance, so it is changed in place and never reassigned.
		list = new ArrayList<MessBean.Mess>();
		frame.setOnRefreshListener(this);
		frame.setOnLoadMoreListener(this);
		requestList("1");
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USERMESSAGE)) {
			frame.refreshComplete();
			frame.loadMoreComplete();
			MessBean bean = (MessBean) req.getData();
			List<MessBean.Mess> list_temp = bean.getData();
			// An empty page only shows the toast: the list stays as it was, and isRefrsh stays set
			// until a later non-empty reply clears the list.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				showToast("暂无数据");
			} else {
				if (isRefrsh) {
					Log("进入清除数据" + isRefrsh);
					list.clear();
					isRefrsh = false;
				}
				list.addAll(list_temp);
				if (adapter == null) {
					// Unlike the points adapter, this adapter takes the list first and the context
					// second.
					adapter = new MessAdapter(list, this);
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

	@Override
	public void onLoadMore() {
		// page advances before the request. Example: from page 1, a load-more asks for "2", and an
		// empty reply does not roll it back.
		page++;
		requestList(page+"");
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
		execApi(ApiType.USERMESSAGE, mRequestParams);
	}
}
