/*
 * Shows an activity's projects in a grid: it sends the same ACTSHOP request as the company list
 * but reads the projects part of the response instead of companys. Tapping a cell opens the
 * project detail screen with that project's projectid.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ActShopitemAdapter;
import com.gallatec.user.activity.home.bean.ActShopBean;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class ActShopitemActivity extends BaseActivity {
    private GridView gridview;
    /**
     * Created from the first response's project list and not rebuilt for later responses.
     */
    private ActShopitemAdapter adapter;
    private String actid;
    private ActShopBean bean;
    private TextView tv_title;
    @Override
    public int getLayoutId() {
        return R.layout.activity_actshopitem;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("活动项目列表");
        gridview = (GridView) findViewById(R.id.gridview);
        actid=this.getIntent().getStringExtra("actid");
        requestAct();
    }
    @Override
    public void onResponsed(Request req) {
        // Same API type as the company list, so which part of the response is used is decided only
        // by the screen that handles it.
        if (req.getApi().equals(ApiType.ACTSHOP)) {
            ActShopBean bean = (ActShopBean) req.getData();
            final ActShopBean.ActShop shop=bean.getData();
            final List<ActShopBean.ActShop.Projects> list=shop.projects;
            if (adapter==null) {
                adapter =new ActShopitemAdapter(this,list);
            }
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    intent.setClass(ActShopitemActivity.this, ProjectDetailActivity.class);
                    // Passes projectid rather than id, so project and company entries are keyed by
                    // different fields.
                    intent.putExtra("projectid", list.get(position).projectid);
                    ActShopitemActivity.this.startActivity(intent);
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
