/*
 * Shows a paged list of comments for the activity, project and shop ids passed in the intent, with
 * pull to refresh and load more. onRefresh resets the page to 1 and sets isRefrsh so the next
 * result replaces the list, while onLoadMore asks for the next page and appends to it. Both end in
 * onResponsed, which stops the indicators and fills the shared list. Tapping a comment's photos
 * opens CommentPhotosActivity with their URLs.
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
import com.gallatec.user.activity.home.adapter.CommentAdapter;
import com.gallatec.user.activity.home.bean.CommentBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.ScreenUtils;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentActivity extends BaseActivity implements
		CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

	private ImageView iv_finsh;
	private TextView tv_title;

	private CanRefreshLayout frame;
	private ListView lv_act;
	private StoreHouseRefreshView can_refresh_header;

	private List<CommentBean.Comments> list;
	private CommentAdapter adapter;
	private boolean isRefrsh = false;
	/**
	 * The last page asked for. It starts at 1 because the first request fetches page "1".
	 */
	private int page = 1;
	private String activityid = "";
	private String projectid = "";
	private String shopid = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_comment;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		// initData must run before the first request, because requestActList reads the ids that
		// initData loads from the intent.
		initData();
		initClick();
		requestActList("1");
		setRefrsh();
	}

	private void initClick() {
		iv_finsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initData() {
		list = new ArrayList<CommentBean.Comments>();
		activityid = getIntent().getStringExtra("activityid");
		projectid = getIntent().getStringExtra("projectid");
		shopid = getIntent().getStringExtra("shopid");
		tv_title.setText("评价列表");
		// Pads the refresh header by 20dp above and below, converted to pixels for this screen.
		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(this, 20), 0,
				ScreenUtils.dipTopx(this, 20));
		can_refresh_header.initWithString("Demo Shop");
		can_refresh_header.setTextColor(getResources()
				.getColor(R.color.blue));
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

			}
		});
	}

	private void requestActList(String page) {
		RequestParams params = new RequestParams();
		params.put("activityid", AbStrUtil.isEmptys(activityid)); // 活动id
		params.put("projectid", AbStrUtil.isEmptys(projectid)); // 项目id
		params.put("shopid", AbStrUtil.isEmptys(shopid)); // 商家id
		params.put("page", page);
		execApi(ApiType.COMMENTS, params);
	}

	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// Both indicators are stopped whichever one started the request, so a failed load leaves
		// no spinner running.
		frame.refreshComplete();
		frame.loadMoreComplete();
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.COMMENTS)) {
			frame.refreshComplete();
			frame.loadMoreComplete();
			CommentBean commentBean = (CommentBean) req.getData();
			List<CommentBean.Comments> list_temp = commentBean.getData();
			// An empty page only shows a toast; it leaves the list and isRefrsh unchanged.
			if (list_temp.isEmpty() && list_temp.size() == 0) {
				showToast("暂无数据");
			} else {
				// For example, after pages 1 and 2 are shown, a refresh sets page to 1 and sets
				// isRefrsh. The page-1 reply then clears the list before adding its rows, instead
				// of appending them after page 2.
				if (isRefrsh) {
					Log("进入清除数据" + isRefrsh);
					list.clear();
					isRefrsh = false;
				}
				list.addAll(list_temp);
				// The adapter keeps the same list object, which is only cleared and added to in
				// place, so notifyDataSetChanged is enough after each reply.
				if (adapter == null) {
					adapter = new CommentAdapter(this, list,
							new CommentAdapter.onPhotoListener() {
								@Override
								public void onPhoto(List<String> listpicurls) {
									Intent intent = new Intent();
									intent.setClass(CommentActivity.this,
											CommentPhotosActivity.class);
									// putStringArrayListExtra takes an ArrayList, hence the cast
									// of the list the adapter hands over.
									intent.putStringArrayListExtra(
											"list",
											(ArrayList<String>) listpicurls);
									startActivity(intent);
								}
							});
					lv_act.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The counter advances before the request, so the first load more asks for page "2".
		page++;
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
