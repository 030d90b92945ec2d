/*
 * Loads the user's coupons with one COUPON request on creation and shows them in a pinned-header
 * list grouped into three sections. The reply also carries a rules link, kept in url, which onHtml
 * opens in ADActivity, and finsh_iv closes the screen.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.activity.person.adapter.MeitaojuanAdapter;
import com.gallatec.user.activity.person.bean.MeitaoBean;
import com.gallatec.user.untilview.PinnedHeaderListView;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class MeitaojuanActivity extends BaseActivity {
    private PinnedHeaderListView listView;
    private ArrayList<String> list_data;
    private MeitaojuanAdapter adapter;
    /**
     * Rules link from the latest COUPON reply; it stays null until that reply arrives, and onHtml
     * sends whatever value is held at the time.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.activity_meitaojuan;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        requestMeitao();
    }

    private void initView() {
        listView= (PinnedHeaderListView) findViewById(R.id.pinnedListView);
    }

    @Override
    public void onResponsed(Request req) {

        if(req.getApi().equals(ApiType.COUPON)){
            MeitaoBean bean= (MeitaoBean) req.getData();
            MeitaoBean.Meitao_Person person=bean.getData();
            url=person.url;
            List<MeitaoBean.Meitao_Person.Coupon> dataList=person.dataList;
            List<MeitaoBean.Meitao_Person.Coupon> invalid=person.invalid;
            List<MeitaoBean.Meitao_Person.Coupon> overdueData=person.overdueData;
            // One section per coupon state: usable, invalid, overdue
            List<List<MeitaoBean.Meitao_Person.Coupon>> list=new ArrayList<List<MeitaoBean.Meitao_Person.Coupon>>();
            list.add(dataList);
            list.add(invalid);
            list.add(overdueData);
            Log(url+"dataList"+dataList.size()+"invalid"+invalid.size()+"overdueData"+ overdueData.size()+"list"+list.size());
            // The adapter is built on the first reply only, but it is set on the list view on
            // every reply.
            if(adapter==null){
                adapter=new MeitaojuanAdapter(this,list);
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        }
    }

    @Override
    public void finsh_iv(View view) {
        finish();
    }

    /**
     * Opens the usage-rules page in ADActivity with the stored url and a fixed title.
     */
    public void onHtml(View view){
        Intent intent=new Intent();
        intent.putExtra("url",url);
        intent.putExtra("title","美淘劵使用规则");

        intent.setClass(this,ADActivity.class);
        startActivity(intent);
    }

    private void requestMeitao(){
        RequestParams params=new RequestParams();
        // Credentials come from shared preferences, with empty strings as defaults.
        params.put("userid", SharedPreferencesUtils.getString(this,"Userid",""));
        params.put("ticket",SharedPreferencesUtils.getString(this,"Ticket",""));
        execApi(ApiType.COUPON,params);

    }
}
