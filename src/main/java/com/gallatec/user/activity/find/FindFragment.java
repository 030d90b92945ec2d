/*
 * Shows nearby shops on a Baidu map and lets the user open one. OnActCreate binds the views,
 * centres on the position saved in shared preferences, starts the location client and requests
 * shops for that position; MyLocationListenner then saves each fix and follows it on the map. A
 * tap on empty map, or on the locate icon, clears the map, draws a position marker and requests
 * shops around that point, and onResponsed turns the reply into shop markers that carry their data
 * in extraInfo. Tapping a shop marker fills the bottom panel and stores shopid, which a tap on the
 * panel passes to ShopDetailActivity.
 */
package com.gallatec.user.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.find.bean.FindBean;
import com.gallatec.user.activity.home.SearchActivity;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

//发现
public class FindFragment extends BaseFragment implements BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerClickListener {

	private TextureMapView mMapView;
	private BaiduMap mBaiduMap;

	private BitmapDescriptor mShopMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	private RelativeLayout layout_shop;
	private TextView iv_name, iv_address;
	private ImageView iv_search;
	private ImageView iv_loc;
	private CubeImageView iv_shop;
	ImageLoader imageLoader;

	/**
	 * Position as text, read from shared preferences at start and replaced by each location fix
	 * later; it is an empty string when nothing has been saved yet. initMap and the locate icon
	 * read it.
	 */
	private String lat;
	private String lng;

	private BitmapDescriptor mCurrentMarker;

	/**
	 * Set only by tapping a shop marker; until then it is null and a tap on the shop panel does
	 * nothing.
	 */
	private String shopid;

	/**
	 * Always "50", set in initView and sent as page_limit with every shop request.
	 */
	private String page_limit;

	private LocationClient mLocClient;
	
	@Override
	public int getLayout() {
		return R.layout.fragment_find;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		initMap();
		// 定位: MyLocationListenner saves and shows each fix the location client reports.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(new MyLocationListenner());
		mLocClient.start();
		setClick();
		showProgressDialog();
		// Uses the saved coordinates, which are empty strings on a first run; a later location fix
		// moves the map but sends no new request.
		requestFind(lat,lng);
	}

	/**
	 * Centres the map on the saved position at zoom 15 and draws the position marker. Before any
	 * position has been saved, it does nothing: the location fix moves the map when it comes.
	 */
	private void initMap() {
		if (AbStrUtil.isEmpty(lat) || AbStrUtil.isEmpty(lng)) {
			return;
		}
		// 定位初始化
		LatLng ll = new LatLng(Double.parseDouble(lat), Double
				.parseDouble(lng));
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(ll).zoom(15.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
				.build()));
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.find_weizhi);
		// The position marker gets no extraInfo, so onMarkerClick returns early for it and only
		// shop markers open the panel.
		OverlayOptions markerOptions = new MarkerOptions().position(ll)
				.icon(mCurrentMarker).zIndex(9).anchor(.5f, 0.8f).title(
						" ");
		if (markerOptions != null)
			mBaiduMap.addOverlay(markerOptions);
	}

	private void setClick() {
		iv_search.setOnClickListener(this);
		iv_loc.setOnClickListener(this);
		layout_shop.setOnClickListener(this);
	}

	private void initView() {
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_loc = (ImageView) view.findViewById(R.id.iv_loc);
		mMapView = (TextureMapView) view.findViewById(R.id.mTexturemap);
		layout_shop = (RelativeLayout) view.findViewById(R.id.layout_shop);
		iv_shop = (CubeImageView) view.findViewById(R.id.iv_shop);
		iv_name = (TextView) view.findViewById(R.id.iv_name);
		iv_address = (TextView) view.findViewById(R.id.iv_address);
		
		
		// These keys are the ones MyLocationListenner writes, so this picks up the last fix saved
		// before this screen started, or an empty string.
		lat = SharedPreferencesUtils.getString(getActivity(), "mLatitude", "");
		lng = SharedPreferencesUtils
				.getString(getActivity(), "mLongitude", "");
		page_limit="50";
		
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);

		mBaiduMap = mMapView.getMap();

		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		imageLoader = ImageLoaderFactory.create(getActivity());    //实例化图片加载器
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.layout_shop:
			if(!AbStrUtil.isEmpty(shopid)){
				Intent intent=new Intent();
				intent.setClass(getActivity(), ShopDetailActivity.class);
				intent.putExtra("shopid", shopid);
				startActivity(intent);
			}
			break;
		case R.id.iv_search:
			Intent intent=new Intent(getActivity(),SearchActivity.class);
			intent.putExtra("isShop", "2");
			startActivity(intent);
			break;
		case R.id.iv_loc:// 定位
			Log("定位");
			// Clearing removes the shop markers too; they come back when the new request answers.
			// Disabling my-location hides the followed location layer that the listener turned on.
			mBaiduMap.clear();
			mBaiduMap.setMyLocationEnabled(false);
			// initMap reads lat and lng as last updated by the location listener, so this
			// re-centres on the newest fix.
			initMap();
			requestFind(lat, lng);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponsed(Request req) {
		// Only FIND replies are handled; their shops are added as markers on top of whatever is
		// already on the map.
		if (req.getApi().equals(ApiType.FIND)) {
			FindBean findBean = (FindBean) req.getData();
			List<FindBean.Finds> list=findBean.getData();
			initData(list);
		}
	}

	private void initData(List<FindBean.Finds> list) {
		for (FindBean.Finds find : list) {
			LatLng latLng = new LatLng(Double.parseDouble(find.lat),
					Double.parseDouble(find.lng));
			Bundle bundle = new Bundle();
			// Each marker carries its Finds entry under "find"; onMarkerClick reads it back from
			// the marker's extraInfo.
			bundle.putSerializable("find", find);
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
	public void onPause() {
		// The map view is hidden and paused together while the fragment is paused; onResume undoes
		// both.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			// Stopping the client first ends further fixes before the map view is destroyed.
			mLocClient.stop();
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			// The listener tests this field for null, so a fix delivered after this point is
			// ignored instead of touching a destroyed map.
			mMapView = null;
		}
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		if (mShopMarker != null) {
			mShopMarker.recycle();
		}
		super.onDestroy();
	}

	/**
	 * 附近商家
	 * 
	 * @param lat
	 * @param lng
	 */
	private void requestFind(String lat, String lng) {
		// Sends position and page size to the FIND api; the answer arrives in onResponsed. For
		// example, lat "39.9" and lng "116.4" go out as those strings, with page_limit "50".
		RequestParams params = new RequestParams();
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("page_limit", page_limit);
		execApi(ApiType.FIND, params);
	}

	@Override
	public void onMapClick(LatLng point) {
		// Same clear-and-mark sequence as the locate icon, but centred on the tapped point;
		// newLatLng keeps the current zoom instead of setting 15.
		mBaiduMap.clear();
		mBaiduMap.setMyLocationEnabled(false);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(update);
		
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.find_weizhi);
		OverlayOptions markerOptions = new MarkerOptions().position(point)
				.icon(mCurrentMarker).zIndex(9).anchor(.5f, 0.8f).title(
						" ");
		if (markerOptions != null)
			mBaiduMap.addOverlay(markerOptions);
		
		// The doubles become text by concatenation, for example 39.915 becomes "39.915", the same
		// form the listener saves for fixes.
		requestFind(point.latitude + "", point.longitude + "");

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// 当前位置标记没有商家信息
		if (marker.getExtraInfo() == null)
			return false;
		// Once shown, the panel stays visible; each shop tap only replaces its image, name,
		// address and shopid. An empty picurl leaves the previous image in place.
		layout_shop.setVisibility(View.VISIBLE);
		FindBean.Finds find = (FindBean.Finds) marker.getExtraInfo().getSerializable("find");
		if(!AbStrUtil.isEmpty(find.picurl)){
			iv_shop.loadImage(imageLoader, find.picurl);
		}
		iv_name.setText(AbStrUtil.isEmptys(find.title));
		iv_address.setText(AbStrUtil.isEmptys(find.address));
		shopid=find.shopid;
		return false;
	}

	// 定位SDK监听函数
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			// Saving here lets the next start of this screen, and any other reader of these keys,
			// begin from the latest fix.
			SharedPreferencesUtils.saveString(getActivity(),"mCity", location.getCity());
			SharedPreferencesUtils.saveString(getActivity(),"mLongitude", location.getLongitude()+"");
			SharedPreferencesUtils.saveString(getActivity(),"mLatitude", location.getLatitude()+"");
			// Updating the fields makes a later tap on the locate icon centre on this fix.
			lat = location.getLatitude()+"";
			lng = location.getLongitude()+"";
			
			MyLocationData locData = new MyLocationData.Builder().accuracy(
					location.getRadius()).
			// 方向信息，顺时针0-360
					direction(100).latitude(location.getLatitude()).longitude(
							location.getLongitude()).build();
			// Following mode with the direction shown and no custom icon; every fix also animates
			// the map back to this point at zoom 15.
			mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					mCurrentMode, true, null));
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(), location
					.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(15.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					.newMapStatus(builder.build()));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * search 搜索
	 * @param v
	 */
	public void Search(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SearchActivity.class);
		intent.putExtra("isShop", "2");
		startActivity(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
