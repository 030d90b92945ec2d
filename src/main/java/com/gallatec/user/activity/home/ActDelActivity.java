/*
 * Shows the detail screen for one activity, chosen by the "activityid" intent extra. OnActCreate
 * binds the views, registers click handlers, reads the id and the stored coordinates, then sends
 * one ACTIVITYLISTINFO request. onResponsed fills the screen from the returned ActListInfo and
 * hands the pictures, comments and shops to setPlayView, setComment and setShop. The fields
 * activityid and url are shared between the request, the response and the click handlers that open
 * the login, order, shop, web and comment screens.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.countdownview.CountdownView;
import com.gallatec.linerlistview.LinearListView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ActShopAdapter;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.bean.ActListInfoBean;
import com.gallatec.user.untilview.AbSlidingPlayView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

//活动详情页
public class ActDelActivity extends BaseActivity implements View.OnClickListener {

	private AbSlidingPlayView playView;
	
	private ScrollView sv_act;
	
	private FrameLayout layout_banner;
	
	private LinearLayout layout_shops,layout_playView;
	
	private TextView tv_num,tv_allnum,tv_title;
	private TextView act_name ;//产品名
	private TextView tv_nprice ; //现价
	private TextView tv_oprice ;// 原价
	private TextView tv_add; //参加人数
	private TextView tv_pingjia, tv_comm;
	private CountdownView cv_time;
	private TextView tv_matters ;// 特别注意
	private TextView tv_description;// 描述

	private CubeImageView iv_title ;//头像
	private TextView tv_name ;// 名字
	private RatingBar shop_ratingbar;// 星级
	private TextView tv_data ;// 评论日期
	private TextView tv_content ;// 评论内容
	
	private CubeImageView iv_1,iv_2,iv_3,iv_4;
	private TextView tv_shop ;// 商家列表
	private LinearListView vertical_list;//商家列表布局

	private LinearLayout layout_h5,layout_pingjia;
	private View shopdel_pingjia;// 控制分割线
	
	private ImageView iv_finsh;
	
	ImageLoader imageLoader;
	/**
	 * Filled by initData and sent by requestActListInfo; activityid is also passed on to the
	 * order, shop and comment screens.
	 */
	private String activityid, lat,lng;
	private String timein;
	private ActShopAdapter shopAdapter;
	private String url;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_actdel;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Order matters: initClick needs the views that initView found, and requestActListInfo
		// reads the activityid, lng and lat that initData sets.
		initView();
		initClick();
		initData();
		requestActListInfo();
	}

	private void initData() {
		activityid=getIntent().getStringExtra("activityid");
		timein=getIntent().getStringExtra("timein");
		// With no saved location both coordinates become empty strings, and those empty values are
		// still sent in the request.
		lng=SharedPreferencesUtils.getString(this, "mLongitude", "");
		lat=SharedPreferencesUtils.getString(this, "mLatitude", "");
	}
	

	private void initClick() {
		iv_finsh.setOnClickListener(this);
		layout_h5.setOnClickListener(this);
		layout_pingjia.setOnClickListener(this);
		layout_shops.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		tv_shop.setOnClickListener(this);
	}

	private void initView() {
		iv_finsh=(ImageView)findViewById(R.id.iv_finsh);
		tv_title= (TextView) findViewById(R.id.tv_title);
		cv_time=(CountdownView)findViewById(R.id.cv_time);
		sv_act = (ScrollView)findViewById(R.id.sv_act);
		layout_banner=(FrameLayout)findViewById(R.id.layout_banner);
		playView=(AbSlidingPlayView)findViewById(R.id.playView);
		layout_playView=(LinearLayout)findViewById(R.id.layout_playView);
		tv_num=(TextView) findViewById(R.id.tv_num);
		tv_allnum=(TextView) findViewById(R.id.tv_allnum);
		act_name=(TextView)findViewById(R.id.act_name);
		tv_nprice=(TextView)findViewById(R.id.tv_nprice);
		tv_oprice=(TextView) findViewById(R.id.tv_oprice);
		tv_add=(TextView)findViewById(R.id.tv_add);
		tv_matters=(TextView)findViewById(R.id.tv_matters);
		tv_description=(TextView)findViewById(R.id.tv_description);
		layout_h5=(LinearLayout)findViewById(R.id.layout_h5);
		layout_pingjia=(LinearLayout)findViewById(R.id.layout_pingjia);
		tv_pingjia=(TextView)findViewById(R.id.tv_pingjia);
		tv_comm = (TextView)findViewById(R.id.tv_comm);
		shopdel_pingjia=findViewById(R.id.shopdel_pingjia);
		iv_title=(CubeImageView)findViewById(R.id.iv_title);
		tv_name=(TextView)findViewById(R.id.tv_name);
		shop_ratingbar=(RatingBar)findViewById(R.id.shop_ratingbar);
		tv_data=(TextView)findViewById(R.id.tv_data);
		tv_content=(TextView)findViewById(R.id.tv_content);
		iv_1=(CubeImageView)findViewById(R.id.iv_1);
		iv_2=(CubeImageView)findViewById(R.id.iv_2);
		iv_3=(CubeImageView)findViewById(R.id.iv_3);
		iv_4=(CubeImageView)findViewById(R.id.iv_4);
		layout_shops=(LinearLayout)findViewById(R.id.layout_shops);
		tv_shop=(TextView) findViewById(R.id.tv_shop);
		vertical_list=(LinearListView)findViewById(R.id.vertical_list);
		// Default Cube loader, used later for the comment pictures; the avatar and the banner use
		// other loaders.
		imageLoader=ImageLoaderFactory.create(this);
		int width = SharedPreferencesUtils.getInt(this,	"screeWidth", 720);
		int width1 = (int) (width * 0.4);
		
	}
	/**
	 * Set from each ACTIVITYLISTINFO response and not read before one arrives.
	 */
	private ActListInfoBean.ActListInfo info;
	
	private void requestActListInfo() {
		RequestParams params=new RequestParams();
		params.put("activityid", activityid);
		params.put("lng", lng);
		params.put("lat", lat);
		execApi(ApiType.ACTIVITYLISTINFO, params);
	}
	
	@Override
	public void onResponsed(Request req) {
		// Only the detail request is handled; responses for other api types are ignored.
		if (req.getApi().equals(ApiType.ACTIVITYLISTINFO)) {
			ActListInfoBean infoBean=(ActListInfoBean)req.getData();
			info = infoBean.getData();
			String atime = info.atime;
			String btime = info.btime;
			// Three states: when isTimeDiff is true for the start time, the activity shows "未开始";
			// when it is false for the start but true for the end, a countdown runs; otherwise it
			// shows "已结束". In both ended states the countdown view is removed.
			if (AbStrUtil.isTimeDiff(atime)) {
				tv_title.setText("未开始");
				tv_title.setTextSize(16);
				cv_time.setVisibility(View.GONE);
			} else {
				if (!AbStrUtil.isTimeDiff(atime) &&AbStrUtil.isTimeDiff(btime)) {
					// btime is treated as seconds and scaled to milliseconds before subtracting
					// now. For an end 3600 s ahead, dtime = 3,600,000 ms, a one-hour countdown. A
					// non-numeric btime makes Long.valueOf throw NumberFormatException.
					long dtime = Long.valueOf(info.btime)*1000L-System.currentTimeMillis();
					cv_time.start(dtime);
				} else {
					tv_title.setText("已结束");
					tv_title.setTextSize(16);
					cv_time.setVisibility(View.GONE);
				}
			}
			List<ActListInfoBean.ActListInfo.PicArrs> listPicArrs = info.picArr;
			setPlayView(listPicArrs);
			act_name.setText(info.title);
			tv_nprice.setText("¥"+info.nprice);
			tv_oprice.setText(info.oprice);
			// setFlags replaces every flag on the paint with only strike-through and anti-alias,
			// so the original price is crossed out.
			tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG 
					| Paint.ANTI_ALIAS_FLAG); // 加删除线
			tv_add.setText("已参加："+info.num+"人");
			tv_matters.setText(info.matters);
			tv_description.setText(info.description);
			url = info.webviewurl;
			// The heading uses the server's commentCount, not the list size, because setComment
			// shows only the first comment.
			tv_comm.setText("评价列表("+info.commentCount+")");
			List<ActListInfoBean.ActListInfo.CommentLists> commentList = info.commentList;
			setComment(commentList);
			List<ActListInfoBean.ActListInfo.ShopLists> shopList = info.shopList;
			setShop(shopList);
		}
	}

	

	private void setShop(final List<ActListInfoBean.ActListInfo.ShopLists> shopList) {
		// An empty list hides the whole shop section; a null list would throw NullPointerException
		// at size().
		if (shopList.size()==0) {
			layout_shops.setVisibility(View.GONE);
		}else {
			tv_shop.setText("商家列表("+shopList.size()+")");
			// Capped at 2 and passed to the adapter: 5 shops give 2, 1 shop gives 1.
			int size = 0;
			if (2 > shopList.size()) {
				size = shopList.size();
			} else {
				size = 2;
			}
			// The adapter is built on the first response only; later calls reattach that same
			// adapter.
			if (shopAdapter==null) {// 只创建一次
				shopAdapter = new ActShopAdapter(this, shopList, size, activityid, new ActShopAdapter.Onbtn_buyLiner() {
					
					@Override
					public void onbuy(ActListInfoBean.ActListInfo.ShopLists shop) {
						//判断用户是否已经登录
						if (SharedPreferencesUtils.getString(ActDelActivity.this, "Userid", "").endsWith("") && SharedPreferencesUtils.getString(ActDelActivity.this, "Userid", "").isEmpty()) {
							Intent intent = new Intent(ActDelActivity.this,LoginActivity.class);
							startActivity(intent);
						}else
						{
							String shopid = shop.shopid;
							Intent intent = new Intent();
							intent.putExtra("shopid", shopid);
							intent.putExtra("activityid", activityid);
							intent.putExtra("shopcname", shop.title);
							// The order screen receives the shop id and title, this activity's id
							// and the fixed type "3".
							intent.putExtra("type", "3");
							intent.setClass(ActDelActivity.this,OrderSubmitActivity.class);
							startActivity(intent);
						}
						
					}
				});
			}
		
			vertical_list.setAdapter(shopAdapter);
			// position indexes into the shopList passed to this call, which is final so the
			// listener can capture it.
			vertical_list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
				@Override
				public void onItemClick(LinearListView parent, View view, int position, long id) {
					Intent intent=new Intent();
					//传递一个activityid   再把选择的shopid传过去
					intent.putExtra("activityid", activityid);
					intent.putExtra("shopid", shopList.get(position).shopid);
					intent.setClass(ActDelActivity.this, ShopDetailOneActActivity.class);
					startActivity(intent);
				}

			});
		}
	}

	private void setComment(List<ActListInfoBean.ActListInfo.CommentLists> commentList) {
		// Only the first comment is shown; an empty list hides the whole comment block.
		if (commentList.size()!=0) {
			// A new rounded loader with a 50 dp radius is built on each call, for the avatar only.
			DefaultImageLoadHandler defaultImageLoadHandler = new DefaultImageLoadHandler(ActDelActivity.this);
			defaultImageLoadHandler.setImageRounded(true, LocalDisplay.dp2px(50));
			ImageLoader roundedImageLoader = ImageLoaderFactory.create(ActDelActivity.this, defaultImageLoadHandler);
			iv_title.loadImage(roundedImageLoader, commentList.get(0).headimg);
			tv_name.setText(AbStrUtil.subMiddleMobile(commentList.get(0).mobile));
			// A non-numeric star1total makes parseFloat throw NumberFormatException, and a null
			// one throws NullPointerException.
			shop_ratingbar.setRating(Float.parseFloat(commentList.get(0).star1total));
			tv_data.setText(commentList.get(0).ctime);
			tv_content.setText(commentList.get(0).content);
			// 设置数据之前,把默认让它隐藏,如果有数据,设置多少显示多少
			List<CubeImageView> listImageViews = new ArrayList<CubeImageView>();
			listImageViews.add(iv_1);listImageViews.add(iv_2);listImageViews.add(iv_3);listImageViews.add(iv_4);
			// All four slots are hidden first, so a comment with fewer pictures leaves no slot
			// showing.
			for (CubeImageView cubeImageView : listImageViews) {
				cubeImageView.setVisibility(View.GONE);
			}
			List<String> listImageStr = commentList.get(0).picurls;
			if (!listImageStr.isEmpty()) {
				// Bounded by both lists: 6 URLs fill iv_1 to iv_4, and 2 URLs show iv_1 and iv_2
				// while the rest stay hidden.
				for (int i = 0; i < listImageStr.size() && i < listImageViews.size(); i++) {
					listImageViews.get(i).loadImage(imageLoader, listImageStr.get(i));
					listImageViews.get(i).setVisibility(View.VISIBLE);
				}
			}
		}else
			layout_pingjia.setVisibility(View.GONE);
	}

	// 设置滚动的画廊
	private void setPlayView(List<ActListInfoBean.ActListInfo.PicArrs> listPicArrs) {
		// A single image hides the counter; INVISIBLE still keeps its space in the layout.
		if (listPicArrs.size()==1) {
			layout_playView.setVisibility(View.INVISIBLE);
		}
		// tv_allnum holds "/N" and tv_num the current page: with 3 images it reads "/3", and the
		// second page sets tv_num to "2". An empty list gives "/0" and adds no pages.
		tv_allnum.setText("/"+listPicArrs.size());
		for (int i = 0; i < listPicArrs.size(); i++) {
			View mPlayView = LayoutInflater.from(this).inflate(R.layout.home_playview, null);
			CubeImageView mPlayImage = (CubeImageView) mPlayView.findViewById(R.id.mPlayImage);
			// Banner images go through the Universal Image Loader singleton rather than the Cube
			// imageLoader field.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(listPicArrs.get(i).picurl, mPlayImage);
			playView.addView(mPlayView);
		}
		playView.startPlay();//开始滚动
		playView.setNavLayoutShow(false);//轮播导航隐藏
		playView.setParentScrollView(sv_act);
		playView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			@Override
			public void onChange(int position) {
				// position is zero-based, so 1 is added for display.
				tv_num.setText(String.valueOf(position+1));
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// layout_pingjia, layout_shops and tv_pingjia are registered in initClick but fall to the
		// default branch here and do nothing.
		switch (v.getId()) {
		case R.id.iv_finsh:
			finish();
			break;
		case R.id.layout_h5:
			Intent intent2 = new Intent();
			// url is set only in onResponsed, so a tap before the response arrives passes null.
			intent2.putExtra("url", url);
			intent2.putExtra("title", "图文详情");
			intent2.setClass(this, ADActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_shop:
			Intent intent3 = new Intent();
			intent3.putExtra("activityid", activityid);
			// The shop list is opened with the application context and receives only the activity
			// id.
			intent3.setClass(getApplicationContext(), ShopListActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the comment list for this activity; it is public and takes a View, unlike the private
	 * helpers above.
	 */
	public void commClick(View v){
		Intent intent = new Intent();
		intent.setClass(this, CommentActivity.class);
		intent.putExtra("activityid", activityid);
		startActivity(intent);
	}
}
