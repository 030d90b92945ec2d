/*
 * Shows the shops of one project within one activity as a list, paged from the SHOPLISTINFO API
 * with pull-to-refresh and load-more. OnActCreate reads the two ids from the intent and location
 * and city from shared preferences, then asks for page 1. onRefresh and onLoadMore ask for further
 * pages through requestShop, and onResponsed merges each result into the list that the adapter
 * also reads. The fields page and isRefrsh together decide whether a response replaces or extends
 * the rows, and which page is given back on an error. Tapping a row opens the shop detail, and the
 * buy callback opens either login or order submission.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.OnShopBuyClick;
import com.gallatec.user.activity.home.adapter.ShopList_projectAdapter;
import com.gallatec.user.activity.home.bean.ShopListBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class ShopListAllActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, OnShopBuyClick {

    private StoreHouseRefreshView can_refresh_header;
    private CanRefreshLayout frame;
    private ListView lv_act;
    /**
     * Backing list handed to the adapter; it is changed in place and then notified, so click
     * positions index straight into it.
     */
    private List<Shoplist> list;
    private ShopList_projectAdapter adapter;
    private TextView tv_title;
    private String activityid;
    private String projectid;
    private String lat;
    private String lng;
    private String cityid;
    /**
     * Set by onRefresh so that its response replaces the rows instead of appending to them.
     */
    private boolean isRefrsh = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shoplist_project;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        frame = (CanRefreshLayout) findViewById(R.id.frame);
        lv_act = (ListView) findViewById(R.id.can_content_view);
        can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        // Both ids are sent with every page request and passed on unchanged to the detail and
        // order screens.
        activityid = getIntent().getStringExtra("activityid"); //活动id
        projectid = getIntent().getStringExtra("projectid");//项目id
        // Missing preferences come back as empty strings and are sent as they are.
        lat = SharedPreferencesUtils.getString(this, "mLatitude", "");
        lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
        cityid = SharedPreferencesUtils.getString(this, "cityid", "");
        list = new ArrayList<Shoplist>();
        tv_title.setText("商家列表");
        can_refresh_header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        can_refresh_header.setPadding(0, ScreenUtils.dipTopx(this, 20), 0, ScreenUtils.dipTopx(this, 20));
        can_refresh_header.initWithString("Duo Mei Tao");
        can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
        frame.setDuration(1500);
        frame.setOnRefreshListener(ShopListAllActivity.this);
        frame.setOnLoadMoreListener(ShopListAllActivity.this);
        // The first load runs with isRefrsh false, so its rows are appended to the empty list and
        // page stays 1.
        requestShop("1");

        lv_act.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopListAllActivity.this, ShopDetailOneActivity.class);
                // The row position is used directly as the index into list.
                intent.putExtra("shopid", list.get(position).shopid);
                intent.putExtra("projectid", projectid);
                intent.putExtra("activityid", activityid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResponsedError(Request req) {
        super.onResponsedError(req);
        // Both indicators are ended, because the failed request may have come from either gesture.
        // A failed refresh drops its flag, so a later page is not taken for it; a failed load-more
        // takes its page back.
        frame.refreshComplete();
        frame.loadMoreComplete();
        if (isRefrsh) {
            isRefrsh = false;
        } else {
            page--;
        }
    }

    @Override
    public void onResponsed(Request req) {
        // Responses for any other API are ignored here.
        if (req.getApi().equals(ApiType.SHOPLISTINFO)) {
            frame.refreshComplete();
            frame.loadMoreComplete();

            ShopListBean bean = (ShopListBean) req.getData();
            List<Shoplist> list_temp = bean.getData();

            // An empty page shows a toast; only an empty refresh also empties the current rows.
            if (list_temp.isEmpty() && list_temp.size() == 0) {
                ToastUtil.toast(this, "暂无数据");
                if (isRefrsh) {
                    list.clear();
                    isRefrsh = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (isRefrsh) {
                    Log("进入清除数据" + isRefrsh);
                    list.clear();
                    isRefrsh = false;
                }
                list.addAll(list_temp);
                // The adapter is made on the first non-empty page only, so an empty first load
                // leaves the ListView with no adapter.
                if (adapter == null) {
                    adapter = new ShopList_projectAdapter(this, list, ShopListAllActivity.this);
                    lv_act.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Last page requested, less one that failed. onRefresh sets it back to 1.
     */
    private int page = 1;

    @Override
    public void onLoadMore() {
        // page is raised before the request. For example, after pages 1 and 2 it is 2, so this
        // asks for 3; on failure onResponsedError sets it back to 2. An empty page does not lower
        // it.
        page++;
        requestShop(page + "");
    }

    @Override
    public void onRefresh() {
        // The flag is set before the request so that the later response clears the old rows.
        isRefrsh = true;
        page = 1;
        Log("进入刷新");
        requestShop("1");
    }


    /**
     * The parameter hides the page field; it is the text form that goes into the request. The
     * parameters are built fresh on every call.
     */
    private void requestShop(String page) {
        RequestParams params = new RequestParams();
        params.put("projectid", projectid);
        params.put("activityid", activityid);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("cityid", cityid);
        params.put("page", page);
        execApi(ApiType.SHOPLISTINFO, params);
    }

    @Override
    public void finsh_iv(View v) {

        finish();

    }

    @Override
    public void onShopbuy(Bundle bundle) {

        // The tapped shop arrives serialized under the key "Shop".
        Shoplist shop = (Shoplist) bundle.getSerializable("Shop");

        // endsWith("") is true for any string, so the test comes down to an empty stored Userid,
        // which sends the user to login.
        if (SharedPreferencesUtils.getString(this, "Userid", "").endsWith("") && SharedPreferencesUtils.getString(this, "Userid", "").isEmpty()) {
            Intent intent_login = new Intent(this, LoginActivity.class);
            startActivity(intent_login);
        } else {
            Intent intent = new Intent();
            intent.putExtra("shopid", shop.shopid);   //shopid
            intent.putExtra("projectid", projectid);//projectid
            intent.putExtra("activityid", activityid);//activityid
            intent.putExtra("shopcname", shop.title);
            // The order screen gets type "1" along with the shop, project and activity ids and the
            // shop title.
            intent.putExtra("type", "1");
            intent.setClass(this, OrderSubmitActivity.class);
            startActivity(intent);
        }
    }
}
