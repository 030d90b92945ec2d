/*
 * Lets the user pick a city: it shows the located city from preferences, loads the city list from
 * the server and returns the choice to its caller. Tapping a row finishes with RESULT_OK and a
 * "city_data" bundle holding "cityid" and "cityname". Both back and the back icon finish with
 * RESULT_CANCELED.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.CityAdapter;
import com.gallatec.user.activity.home.bean.CityBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class CityActivity extends BaseActivity {
	private ImageView tv_back;
	private TextView tv_title;
	private TextView tv_location;// 定位城市
	private ListView lv_city;
	private CityAdapter cityAdapter;
	private List<CityBean.CityData> list;
	private Bundle bundle;

	private String NowCity;// 当前城市
	private String locCity;// 定位城市

	@Override
	public int getLayoutId() {
		return R.layout.activity_city;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		bundle = new Bundle();
		// An empty or missing "Nowcity" extra shows as "未知" in the title.
		NowCity = (AbStrUtil.isEmpty(getIntent().getStringExtra("Nowcity")) ? "未知"
				: getIntent().getStringExtra("Nowcity"));

		setLocCity();
		requestCity();
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 返回当前选择的城市
				Intent intent = new Intent();
				// list is the one stored by ResCity. The same bundle can be reused because the
				// activity finishes after a single pick.
				bundle.putString("cityid", list.get(position).getCityid());
				bundle.putString("cityname", list.get(position).getName());
				intent.putExtra("city_data", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void setLocCity() {
		// Falls back to "未知" when no located city has been stored under "mCity".
		locCity = SharedPreferencesUtils.getString(getApplicationContext(),
				"mCity", "未知");
		tv_location.setText(locCity);
		tv_title.setText("当前城市-" + NowCity);
	}

	public void requestCity() {
		RequestParams params = new RequestParams();
		execApi(ApiType.CITY, params);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (ImageView) findViewById(R.id.tv_back);
		tv_location = (TextView) findViewById(R.id.tv_location);
		lv_city = (ListView) findViewById(R.id.lv_city);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.CITY)) {
			ResCity(req);
		}
	}

	private void ResCity(Request req) {
		CityBean resultCity = (CityBean) req.getData();
		list = resultCity.getData();
		// The adapter is created on the first response with that list object; later responses only
		// call notifyDataSetChanged.
		if (cityAdapter == null) {
			cityAdapter = new CityAdapter(getApplicationContext(), list);
			lv_city.setAdapter(cityAdapter);
		}
		cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super.onBackPressed, because super finishes the
		// activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
