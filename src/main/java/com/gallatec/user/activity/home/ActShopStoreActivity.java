/*
 * Lists the stores of one company: it requests ACTSHOPSTORE with the companyid passed in by the
 * company list and shows the stores in a ListView. It reuses the company list's layout and only
 * retitles it. Tapping a store opens the shop detail screen with that store's id.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ActShopStoreAdapter;
import com.gallatec.user.activity.home.bean.ActShopStoreBean;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class ActShopStoreActivity extends BaseActivity {

    private ListView listView;
    private ActShopStoreAdapter adapter;
    private String companyid;
    private TextView tv_title;
    @Override
    public int getLayoutId() {
        // Shares the layout with the company list; the title set in OnActCreate is what tells the
        // two screens apart.
        return R.layout.activity_actshop;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("活动门店列表");
        listView=(ListView) findViewById(R.id.listView1);
        companyid=this.getIntent().getStringExtra("companyid");
        requestAct();
    }
    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.ACTSHOPSTORE)) {
            ActShopStoreBean bean = (ActShopStoreBean) req.getData();
            final List<ActShopStoreBean.ActShopStore> list=bean.getData();
            // Only the first response creates the adapter; the listener below is replaced on each
            // response and indexes the list from that response.
            if (adapter==null) {
                adapter =new ActShopStoreAdapter(this,list);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    intent.setClass(ActShopStoreActivity.this, ShopDetailActivity.class);
                    // The store id is passed as shopid, the extra name the shop detail screen is
                    // given here.
                    intent.putExtra("shopid", list.get(position).id);
                    ActShopStoreActivity.this.startActivity(intent);
                }
            });
        }
    }
    
    // 获取网络 数据
    private void requestAct() {
        RequestParams params = new RequestParams();
        params.put("companyid", companyid);
        execApi(ApiType.ACTSHOPSTORE, params);
    }
}
