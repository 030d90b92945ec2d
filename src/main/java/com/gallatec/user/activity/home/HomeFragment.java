/*
 * Runs the home screen fragment. On creation it binds the views and reads the saved city, user and
 * location values. It then sends three requests (banner, home sections, guess-you-like). Every
 * answer arrives in onResponsed, which dispatches by api type to the setX methods that fill the
 * banner, menu pager, ad images, flash-sale grid, recommended shops and recommendation grid.
 * Pull-to-refresh sends the same three requests after raising one flag per request; each handler
 * then clears its old lists before appending, so a refresh replaces data instead of stacking it.
 */
package com.gallatec.user.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.convenientbanner.ConvenientBanner;
import com.gallatec.convenientbanner.holder.CBViewHolderCreator;
import com.gallatec.convenientbanner.holder.NetworkImageHolderView;
import com.gallatec.convenientbanner.listener.OnItemClickListener;
import com.gallatec.countdownview.CountdownView;
import com.gallatec.gridviewpager.GridViewPager;
import com.gallatec.gridviewpager.GridViewPagerDataAdapter;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.pullrefrshview.PtrDefaultHandler;
import com.gallatec.pullrefrshview.PtrFrameLayout;
import com.gallatec.pullrefrshview.PtrHandler;
import com.gallatec.pullrefrshview.header.StoreHouseHeader;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.home.adapter.MenusAdapter;
import com.gallatec.user.activity.home.adapter.RecosAdapter;
import com.gallatec.user.activity.home.adapter.TimeLimtsAdapter;
import com.gallatec.user.activity.home.adapter.YouLikeAdapter;
import com.gallatec.user.activity.home.bean.AllPortBean;
import com.gallatec.user.activity.home.bean.BannerBean;
import com.gallatec.user.activity.home.bean.CityBean;
import com.gallatec.user.activity.home.bean.SignBean;
import com.gallatec.user.activity.home.bean.YouLikeBean;
import com.gallatec.user.activity.home.feidun.FeiDunActivity;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.untilview.ExpandedGridView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

	private ConvenientBanner playView;// 轮播图
	private GridViewPager gridViewPager;// 滑动菜单

	private TextView tv_city;
	private LinearLayout home_timelimts;// 限时购

	private ExpandedGridView gv_time;// 限时购展示加载
	private TextView tv_flashsale;// 限时购状态
	private TimeLimtsAdapter timeLimtsAdapter;
	private YouLikeAdapter youLikeAdapter;// 猜你喜欢适配器
	private CountdownView cv_time;// 倒计时

	private LinearLayout home_ad, layout_ad;// 广告

	private CubeImageView iv_ad1;// 滚动图一
	private CubeImageView iv_ad2;// 滚动图二
	private CubeImageView iv_ad3;// 滚动图三

	/**
	 * Accumulates banner items across responses; it is emptied only when isRefreshBanner is set,
	 * so without a refresh a second banner response appends to the first.
	 */
	private List<BannerBean.Banner.BannerLists> bannerLists;

	private MenusAdapter menusAdapter = null;
	private TextView title, tv_recommend;
	private ExpandedGridView gv_Recommend;// 推荐
	private CubeImageView iv_shop;
	private RecosAdapter recosAdapter;
	private CubeImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;
	private ImageLoader imageLoader;
	private String cityname;// 城市名称
	private String lng;
	private String lat;
	private String cityid;
	private String userid;
	private List<YouLikeBean.YouLike> youlike;
	/**
	 * Shared Intent reused by the city click and by the one- and two-ad click handlers. Extras put
	 * by one use stay on it for the next.
	 */
	private Intent intent;
	private String ticket;
	private int screeWidth;
	private ScrollView Sv_home;
	private List<YouLikeBean.YouLike> list_youlike;
	private ImageView iv_back;// 返回顶部
	private PtrFrameLayout frame;
	/**
	 * The three refresh flags are raised together by pull-to-refresh. Each is consumed and reset
	 * by its own response handler, so only the first matching response after a refresh clears old
	 * data.
	 */
	private boolean isRefreshBanner = false;
	private boolean isRefreshAll = false;
	private boolean isRefreshYouLike = false;

	LayoutInflater mInflater;
	private List<AllPortBean.Allport.Menus> menus;
	private List<AllPortBean.Allport.Timelimits> timelimits;
	private List<AllPortBean.Allport.Recos> recos;
	private List<AllPortBean.Allport.Htmls> htmlList;
	private String shopid;

	@Override
	public int getLayout() {
		return R.layout.fragment_home;
	}

	/**
	 * Order matters: initView must bind views before initData touches title, tv_city, playView and
	 * frame, and initData must run before the requests because requestGuessYouLike sends the lat,
	 * lng, userid and cityid it reads.
	 */
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
		setClick();

		showProgressDialog();
		requestBanner();
		requestAllPort();// 首页数据
		requestGuessYouLike();
		setRefresh();
		// Scrolls to nearly the top, the same call the back-to-top button makes.
		Sv_home.scrollTo(10, 10);

	}

	// 下拉刷新
	private void setRefresh() {
		// 禁止横向移动
		frame.disableWhenHorizontalMove(true);
		// 下拉刷新
		frame.setPtrHandler(new PtrHandler() {

			// Flags are raised before the requests so each response handler knows to drop its old
			// items.
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				isRefreshAll = true;
				isRefreshBanner = true;
				isRefreshYouLike = true;
				requestBanner();
				requestAllPort();// 首页数据
				requestGuessYouLike();
				// Closes the header 1500 ms after the pull, independent of the handlers' own
				// refreshComplete calls, so it closes even if a response is slow.
				frame.postDelayed(new Runnable() {

					@Override
					public void run() {
						frame.refreshComplete();

					}
				}, 1500);
			}

			// Delegates to the library's default check, so a pull starts a refresh only when the
			// content can be pulled down.
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	// 初始化数据
	private void initData() {
		mInflater = LayoutInflater.from(mContext);
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/li.ttf");
		title.setTypeface(typeFace);
		// The value sent as the city name defaults to one string, while the label at the next line
		// shows a different default when nothing is saved.
		cityname = SharedPreferencesUtils.getString(getActivity(), "mCity", "北京");
		tv_city.setText(SharedPreferencesUtils.getString(getActivity(), "mCity", "未知"));
		// Starts from a fixed id regardless of the saved city; onActivityResult replaces it after
		// the user picks a city.
		cityid = "2";
		userid = SharedPreferencesUtils.getString(getActivity(), "Userid", "");
		ticket = SharedPreferencesUtils.getString(getActivity(), "Ticket", "");
		lng = SharedPreferencesUtils.getString(getActivity(), "mLongitude", "");
		lat = SharedPreferencesUtils.getString(getActivity(), "mLatitude", "");
		screeWidth = SharedPreferencesUtils.getInt(getActivity(), "screeWidth", 720);
		// Banner height is 42.5% of the saved screen width; with the default 720 this gives
		// (int)(720 * 0.425) = 306 px.
		int bannerHeight = (int) (screeWidth * 0.425);
		playView.setMinimumHeight(bannerHeight);// 通过代码设置播放的高度
		list_youlike = new ArrayList<YouLikeBean.YouLike>();
		bannerLists = new ArrayList<BannerBean.Banner.BannerLists>();
		menus = new ArrayList<AllPortBean.Allport.Menus>();
		timelimits = new ArrayList<AllPortBean.Allport.Timelimits>();
		recos = new ArrayList<AllPortBean.Allport.Recos>();
		youlike = new ArrayList<YouLikeBean.YouLike>();
		htmlList = new ArrayList<AllPortBean.Allport.Htmls>();
		intent = new Intent();
		// 下拉刷新
		StoreHouseHeader header = new StoreHouseHeader(getActivity());
		header.setPadding(0, ScreenUtils.dipTopx(getActivity(), 20), 0, ScreenUtils.dipTopx(getActivity(), 20));
		header.initWithString("Beauty Mall");
		header.setTextColor(getResources().getColor(R.color.blue));
		frame.setHeaderView(header);
		frame.addPtrUIHandler(header);
	}

	// 设置点击事件
	private void setClick() {
		tv_city.setOnClickListener(this);
		iv_ad1.setOnClickListener(this);
		iv_ad2.setOnClickListener(this);
		iv_ad3.setOnClickListener(this);
		tv_recommend.setOnClickListener(this);
		iv_shop.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	// 初始化View组件
	private void initView() {
		imageLoader = ImageLoaderFactory.create(mContext);
		frame = (PtrFrameLayout) view.findViewById(R.id.frame);
		title = (TextView) view.findViewById(R.id.title);
		Sv_home = (ScrollView) view.findViewById(R.id.Sv_home);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		playView = (ConvenientBanner) view.findViewById(R.id.playView);
		gridViewPager = (GridViewPager) view.findViewById(R.id.gridViewPager);
		home_timelimts = (LinearLayout) view.findViewById(R.id.home_timelimts);
		tv_flashsale = (TextView) view.findViewById(R.id.tv_flashsale);
		cv_time = (CountdownView) view.findViewById(R.id.cv_time);// 倒计时
		gv_time = (ExpandedGridView) view.findViewById(R.id.gv_time);
		home_ad = (LinearLayout) view.findViewById(R.id.home_ad);// 广告
		iv_ad1 = (CubeImageView) view.findViewById(R.id.iv_ad1);// 滚动图一
		iv_ad2 = (CubeImageView) view.findViewById(R.id.iv_ad2);// 滚动图二
		iv_ad3 = (CubeImageView) view.findViewById(R.id.iv_ad3);// 滚动图三
		layout_ad = (LinearLayout) view.findViewById(R.id.layout_ad);// 广告
		iv_shop = (CubeImageView) view.findViewById(R.id.iv_shop);
		iv_1 = (CubeImageView) view.findViewById(R.id.iv_1);// 推荐
		iv_2 = (CubeImageView) view.findViewById(R.id.iv_2);// 推荐
		iv_3 = (CubeImageView) view.findViewById(R.id.iv_3);// 推荐
		iv_4 = (CubeImageView) view.findViewById(R.id.iv_4);// 推荐
		iv_5 = (CubeImageView) view.findViewById(R.id.iv_5);// 推荐
		iv_6 = (CubeImageView) view.findViewById(R.id.iv_6);// 推荐
		tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);// 推荐
		gv_Recommend = (ExpandedGridView) view.findViewById(R.id.gv_Recommend);
		gv_Recommend.setFocusable(false);
	}

	/**
	 * Only three views are handled here; the ad images and shop image get their own listeners when
	 * data arrives, replacing this fragment as their click listener.
	 */
	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_recommend:
			Intent intent = new Intent();
			intent.setClass(getActivity(), Home_ShoplistActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_city:// 点击城市
			// Uses the shared intent and request code 100, but onActivityResult switches only on
			// the result code.
			this.intent.putExtra("Nowcity", tv_city.getText().toString());
			this.intent.setClass(getActivity(), CityActivity.class);
			startActivityForResult(this.intent, 100);
			break;
		case R.id.iv_back:// 返回顶部
			Sv_home.scrollTo(10, 10);
			break;
		default:
			break;
		}
	}

	// 点击根据需要走不同的流程
	private void setHtmlad(int postion) {
		// Reads the accumulated htmlList by position, not the list passed to setHtmls, and opens
		// nothing when the entry id is empty.
		if (!AbStrUtil.isEmpty(htmlList.get(postion).id)) {
			// checkHtml returns true when it has already opened the login screen, so no page is
			// started here.
			if (checkHtml(htmlList.get(postion).hurl)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("title", htmlList.get(postion).title);
			intent.putExtra("url", htmlList.get(postion).hurl);
			intent.putExtra("id", "6");
			intent.setClass(getActivity(), FeiDunActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResponsed(Request req) {
		// 获取所有城市
		if (req.getApi().equals(ApiType.CITY)) {
			CityBean resultCity = (CityBean) req.getData();
			List<CityBean.CityData> cityList = resultCity.getData();
			for (int i = 0; i < cityList.size(); i++) {
				// Compares each city name with the saved one. If several names match, the id of
				// the last one is the one left saved.
				if (cityList.get(i).getName().equals(SharedPreferencesUtils.getString(getActivity(), "mCity", "北京市"))) {
					String cityId = cityList.get(i).getCityid();
					SharedPreferencesUtils.saveString(getActivity(), "cityid", cityId);
				}
			}
		}
		// 获取banner
		if (req.getApi().equals(ApiType.BANNER)) {
			// Closes the pull header as soon as banner data arrives.
			frame.refreshComplete();
			BannerBean resultBean = (BannerBean) req.getData();
			BannerBean.Banner banner = resultBean.getData();
			List<BannerBean.Banner.BannerLists> bannerList = banner.bannerList;
			// Clearing only on refresh makes the fresh list replace the old one; setBanner then
			// rebuilds every page from the whole list.
			if (isRefreshBanner) {
				isRefreshBanner = false;
				bannerLists.clear();
			}
			bannerLists.addAll(bannerList);
			setBanner(bannerLists);

		}

		// 获取首页数据
		if (req.getApi().equals(ApiType.AllPort)) {
			// Dropping menusAdapter makes setMenus reinstall the pager adapter from the new menu
			// list instead of only notifying the old one.
			frame.refreshComplete();
			AllPortBean resultBean = (AllPortBean) req.getData();
			AllPortBean.Allport allport = resultBean.getData();
			if (isRefreshAll) {
				isRefreshAll = false;
				menusAdapter = null;
				menus.clear();
				htmlList.clear();
				timelimits.clear();
				recos.clear();
			}
			List<AllPortBean.Allport.Menus> menus_list = allport.getMenu();
			setMenus(menus_list);

			List<AllPortBean.Allport.Htmls> htmls = allport.getHtml();
			// htmlList keeps every ad entry received; the ad click handlers look up titles and
			// urls in it by position.
			htmlList.addAll(htmls);
			setHtmls(htmls);

			List<AllPortBean.Allport.Timelimits> timelimits_list = allport.getTimelimit();
			timelimits.addAll(timelimits_list);
			// setTimelimts and setRecos get the accumulated field lists, not only this response's
			// items.
			setTimelimts(timelimits);

			List<AllPortBean.Allport.Recos> recos_list = allport.getReco();
			recos.addAll(recos_list);
			setRecos(recos);

		}

		// 获取猜你喜欢
		if (req.getApi().equals(ApiType.YOULIKE)) {
			YouLikeBean youLikeBean = (YouLikeBean) req.getData();
			List<YouLikeBean.YouLike> list_temp_youLikes = youLikeBean.getData();
			setYouLike(list_temp_youLikes);
		}

		// 获取签到数据
		if (req.getApi().equals(ApiType.SIGNIN)) {
			SignBean signBean = (SignBean) req.getData();
			String data = signBean.getData();
			// The response data is appended to a fixed base url to form the sign-in page address.
			String urlString = "http://v2.shop.example/" + data;
			Intent intent = new Intent();
			intent.setClass(getActivity(), ADActivity.class);
			intent.putExtra("url", urlString);
			intent.putExtra("title", "签到");
			// Marks the opened page as the sign-in flow, as the banner's h5 case uses "3".
			intent.putExtra("sign", "1");
			startActivity(intent);
		}

	}

	// 设置猜你喜欢
	private void setYouLike(List<YouLikeBean.YouLike> youLikes) {
		// Closes the pull header as soon as recommendation data arrives.
		frame.refreshComplete();
		// Both checks test for an empty list. In that case nothing changes and isRefreshYouLike
		// stays raised, so old items remain until the next non-empty response clears them.
		if (youLikes.size() == 0 && youLikes.isEmpty()) {
			Log("Beauty Mall推荐空");

		} else {
			if (isRefreshYouLike) {
				list_youlike.clear();
				isRefreshYouLike = false;
			}
			list_youlike.addAll(youLikes);
			// The adapter is created once over list_youlike; later calls only append to that list
			// and notify.
			if (youLikeAdapter == null) {
				youLikeAdapter = new YouLikeAdapter(getActivity(), list_youlike);
				gv_Recommend.setAdapter(youLikeAdapter);
			}
			youLikeAdapter.notifyDataSetChanged();
			// The listener is set again on each call; it reads list_youlike at click time, so
			// positions match what the grid currently shows.
			gv_Recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ProjectDetailOneActivity.class);
					intent.putExtra("shopid", list_youlike.get(position).shopid);
					intent.putExtra("projectid", list_youlike.get(position).projectid);
					startActivity(intent);
				}
			});
		}

	}

	// 设置菜单
	private void setMenus(List<AllPortBean.Allport.Menus> menus) {

		// The pager adapter is installed on the first response and again after a refresh, which drops
		// menusAdapter. Other calls only notify; item clicks index into the list last installed.
		if (menusAdapter == null) {
			gridViewPager.setParentScrollView(Sv_home);
			// 设置菜单适配器
			gridViewPager.setGridViewPagerDataAdapter(new GridViewPagerDataAdapter<AllPortBean.Allport.Menus>(menus,
					1, 4) {
				@Override
				public BaseAdapter getGridViewAdapter(List<AllPortBean.Allport.Menus> currentList, int pageIndex) {
					Log.e("asd", pageIndex + "");
					menusAdapter = new MenusAdapter(getActivity(), currentList);
					return menusAdapter;
				}

				// The position is used directly as an index into the list this adapter was built
				// from.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id, int pageIndex) {
					// 点击跳转到分类

					setIntent(menus.get(position).id);
				}
			});
		}
		menusAdapter.notifyDataSetChanged();

	}

	/**
	 * Dispatches on the menu id. Ids "1", "2" and "4" open a screen directly, "3" signs in, and
	 * any other id does nothing.
	 */
	private void setIntent(String id) {
		// 根据id来判断走不同的方案

		if (id.equalsIgnoreCase("1")) { // 美项目

			startActivity(new Intent(getActivity(), MeiProjectActivity.class));
		}
		if (id.equalsIgnoreCase("2")) { // 活动

			startActivity(new Intent(getActivity(), ActActivity.class));
		}
		// Sign-in counts as logged in only when both the saved userid and ticket are non-empty;
		// otherwise the login screen opens instead.
		if (id.equalsIgnoreCase("3")) { // 签到 要验证有没有登录

			// 判断是否登陆

			if (SharedPreferencesUtils.getUserid(getActivity()).equals("")
					|| SharedPreferencesUtils.getTicket(getActivity()).equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class)); // 跳转登录页面
			} else {
				// 签到
				RequestParams params = new RequestParams();
				params.put("userid", SharedPreferencesUtils.getUserid(getActivity()));
				params.put("ticket", SharedPreferencesUtils.getTicket(getActivity()));
				// The answer comes back to onResponsed under SIGNIN, which opens the sign-in page.
				execApi(ApiType.SIGNIN, params);

			}

		}
		if (id.equals("4")) {
			startActivity(new Intent(getActivity(), FeiDunActivity.class));
		}

	}

	// 设置推荐商家
	private void setRecos(List<AllPortBean.Allport.Recos> recos) {

		// The view order fixes which recos entry each image shows: iv_shop takes recos[0] and iv_6
		// takes recos[6]. With fewer than seven entries the later images are left as they were.
		final List<CubeImageView> list_recos = new ArrayList<CubeImageView>();
		list_recos.add(iv_shop);
		list_recos.add(iv_1);
		list_recos.add(iv_2);
		list_recos.add(iv_3);
		list_recos.add(iv_4);
		list_recos.add(iv_5);
		list_recos.add(iv_6);

		// Loads min(7, recos.size()) images in view order; with 4 entries iv_shop and iv_1 to iv_3
		// get pictures.
		int i = 0;
		while (true) {
			if (i < list_recos.size() && i < recos.size()) {
				list_recos.get(i).loadImage(imageLoader, recos.get(i).picurl);
				i++;
			} else {
				break;
			}

		}
		for (i = 0; i < list_recos.size() && i < recos.size(); i++) {
			// Copied into a final local so each listener keeps its own shop id rather than reading
			// the loop index later.
			final String id = recos.get(i).shopid;

			list_recos.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShopDetailActivity.class);
					intent.putExtra("shopid", id);
					startActivity(intent);
				}
			});
		}

	}

	// 设置限时购
	private void setTimelimts(List<AllPortBean.Allport.Timelimits> timelimits) {

		// Only the first item's start and end times decide the sale state for the whole grid.
		if (timelimits.size() > 0) {
			home_timelimts.setVisibility(View.VISIBLE);// 显示
			// 判断里面的时间是否活动需要显示的时间
			long systemtime = Long.parseLong(AbStrUtil.cutString(System.currentTimeMillis() + "", 10));
			long atime = Long.parseLong(timelimits.get(0).atime);
			long btime = Long.parseLong(timelimits.get(0).btime);
			Log("时间错：" + systemtime + " " + atime + " " + btime);
			// Example: systemtime 100, atime 160, btime 400 gives the before-start label and a 60
			// s countdown; systemtime 200 gives a 200 s countdown to the end. A time exactly equal
			// to atime or btime matches no branch and leaves the label as it was.
			if (systemtime < atime) {
				tv_flashsale.setText("距开始");
				setCV(atime - systemtime, btime);// 距开始时间 倒计时
			} else if (systemtime > atime && systemtime < btime) {// 在时间段内距结束
				tv_flashsale.setText("距结束");
				setCV(btime - systemtime, btime);// 距结束时间 倒计时
			} else if (systemtime > btime) {// 已结束
				tv_flashsale.setText("已结束");
				gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						ToastUtil.toast(getActivity(), "限时抢购已结束！");
					}
				});
			}

			// The adapter is created once over the list passed the first time; later calls only
			// notify it.
			if (timeLimtsAdapter == null) {
				Log("__________进入限时购**********************");
				timeLimtsAdapter = new TimeLimtsAdapter(getActivity(), timelimits);
				gv_time.setAdapter(timeLimtsAdapter);
			}
			timeLimtsAdapter.notifyDataSetChanged();

			gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// Reads the list at click time by position, so it follows what the adapter
					// shows.
					intent.putExtra("projectid", timelimits.get(position).projectid);
					intent.setClass(getActivity(), ProjectDetailActivity.class);
					Log("项目id：" + timelimits.get(position).projectid);
					startActivity(intent);

				}

			});

		} else {
			home_timelimts.setVisibility(View.GONE);

		}

	}

	// 设置倒计时显示
	private void setCV(long atime, long btime) {
		// The countdown takes milliseconds, so the seconds difference is scaled by 1000.
		cv_time.start(atime * 1000); // 开始倒计时
		cv_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				// On end the label moves on by its current text: the before-start label becomes
				// started, the before-end label becomes ended.
				if (tv_flashsale.getText().toString().endsWith("距开始")) {
					tv_flashsale.setText("已开始");
				} else if (tv_flashsale.getText().toString().endsWith("距结束")) {
					tv_flashsale.setText("已结束");
				}
			}
		});

	}

	private void setHtmls(final List<AllPortBean.Allport.Htmls> htmls) {
		// Picks a layout by ad count. One ad uses only iv_ad1, two use iv_ad2 and iv_ad3, and
		// three use all three images. Higher counts leave all three shown but load no image.
		if (htmls.size() > 0) {
			home_ad.setVisibility(View.VISIBLE);
			iv_ad1.setVisibility(View.VISIBLE);
			iv_ad2.setVisibility(View.VISIBLE);
			iv_ad3.setVisibility(View.VISIBLE);
			switch (htmls.size()) {
			case 1:
				iv_ad2.setVisibility(View.GONE);
				iv_ad3.setVisibility(View.GONE);
				layout_ad.setVisibility(View.GONE);
				iv_ad1.loadImage(imageLoader, htmls.get(0).picurl);

				if (AbStrUtil.isEmpty(htmls.get(0).picurl)) {
					iv_ad1.setClickable(false);
				}
				iv_ad1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses index 0 of the accumulated htmlList, which after a refresh is the
						// first ad of the new response.
						if (checkHtml(htmlList.get(0).hurl)) {
							return;
						}
						intent.putExtra("title", htmlList.get(0).title);

						intent.putExtra("url", htmlList.get(0).hurl);
						intent.putExtra("id", "6");
						intent.setClass(getActivity(), FeiDunActivity.class);
						startActivity(intent);
					}
				});

				break;
			case 2:
				iv_ad1.setVisibility(View.GONE);
				List<CubeImageView> imageListss = new ArrayList<CubeImageView>();
				imageListss.add(iv_ad2);
				imageListss.add(iv_ad3);
				for (int i = 0; i < htmls.size(); i++) {
					imageListss.get(i).loadImage(imageLoader, htmls.get(i).picurl);
					if (AbStrUtil.isEmpty(htmls.get(i).hurl)) {
						imageListss.get(i).setClickable(false);
					}

					// A final copy of the index lets each listener look up its own ad in htmlList.
					final int pos = i;
					imageListss.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (checkHtml(htmlList.get(pos).hurl)) {
								return;
							}
							intent.putExtra("title", htmlList.get(pos).title);
							intent.putExtra("url", htmlList.get(pos).hurl);
							intent.putExtra("id", "6");
							intent.setClass(getActivity(), FeiDunActivity.class);
							startActivity(intent);
						}
					});
				}
				break;
			case 3:
				List<CubeImageView> imageLists = new ArrayList<CubeImageView>();
				imageLists.add(iv_ad1);
				imageLists.add(iv_ad2);
				imageLists.add(iv_ad3);
				for (int i = 0; i < htmls.size(); i++) {
					imageLists.get(i).loadImage(imageLoader, htmls.get(i).picurl);
					if (AbStrUtil.isEmpty(htmls.get(i).hurl)) {
						Log("___" + htmls.get(i).hurl);
						imageLists.get(i).setClickable(false);
					}

					final int pos = i;
					imageLists.get(i).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the htmls passed in for the url check, but setHtmlad reads
							// htmlList and also requires a non-empty id before opening a page.
							if (AbStrUtil.isEmpty(htmls.get(pos).hurl)) {
								Log("___" + htmls.get(pos).hurl);
							} else {
								setHtmlad(pos);
							}

						}
					});
				}
				break;
			default:
				break;
			}

		} else {
			home_ad.setVisibility(View.GONE);
		}

	}

	private void setBanner(final List<BannerBean.Banner.BannerLists> lists) {

		// Picture urls are collected in list order, so a page position indexes the same item in
		// lists when clicked.
		List<String> list = new ArrayList<String>();
		for (BannerBean.Banner.BannerLists bannerLists : lists) {
			list.add(bannerLists.picurl);
		}
		playView.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, list).setPageIndicator(new int[] { R.drawable.cricle, R.drawable.circle })// 用不同的圆点代替原来显示位置的点
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						Intent intent = new Intent();
						// The banner type selects the target screen. Types 1, 2 and 4 pass actid
						// under a key matching the screen, while types 5 and 3 pass the item url.
						if (lists.get(position).type.equalsIgnoreCase("1")) { // 活动详情
							intent.setClass(getActivity(), ActDelActivity.class);
							intent.putExtra("activityid", lists.get(position).actid);
						} else if (lists.get(position).type.equalsIgnoreCase("2")) {// 项目详情
							intent.putExtra("projectid", lists.get(position).actid);
							intent.setClass(getActivity(), ProjectDetailActivity.class);
						} else if (lists.get(position).type.equalsIgnoreCase("4")) {
							// 商家详情
							intent.putExtra("shopid", lists.get(position).actid);
							intent.setClass(getActivity(), ShopDetailActivity.class);
						} else if (lists.get(position).type.equalsIgnoreCase("5")) { // 飞盾
																						// 跳到飞盾内部的h5页面
							intent.putExtra("url", lists.get(position).url);
							intent.setClass(getActivity(), FeiDunActivity.class);
						} else if (lists.get(position).type.equalsIgnoreCase("3")) { // 轮播图h5页面
							intent.putExtra("url", lists.get(position).url);
							intent.putExtra("actid", lists.get(position).actid);
							intent.putExtra("sign", "3");
							intent.setClass(getActivity(), HomeBannerActivity.class);
						}

						startActivity(intent);
					}
				});
		playView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT);
		// Pages rotate automatically every 3000 ms.
		playView.startTurning(3000);// 自动播放的速率时间
	}

	// 认证url 验证是否需要跳转登录页
	private boolean checkHtml(String url) {
		// Only urls ending in "index#needwxid" need a login, and a login means both userid and
		// ticket are non-empty. Answers true when the login screen was opened instead, so the
		// caller then starts no page of its own.
		if (!AbStrUtil.isEmpty(url) && url.endsWith("index#needwxid")) {
			if (SharedPreferencesUtils.getUserid(getActivity()).equals("")
					|| SharedPreferencesUtils.getTicket(getActivity()).equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class)); // 跳转登录页面
				return true;
			}
		}
		return false;
	}

	// 初始化城市
	private void requestCity() {
		RequestParams params = new RequestParams();
		execApi(ApiType.CITY, params);
	}

	// 获取首页banner请求数据
	private void requestBanner() {
		RequestParams params = new RequestParams();
		execApi(ApiType.BANNER, params);
	}

	// 默认首页新版请求
	private void requestAllPort() {
		RequestParams params = new RequestParams();
		execApi(ApiType.AllPort, params);
	}

	// 请求猜你喜欢
	private void requestGuessYouLike() {
		// Sends the location and user values read in initData, plus cityid, which a city pick may
		// have replaced.
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("userid", userid);
		params.put("cityid", cityid);
		execApi(ApiType.YOULIKE, params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; other results leave the city unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getBundleExtra("city_data");
			String city = (String) bundle.get("cityname");
			// cityid and cityname are overwritten before the check below, so an empty pick still
			// changes the values later requests send.
			cityid = bundle.getString("cityid");
			cityname = bundle.getString("cityname");
			// The label and saved cityid change only when both the returned name and id are
			// non-empty; no new request is sent here.
			if (city.isEmpty() || city.equals("") || cityid.isEmpty() || cityid.equals("")) {

			} else {
				tv_city.setText(cityname);
				SharedPreferencesUtils.saveString(getActivity(), "cityid", cityid);
			}

			break;

		}
	}

}
