/*
 * Fetches the recommended-shop list from the RECOSHOP API, sent with no parameters, and shows it
 * in a ListView; tapping a row opens ShopDetailActivity with that row's shopid. The request is
 * made once on create, and the list is bound only when the response reaches onResponsed.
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
import com.gallatec.user.activity.home.adapter.ShopLIstAdapter;
import com.gallatec.user.activity.home.bean.ShopListBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class Home_ShoplistActivity extends BaseActivity {
	
	private ListView shop_lv;
	private TextView titile;
	
	private ImageView iv_finsh;
	private ShopLIstAdapter adapter;
	@Override
	public int getLayoutId() {
	
		return R.layout.activity_homeshoplist;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// Views are looked up first, so the title view exists before its text is set.
		initView();
		titile.setText("名店列表");
		requestRecoshop();
	}

	private void initView() {
		titile=(TextView)findViewById(R.id.tv_title);
		iv_finsh=(ImageView) findViewById(R.id.iv_finsh);
		shop_lv=(ListView) findViewById(R.id.can_content_view);
		
	}

	@Override
	public void onResponsed(Request req) {
		if(req.getApi().equals(ApiType.RECOSHOP)){
			ShopListBean bean=(ShopListBean)req.getData();
			List<Shoplist> list=bean.getData();
			// An empty result only shows a toast; the adapter and the click listener stay unset.
			if(list.isEmpty()&&list.size()==0){
				showToast("暂无数据");
			}else{
				// The adapter is built on the first non-empty response and reused after that.
				if(adapter==null){
					adapter=new ShopLIstAdapter(Home_ShoplistActivity.this, list);
				}
				shop_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// The listener indexes this response's list by the tapped position to get the
				// shopid it passes on.
				shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent();
						intent.setClass(Home_ShoplistActivity.this,
								ShopDetailActivity.class);
						intent.putExtra("shopid",list.get(position).shopid);
						startActivity(intent);
					}
				});
				
				
			}
		}
		
	}

	@Override
	public void finsh_iv(View v) {
		finish();
	}
	private void requestRecoshop(){
		RequestParams params = new RequestParams();
		execApi(ApiType.RECOSHOP, params);
	}
}
