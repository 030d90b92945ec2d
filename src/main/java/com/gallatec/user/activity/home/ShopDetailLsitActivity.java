/*
 * Lists the other chain stores from the shop detail that ShopDetailActivity passes under
 * "shopdetail". It sends no request of its own, so onResponsed stays empty. Tapping a row opens a
 * new ShopDetailActivity for that store's id.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ShopShopAdapter;
import com.gallatec.user.activity.home.bean.ShopDetailBean;
import com.rndchina.duomeitaouser.R;

import java.util.List;

/**
 * 其他连锁店
 *
 */
public class ShopDetailLsitActivity extends BaseActivity {
	private ListView vertical_list;
	private TextView tv_title;
	private ShopShopAdapter shopAdapter;
	private ShopDetailBean.ShopDetail shopDetail;

	@Override
	public int getLayoutId() {
		return R.layout.activity_shoplistothers;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// The "shopdetail" extra must be present, because shopList is read from it without a null
		// check.
		shopDetail=(ShopDetailBean.ShopDetail) getIntent().getSerializableExtra("shopdetail");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("其他连锁店");
		vertical_list = (ListView) findViewById(R.id.vertical_list);
		setShopList(shopDetail.shopList);
	}

	@Override
	public void onResponsed(Request req) {
		
	}

	@Override
	public void finsh_iv(View v) {
		finish();
	}

	private void setShopList(final List<ShopDetailBean.ShopDetail.ShopLists> shopList) {
		// The adapter is built once, here with the two-argument constructor. The click listener
		// reads from the same list the adapter shows, so row positions line up with shop ids.
		if (shopAdapter == null) {
			shopAdapter = new ShopShopAdapter(ShopDetailLsitActivity.this,
					shopList);
		}
		vertical_list.setAdapter(shopAdapter);
		vertical_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("shopid", shopList.get(position).shopid);
				intent.setClass(ShopDetailLsitActivity.this,
						ShopDetailActivity.class);
				startActivity(intent);
			}
		});
	}
}
