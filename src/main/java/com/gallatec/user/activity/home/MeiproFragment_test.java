/*
 * A project-listing screen with a category strip, sort tabs and a filter panel, which requests a
 * server-side page of projects and shows it in a pull-to-refresh grid. OnActCreate looks up the
 * views, wires listeners, loads the saved city and location, then asks for the category tree and
 * the first project page. Every click, radio choice or refresh changes shared filter fields
 * (categoryid, lprice, bprice, gender, order, page) and calls requestProjectList, which sends them
 * all together. Replies come back through onResponsed, which stores the category tree or hands the
 * project page to setProject, which appends to or replaces the list.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.home.adapter.CategoryAdapter;
import com.gallatec.user.activity.home.adapter.CategorytextAdapter;
import com.gallatec.user.activity.home.adapter.ProjectAdapter;
import com.gallatec.user.activity.home.bean.CategoryBean;
import com.gallatec.user.activity.home.bean.ProjectlistBean;
import com.gallatec.user.untilview.ExpandedGridView;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment registers itself as click, radio-group, refresh and load-more listener, so one
 * instance routes every interaction through OnViewClick, onCheckedChanged, onRefresh and
 * onLoadMore.
 */
public class MeiproFragment_test extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
	private ImageView iv_meirong, iv_yangsheng;// 美容 养生
	private ImageView iv_xianti, iv_zuliao, iv_texiang;// 瘦身塑形 腿部足疗 特项调理
	private LinearLayout layout_jg, layout_sx;// 价格排序 筛选
	private TextView tv_zh, tv_xl, tv_jg, tv_sx;//综合 销量 价格 筛选
	private ImageView iv_zhognhe,iv_xiaoliang,iv_jiage,iv_saixuan;
	private CategoryAdapter categoryAdapter;
	/**
	 * Backs the sub-category grid gv; it is swapped for one of the category lists whenever a top
	 * category is chosen, and null here means initCate will put an empty list in its place.
	 */
	private List<CategoryBean.Category.categorys> list_cate;
	private GridView gv_pro;
	private CategorytextAdapter cateAdapter;
	/**
	 * Starts as an empty instance so the getters used by the click handlers can be called before
	 * the CATEGORY reply replaces it.
	 */
	private CategoryBean.Category category = new CategoryBean().new Category();
	// 筛选popWindow
	private LinearLayout layout_pop;
	private ImageView iv_arraw;
	private RadioGroup rg_sex, rg_price;
	private EditText ed_low, ed_top;
	private LinearLayout ll_show;
	private TextView tv_content;
	private ExpandedGridView grid_category, gv;
	private Button btn_default, btn_queren;
	private LinearLayout pop;// 筛选
	private ProjectAdapter adapter;
	// Data
	private String categoryid = "", q = "";
	private String lng = "", lat = "", cityid = "";// cityid为当前城市
	private String lprice = "", bprice = "";//lprice为最小价格，bprice为最大
	private String gender = "";// gender为性别
	private String order = "";// order为排序(1为综合排序，2为最热排序，3为价格由低到高，4为价格由高到低)
	/**
	 * Chooses the next price sort: true means the next price click sorts low to high, false high
	 * to low.
	 */
	private boolean isHigh=true;
	/**
	 * True while layout_pop is hidden; flipped on each arrow click.
	 */
	private boolean isArraw = true;// 记录 箭头的状态
	/**
	 * The same list instance is handed to ProjectAdapter and read by the item click handler, so
	 * grid positions and list indexes line up.
	 */
	private List<ProjectlistBean.Project> list;
	/**
	 * Page most recently requested; 1 makes setProject clear the list before adding.
	 */
	private int page = 1;// 加载更多
	/**
	 * Set by onRefresh so the next successful reply replaces the list instead of appending, and so
	 * a failed reply does not step page back.
	 */
	private boolean isRefreshed = false;
	private StoreHouseRefreshView can_refresh_header;
	private CanRefreshLayout ptrFrameLayout;

	@Override
	public int getLayout() {
		return R.layout.fragement_text;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Views must be looked up before listeners are attached and before initCate uses gv.
		// category holds no lists until the CATEGORY response arrives.
		initView();
		initPopView();
		initClick();
		initPopClick();
		initData();
		initPopData();
		// 获取数据
		requestCATEGORY();
		initCate();
		showProgressingDialog();
		requestProjectList(page + "");
		// 刷新
		setRefresh();
	}

	private void setRefresh() {
		// The refresh header gets 20dp of padding above and below, converted to pixels for the
		// current screen.
		can_refresh_header.setPadding(0, ScreenUtils.dipTopx(getActivity(), 20), 0, ScreenUtils.dipTopx(getActivity(), 20));
		can_refresh_header.initWithString("Duo Mei Tao");
		can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
		gv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ProjectDetailActivity.class);
				// Reads the project under the tapped cell from the shared list, so this relies on
				// list matching what the adapter shows.
				intent.putExtra("projectid",list.get(position).projectid);
				startActivity(intent);
			}
		});
	}

	private void initCate() {
		 // A null list, as set for the foot-care category, becomes a fresh empty list, so the grid
		 // shows no sub-categories.
		 if (list_cate==null) {
			 list_cate = new ArrayList<CategoryBean.Category.categorys>();
		}
		// A new adapter is built on each call because list_cate may now point at a different list
		// object than the old adapter held.
		categoryAdapter = new CategoryAdapter(getActivity(), list_cate);
		categoryAdapter.notifyDataSetChanged();
		gv.setAdapter(categoryAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only records the chosen sub-category; the request is sent later, when the
				// confirm button is pressed.
				categoryid = list_cate.get(position).categoryid;
				Log("categoryid__" + categoryid);
			}
		});
	}

	private void initData() {
		// Falls back to city id "2" when none is saved; longitude and latitude fall back to empty
		// strings.
		cityid = SharedPreferencesUtils.getString(getActivity(), "cityid", "2");
		lng = SharedPreferencesUtils.getString(getActivity(), "mLongitude", "");
		lat = SharedPreferencesUtils.getString(getActivity(), "mLatitude", "");
		list = new ArrayList<ProjectlistBean.Project>();
		ptrFrameLayout.setOnLoadMoreListener(this);
		ptrFrameLayout.setOnRefreshListener(this);
	}

	private void initPopData() {
		// Replaced again by initCate and by every category choice, so this list only matters until
		// then.
		list_cate = new ArrayList<CategoryBean.Category.categorys>();
		cateAdapter = new CategorytextAdapter(getActivity());
		grid_category.setAdapter(cateAdapter);
		grid_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击之后初始化按钮状态
				clearPopStatus(true);
				// Positions 0 to 4 of the top-category grid pick the same lists as the five
				// category icons, but unlike the icons they do not change categoryid or send a
				// request.
				switch (position) {
				case 0:
					tv_content.setText("美容");
					list_cate = category.getMeirong();
					initCate();
					break;
				case 1:
					tv_content.setText("养生");
					list_cate = category.getYangsheng();
					initCate();
					break;
				case 2:
					tv_content.setText("纤体");
					list_cate = category.getXianti();
					initCate();
					break;
				case 3:
					tv_content.setText("足疗");
					list_cate = new ArrayList<CategoryBean.Category.categorys>();
					list_cate.clear();
					list_cate=null;
					initCate();
					break;
				case 4:
					tv_content.setText("特项");
					list_cate = category.getTexiang();
					initCate();
					break;
				}
			}
		});
	}

	private void initPopClick() {
		// The pop-up controls send their events back to this fragment, to onCheckedChanged and
		// OnViewClick.
		this.rg_sex.setOnCheckedChangeListener(this);
		this.rg_price.setOnCheckedChangeListener(this);
		this.iv_arraw.setOnClickListener(this);
		this.btn_default.setOnClickListener(this);
		this.btn_queren.setOnClickListener(this);
		this.tv_content.setOnClickListener(this);
	}

	private void initPopView() {
		this.pop = (LinearLayout) view.findViewById(R.id.pop);
		this.layout_pop = (LinearLayout) view.findViewById(R.id.layout_pop);
		this.rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);
		this.ed_low = (EditText) view.findViewById(R.id.ed_low);
		this.ed_top = (EditText) view.findViewById(R.id.ed_top);
		this.rg_price = (RadioGroup) view.findViewById(R.id.rg_price);
		this.ll_show = (LinearLayout) view.findViewById(R.id.ll_show);
		this.tv_content = (TextView) view.findViewById(R.id.tv_content);
		this.iv_arraw = (ImageView) view.findViewById(R.id.iv_arraw);
		this.grid_category = (ExpandedGridView) view.findViewById(R.id.grid_category);
		this.gv = (ExpandedGridView) view.findViewById(R.id.gv);
		this.btn_default = (Button) view.findViewById(R.id.btn_default);
		this.btn_queren = (Button) view.findViewById(R.id.btn_queren);
	}

	private void initClick() {
		// iv
		this.iv_meirong.setOnClickListener(this);
		this.iv_yangsheng.setOnClickListener(this);
		this.iv_xianti.setOnClickListener(this);
		this.iv_zuliao.setOnClickListener(this);
		this.iv_texiang.setOnClickListener(this);
		// layout
		this.layout_jg.setOnClickListener(this);
		this.layout_sx.setOnClickListener(this);
		// tv
		this.tv_xl.setOnClickListener(this);
		this.tv_jg.setOnClickListener(this);
		this.tv_sx.setOnClickListener(this);
		this.tv_zh.setOnClickListener(this);
	}

	private void initView() {
		this.iv_meirong = (ImageView) view.findViewById(R.id.iv_meirong);
		this.iv_yangsheng = (ImageView) view.findViewById(R.id.iv_yangsheng);
		this.iv_xianti = (ImageView) view.findViewById(R.id.iv_xianti);
		this.iv_zuliao = (ImageView) view.findViewById(R.id.iv_zuliao);
		this.iv_texiang = (ImageView) view.findViewById(R.id.iv_texiang);
		this.layout_jg = (LinearLayout) view.findViewById(R.id.layout_jg);
		this.layout_sx = (LinearLayout) view.findViewById(R.id.layout_sx);
		this.tv_zh = (TextView) view.findViewById(R.id.tv_zh);
		this.tv_xl = (TextView) view.findViewById(R.id.tv_xl);
		this.tv_jg = (TextView) view.findViewById(R.id.tv_jg);
		this.tv_sx = (TextView) view.findViewById(R.id.tv_sx);
		iv_zhognhe = (ImageView) view.findViewById(R.id.iv_zhognhe);
		iv_xiaoliang = (ImageView) view.findViewById(R.id.iv_xiaoliang);
		iv_jiage = (ImageView) view.findViewById(R.id.iv_jiage);
		iv_saixuan = (ImageView) view.findViewById(R.id.iv_saixuan);
		ptrFrameLayout = (CanRefreshLayout) view.findViewById(R.id.frame);
		can_refresh_header = (StoreHouseRefreshView) view.findViewById(R.id.can_refresh_header);
		gv_pro= (GridView) view.findViewById(R.id.can_content_view);
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		// Tapping the label returns the panel from the sub-category grid to the top-category grid
		// and clears the label.
		case R.id.tv_content:
			clearPopStatus(false);
			break;
		case R.id.iv_meirong:
			// Each category icon sets a fixed categoryid, resets page to 1 so the reply replaces
			// the list, points the panel's sub-category grid at that category's list, and requests
			// page 1.
			categoryid = "2";
			page = 1;
			clearPopStatus(true);
			tv_content.setText("美容");
			list_cate = category.getMeirong();
			initCate();
			showProgressDialog();
			requestProjectList(page + "");
			break;
		case R.id.iv_yangsheng:
			categoryid = "4";
			page = 1;
			clearPopStatus(true);
			showProgressDialog();
			tv_content.setText("养生");
			list_cate = category.getYangsheng();
			initCate();
			requestProjectList(page + "");
			break;
		case R.id.iv_xianti:
			categoryid = "3";
			page = 1;
			clearPopStatus(true);
			showProgressDialog();
			tv_content.setText("纤体");
			list_cate = category.getXianti();
			initCate();
			requestProjectList(page + "");
			break;
		case R.id.iv_zuliao:
			categoryid = "5";
			page = 1;
			clearPopStatus(true);
			showProgressDialog();
			tv_content.setText("足疗");
			// Foot care has no sub-category list: list_cate ends null and initCate turns it into
			// an empty one.
			list_cate = new ArrayList<CategoryBean.Category.categorys>();
			list_cate.clear();
			list_cate=null;
			initCate();
			requestProjectList(page + "");
			break;
		case R.id.iv_texiang:
			categoryid = "6";
			page = 1;
			clearPopStatus(true);
			showProgressDialog();
			tv_content.setText("特项");
			list_cate = category.getTexiang();
			initCate();
			requestProjectList(page + "");
			break;
		case R.id.tv_zh:
			// Sort tabs close the filter panel first so the list becomes visible again, then
			// highlight themselves and fetch page 1 with the new order.
			clearPop();
			clearStatus(tv_zh,iv_zhognhe);
			order = "1";
			page = 1;
			showProgressingDialog();
			requestProjectList(page + "");
			break;
		case R.id.tv_xl:
			clearPop();
			clearStatus(tv_xl,iv_xiaoliang);
			order = "2";
			page = 1;
			showProgressingDialog();
			requestProjectList(page + "");
			break;
		case R.id.layout_jg:
			jgClick();
			break;
		case R.id.tv_jg:
			jgClick();
			break;
		case R.id.layout_sx:
			sxClick();
			break;
		case R.id.tv_sx:
			sxClick();
			break;
		case R.id.iv_arraw:
			// Toggles the price section of the panel and swaps the arrow image to match the new
			// state.
			if (isArraw) {
				layout_pop.setVisibility(View.VISIBLE);
				iv_arraw.setImageResource(R.drawable.price_down);
				isArraw = false;
			} else {
				layout_pop.setVisibility(View.GONE);
				iv_arraw.setImageResource(R.drawable.price_up);
				isArraw = true;
			}
			break;
		case R.id.btn_default:// 默认
			missPop();
			break;
		case R.id.btn_queren:
			clearPop();
			showProgressingDialog();
			page = 1;
			// Typed prices override a price chosen by radio button only when the field is not
			// empty; for example, choosing 100 ~ 300 and then typing 150 as the low price sends
			// lprice 150 and bprice 300.
			if (ed_low.length() > 0) {
				lprice = ed_low.getText().toString();// lprice为最小价格
			}
			if (ed_top.length() > 0) {
				bprice = ed_top.getText().toString();// bprice为最大价格
			}
			requestProjectList(page + "");
			break;
		}
	}

	private void missPop() {
		// Resets category, price, gender and sort to their defaults, shows the combined-sort tab
		// as selected, refetches page 1 and restores the unselected filter icon; cityid, location
		// and q are kept.
		clearPop();
		clearStatus(tv_zh,iv_zhognhe);
		showProgressingDialog();
		categoryid = "";
		lprice = "";
		bprice = "";
		gender = "";
		order = "1";
		page = 1;
		requestProjectList(page + "");
		Drawable drawable= getResources().getDrawable(R.drawable.saixuan);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_sx.setCompoundDrawables(null, null, drawable, null);
	}

	private void sxClick() {
		Drawable drawable;
		// isShown also needs every ancestor to be visible, so the panel counts as hidden whenever
		// its parents are. Showing it hides the list and highlights the filter tab; hiding it does
		// the opposite.
		if (pop.isShown()) {
			drawable = getResources().getDrawable(R.drawable.saixuan);
			pop.setVisibility(View.INVISIBLE);
			ptrFrameLayout.setVisibility(View.VISIBLE);
			tv_sx.setTextColor(getResources().getColor(R.color.black));
		}else {
			drawable = getResources().getDrawable(R.drawable.saixuan2);
			pop.setVisibility(View.VISIBLE);
			ptrFrameLayout.setVisibility(View.GONE);
			tv_sx.setTextColor(getResources().getColor(R.color.title));
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_sx.setCompoundDrawables(null, null, drawable, null);
	}

	private void jgClick() {
		clearPop();
		clearStatus(tv_jg,iv_jiage);
		Drawable drawable;
		// Alternates on each press: the first press sends order 3 and shows price_up, the second
		// sends order 4 and shows price_down, the third sends 3 again.
		if (isHigh) {
			order = "3";// 低 到 高
			isHigh = false;
			drawable = getResources().getDrawable(R.drawable.price_up);
		}else {
			order = "4";// 高 到 低
			isHigh = true;
			drawable = getResources().getDrawable(R.drawable.price_down);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_jg.setCompoundDrawables(null, null, drawable, null);
		page = 1;
		showProgressingDialog();
		requestProjectList(page + "");
	}

	private void clearPop(){
		// Puts the list back in view only when the panel is actually on screen; otherwise nothing
		// changes.
		if (pop.isShown()) {
			pop.setVisibility(View.INVISIBLE);
			ptrFrameLayout.setVisibility(View.VISIBLE);
		}
	}
	// isCate 为 true 时显示子类别，否则显示大类
	private void clearPopStatus(boolean isCate) {
		if (isCate) {
			grid_category.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
		}else {
			gv.setVisibility(View.GONE);
			grid_category.setVisibility(View.VISIBLE);
		}
		tv_content.setText("");
	}
	private void clearStatus(TextView tView, ImageView iView) {
		// All four tabs go back to black and all four indicator images are hidden, then only the
		// chosen pair is highlighted, so at most one tab looks selected.
		tv_jg.setTextColor(getResources().getColor(R.color.black));
		tv_sx.setTextColor(getResources().getColor(R.color.black));
		tv_xl.setTextColor(getResources().getColor(R.color.black));
		tv_zh.setTextColor(getResources().getColor(R.color.black));

		iv_zhognhe.setVisibility(View.INVISIBLE);
		iv_xiaoliang.setVisibility(View.INVISIBLE);
		iv_jiage.setVisibility(View.INVISIBLE);
		iv_saixuan.setVisibility(View.INVISIBLE);

		tView.setTextColor(getResources().getColor(R.color.title));
		iView.setVisibility(View.VISIBLE);

		// The filter tab's icon always goes back to its unselected image, because picking a sort
		// means the panel is no longer open.
		Drawable drawable= getResources().getDrawable(R.drawable.saixuan);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_sx.setCompoundDrawables(null, null, drawable, null);
	}
	
	// 成功回调
	@Override
	public void onResponsed(Request req) {
		// The stored category tree is only read when a category is clicked later; the grid that is
		// already showing is not rebuilt here.
		if (req.getApi().equals(ApiType.CATEGORY)) {
			CategoryBean categoryBean = (CategoryBean) req.getData();
			category = categoryBean.getData();
		}
		if (req.getApi().equals(ApiType.PROJECTLIST)) {
			// Both indicators are stopped whichever gesture started the request, since the reply
			// does not say which one it was.
			ptrFrameLayout.refreshComplete();//刷新停止
			ptrFrameLayout.loadMoreComplete();
			ProjectlistBean projectlistBean = (ProjectlistBean) req.getData();
			setProject(projectlistBean.getData());
		}
	}
	@Override
	public void onResponsedError(Request req) {
		super.onResponsedError(req);
		// For the project list both indicators stop. A failed refresh drops its flag, so a later
		// page is not taken for it; a failed load-more takes its page back.
		if (req.getApi().equals(ApiType.PROJECTLIST)) {
			ptrFrameLayout.refreshComplete();
			ptrFrameLayout.loadMoreComplete();
			if (isRefreshed) {
				isRefreshed = false;
			} else {
				page--;
			}
		}
	}
	// 项目列表
	private void setProject(List<ProjectlistBean.Project> list_temp) {
		// Page 1 and a pending refresh both mean the list is replaced; the refresh flag is cleared
		// here so later load-more replies append again.
		if (page == 1) {
			list.clear();
			gv_pro.setSelection(-1);
		}
		if (isRefreshed) {
			gv_pro.setSelection(-1);
			list.clear();
			isRefreshed = false;
		}
		// An empty page shows the no-data toast and leaves the list and adapter unchanged.
		if (list_temp.size() == 0 && list_temp.isEmpty()) {
			ToastUtil.toast(getActivity(), "暂无数据");
		} else {
			list.addAll(list_temp);
			// The adapter is created on the first non-empty reply and reused afterwards, since it
			// holds the same list object that is cleared and refilled.
			if (adapter == null) {
				adapter = new ProjectAdapter(getActivity(), list);
				gv_pro.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio choices only store filter values and show a toast; nothing is requested until the
		// confirm button is pressed.
		switch (checkedId) {
		case R.id.rb_man:// 男
			gender = "男";
			ToastUtil.toast(getActivity(), "你选择了男");
			break;
		case R.id.rb_woman:// 女
			Log("女");
			gender = "女";
			ToastUtil.toast(getActivity(), "你选择了女");
			break;
		case R.id.rb_all:// 全部
			gender = "通用";
			ToastUtil.toast(getActivity(), "你选择了全部");
			break;
		case R.id.rb_300:// rb_300
			lprice = "100";
			bprice = "300";
			ToastUtil.toast(getActivity(), "你选择了价格区间为：100 ~ 300");
			break;
		case R.id.rb_500:// rb_500
			lprice = "300";
			bprice = "500";
			ToastUtil.toast(getActivity(), "你选择了价格区间为：300 ~ 500");
			break;
		// The top bracket sets only a lower bound and sends an empty bprice.
		case R.id.rb_1000:// rb_1000
			lprice = "500";
			bprice = "";
			ToastUtil.toast(getActivity(), "你选择了价格区间为：500以上");
			break;

		}
	}

	// 获取类别
	private void requestCATEGORY() {
		RequestParams params = new RequestParams();
		execApi(ApiType.CATEGORY, params);
	}

	// 获取项目
	private void requestProjectList(String curPage) {
		RequestParams params = new RequestParams();
		// Every request carries the full current filter state, so a sort change keeps the chosen
		// category, price and gender.
		params.put("categoryid", categoryid);// 类别
		params.put("lprice", lprice);// 最小价格
		params.put("bprice", bprice);// 最大价格
		params.put("gender", gender);// 性别
		params.put("cityid", cityid);// 城市id
		params.put("lng", lng);// 经度
		params.put("lat", lat);// 纬度
		params.put("q", q);// 用户搜索时传
		params.put("order", order);// 排序
		params.put("page", curPage);// 请求第几页
		execApi(ApiType.PROJECTLIST, params);
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Page 1 is requested directly, and isRefreshed makes setProject clear the list even if a
		// load-more reply changed page in between.
		gv_pro.setSelection(-1);
		isRefreshed = true;
		page = 1;
		requestProjectList("1");
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// page moves forward before the request is sent; for example, 2 becomes 3, and a failed
		// reply steps it back to 2 so the next attempt asks for page 3 again.
		page += 1;
		requestProjectList(page + "");
	}
}
