/*
 * Shows a list of shops handed in through the intent on a map around the user's saved position.
 * OnActCreate binds the views, then initMap centres on and marks the saved position and registers
 * the marker listener, and initMapLoc adds one marker per shop with its Shoplist in extraInfo.
 * Tapping a shop marker fills the panel and stores shopid, which sho uses to open
 * ShopDetailActivity. Nothing is requested from the network here, so onResponsed has nothing to
 * do.
 */
package com.gallatec.user.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class ShopMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener{

	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mShopMarker;
	
	private RelativeLayout layout_shop;
	private TextView iv_name,iv_address,tv_title;
	private CubeImageView iv_shop;
	ImageLoader imageLoader;

	private String lat;
	private String lng;

	private BitmapDescriptor mCurrentMarker;

	private String shopid;

	private String radius;
	
	private List<Shoplist> list_shop;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_shopmap;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		tv_title=(TextView) findViewById(R.id.tv_title);
		bmapView=(MapView) findViewById(R.id.bmapView);
		mBaiduMap=bmapView.getMap();
		
		imageLoader = ImageLoaderFactory.create(this);    //实例化图片加载器
		
		layout_shop=(RelativeLayout) findViewById(R.id.layout_shop);
		iv_shop=(CubeImageView) findViewById(R.id.iv_shop);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_address = (TextView) findViewById(R.id.iv_address);
		
		initMap();
		// The shops to draw come from the intent extra "list", cast to a list of Shoplist.
		list_shop=(List<Shoplist>) getIntent().getSerializableExtra("list");
		initMapLoc(list_shop);
	}
	
	private void initMap() {
		// Reads the position that a location fix saved earlier, through the shared preferences
		// helpers.
		lat=SharedPreferencesUtils.getLat(this);
		lng=SharedPreferencesUtils.getLng(this);

		// If the saved position can't be parsed or shown, the only losses are the position marker
		// and centring, plus a toast; the marker listener below is still registered and the shops
		// are still drawn.
		try {
			showSavedPosition();
		} catch (Exception e) {
			showToast("可能定位没有成功");
		}
		mBaiduMap.setOnMarkerClickListener(this);
	}
	
	private void showSavedPosition() {
		// 定位初始化
		LatLng ll = new LatLng(Double.parseDouble(lat), Double
				.parseDouble(lng));
		// newLatLng moves the centre and keeps the current zoom.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(update);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.find_weizhi);
		// This marker has no extraInfo, so onMarkerClick returns early for it.
		OverlayOptions markerOptions = new MarkerOptions().position(ll)
				.icon(mCurrentMarker).zIndex(9).anchor(.5f, 0.8f).title(
						" ");
		if (markerOptions != null)
			mBaiduMap.addOverlay(markerOptions);
	}
	
	/**
	 * A shop with an empty lat or lng gets no marker; the shops after it are still drawn.
	 */
	private void initMapLoc(List<Shoplist> list){
		for (Shoplist shop : list) {
			if(TextUtils.isEmpty(shop.lat) || TextUtils.isEmpty(shop.lng)){
				continue;
			}
			LatLng latLng = new LatLng(Double.parseDouble(shop.lat),
					Double.parseDouble(shop.lng));
			Bundle bundle = new Bundle();
			// Key "find" is the one onMarkerClick reads back; the value is the whole Shoplist
			// entry.
			bundle.putSerializable("find", shop);
			mShopMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.find_shop);
			OverlayOptions markerOptions = new MarkerOptions().position(latLng)
					.icon(mShopMarker).zIndex(9).anchor(.5f, 0.8f)
					.animateType(MarkerOptions.MarkerAnimateType.none)
					.extraInfo(bundle);
			if (markerOptions != null)
				mBaiduMap.addOverlay(markerOptions);
		}
	}

	@Override
	public void onResponsed(Request req) {
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// 当前位置标记没有商家信息
		if (marker.getExtraInfo() == null)
			return false;
		// Same panel logic as FindFragment: the panel stays shown and each shop tap replaces its
		// contents and shopid; an empty picurl keeps the previous image.
		layout_shop.setVisibility(View.VISIBLE);
		Shoplist shoplist = (Shoplist) marker.getExtraInfo().getSerializable("find");
		if(!AbStrUtil.isEmpty(shoplist.picurl)){
			iv_shop.loadImage(imageLoader, shoplist.picurl);
		}
		iv_name.setText(AbStrUtil.isEmptys(shoplist.title));
		iv_address.setText(AbStrUtil.isEmptys(shoplist.address));
		shopid=shoplist.shopid;
		return false;
	}
	
	/**
	 * Opens the chosen shop's detail page; before any shop marker is tapped shopid is null and
	 * nothing happens.
	 */
	public void sho(View view){
		if(!AbStrUtil.isEmpty(shopid)){
			Intent intent=new Intent();
			intent.setClass(this, ShopDetailActivity.class);
			intent.putExtra("shopid", shopid);
			startActivity(intent);
		}
	}
	
	
	@Override
	protected void onPause() {
		// Forwards the activity's pause, resume and destroy to the map view, which needs these
		// calls from its host.
		bmapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(bmapView!=null){
			bmapView.onDestroy();
		}
		if (mShopMarker != null) {
			mShopMarker.recycle();
		}
		super.onDestroy();
	}
}
