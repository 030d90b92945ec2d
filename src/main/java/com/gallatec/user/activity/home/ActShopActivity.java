/*
 * Lists the companies taking part in an activity: it requests ACTSHOP with the actid from the
 * intent and binds the response's companys list to a ListView. A tap on a row opens the store list
 * for that company by its id.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ActShopAdapter_banner;
import com.gallatec.user.activity.home.bean.ActShopBean;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class ActShopActivity extends BaseActivity {

    private ListView listView;
    private ActShopAdapter_banner adapter;
    private String actid;
    @Override
    public int getLayoutId() {
        return R.layout.activity_actshop;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        listView =(ListView) findViewById(R.id.listView1);
        // The actid extra is forwarded as-is as the request's only parameter.
        actid=this.getIntent().getStringExtra("actid");
        requestAct();
    }
    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.ACTSHOP)) {
            ActShopBean bean = (ActShopBean) req.getData();
            final ActShopBean.ActShop shop=bean.getData();
            final List<ActShopBean.ActShop.Company> list=shop.companys;
            // The adapter is built only for the first response; each response still sets it on the
            // list and replaces the click listener.
            if (adapter==null) {
                adapter =new ActShopAdapter_banner(this,list);
            }
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    intent.setClass(ActShopActivity.this, ActShopStoreActivity.class);
                    // The listener uses the list from the response that installed it, so the row
                    // position indexes that list.
                    intent.putExtra("companyid", list.get(position).id);
                    ActShopActivity.this.startActivity(intent);
                }
            });
        }
    }
    
    // 获取网络 数据
    private void requestAct() {
        RequestParams params = new RequestParams();
        params.put("actid", actid);
        execApi(ApiType.ACTSHOP, params);
    }
}
