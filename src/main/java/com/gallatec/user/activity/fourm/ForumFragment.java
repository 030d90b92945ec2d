/*
 * Shows a paged forum list with two tabs: hot posts (FOURM) and the user's collected posts
 * (FOURMCOLLECT, which needs a login ticket). Both tabs share one list and one adapter. The page
 * counter picks the page to fetch, and the isRefrsh flag makes the next list response clear the
 * old rows before adding the new ones. Tapping a row opens ForumDelActivity. The adapter's onFourm
 * callback sends a collect request, and its CHANGE_CP response marks that row. EventBus is
 * registered in OnActCreate and unregistered in onDestroy; reply and like messages from the detail
 * screen refresh the list and scroll back to the last tapped row.
 */
package com.gallatec.user.activity.fourm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.fourm.adapter.FourmAdapter;
import com.gallatec.user.activity.fourm.bean.FourmBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.event.AnyEventType;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener,
		CanRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener, FourmAdapter.fourmListener {
	/** 我的收藏和热门 */
	private RadioGroup rg;

	private CanRefreshLayout frame;
	private FourmAdapter adapter;
	private TextView tv_fa;// 发帖
	private ListView lv_forum;
	/**
	 * The adapter holds this same list instance, so clear and addAll show up after
	 * notifyDataSetChanged.
	 */
	private List<FourmBean.Fourms> list;
	/**
	 * Number of the last page requested; reset to 1 by a refresh or a tab switch.
	 */
	private int page;
	/**
	 * 判断是否是刷新
	 */
	private boolean isRefrsh = false;
	/**
	 * 話題的選擇
	 */
	private boolean isHot = true;
	private String userid, ticket;
	private StoreHouseRefreshView can_refresh_header;
	/**
	 * -1 until a row is tapped or collected; then it is both the row marked collected and the row
	 * scrolled back to after an event.
	 */
	private int postion = -1;
	private TextView tv_collect;

	@Override
	public int getLayout() {
		return R.layout.fragment_forum;
	}

	/**
	 * initView must precede initData, which sets listeners on the views it binds. The first
	 * request goes out before EventBus registration.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
		showProgressDialog();
		requestForum("1");
		setRefrsh();
		EventBus.getDefault().register(this);

	}

	private void initData() {
		tv_fa.setOnClickListener(this);

		list = new ArrayList<FourmBean.Fourms>();
		userid = SharedPreferencesUtils.getString(getActivity(), "Userid", "");
		ticket = SharedPreferencesUtils.getString(getActivity(), "Ticket", "");
		page = 1;

		rg.setOnCheckedChangeListener(this);

	}

	private void initView() {
		rg = (RadioGroup) view.findViewById(R.id.rg);
		frame = (CanRefreshLayout) view.findViewById(R.id.frame);
		lv_forum = (ListView) view.findViewById(R.id.can_content_view);
		tv_fa = (TextView) view.findViewById(R.id.tv_fa);

		can_refresh_header = (StoreHouseRefreshView) view.findViewById(R.id.can_refresh_header);
		// Adds 20dp of padding above and below the pull-to-refresh header.
		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(getActivity(), 20), 0, ScreenUtils.dipTopx(getActivity(), 20));
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));

		frame.setOnRefreshListener(this);
		frame.setOnLoadMoreListener(this);
	}

	private void setRefrsh() {
		lv_forum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log(list.get(position).posts_id);
				postion = position;
				Intent intent = new Intent();
				intent.setClass(getActivity(), ForumDelActivity.class);
				intent.putExtra("posts_id", list.get(position).posts_id);
				// Passes the current tab, so a detail opened from the hot tab shares from its more
				// button.
				intent.putExtra("ishot", isHot);
				startActivity(intent);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
			case R.id.tv_fa :
				// Posting checks only the stored ticket, not the user id.
				if (SharedPreferencesUtils.getString(getActivity(), "Ticket", "").equals("")) {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ForumSendActivity.class);
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// tv_collect and postion are set by onFourm for the tapped row, so this marks that row as
		// collected.
		if (req.getApi().equals(ApiType.CHANGE_CP)) {
			if (req.getData().getCode().equals("0")) {
				ToastUtil.toast(getActivity(), "收藏成功");
				tv_collect.setText("已收藏");
				// setConcern receives the row index saved in onFourm, and the notify redraws that
				// row.
				adapter.setConcern(postion);
				adapter.notifyDataSetChanged();
			}
		}

		if (req.getApi().equals(ApiType.FOURM)) {
			// Both indicators are ended, because FOURM answers both pull-to-refresh and load-more.
			frame.refreshComplete();
			frame.loadMoreComplete();
			FourmBean bean = (FourmBean) req.getData();
			List<FourmBean.Fourms> list_temp = bean.getData();

			// 判断是不是刷新，如果是就把原来的数据清空
			if (isRefrsh) {
				Log("进入清除数据" + isRefrsh);
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				isRefrsh = false;
			}
			// An empty page shows a toast and adds nothing; a load-more past the last page
			// therefore leaves the list as it was.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				ToastUtil.toast(getActivity(), "暂无数据");
				return;
			}
			list.addAll(list_temp);
			// The adapter is created once, by whichever tab answers first, with this fragment as
			// its listener.
			if (adapter == null) {
				// Created once, by whichever tab answers first, with this fragment as its
				// listener.
				adapter = new FourmAdapter(getActivity(), list, this);
				lv_forum.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}

		if (req.getApi().equals(ApiType.FOURMCOLLECT)) {
			// Only the refresh indicator is ended here; the load-more indicator is ended by the
			// one-second timer in onLoadMore.
			frame.refreshComplete();
			FourmBean bean = (FourmBean) req.getData();
			List<FourmBean.Fourms> list_temp = bean.getData();

			// 判断是不是刷新，如果是就把原来的数据清空
			if (isRefrsh) {
				Log("进入清除数据" + isRefrsh);
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				isRefrsh = false;
			}
			// An empty page shows a toast; otherwise the rows are appended, and the adapter is
			// created if it does not exist yet.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				ToastUtil.toast(getActivity(), "暂无数据");
			} else {
				list.addAll(list_temp);
				if (adapter == null) {
					adapter = new FourmAdapter(getActivity(), list, this);
					lv_forum.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * The hot tab needs no login. On the collect tab a missing ticket opens login and sends no
	 * request, leaving the refresh indicators to their timers.
	 */
	private void requestForum(String page) {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(getActivity(), "Userid", ""));
		params.put("page", page);
		if (isHot) {
			execApi(ApiType.FOURM, params);
		} else {
			// 判断是否登录
			if (SharedPreferencesUtils.getString(getActivity(), "Ticket", "").equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				params.put("ticket", SharedPreferencesUtils.getTicket(getActivity()));
				params.put("type", "3");
				execApi(ApiType.FOURMCOLLECT, params);
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			// The hot tab does not clear the list here; isRefrsh makes the response clear it, so
			// the old rows stay visible until then.
			case R.id.radio_hot :
				showProgressingDialog();
				isHot = true;
				isRefrsh = true;
				page = 1;
				lv_forum.setSelection(0);
				requestForum("1");

				break;
			case R.id.radio_col :
				showProgressingDialog();
				isHot = false;
				isRefrsh = true;
				page = 1;
				lv_forum.setSelection(0);
				// The collect tab clears the list at once, so rows from the hot tab vanish even if
				// the request is not sent for lack of login.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				requestForum("1");
				break;
		}
	}

	/**
	 * Needs both a user id and a ticket. It sends type "1", the same value the detail screen uses
	 * for collect.
	 */
	private void requestCollect(String posts_id) {
		if (SharedPreferencesUtils.getUserid(getActivity()).equals("")
				|| SharedPreferencesUtils.getTicket(getActivity()).equals("")) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			RequestParams params = new RequestParams();
			params.put("userid", SharedPreferencesUtils.getUserid(getActivity()));
			params.put("postsid", posts_id);
			params.put("ticket", SharedPreferencesUtils.getTicket(getActivity()));
			params.put("type", "1");
			execApi(ApiType.CHANGE_CP, params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log("____onresume");
	}

	@Override
	public void onRefresh() {
		// A one-second timer ends the spinner even when no response arrives.
		isRefrsh = true;
		page = 1;
		requestForum("1");
		frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				frame.refreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request and is set back to 1 only by a refresh or a tab
		// switch, even when the page comes back empty.
		page++;
		requestForum(page + "");
		frame.postDelayed(new Runnable() {
			@Override
			public void run() {
				frame.loadMoreComplete();
			}
		}, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 在发布事件的线程中运行，只记录事件内容和线程信息
	 *
	 * @param msg
	 */
	public void onEvent(AnyEventType msg) {// 默认方法名字
		String content = msg.getMsg() + "\n ThreadName: " + Thread.currentThread().getName() + "\n ThreadId: "
				+ Thread.currentThread().getId();
		Log(content);
	}

	/**
	 * 在主线程中处理帖子回复和点赞事件，刷新列表
	 *
	 * @param eventType
	 */
	public void onEventMainThread(AnyEventType eventType) {
		String msg = eventType.getMsg();
		if (msg.equals("帖子回复")) {
			onRefresh();
			// Posted to the list's message queue so the selection runs after the current event
			// handling; it scrolls to the row saved in postion.
			lv_forum.post(() -> lv_forum.setSelection(postion));
		} else if (msg.equals("点赞")) {
			onRefresh();
			lv_forum.post(() -> lv_forum.setSelection(postion));
		}
	}

	@Override
	public void onFourm(FourmBean.Fourms fourms, int pos, TextView tv_collect) {
		requestCollect(fourms.posts_id);
		postion = pos;
		this.tv_collect = tv_collect;
		fourms.setIsconcern("1");
	}
}
