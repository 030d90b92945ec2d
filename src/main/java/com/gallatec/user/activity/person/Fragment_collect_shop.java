/*
 * Shows the user's collected shops in a pull-to-refresh, paged list fed by USERCOLLECT requests,
 * and deletes one collection through DELCOLLEC after a confirm dialog. OnActCreate wires the views
 * and listeners, reads the city and location from shared preferences, and asks for page 1.
 * onRefresh and onLoadMore then ask for page 1 or the next page. onResponsed handles both replies:
 * list replies append to the shared list the adapter shows, or replace it after a refresh, and
 * delete replies remove the row saved in postion.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.gallatec.user.activity.person.adapter.Collect_shoAdapter;
import com.gallatec.user.activity.person.bean.CollectBean;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

public class Fragment_collect_shop extends BaseFragment implements CanRefreshLayout.OnLoadMoreListener,
        CanRefreshLayout.OnRefreshListener {
    private CanRefreshLayout frame;
    private ListView gv_pro;
    private StoreHouseRefreshView can_refresh_header;
    private Collect_shoAdapter adapter;
    /**
     * Rows shown by the adapter; this same instance is handed to Collect_shoAdapter, so changes
     * here appear after notifyDataSetChanged.
     */
    private List<CollectBean.Collects> list;
    private String cityid;
    private String lng;
    private String lat;
    /**
     * Page number last requested; onRefresh resets it to 1 and onLoadMore raises it before each
     * next-page request.
     */
    private int page = 1;
    /**
     * Set by onRefresh so the next USERCOLLECT response replaces the rows instead of appending to
     * them.
     */
    private boolean isRefreshed = false;
    /**
     * Row index saved when a delete is confirmed; the DELCOLLEC reply removes this index, so it
     * must still point at the same row when the reply arrives.
     */
    private int postion;

    @Override
    public int getLayout() {
        return R.layout.fragment_collect_shop;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        frame = (CanRefreshLayout) view.findViewById(R.id.frame);
        can_refresh_header = (StoreHouseRefreshView) view
                .findViewById(R.id.can_refresh_header);
        can_refresh_header.setPadding(0, ScreenUtils.dipTopx(getActivity(), 20),
                0, ScreenUtils.dipTopx(getActivity(), 20));
        can_refresh_header.initWithString("Duo Mei Tao");
        can_refresh_header.setTextColor(getResources().getColor(R.color.blue));

        gv_pro = (ListView) view.findViewById(R.id.can_content_view);
        // Location values are read once here and reused for every list request; cityid falls back
        // to "2" and the coordinates to empty strings when unset.
        cityid = SharedPreferencesUtils.getString(getActivity(), "cityid", "2");
        lng = SharedPreferencesUtils.getString(getActivity(), "mLongitude", "");
        lat = SharedPreferencesUtils.getString(getActivity(), "mLatitude", "");
        // The list must exist before the first request, since its reply adds into it.
        list = new ArrayList<CollectBean.Collects>() ;
        frame.setOnLoadMoreListener(this);
        frame.setOnRefreshListener(this);
        requestProjectList("1");
        gv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),ShopDetailActivity.class);
                // The click position indexes list directly, which matches the rows because the
                // adapter is built on this same list.
                intent.putExtra("shopid",list.get(position).shopid);
                startActivity(intent);
            }
        });

        gv_pro.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int index, long id) {

                new AlertView("提示", "确认删除收藏信息", "取消", new String[]{"确定"}, null, getActivity(),
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object obj, int position) {
                        // Position 0 is the first entry of the other-buttons array, "确定", so only
                        // that choice sends the delete.
                        if(position==0){
                            String collectionid=list.get(index).collectionid;
                            postion=index;
                            requestDel(collectionid);
                        }
                    }
                }).setCancelable(true).show();
                // Returning true consumes the long press, so the item click listener does not also
                // open the shop.
                return true;
            }
        });

    }

    @Override
    public void OnViewClick(View v) {

    }

    @Override
    public void onResponsed(Request req) {
        if(req.getApi().equals(ApiType.USERCOLLECT)){
            // Both indicators are stopped because the reply may answer either a pull-down refresh
            // or a load-more.
            frame.refreshComplete();
            frame.loadMoreComplete();
            CollectBean bean= (CollectBean) req.getData();
            List<CollectBean.Collects> list_temp=bean.getData();
            // An empty page returns here, unless it answers a refresh: then the clear below
            // empties the list.
            if(list_temp.isEmpty()&&list_temp.size()==0){
                ToastUtil.toast(getActivity(),"暂无数据");
                if(!isRefreshed){
                    return;
                }
            }
            if(isRefreshed){
                Log("进入清除数据"+isRefreshed);
                list.clear();
                isRefreshed=false;
            }
            list.addAll(list_temp);
            // The adapter is created by the first reply that reaches this point; later replies
            // only notify it.
            if(adapter==null){
                adapter=new Collect_shoAdapter(getActivity(),list);
                gv_pro.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // Example: confirming on row 2 stores postion = 2, and the success reply removes list[2]
        // and redraws.
        if(req.getApi().equals(ApiType.DELCOLLEC)){
            ToastUtil.toast(getActivity(),"删除成功");
            list.remove(postion);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onRefresh() {
        isRefreshed=true;
        page=1;
        requestProjectList("1");

    }

    /**
     * The page argument, not the page field, is sent; callers pass "1" or the raised field as
     * text. Credentials are reread from preferences on each call.
     */
    private void requestProjectList( String page) {
        RequestParams params = new RequestParams();
        params.put("cityid", cityid);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("userid", SharedPreferencesUtils.getString(getActivity(), "Userid", ""));
        params.put("ticket", SharedPreferencesUtils.getString(getActivity(), "Ticket", ""));
        params.put("page", page);
        params.put("type", "1");
        execApi(ApiType.USERCOLLECT, params);
    }

    private void requestDel( String collectionid) {
        RequestParams params = new RequestParams();
        params.put("userid", SharedPreferencesUtils.getString(getActivity(), "Userid", ""));
        params.put("ticket", SharedPreferencesUtils.getString(getActivity(), "Ticket", ""));
        params.put("collectionid", collectionid);
        execApi(ApiType.DELCOLLEC,params);
    }
    @Override
    public void onLoadMore() {
        // Example: after the first load page is 1, so the first load-more requests "2".
        page++;
        requestProjectList(page + "");
    }
}
