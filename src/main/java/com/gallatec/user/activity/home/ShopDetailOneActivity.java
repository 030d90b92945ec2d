/*
 * Shows one shop's detail screen. On creation it binds views, reads the stored location, city and
 * user, takes the shop, activity and project ids from the launching intent, and then requests the
 * shop detail. The detail response fills the picture carousel, rating, address, phone numbers and
 * collection state, and copies the shop's location fields into a Shoplist for the map screen. The
 * collect flag set from that response decides whether Collect sends an add or a remove request,
 * and the add and remove responses flip it again. Phone numbers stored from the response feed the
 * call action sheet, and its item clicks dial them.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnDismissListener;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.linerlistview.LinearListView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.find.ShopMapActivity;
import com.gallatec.user.activity.home.adapter.ShopProjectAdapter;
import com.gallatec.user.activity.home.adapter.ShopShopAdapter;
import com.gallatec.user.activity.home.bean.ShopDetailBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.untilview.AbSlidingPlayView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back, phone, address and buy views, and as the item-click
 * and dismiss listener for the phone-number action sheet.
 */
public class ShopDetailOneActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener, OnDismissListener{
	private ImageView iv_finsh,iv_collect,iv_phone,iv_cbc;
	private TextView tv_title;
	private Button btn_buy;
	private AbSlidingPlayView playView;
	private TextView tv_total,tv_num,tv_fen,tv_expert,shop_name,tv_address;
	private RatingBar ratingbar;
	private AlertView mAlertView;
	private LinearListView vertical_list;
	private ScrollView sv_shopdel;
	private LinearLayout layout_num, layout_shopdetail;
	private ShopShopAdapter shopAdapter;
	private ShopProjectAdapter projectAdapter;
	/**
	 * collect holds "0" or "1" for whether the shop is in the user's collection and is "0" until
	 * the detail response replaces it; tel and tel2 stay null until that response arrives.
	 */
	private String cityid,userid,collect = "0",lng,lat,shopid,activityid,projectid,tel,tel2;
	ImageLoader imageLoader;
	private ShopDetailBean.ShopDetail shopDetail;
	/**
	 * shoplist is created empty in initData and filled from the detail response; list_shop wraps
	 * it as a one-item list for the map screen.
	 */
	private List<Shoplist> list_shop;
	private Shoplist shoplist;

	@Override
	public int getLayoutId() {
		return R.layout.activity_shopdel_one;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Order matters: initData writes to views that initView finds, and requestShopDetail sends
		// the ids and coordinates that initData reads.
		initView();
		initData();
		setClick();
		requestShopDetail();
	}
	private void initData() {
		tv_title.setText("门店详情");
		// A missing city falls back to "2" and a missing user id to an empty string, which the
		// detail request then sends as is.
		cityid = SharedPreferencesUtils.getString(ShopDetailOneActivity.this, "cityid", "2");			userid = SharedPreferencesUtils.getString(ShopDetailOneActivity.this,"Userid", "");
		lng = SharedPreferencesUtils.getString(ShopDetailOneActivity.this,"mLongitude", "");
		lat = SharedPreferencesUtils.getString(ShopDetailOneActivity.this,"mLatitude", "");
		shopid = this.getIntent().getStringExtra("shopid");
		activityid = this.getIntent().getStringExtra("activityid");
		projectid = getIntent().getStringExtra("projectid");
		iv_collect.setVisibility(View.VISIBLE);
		list_shop = new ArrayList<Shoplist>();
		shoplist = new Shoplist();
	}
	private void requestShopDetail() {
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("userid", userid);
		params.put("cityid", cityid);
		params.put("shopid", shopid);
		// The reply comes back to onResponsed under SHOPDETAILBEAN.
		execApi(ApiType.SHOPDETAILBEAN, params);
	}

	private void setClick() {
		iv_finsh.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		tv_address.setOnClickListener(this);
	}
	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		sv_shopdel = (ScrollView) findViewById(R.id.sv_shopdel);
		layout_num = (LinearLayout) findViewById(R.id.layout_num);
		playView = (AbSlidingPlayView) findViewById(R.id.playView);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_num = (TextView) findViewById(R.id.tv_num);
		iv_cbc = (ImageView) findViewById(R.id.iv_cbc);
		
		layout_shopdetail = (LinearLayout) findViewById(R.id.layout_shopdetail);
		shop_name = (TextView) findViewById(R.id.shop_name);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tv_fen = (TextView) findViewById(R.id.tv_fen);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		
		tv_expert = (TextView) findViewById(R.id.tv_expert);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		
		vertical_list = (LinearListView) findViewById(R.id.vertical_list);
		imageLoader = ImageLoaderFactory.create(this);
	}
	@Override
	public void onResponsed(Request req) {
		// The add counts only when the returned code is "0"; any other code leaves collect and the
		// icon unchanged, so the next tap tries to add again.
		if (req.getApi().equals(ApiType.COLLECTION)) {
			if (req.getData().getCode().equals("0")) {
				ToastUtil.toast(ShopDetailOneActivity.this, "收藏成功");
				iv_collect.setBackgroundResource(R.drawable.collect_yes);
				collect = "1";
			}
		}
		// Removal sets collect back to "0" for any response under this API without reading the
		// returned code.
		if (req.getApi().equals(ApiType.DELCOLLEC)) {
			collect = "0";
			ToastUtil.toast(ShopDetailOneActivity.this, "收藏取消");
			iv_collect.setBackgroundResource(R.drawable.collect_no);
		}
		if (req.getApi().equals(ApiType.SHOPDETAILBEAN)) {
			ShopDetailBean shopDetailBean = (ShopDetailBean) req.getData();
			shopDetail = shopDetailBean.getData();
			List<String> shopPics = shopDetail.picurls;
			setPlayView(shopPics);
			shoplist.address = shopDetail.address;
			shoplist.companyid = shopDetail.companyid;
			shoplist.lat = shopDetail.lat;
			shoplist.lng = shopDetail.lng;
			shoplist.picurl = shopDetail.picurl;
			shoplist.picurls = shopDetail.picurls;
			shoplist.shopid = shopDetail.shopid;
			shoplist.title = shopDetail.title;
			// The value returned by isEmptys is compared with "1", so only that exact value shows
			// the badge and anything else hides it.
			if(AbStrUtil.isEmptys(shopDetail.iscbc).equals("1")){
				iv_cbc.setVisibility(View.VISIBLE);
			}else{
				iv_cbc.setVisibility(View.GONE);
			}
			// The icon follows whether iscollection equals "0" ignoring case; collect then takes
			// the raw iscollection string, which Collect later matches against "0" and "1".
			if (shopDetail.iscollection.equalsIgnoreCase("0")) {
				iv_collect.setBackgroundResource(R.drawable.collect_no);
				collect = "0";
			} else {
				iv_collect.setBackgroundResource(R.drawable.collect_yes);
				collect = "1";
			}
			collect = shopDetail.iscollection;
			shop_name.setText(shopDetail.title);
			// One star string drives both the rating bar, parsed as a float, and the label: "4.5"
			// gives 4.5 stars and the text "4.5分".
			ratingbar.setRating(Float.parseFloat(shopDetail.star));
			tv_fen.setText(shopDetail.star + "分");
			tv_address.setText(shopDetail.address);
			// Kept for the phone action sheet built in onClick and for dialing in onItemClick.
			tel = shopDetail.tel;
			tel2 = shopDetail.tel2;
			tv_expert.setText(shopDetail.expert);
			
			List<ShopDetailBean.ShopDetail.TotalLists> actLists = shopDetail.actList;
			List<ShopDetailBean.ShopDetail.TotalLists> proLists = shopDetail.ProList;
			// totalLists holds the activity entries followed by the project entries.
			List<ShopDetailBean.ShopDetail.TotalLists> totalLists = new ArrayList<ShopDetailBean.ShopDetail.TotalLists>();
			totalLists.addAll(actLists);
			totalLists.addAll(proLists);
			
			List<ShopDetailBean.ShopDetail.CommentLists> commentList = shopDetail.commentList;
			
			List<ShopDetailBean.ShopDetail.ShopLists> shopList = shopDetail.shopList;
		}
	}

	/**
	 * Adds one carousel page per picture URL in list order and wires the page counter, where
	 * tv_total shows "/" plus the count. A single picture hides the counter; an empty list adds no
	 * pages and shows "/0".
	 */
	private void setPlayView(List<String> shopPics) {
		if (shopPics.size() == 1) {
			layout_num.setVisibility(View.GONE);
		}
		tv_total.setText("/" + shopPics.size());
		for (int i = 0; i < shopPics.size(); i++) {
			View mPlayView = LayoutInflater.from(this).inflate(
					R.layout.home_playview, null);
			CubeImageView mPlayImage = (CubeImageView) mPlayView
					.findViewById(R.id.mPlayImage);
			mPlayImage.loadImage(imageLoader, shopPics.get(i));
			playView.addView(mPlayView);
		}
		playView.startPlay();
		playView.setNavLayoutShow(false);
		playView.setParentScrollView(sv_shopdel);
		playView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// position is zero-based, so with three pictures the second page reads "2" beside
				// "/3".
				tv_num.setText(position + 1 + "");
			}
		});

	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_address:
			// shoplist is set in initData, so this branch runs on every tap, and before the detail
			// response arrives its fields are still unset. Clearing first keeps list_shop at
			// exactly one entry across repeated taps.
			if (shoplist != null) {
				list_shop.clear();
				list_shop.add(shoplist);
				Intent intent = new Intent();
				intent.putExtra("list", (Serializable) list_shop);
				intent.setClass(this, ShopMapActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_phone:
			// With only tel the sheet lists one number; with both it lists tel then tel2, the same
			// order onItemClick maps positions back to.
			if(AbStrUtil.isEmpty(tel)){
				showToast("暂无联系方式");
			}else{
				if(AbStrUtil.isEmpty(tel2)){
					mAlertView = new AlertView(null, null, "取消", null,
							new String[] { tel }, this, AlertView.Style.ActionSheet, this);
				}else{
					mAlertView = new AlertView(null, null, "取消", null,
							new String[] {tel,tel2}, this, AlertView.Style.ActionSheet, this);
				}
				mAlertView.show();
			}
			break;
		case R.id.btn_buy:
			// An empty stored user id means no login, so the login screen opens instead. Otherwise
			// the order screen opens only once the detail has loaded, because shopDetail.title is
			// passed on.
			if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			}else if(shopDetail != null){
				Intent intent1 = new Intent();
				intent1.putExtra("activity", activityid);
				intent1.putExtra("shopid", shopid);
				intent1.putExtra("projectid", projectid);
				intent1.putExtra("shopcname", shopDetail.title);
				// This screen sends type "1"; ShopListActivity sends "3" from its buy callback.
				intent1.putExtra("type", "1");
				intent1.setClass(this, OrderSubmitActivity.class);
				Log("activity_"+activityid+"shopid_"+shopid+"projectid"+projectid);
				startActivity(intent1);
			}
			break;
		case R.id.iv_finsh:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDismiss(Object o) {

	}

	@Override
	public void onItemClick(Object o, int position) {
		// Sheet positions 0 and 1 map to tel and tel2 in the order they were listed, and negative
		// positions place no call. ACTION_CALL starts the call directly instead of opening the
		// dialer.
		if (position >= 0) {
			String number = null;
			if (position==0) {
				number = tel;
			}else if (position==1) {
				number = tel2;
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
			startActivity(intent);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press while the action sheet is showing only dismisses it. Returning false
		// without calling super keeps that press from reaching the activity's own back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mAlertView != null && mAlertView.isShowing()) {
				mAlertView.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sends an add when collect is "0" and a remove when it is "1", ignoring case, and sends
	 * nothing for any other value. The responses flip collect, so taps alternate between the two
	 * requests.
	 */
	public void Collect(View v){
		if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		}else{
			if(collect.equalsIgnoreCase("0"))
				requestCollect();
			else if(collect.equalsIgnoreCase("1")){
				requestDel();
			}
		}
	}
	private void requestDel() {
		RequestParams params = new RequestParams();
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket",SharedPreferencesUtils.getString(this,"Ticket", ""));
		params.put("shopid",shopid);
		// The reply comes back to onResponsed under DELCOLLEC.
		execApi(ApiType.DELCOLLEC, params);
	}
	/**
	 * Sends user id, ticket and shop id; the reply comes back to onResponsed under COLLECTION.
	 */
	private void requestCollect() {
		if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		}else{
			RequestParams params = new RequestParams();
			params.put("userid", SharedPreferencesUtils.getString(this, "Userid", "2"));
			params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", "2"));
			params.put("shopid", shopid);
			execApi(ApiType.COLLECTION, params);
		}
	}
	public void shopDetailClick(View view){
		Intent intent = new Intent();
		// Opens ShopDetailActivity for the same shop id.
		intent.setClass(this, ShopDetailActivity.class);
		intent.putExtra("shopid", shopid);
		startActivity(intent);
	}
}
