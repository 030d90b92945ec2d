/*
 * Shows a paged grid of the user's collected items, fetched as USERCOLLECT requests with type "2".
 * It supports pull-to-refresh and load-more, opens the item's project detail on tap, and deletes
 * an item after a long press and confirmation. Both request kinds are answered in onResponsed.
 * USERCOLLECT pages are appended to the list the adapter shares, or replace it when onRefresh has
 * set isRefreshed. DELCOLLEC removes the row whose index was saved in postion. A pull-door view
 * appears once, the first time a response leaves the list non-empty, as governed by the "showDoor"
 * preference.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.pullDoorView.PullDoorView;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.home.ProjectDetailActivity;
import com.gallatec.user.activity.person.adapter.Collect_proAdapter;
import com.gallatec.user.activity.person.bean.CollectBean;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_collect_pro extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
	private GridView gv_pro;
	private Collect_proAdapter adapter;
	private String cityid, lng, lat;
	private List<CollectBean.Collects> list;
	private CanRefreshLayout frame;
	private StoreHouseRefreshView can_refresh_header;
	/**
	 * This is the page number actually sent; onRefresh resets it to 1 and onLoadMore raises it
	 * before each request.
	 */
	private int page = 1;
	/**
	 * This is the index of the row whose delete was last confirmed; a later confirmed delete
	 * overwrites it before an earlier response arrives.
	 */
	private int postion;
	private String showDoor;
	private PullDoorView pullDoorView;
	private TextView tv_show;
	/**
	 * onRefresh sets this flag, and it is cleared once the refresh response has cleared the list.
	 */
	private boolean isRefreshed = false;

	@Override
	public int getLayout() {
		return R.layout.fragment_collect_pro;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// setDoor runs first so that pullDoorView, tv_show and showDoor are ready before any
		// response reaches onResponsed.
		setDoor();
		frame = (CanRefreshLayout) view.findViewById(R.id.frame);
		can_refresh_header = (StoreHouseRefreshView) view.findViewById(R.id.can_refresh_header);
		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(getActivity(), 20), 0, ScreenUtils.dipTopx(getActivity(), 20));
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
		gv_pro = (GridView) view.findViewById(R.id.can_content_view);
		// cityid falls back to "2" when nothing is stored; lng and lat fall back to empty strings.
		cityid = SharedPreferencesUtils.getString(getActivity(), "cityid", "2");
		lng = SharedPreferencesUtils.getString(getActivity(), "mLongitude", "");
		lat = SharedPreferencesUtils.getString(getActivity(), "mLatitude", "");
		list = new ArrayList<CollectBean.Collects>();
		frame.setOnLoadMoreListener(this);
		frame.setOnRefreshListener(this);
		requestProjectList("1");
		gv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProjectDetailActivity.class);
				// index refers to the same list the adapter shows, so it picks the tapped item.
				intent.putExtra("projectid", list.get(index).projectid);
				startActivity(intent);
			}
		});
		gv_pro.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
				new AlertView("提示", "确认删除收藏信息", "取消", new String[] { "确定" }, null, getActivity(),
						AlertView.Style.Alert, new OnItemClickListener() {
							@Override
							public void onItemClick(Object item, int position) {
								// Only position 0, the single "确定" entry, triggers the delete.
								if (position == 0) {
									String collectionid = list.get(index).collectionid;
									postion = index;
									requestDel(collectionid);
								}
							}
						}).setCancelable(true).show();
				return true;
			}
		});

	}

	private void setDoor() {
		pullDoorView = (PullDoorView) view.findViewById(R.id.pullView);
		tv_show = (TextView) view.findViewById(R.id.tv_show);
		// An unset preference reads as "1", so the door is shown on the first non-empty list;
		// onResponsed then stores "0".
		showDoor = SharedPreferencesUtils.getString(getActivity(), "showDoor", "1");
		tv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pullDoorView.setVisibility(View.GONE);
				pullDoorView.setFlag(false);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {

	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USERCOLLECT)) {
			// Both spinners are stopped whether a refresh or a load-more started this request.
			frame.refreshComplete();
			frame.loadMoreComplete();
			CollectBean bean = (CollectBean) req.getData();
			List<CollectBean.Collects> list_temp = bean.getData();
			// An empty page returns here with the list untouched, unless it answers a refresh:
			// then the clear below empties the list.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				if (!isRefreshed) {
					return;
				}
			}
			if (isRefreshed) {
				Log("进入清除数据" + isRefreshed);
				list.clear();
				isRefreshed = false;
			}
			list.addAll(list_temp);
			// Once "0" is saved, later fragment instances read it in setDoor and do not show the
			// door.
			if (list.size() > 0 && showDoor.equals("1")) {
				pullDoorView.setVisibility(View.VISIBLE);
				SharedPreferencesUtils.saveString(getActivity(), "showDoor", "0");
			}
			// The adapter is made on the first response that gets here and shares this list, so a
			// notify is enough afterwards.
			if (adapter == null) {
				adapter = new Collect_proAdapter(getActivity(), list);
				gv_pro.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		if (req.getApi().equals(ApiType.DELCOLLEC)) {
			ToastUtil.toast(getActivity(), "删除成功");
			// The row is removed by its saved index from the shared list, and the notify redraws
			// the grid.
			list.remove(postion);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		isRefreshed = true;
		page = 1;
		requestProjectList("1");
	}

	private void requestProjectList(String pageIndex) {
		RequestParams params = new RequestParams();
		params.put("cityid", cityid);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("userid", SharedPreferencesUtils.getString(getActivity(), "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(getActivity(), "Ticket", ""));
		// The request uses the page field rather than pageIndex; for example, after two load-mores
		// it sends 3.
		params.put("page", page);
		params.put("type", "2");
		execApi(ApiType.USERCOLLECT, params);
	}

	private void requestDel(String collectionid) {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(getActivity(), "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(getActivity(), "Ticket", ""));
		params.put("collectionid", collectionid);
		execApi(ApiType.DELCOLLEC, params);
	}

	@Override
	public void onLoadMore() {
		// page advances before the request and stays advanced even when that page comes back
		// empty, so the next load-more asks for the page after it.
		page++;
		requestProjectList(page + "");
	}
}
