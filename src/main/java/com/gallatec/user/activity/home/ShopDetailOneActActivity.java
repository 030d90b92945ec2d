/*
 * Shows one shop's details for an activity. OnActCreate binds the views, reads the cached city,
 * user id and coordinates plus the shopid and activityid extras, wires the click handlers, then
 * sends a single SHOPDETAILACTBEAN request. onResponsed dispatches on each request's ApiType. The
 * detail response fills the header, the picture carousel, the rating and the phone numbers, and
 * copies the location fields into shoplist for the map screen. COLLECTION and DELCOLLEC responses
 * flip the shared collect flag and its icon, and Collect reads that flag to choose between adding
 * and removing the favourite. Buying and collecting first send a user with no stored user id to
 * LoginActivity.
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
 * Description:门店详情(项目)
 */
public class ShopDetailOneActActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener{
    private TextView tv_title;
	private TextView tv_num;
	private TextView tv_total; 
	private TextView shop_name;
	private ImageView iv_cbc;
	private RatingBar ratingbar;
	private TextView tv_fen;
	private TextView tv_address;
	private TextView tv_expert;
	private Button btn_buy;
	private AbSlidingPlayView playView;
	private List<Shoplist> list_shop;
	private Shoplist shoplist;
	private ScrollView sv_shopdel;
	private String shopid;
	private ImageView iv_phone;
	private AlertView mAlertView;
	private String tel;
	private String tel2;
	private String userid;
	private String lat;
	private String lng;
	private String cityid;
	/**
	 * Favourite state: "0" means not collected and "1" means collected. It starts at "0", so a
	 * Collect tap before the detail response arrives sends a collect request.
	 */
	private String collect = "0";
	private ImageView iv_finsh;
	private LinearLayout layout_num;
	private ShopProjectAdapter projectAdapter;
	private ShopShopAdapter shopAdapter;
	private ShopDetailBean.ShopDetail shopDetail;
	ImageLoader imageLoader;
    private ImageView iv_collect;
    private String activityid;
	@Override
	public int getLayoutId() {
		return R.layout.activity_shopdel_one;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initData();
		setClick();
		requestShopDetail();
	}

	private void initData() {
		tv_title.setText("门店详情");
		// cityid falls back to "2" when nothing is stored. userid, lng and lat fall back to "", so
		// a logged-out user or one without a saved location sends empty values in
		// requestShopDetail.
		cityid = SharedPreferencesUtils.getString(this, "cityid", "2");
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
        lat = SharedPreferencesUtils.getString(this, "mLatitude", "");
        shopid = getIntent().getStringExtra("shopid");
        activityid = getIntent().getStringExtra("activityid");
        iv_collect.setVisibility(View.VISIBLE);
        list_shop = new ArrayList<Shoplist>();
    	// Creating shoplist here means the tv_address handler's null check always passes.
    	shoplist = new Shoplist();
	}

	/**
	 * The reply is handled in onResponsed under the same ApiType. Every later screen action that
	 * needs server data depends on that reply.
	 */
	private void requestShopDetail(){
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("userid", userid);
		params.put("cityid", cityid);
		params.put("shopid", shopid);
		params.put("activityid", activityid);
		execApi(ApiType.SHOPDETAILACTBEAN, params );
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
		shop_name = (TextView) findViewById(R.id.shop_name);
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tv_fen = (TextView) findViewById(R.id.tv_fen);
		tv_address = (TextView) findViewById(R.id.tv_address);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_expert = (TextView) findViewById(R.id.tv_expert);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		imageLoader = ImageLoaderFactory.create(this);
	}
	
	@Override
	public void onResponsed(Request req) {
	    // The three ifs are independent checks on the request's ApiType. COLLECTION changes state
	    // only when the server code is "0", while DELCOLLEC changes state whatever the code is.
	    if (req.getApi().equals(ApiType.COLLECTION)) {
            if (req.getData().getCode().equals("0")) {
                ToastUtil.toast(ShopDetailOneActActivity.this, "收藏成功");
                iv_collect.setBackgroundResource(R.drawable.collect_yes);
                collect= "1";
            }
        }
        if (req.getApi().equals(ApiType.DELCOLLEC)) {
            collect= "0";
            ToastUtil.toast(ShopDetailOneActActivity.this, "收藏取消");
            iv_collect.setBackgroundResource(R.drawable.collect_no);
        }
		if(req.getApi().equals(ApiType.SHOPDETAILACTBEAN)){
			// The cast relies on this ApiType always carrying a ShopDetailBean as its data.
			ShopDetailBean shopDetailBean = (ShopDetailBean) req.getData();
			shopDetail = shopDetailBean.getData();
			
			// These fields are copied so the tv_address handler can pass a Shoplist to
			// ShopMapActivity.
			shoplist.address = shopDetail.address;
			shoplist.companyid = shopDetail.companyid;
			shoplist.lat = shopDetail.lat;
			shoplist.lng = shopDetail.lng;
			shoplist.picurl = shopDetail.picurl;
			shoplist.picurls = shopDetail.picurls;
			shoplist.shopid = shopDetail.shopid;
			shoplist.title = shopDetail.title;
			
			List<String> shopPics = shopDetail.picurls;
			setPlayView(shopPics);
			
			// Only an iscbc value of "1" shows iv_cbc; any other value hides it.
			if (AbStrUtil.isEmptys(shopDetail.iscbc).equals("1")) {
				iv_cbc.setVisibility(View.VISIBLE);
			}else {
				iv_cbc.setVisibility(View.GONE);
			}
			
	        // This check and the icon it sets treat any value other than "0" as collected.
	        if (shopDetail.iscollection.equalsIgnoreCase("0")) {
	            // 未收藏
	            collect = "0";
	            iv_collect.setBackgroundResource(R.drawable.collect_no);
        } else {
            // 已经收藏
            iv_collect.setBackgroundResource(R.drawable.collect_yes);
            collect = "1";
        }
	        
	        // The raw server value overwrites the flag set just above. Collect acts only on "0" or
	        // "1", ignoring case. For example, iscollection "2" shows collect_yes, but Collect
	        // then sends neither request.
	        collect=shopDetail.iscollection;
	            
			shop_name.setText(shopDetail.title);
			// star must parse as a float, or parseFloat throws NumberFormatException. For example,
			// "4.5" gives 4.5 stars and the text "4.5分".
			ratingbar.setRating(Float.parseFloat(shopDetail.star));
		 	tv_fen.setText(shopDetail.star+"分");
			tv_address.setText(shopDetail.address);
			tel = shopDetail.tel;
			tel2 = shopDetail.tel2;
			tv_expert.setText(shopDetail.expert);
		}
		
	}
	
	/**
	 * Inflates one carousel page per picture URL and shows a "current/total" counter. With 3
	 * pictures, tv_total reads "/3", and moving to position 1 sets tv_num to "2". With exactly one
	 * picture the counter is hidden. An empty list adds no pages and shows "/0".
	 */
	private void setPlayView(List<String> shopPics) {
		if (shopPics.size() == 1) {
			layout_num.setVisibility(View.GONE);
		}
		tv_total.setText("/"+shopPics.size());
		for (int i = 0; i < shopPics.size(); i++) {
			View mPlayView = LayoutInflater.from(this).inflate(R.layout.home_playview, null);
			CubeImageView mPlayImage = (CubeImageView) mPlayView.findViewById(R.id.mPlayImage);
			// Images are loaded through Universal Image Loader's singleton into each page's
			// CubeImageView.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(shopPics.get(i), mPlayImage);
			playView.addView(mPlayView);
		}
		playView.startPlay();
		playView.setNavLayoutShow(false);
		playView.setParentScrollView(sv_shopdel);
		playView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
			
			@Override
			public void onChange(int position) {
				// Positions are zero-based, so 1 is added for display.
				tv_num.setText(String.valueOf(position+1));
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_finsh:
		    finish();
			break;
		case R.id.iv_phone:
			// The sheet lists tel alone, or tel then tel2. onItemClick relies on that order when
			// it maps the item position back to a number.
			if(AbStrUtil.isEmpty(tel)){
				showToast("暂无联系方式");
			}else{
				if(AbStrUtil.isEmpty(tel2)){
					mAlertView = new AlertView(null, null, "取消", null, new String[]{tel}, this, AlertView.Style.ActionSheet, this);
				}else{
					mAlertView = new AlertView(null, null, "取消", null, new String[]{tel, tel2}, this, AlertView.Style.ActionSheet, this);
				}
				mAlertView.show();
			}
			break;
		case R.id.btn_buy:
		    // A user id of "" means nobody is logged in, so the tap goes to login instead of
		    // ordering.
		    if (SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")) {
                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
            } else if (shopDetail != null) {
                Intent intent = new Intent();
                intent.setClass(this, OrderSubmitActivity.class);
                intent.putExtra("shopid", shopid);
                intent.putExtra("activityid", activityid);
                // This needs the detail response to have arrived, because shopDetail is assigned
                // only in onResponsed; until then a tap does nothing.
                intent.putExtra("shopcname", shopDetail.title);
                intent.putExtra("type", "3");
                // The order screen opens only when both extras are non-empty. Otherwise the tap is
                // silently dropped.
                if (!AbStrUtil.isEmpty(shopid) && !AbStrUtil.isEmpty(activityid)) {
                    startActivity(intent);
                }
            }
			break;
		case R.id.tv_address:
			if(shoplist!=null){
				// The list is emptied first, so the map screen always receives this one shop. Before
				// the detail response arrives, none of shoplist's fields have been filled from the
				// server.
				list_shop.clear();
				list_shop.add(shoplist);
				Intent mapIntent = new Intent();
				mapIntent.putExtra("list", (Serializable)list_shop);
				mapIntent.setClass(ShopDetailOneActActivity.this, ShopMapActivity.class);
				startActivity(mapIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(Object o, int position) {
		if (position >= 0) {
			String number = null;
			if (position == 0) {
				number = tel;
			} else if (position == 1) {
				number = tel2;
			}
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);
		}
	}
	
	@Override
	public void onDismiss(Object o) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the action sheet is showing, the first back press closes it and does not reach
		// super, so the activity stays open. Repeated key events skip this branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mAlertView != null && mAlertView.isShowing()) {
			mAlertView.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Login is checked first. Then collect decides the request: "0" adds a favourite, "1" removes
	 * it. The UI only changes once onResponsed sees the reply.
	 */
	public void Collect(View v) {
        if (SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")) {
            startActivity(new Intent(getApplicationContext(),LoginActivity.class));
        } else {
            if (collect.equalsIgnoreCase("0")) {
                requestCollect();
            }else if (collect.equalsIgnoreCase("1")) {
                requestDel();
            }
        }
        
    }
    
    /**
     * requestDel and requestCollect send the same parameters. Both re-read Userid and Ticket from
     * preferences rather than using the userid field read at start.
     */
    private void requestDel() {
        RequestParams params = new RequestParams();
        params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
        params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
        params.put("shopid", shopid);
        execApi(ApiType.DELCOLLEC, params);
    }

    private void requestCollect() {
        RequestParams params = new RequestParams();
        params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
        params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
        params.put("shopid", shopid);
        execApi(ApiType.COLLECTION, params);
    }
    
    /**
     * Opens ShopDetailActivity with only shopid; activityid is not passed on.
     */
    public void shopDetailClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this,ShopDetailActivity.class );
        intent.putExtra("shopid", shopid);
        startActivity(intent);
    }
}
