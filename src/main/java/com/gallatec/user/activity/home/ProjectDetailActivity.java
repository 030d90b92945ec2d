/*
 * Shows one project's details. It reads the shop and project ids from the launching Intent and the
 * city, user and coordinates from preferences, then sends a single PROJECTDETAILS request.
 * onResponsed fills the image carousel, prices, discount rows, usage grid and shop list from the
 * reply. The same callback also handles the add and remove favourite requests that Collect sends,
 * and keeps the "0"/"1" collect flag and the star icon in step with the server. Clicks open the
 * rich-text page, the comment list, the full shop list, or a single shop.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.countdownview.CountdownView;
import com.gallatec.linerlistview.LinearListView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.twowayview.TwoWayGridView;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ProjectDelUseAdapter;
import com.gallatec.user.activity.home.adapter.ProjectShopAdapter;
import com.gallatec.user.activity.home.bean.ProjectDetailBean;
import com.gallatec.user.activity.home.bean.ProjectDetailBean.ProjectDetail.PicArrs;
import com.gallatec.user.activity.home.bean.ProjectDetailBean.ProjectDetail.Shops;
import com.gallatec.user.activity.home.bean.ProjectDetailBean.ProjectDetail.Uses;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.untilview.AbSlidingPlayView;
import com.gallatec.user.untilview.AbSlidingPlayView.AbOnChangeListener;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

/**
 * 项目详情页面
 */
public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {
	private AbSlidingPlayView playView;
	private TextView tv_num;
	private TextView tv_allnum;
	private TextView tv_fprice;
	private TextView tv_sprice;
	private TextView tv_description;
	private TextView tv_serve;
	private TwoWayGridView gv_use;
	private TextView tv_matters;
	private ProjectDelUseAdapter pUseAdapter;
	private LinearLayout Layout_pingjia;
	private LinearLayout Layout_shop;
	private TextView tv_pingjia;
	private TextView tv_shop;
	private ScrollView sv_project;
	private TextView tv_title;
	private String shopid;
	private String projectid;
	private CountdownView cv_limt;
	private ProjectShopAdapter shopAdapter;
	private TextView project_name;
	private TextView tv_nprice;
	private TextView tv_oprice;
	private TextView tv_sale;
	private TextView tv_rprice;
	private LinearLayout layout_num;
	private ImageView iv_timelit;
	/**
	 * Shared by the Layout_h5 and tv_pingjia clicks, so extras put by one click stay on the object
	 * for the next; the tv_shop case uses its own local Intent instead.
	 */
	private Intent intent;
	private String url;
	private ImageView iv_finsh;
	private LinearLayout Layout_h5;
	private LinearLayout layout_discount;
	private LinearLayout layout_timelimt;
	private TextView tv_use;
	private ImageView iv_collect;
	/**
	 * Favourite state as "0" (not collected) or "1" (collected); Collect reads it to choose
	 * between adding and removing the favourite.
	 */
	private String collect = "0";
	private String cityid;
	private String userid;
	private String lng;
	private String lat;
	private LinearLayout layout_fprice;
	private LinearLayout layout_sprice;
	/**
	 * Null until the PROJECTDETAILS response arrives; the tv_shop click forwards it as an extra.
	 */
	private ProjectDetailBean.ProjectDetail projectDetail;
	private LinearListView vertical_list;
	ImageLoader imageLoader;

	@Override
	public int getLayoutId() {
		return R.layout.activity_projectdel;
	}
	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first: it finds the views that initClick attaches listeners to, and
		// reads the ids and preference values that requestProjectDetail sends.
		initView();
		initClick();
		requestProjectDetail();
	}
	private void initClick() {
		iv_finsh.setOnClickListener(this);
		Layout_h5.setOnClickListener(this);
		Layout_pingjia.setOnClickListener(this);
		Layout_shop.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
	}

	private void initView() {
		intent=new Intent();
		// Both ids come from the caller's extras; projectid is reused by every request and every
		// screen this page opens.
		shopid=getIntent().getStringExtra("shopid");
		projectid=getIntent().getStringExtra("projectid");
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		sv_project = (ScrollView) findViewById(R.id.sv_project);
		playView = (AbSlidingPlayView) findViewById(R.id.playView);
		layout_num = (LinearLayout) findViewById(R.id.layout_num);
		iv_timelit = (ImageView) findViewById(R.id.iv_timelit);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_allnum = (TextView) findViewById(R.id.tv_allnum);
		project_name = (TextView) findViewById(R.id.project_name);
		tv_nprice = (TextView) findViewById(R.id.tv_nprice);
		tv_oprice = (TextView) findViewById(R.id.tv_oprice);
		tv_sale = (TextView) findViewById(R.id.tv_sale);
		layout_discount = (LinearLayout) findViewById(R.id.layout_discount);
		layout_timelimt = (LinearLayout) findViewById(R.id.layout_timelimt);
		tv_rprice = (TextView) findViewById(R.id.tv_rprice);
		layout_fprice = (LinearLayout) findViewById(R.id.layout_fprice);
		cv_limt = (CountdownView) findViewById(R.id.cv_limt);
		tv_fprice = (TextView) findViewById(R.id.tv_fprice);
		layout_sprice = (LinearLayout) findViewById(R.id.layout_sprice);
		tv_sprice = (TextView) findViewById(R.id.tv_sprice);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_serve = (TextView) findViewById(R.id.tv_serve);
		Layout_h5 = (LinearLayout) findViewById(R.id.Layout_h5);
		gv_use = (TwoWayGridView) findViewById(R.id.gv_use);
		tv_matters = (TextView) findViewById(R.id.tv_matters);
		Layout_pingjia = (LinearLayout) findViewById(R.id.Layout_pingjia);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		Layout_shop = (LinearLayout) findViewById(R.id.Layout_shop);
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		vertical_list = (LinearListView) findViewById(R.id.vertical_list);
		tv_use = (TextView) findViewById(R.id.tv_use);
		// Falls back to city "2" when no city has been saved; the user id and coordinates fall
		// back to empty strings.
		cityid= SharedPreferencesUtils.getString(ProjectDetailActivity.this, "cityid", "2");
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		lng=SharedPreferencesUtils.getString(ProjectDetailActivity.this, "mLongitude", "");
		lat=SharedPreferencesUtils.getString(ProjectDetailActivity.this, "mLatitude", "");
		tv_title.setText("项目详情");
		gv_use.setParentScrollView(sv_project);
		sv_project.smoothScrollTo(-1, -1);
		iv_collect.setVisibility(View.VISIBLE);
		imageLoader = ImageLoaderFactory.create(this);
	}
	
	@Override
	public void onResponsed(Request req) {
		// A successful add needs both the COLLECTION api and response code "0"; any other code
		// leaves the flag and icon unchanged.
		if (req.getApi().equals(ApiType.COLLECTION)&&req.getData().getCode().equals("0")) {
			ToastUtil.toast(ProjectDetailActivity.this, "收藏成功");
			iv_collect.setBackgroundResource(R.drawable.collect_yes);
			collect = "1";
		}
        // Unlike the add branch, this branch does not check the response code: any DELCOLLEC reply
        // clears the flag and shows the empty star.
        if (req.getApi().equals(ApiType.DELCOLLEC)) {
        	collect="0";
			ToastUtil.toast(ProjectDetailActivity.this, "收藏取消");
        	iv_collect.setBackgroundResource(R.drawable.collect_no);
        }
		if (req.getApi().equals(ApiType.PROJECTDETAILS)) {
			ProjectDetailBean projectDetailBean = (ProjectDetailBean) req.getData();
			projectDetail = projectDetailBean.getData();
			List<PicArrs> liArrs = projectDetail.picArr;
			setPlayView(liArrs);
			// An empty tid marks an ordinary project and hides the flash-sale views. Otherwise the
			// favourite button is hidden and the current price is struck through, since the
			// flash-sale price shown below replaces it.
			if (AbStrUtil.isEmpty(projectDetail.tid)) { // 普通项目
				iv_timelit.setVisibility(View.GONE);
				layout_timelimt.setVisibility(View.GONE);
			} else { // 限时抢购项目
				iv_collect.setVisibility(View.GONE);
				layout_timelimt.setVisibility(View.VISIBLE);
				iv_timelit.setVisibility(View.VISIBLE);
				tv_nprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}
			// The server's iscollection value sets the starting favourite state; anything other
			// than "0" counts as collected.
			if (projectDetail.iscollection.equalsIgnoreCase("0")) {
				iv_collect.setBackgroundResource(R.drawable.collect_no);
				collect = "0";
			} else {
				iv_collect.setBackgroundResource(R.drawable.collect_yes);
				collect = "1";
			}
			tv_title.setText(projectDetail.shortname);
			project_name.setText(projectDetail.projecttitle);
			tv_nprice.setText("¥" + AbStrUtil.cutendString(projectDetail.projectnprice));
			tv_oprice.setText(AbStrUtil.cutendString(projectDetail.projectoprice));
			tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tv_sale.setText("已售"+projectDetail.projectnum);
			// The countdown starts only when both a flash-sale price and a tid are present.
			if (!AbStrUtil.isEmpty(projectDetail.tprice) && !AbStrUtil.isEmpty(projectDetail.tid)) {
				tv_rprice.setText("¥" + AbStrUtil.cutendString(projectDetail.tprice)+"元"+" 限时抢购");
				// 当前时间取前10位，即秒级时间戳
				long systemtime = Long.parseLong(AbStrUtil.cutString(System.currentTimeMillis() + "", 10));
				// btime is compared in seconds with the truncated clock. For example, a btime 90
				// seconds ahead gives time = 90 and a countdown of 90000 ms.
				long btime = Long.parseLong(projectDetail.btime);
				long time = btime - systemtime;
				cv_limt.start(1000L * time);
			}
			String aprice = AbStrUtil.isEmptys(projectDetail.projecteprice);
			String bprice = AbStrUtil.isEmptys(projectDetail.rnum);
			String cprice = AbStrUtil.isEmptys(projectDetail.projectrprice);
			//价格都为零，隐藏优惠模块
			if(aprice.equalsIgnoreCase("0.00")&&bprice.equalsIgnoreCase("0")&&cprice.equalsIgnoreCase("0.00")){
				layout_discount.setVisibility(View.GONE);
			}
			if (aprice.equalsIgnoreCase("0.00")) {
				layout_fprice.setVisibility(View.GONE);
			}
			if (bprice.equalsIgnoreCase("0") || cprice.equalsIgnoreCase("0.00")){
				layout_sprice.setVisibility(View.GONE);
			}
			tv_fprice.setText("首次购买价" + AbStrUtil.cutendString(aprice) + "元");
			String price = AbStrUtil.cutendString(projectDetail.projectnprice);
			String time = AbStrUtil.cutendString(bprice);
			// The saving is the unit price times the visit count minus the package price. For
			// example, a price of 50, a count of 3 and a package of 120 give 50*3-120 = 30.0,
			// shown as "3次120元,优惠30.0元".
			Double money = Double.parseDouble(price)*Double.parseDouble(time);
			 money =money-Double.parseDouble(cprice);
			tv_sprice.setText(AbStrUtil.cutendString(bprice) + "次" + cprice + "元,优惠"+money+"元");
			tv_description.setText(projectDetail.description);
			tv_serve.setText(projectDetail.serve);
			url = projectDetail.webviewurl;
			List<Uses> lUses = projectDetail.use;
			setUses(lUses);
			tv_matters.setText(projectDetail.matters);
			// With no comments, the comment row is made unclickable. The count is still shown in
			// its label.
			if(projectDetail.commentnum.equals("0")){
				Layout_pingjia.setClickable(false);
			}
			tv_pingjia.setText("评价列表(" + projectDetail.commentnum + ")");
			// With no shops, the whole shop section is hidden.
			if(projectDetail.shopnum.equals("0")){
				Layout_shop.setVisibility(View.GONE);
			}
			tv_shop.setText("商家列表(" + projectDetail.shopnum + ")");
			List<Shops> lShops = projectDetail.shop;
			setShops(lShops);
		}
	}
	private void setShops(final List<Shops> lShops) {
		// The adapter is built only on the first call and is bound to the list it was given then.
		// The item listener below reads the list passed to the current call.
		if (shopAdapter == null) {
			shopAdapter = new ProjectShopAdapter(this, lShops,projectid,2);
		}
		vertical_list.setAdapter(shopAdapter);
		vertical_list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ProjectDetailActivity.this, ShopDetailOneActivity.class);
				// Opens a single shop's page for the tapped row, passing along both that shop's id
				// and this project's id.
				intent.putExtra("shopid", lShops.get(position).shopid);
				intent.putExtra("projectid", projectid);
				startActivity(intent);
			}
		});
	}
	private void setUses(List<Uses> lUses) {
		// An empty usage list hides both the grid and its label; no adapter is created in that
		// case.
		if (lUses.size() == 0) {
			gv_use.setVisibility(View.GONE);
			tv_use.setVisibility(View.GONE);
		} else {
			if (pUseAdapter == null) {
				pUseAdapter = new ProjectDelUseAdapter(this, lUses);
			}
			gv_use.setAdapter(pUseAdapter);
			// The grid only displays usage items; it is not meant to take taps.
			gv_use.setClickable(false);
		}
		
	}
	private void setPlayView(List<PicArrs> liArrs) {
		// With a single picture, the "n/total" counter is hidden. An empty list adds no pages and
		// sets the total to "/0".
		if (liArrs.size() == 1) {
			layout_num.setVisibility(View.GONE);
		}
		tv_allnum.setText("/"+liArrs.size());
		for (int i = 0; i < liArrs.size(); i++) {
			// Each picture gets its own inflated page. The views are added to playView on every
			// call without clearing earlier ones.
			View mPlayView = LayoutInflater.from(this).inflate(R.layout.home_playview,
					null);
			CubeImageView mPlayImage = (CubeImageView) mPlayView
					.findViewById(R.id.mPlayImage);
			mPlayImage.loadImage(imageLoader, liArrs.get(i).picurl);
			playView.addView(mPlayView);
		}
		playView.startPlay();
		playView.setNavLayoutShow(false);
		playView.setParentScrollView(sv_project);
		playView.setOnPageChangeListener(new AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// Positions are zero-based, so the first page shows "1", which with tv_allnum
				// reads as "1/3" for three pictures.
				tv_num.setText(String.valueOf(position + 1));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finsh:
			finish();
			break;
		case R.id.Layout_h5:
			intent.setClass(this, ADActivity.class);
			// url is the webviewurl from the detail response, so it stays null if this is tapped
			// before the response arrives.
			intent.putExtra("url", url);
			intent.putExtra("title", "图文详情");
			startActivity(intent);
			break;
		case R.id.tv_pingjia:
			intent.setClass(this, CommentActivity.class);
			intent.putExtra("projectid", projectid);
			startActivity(intent);
			break;
		case R.id.tv_shop:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ShopListAllActivity.class);
			intent.putExtra("projectDetail", projectDetail);
			intent.putExtra("projectid", projectid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * The user id and coordinates were read once in initView. Empty preference values are sent as
	 * empty strings rather than being left out.
	 */
	private void requestProjectDetail() {
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("userid", userid);
		params.put("cityid", cityid);
		params.put("projectid", projectid);
		execApi(ApiType.PROJECTDETAILS, params);
	}
	
	/**
	 * 收藏按钮
	 * @param v
	 */
	
	public void Collect(View v){
		// Users who are not logged in are sent to the login screen, and no request is made. A
		// logged-in user either adds or removes the favourite depending on the current flag; any
		// value other than "0" or "1" does nothing.
		if (SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")) {
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}else {
			if(collect.equalsIgnoreCase("0")){
				requestCollect();
			}else if(collect.equalsIgnoreCase("1")){
				requestDel();
			}
		}
	}
	
	/**
	 * Reads the user id and ticket from preferences at call time rather than using the userid
	 * field. This way a login that happens after the page opened is picked up. The reply is
	 * handled in the COLLECTION branch of onResponsed.
	 */
	private void requestCollect() {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("projectid", projectid);
		execApi(ApiType.COLLECTION, params);
	}
	/**
	 * Sends the same parameters as requestCollect but to DELCOLLEC. Its reply clears the collect
	 * flag in onResponsed.
	 */
	private void requestDel() {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("projectid", projectid);
		execApi(ApiType.DELCOLLEC, params);
	}
}
