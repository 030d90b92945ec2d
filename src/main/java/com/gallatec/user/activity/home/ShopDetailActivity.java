/*
 * Shows one shop's details. OnActCreate binds the views, reads the city, user and location from
 * shared preferences and the shop id from the intent, then sends a shop-detail request.
 * onResponsed fills the photo carousel, rating, address, a combined activity/project grid, the
 * first comment and the other-chain-store list from the reply. The `collect` string is shared by
 * the detail reply, Collect and the collection replies, and it decides which request Collect sends
 * next. A phone tap opens an action sheet of one or two numbers whose item click places the call,
 * and the back key closes that sheet before anything else.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gallatec.twowayview.TwoWayAdapterView;
import com.gallatec.twowayview.TwoWayGridView;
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
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//门店详情
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener,OnDismissListener{
	private AlertView mAlertView;
	private ImageView iv_finsh,iv_phone,iv_collect,iv_cbc;
	private TextView tv_title,tv_total,tv_num,shop_name,tv_fen,tv_address,tv_pro,tv_expert,tv_data,tv_name,tv_content,tv_shop,tv_pingjia;
	private RatingBar ratingbar,shop_ratingbar;
	private LinearLayout layout_pro,layout_num,layout_pingjia,layout_shops;
	private ScrollView sv_shopdel;
	private AbSlidingPlayView playView;
	private View shopdel_pingjia;
	private CubeImageView iv_1,iv_2,iv_3,iv_4,iv_title;
	/**
	 * Rebuilt on each setCommentList call with the four comment picture views, in display order.
	 */
	List<CubeImageView> listImageViews = null;
	private TwoWayGridView gv_project;
	private LinearListView vertical_list;
	private ShopShopAdapter shopAdapter;
	/**
	 * collect starts as "0", so a Collect tap before the detail reply arrives sends a collect
	 * request.
	 */
	private String cityid,userid,lng,lat,shopid,projectid,tel,tel2,collect="0";
	private List<Shoplist> list_shop;
	/**
	 * A one-shop copy of the location fields from the detail reply, handed to the map screen when
	 * the address is tapped.
	 */
	private Shoplist shoplist;
	ImageLoader imageLoader;
	private ShopProjectAdapter projectAdapter;
	private ShopDetailBean.ShopDetail shopDetail;
	@Override
	public int getLayoutId() {
		return R.layout.activity_shopdel;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The order matters: initData and setClick use views that initView binds.
		// requestShopDetail must run last because it sends fields that initData reads.
		initView();
		initData();
		setClick();
		requestShopDetail();
	}

	private void initData() {
		tv_title.setText("门店详情");
		iv_collect.setVisibility(View.VISIBLE);
		// cityid falls back to "2" when none is stored, while the user and coordinates fall back
		// to empty strings, which are sent as they are.
		cityid = SharedPreferencesUtils.getString(this, "cityid", "2");
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
		lat = SharedPreferencesUtils.getString(this, "mLatitude", "");
		shopid=getIntent().getStringExtra("shopid");
		sv_shopdel.scrollTo(-1, -1);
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
		execApi(ApiType.SHOPDETAILBEAN, params);	
	}

	private void setClick() {
		iv_finsh.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		layout_pro.setOnClickListener(this);
		layout_pingjia.setOnClickListener(this);
		layout_shops.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		tv_address.setOnClickListener(this);
	}

	private void initView() {
		iv_finsh=(ImageView) findViewById(R.id.iv_finsh);
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_collect=(ImageView) findViewById(R.id.iv_collect);
		sv_shopdel=(ScrollView) findViewById(R.id.sv_shopdel);
		layout_num=(LinearLayout) findViewById(R.id.layout_num);
		playView = (AbSlidingPlayView) findViewById(R.id.playView);
		tv_total=(TextView) findViewById(R.id.tv_total);
		tv_num=(TextView) findViewById(R.id.tv_num);
		iv_cbc=(ImageView) findViewById(R.id.iv_cbc);
		shop_name=(TextView) findViewById(R.id.shop_name);
		ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		tv_fen=(TextView) findViewById(R.id.tv_fen);
		tv_address=(TextView) findViewById(R.id.tv_address);
		iv_phone=(ImageView) findViewById(R.id.iv_phone);
		tv_expert=(TextView) findViewById(R.id.tv_expert);
		layout_pro=(LinearLayout) findViewById(R.id.layout_pro);
		tv_pro=(TextView) findViewById(R.id.tv_pro);
		gv_project=(TwoWayGridView) findViewById(R.id.gv_project);
		layout_pingjia=(LinearLayout) findViewById(R.id.layout_pingjia);
		tv_pingjia=(TextView) findViewById(R.id.tv_pingjia);
		shopdel_pingjia=findViewById(R.id.shopdel_pingjia);
		iv_title=(CubeImageView) findViewById(R.id.iv_title);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_data=(TextView) findViewById(R.id.tv_data);
		shop_ratingbar=(RatingBar) findViewById(R.id.shop_ratingbar);
		tv_content=(TextView) findViewById(R.id.tv_content);
		iv_1=(CubeImageView) findViewById(R.id.iv_1);
		iv_2=(CubeImageView) findViewById(R.id.iv_2);
		iv_3=(CubeImageView) findViewById(R.id.iv_3);
		iv_4=(CubeImageView) findViewById(R.id.iv_4);
		layout_shops=(LinearLayout) findViewById(R.id.layout_shops);
		tv_shop=(TextView) findViewById(R.id.tv_shop);
		vertical_list=(LinearListView) findViewById(R.id.vertical_list);
		imageLoader = ImageLoaderFactory.create(this);
		gv_project.setFocusable(false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResponsed(Request req) {
		// The three API checks are independent. A collect reply updates the icon only when its
		// code is "0", while a delete reply resets the state without checking any code.
		if(req.getApi().equals(ApiType.COLLECTION)){
			if (req.getData().getCode().equals("0")) {
				ToastUtil.toast(this,"收藏成功");
				iv_collect.setBackgroundResource(R.drawable.collect_yes);
				collect="1";
			}
		}
		if(req.getApi().equals(ApiType.DELCOLLEC)){
			collect="0";
			ToastUtil.toast(this,"收藏取消");
			iv_collect.setBackgroundResource(R.drawable.collect_no);
		}
		if(req.getApi().equals(ApiType.SHOPDETAILBEAN)){
			ShopDetailBean shopDetailBean=(ShopDetailBean) req.getData();
			shopDetail = shopDetailBean.getData();
			List<String> shopPics=shopDetail.picurls;
			setPlayView(shopPics);
			// These copies give the address tap a Shoplist holding this shop's coordinates and
			// pictures.
			shoplist.address=shopDetail.address;
			shoplist.companyid=shopDetail.companyid;
			shoplist.lat=shopDetail.lat;
			shoplist.lng=shopDetail.lng;
			shoplist.picurl=shopDetail.picurl;
			shoplist.picurls=shopDetail.picurls;
			shoplist.shopid=shopDetail.shopid;
			shoplist.title=shopDetail.title;
			if(AbStrUtil.isEmptys(shopDetail.iscbc).equals("1")){
				iv_cbc.setVisibility(View.VISIBLE);
			}else{
				iv_cbc.setVisibility(View.GONE);
			}
			// The icon follows iscollection, and then collect takes the raw server value, so
			// Collect acts only when that value is "0" or "1".
			if(shopDetail.iscollection.equalsIgnoreCase("0")){
				collect="0";
				iv_collect.setBackgroundResource(R.drawable.collect_no);
			}else{
				iv_collect.setBackgroundResource(R.drawable.collect_yes);
				collect="1";
			}
			collect=shopDetail.iscollection;
			shop_name.setText(shopDetail.title);
			// The star string is parsed as a float and also shown with a suffix, so "4.5" gives
			// 4.5 stars and the label "4.5分". A non-numeric value makes parseFloat throw
			// NumberFormatException.
			ratingbar.setRating(Float.parseFloat(shopDetail.star));
			tv_fen.setText(shopDetail.star+"分");
			tv_address.setText(shopDetail.address);
			tel=shopDetail.tel;
			tel2=shopDetail.tel2;
			tv_expert.setText(shopDetail.expert);
			List<ShopDetailBean.ShopDetail.TotalLists> actLists=shopDetail.actList;
			List<ShopDetailBean.ShopDetail.TotalLists> proLists=shopDetail.ProList;
			// Activities are placed first and projects after them, and the activity count is
			// passed on so that a click can tell them apart.
			List<ShopDetailBean.ShopDetail.TotalLists> totalLists=new ArrayList<ShopDetailBean.ShopDetail.TotalLists>();
			totalLists.addAll(actLists);
			totalLists.addAll(proLists);
			setProList(totalLists,actLists.size());
			List<ShopDetailBean.ShopDetail.CommentLists> commentList=shopDetail.commentList;
			setCommentList(commentList);
			List<ShopDetailBean.ShopDetail.ShopLists> shopList=shopDetail.shopList;
			setShopList(shopList);
		}
	}

	/**
	 * An empty list hides the section. Otherwise the header shows the count, the adapter is
	 * created only on the first call, and tapping a row opens another ShopDetailActivity for that
	 * store's id.
	 */
	private void setShopList(final List<ShopDetailBean.ShopDetail.ShopLists> shopList) {
		if(shopList.size()==0){
			layout_shops.setVisibility(View.GONE);
		}else{
			tv_shop.setText("其他连锁店("+shopList.size()+")");
			if(shopAdapter==null){
				shopAdapter = new ShopShopAdapter(ShopDetailActivity.this,shopList,2);
			}
			vertical_list.setAdapter(shopAdapter);
			vertical_list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
				@Override
				public void onItemClick(LinearListView parent, View view,
						int position, long id) {
					Intent intent =new Intent();
					intent.putExtra("shopid", shopList.get(position).shopid);
					intent.setClass(ShopDetailActivity.this,ShopDetailActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	private void setCommentList(List<ShopDetailBean.ShopDetail.CommentLists> commentList) {
		// With no comments, the preview is hidden and the comment row stops taking clicks.
		// Otherwise only the first comment is shown, with its count in the header.
		if(commentList==null || commentList.size()==0){
			shopdel_pingjia.setVisibility(View.GONE);
			layout_pingjia.setClickable(false);
		}else{
			tv_pingjia.setText("评价列表("+commentList.size()+")");
			// The avatar uses its own loader that rounds images with a 50dp radius and shows the
			// same drawable while loading and on error.
			DefaultImageLoadHandler defaultImageLoadHandler = new DefaultImageLoadHandler(this);
			defaultImageLoadHandler.setLoadingResources(R.drawable.dmt_loading);
			defaultImageLoadHandler.setErrorResources(R.drawable.dmt_loading);
			defaultImageLoadHandler.setImageRounded(true, LocalDisplay.dp2px(50));
			ImageLoader roundedImageLoader = ImageLoaderFactory.create(this, defaultImageLoadHandler);
			iv_title.loadImage(roundedImageLoader, commentList.get(0).headimg);
			// The mobile number goes through subMiddleMobile before display, and the comment time
			// is formatted by dateDateFormat.
			tv_name.setText(AbStrUtil.subMiddleMobile(commentList.get(0).mobile));
			shop_ratingbar.setRating(Float.parseFloat(commentList.get(0).star1total));
			tv_data.setText(AbStrUtil.dateDateFormat(commentList.get(0).ctime));
			tv_content.setText(commentList.get(0).content);
			
			listImageViews = new ArrayList<CubeImageView>();
			listImageViews.add(iv_1);
			listImageViews.add(iv_2);
			listImageViews.add(iv_3);
			listImageViews.add(iv_4);
			// All four views are hidden first, so pictures left over from an earlier bind don't
			// stay visible when the new comment has fewer.
			for (CubeImageView imageView : listImageViews) {
				imageView.setVisibility(View.GONE);
			}
			List<String> listImageStr = new ArrayList<String>();
			listImageStr=commentList.get(0).picurls;
			// A comment without pictures returns here and leaves all four views hidden.
			if(listImageStr==null || listImageStr.isEmpty() || listImageStr.size()<=0){
				return;
			}else{
				// Each picture index maps straight to one of the four image views, so only a
				// comment's first four pictures are shown.
				for (int i = 0; i < listImageStr.size() && i < listImageViews.size(); i++) {
					listImageViews.get(i).loadImage(imageLoader, listImageStr.get(i));
					listImageViews.get(i).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * proLists holds activities followed by projects, and actCount marks where the activities end.
	 * An empty list hides the whole section.
	 */
	private void setProList(final List<ShopDetailBean.ShopDetail.TotalLists> proLists, final int actCount) {
		if(proLists.size()==0){
			layout_pro.setVisibility(View.GONE);
		}else{
			tv_pro.setText("项目("+proLists.size()+")");
			if(projectAdapter==null){
				projectAdapter = new ShopProjectAdapter(ShopDetailActivity.this,proLists);
			}
			gv_project.setAdapter(projectAdapter);
			gv_project.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(TwoWayAdapterView<?> parent, View view,
						int position, long id) {
					// The shop id is read again from the launching intent before it is passed to
					// the next screen.
					shopid=getIntent().getStringExtra("shopid");
					Intent intent =new Intent();
					// activities come first in the combined list, projects after them
					if(position<=actCount-1){
						intent.putExtra("timein", proLists.get(position).timein);
						intent.setClass(ShopDetailActivity.this,ActDelShopActivity.class);
					}else{
						intent.setClass(ShopDetailActivity.this,ProjectDetailOneActivity.class);
					}
					// Both screens receive the item's id under activityid and projectid alike.
					intent.putExtra("activityid",proLists.get(position).id);
					intent.putExtra("shopid", shopid);
					intent.putExtra("projectid",proLists.get(position).id);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Each picture is inflated into its own carousel page and loaded with Universal Image Loader.
	 * The page counter is hidden only when there is exactly one picture, so an empty list still
	 * shows "/0".
	 */
	private void setPlayView(List<String> shopPics) {
		if(shopPics.size()==1){
			layout_num.setVisibility(View.GONE);
		}
		tv_total.setText("/"+shopPics.size());
		for (int i = 0; i < shopPics.size(); i++) {
			View mPlayView = LayoutInflater.from(this).inflate(R.layout.home_playview, null);
			CubeImageView mPlayImage=(CubeImageView) mPlayView.findViewById(R.id.mPlayImage);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(shopPics.get(i), mPlayImage);
			playView.addView(mPlayView);
		}
		playView.startPlay();
		playView.setNavLayoutShow(false);
		playView.setParentScrollView(sv_shopdel);
		playView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// Pages are zero-based, so with three pictures the second page shows "2" before
				// "/3".
				tv_num.setText(String.valueOf(position+1));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One intent is created for every case. Only the cases that start an activity fill it in,
		// and the address case builds its own intent.
		Intent intent =new Intent();
		switch (v.getId()) {
		case R.id.tv_pingjia://评价列表
			intent.setClass(getApplicationContext(), CommentActivity.class);
			intent.putExtra("shopid", shopid);
			startActivity(intent);
			break;
		case R.id.tv_shop://全部门店
			// The whole detail object is passed as a Serializable extra, and the list screen reads
			// shopList from it. It stays null until the detail reply has arrived.
			intent.putExtra("shopdetail", shopDetail);
			intent.setClass(getApplicationContext(), ShopDetailLsitActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_address://地址
			if(!(shoplist==null)){
				// The list is cleared first so that repeated taps still send the map screen
				// exactly one shop.
				list_shop.clear();
				list_shop.add(shoplist);
				Intent mapIntent = new Intent();
				mapIntent.putExtra("list", (Serializable) list_shop);
				mapIntent.setClass(this,ShopMapActivity.class);
				startActivity(mapIntent);
			}
			break;
		case R.id.iv_phone://打电话
			// With no tel, a toast is shown. With tel but no tel2, the sheet offers one number,
			// and otherwise it offers both. Sheet positions 0 and 1 match tel and tel2 in
			// onItemClick.
			if(!(AbStrUtil.isEmpty(tel))){
				if(AbStrUtil.isEmpty(tel2)){
					mAlertView = new AlertView(null, null, "取消", null,
							new String[]{tel}, this, AlertView.Style.ActionSheet, this);
				}else{
					mAlertView = new AlertView(null, null, "取消", null,
							new String[]{tel,tel2}, this, AlertView.Style.ActionSheet, this);
				}
				mAlertView.show();
			}else{
				showToast("暂无联系方式");
			}
			break;
		case R.id.iv_finsh:
			finish();
			break;
		}
	}
	/**
	 * Without a stored user id this opens the login screen. Otherwise the current collect value
	 * picks a collect or a delete request, and onResponsed updates the icon when the reply
	 * arrives.
	 */
	public void Collect(View v){
		if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
			startActivity(new Intent(getApplicationContext(),LoginActivity.class));	
		}else{
			if(collect.equalsIgnoreCase("0")){
				requestCollect();
			}else if(collect.equalsIgnoreCase("1")){
				requestDel();
			}
		}
	}
	private void requestCollect(){
		RequestParams params = new RequestParams();
		// The user id and ticket are read from preferences at send time rather than from the
		// fields set in initData.
		params.put("userid",SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket",SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("shopid",shopid);
		execApi(ApiType.COLLECTION, params);
	}
	private void requestDel(){
		RequestParams params = new RequestParams();
		params.put("userid",SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket",SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("shopid",shopid);
		execApi(ApiType.DELCOLLEC, params);
	}
	@Override
	public void onDismiss(Object o) {
		
	}
	@Override
	public void onItemClick(Object o, int position) {
		// Only non-negative positions place a call, and position 0 dials tel while 1 dials tel2.
		// ACTION_CALL dials directly and needs the CALL_PHONE permission.
		if(position>=0){
		String number = null;
		if(position==0){
			number=tel;
		}else if(position==1){
			number=tel2;
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(intent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press while the phone sheet is showing only dismisses it. super is not
		// called, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mAlertView != null && mAlertView.isShowing()) {
				mAlertView.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
