/*
 * Lists the user's orders in a pull-to-refresh, paged list with two tabs, where the second tab
 * adds type "4" to every order request. initView picks the tab from the "type" extra before
 * setClick attaches the radio listener, so that first choice triggers no request. initData then
 * loads the credentials and the list before the first USERORDER call. onResponsed handles three
 * replies: order pages that append or replace rows, a delete that removes the row saved in
 * del_postion, and an order detail, reached from onPay, that opens OrderBuyActivity. An EventBus
 * event can also remove the saved row, so the activity registers on create and unregisters on
 * destroy.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnDismissListener;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.canrefrsh.CanRefreshLayout;
import com.gallatec.canrefrsh.storehouse.StoreHouseRefreshView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.person.adapter.OrderAdapter;
import com.gallatec.user.activity.person.bean.OrderBean;
import com.gallatec.user.activity.person.bean.OrderDelBean;
import com.gallatec.user.event.AnyEventType;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
        OrderAdapter.setOnPayListener,OrderAdapter.setOnApListener,OrderAdapter.setOnCommListner,OrderAdapter.setOnDelListener,CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener,OnDismissListener{


    private OrderAdapter adapter;
    private ImageView iv_finsh;
    private RadioGroup rg;
    private RadioButton radio_general, radio_good;
    private CanRefreshLayout frame;
    private StoreHouseRefreshView can_refresh_header;
    private ListView lv_order;
    private List<OrderBean.Orders> list;
    private String userid;
    private String ticket;
    /**
     * Current page number; refresh and tab changes reset it to 1, and onLoadMore raises it.
     */
    private int page;
    /**
     * Set by refresh and by tab changes so the next USERORDER reply replaces the rows instead of
     * appending.
     */
    private boolean isRefrsh=false;
    /**
     * True while the second tab is active; every request builder then adds type "4", and the
     * detail screen gets the same extra.
     */
    private boolean isFei=false;
    private String type;
    private AlertView mAlertView;
    Intent intent=new Intent();
    /**
     * Row index used by both the delete reply and the 订单删除 event; it is set when a row is opened
     * and when a delete is confirmed, so the later of those decides which row is removed.
     */
    private int del_postion;
    @Override
    public int getLayoutId() {
        return R.layout.activity_myorder;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Order matters: initView sets isFei from the intent, initData creates the list and
        // credentials, and only then is the first request built.
        initView();
        setClick();
        initData();
        requestOrder("1");
        setRefrsh();
        // Registering here lets onEventMainThread receive AnyEventType posts; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

    }

    private void setRefrsh() {
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log("订单详情"+list.get(position).shopid);
                // Remembering the opened row lets a later 订单删除 event remove it from this list.
                del_postion=position;
                Intent intent=new Intent();
                intent.setClass(MyOrderActivity.this,OrderDelActivity.class);
                intent.putExtra("tn",list.get(position).trade_sn);
                if(isFei){
                    intent.putExtra("type","4");
                }
                startActivity(intent);
            }
        });
    }

    private void initData() {
        list=new ArrayList<OrderBean.Orders>();
        userid= SharedPreferencesUtils.getString(this,"Userid","");
        ticket= SharedPreferencesUtils.getString(this,"Ticket","");
        page=1;
    }

    private void setClick() {
        iv_finsh.setOnClickListener(this);
        rg.setOnCheckedChangeListener(this);
    }

    private void initView() {
        iv_finsh= (ImageView) findViewById(R.id.iv_finsh);
        rg= (RadioGroup) findViewById(R.id.rg);
        radio_general= (RadioButton) findViewById(R.id.radio_general);
        radio_good= (RadioButton) findViewById(R.id.radio_good);
        frame= (CanRefreshLayout) findViewById(R.id.frame);
        lv_order= (ListView) findViewById(R.id.can_content_view);
        can_refresh_header= (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        can_refresh_header.initWithString("Duo Mei Tao");
        can_refresh_header.setTextColor(getResources().getColor(R.color.blue));
        frame.setOnRefreshListener(this);
        frame.setOnLoadMoreListener(this);
        // The result is compared with "1" and "2"; any other value leaves neither button checked
        // by this code and isFei at false.
        type= AbStrUtil.isEmptys(getIntent().getStringExtra("type"));
        if(type.equals("1")){
            radio_general.setChecked(true);
            isFei=false;

        }else if(type.equals("2")){
            radio_good.setChecked(true);
            isFei=true;
        }

    }

    @Override
    public void onResponsed(Request req) {

        if(req.getApi().equals(ApiType.USERORDER)){
            frame.refreshComplete();
            frame.loadMoreComplete();
           OrderBean bean= (OrderBean) req.getData();
            List<OrderBean.Orders> list_temp=bean.getData();
            // Clearing before the empty check means a refresh or tab switch that returns no orders
            // still empties the list and redraws it.
            if(isRefrsh){
                Log("进入清除数据"+isRefrsh);
                list.clear();
                isRefrsh=false;
            }
            if(list_temp.isEmpty()&&list_temp.size()==0){
                ToastUtil.toast(this,"暂无数据");
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            list.addAll(list_temp);
            // The adapter gets this activity for all four callbacks and shares the list, so later
            // replies only need a notify.
            if(adapter==null){
                adapter=new OrderAdapter(this,list,this,this,this,this);
                lv_order.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
         // Example: confirming delete on row 3 sets del_postion = 3, and this reply removes
         // list[3].
         if(req.getApi().equals(ApiType.USERORDERDELL)){
             list.remove(del_postion);
             adapter.notifyDataSetChanged();
        }

        // Detail reply requested by onPay; its data goes to the payment screen as the "order"
        // extra.
        if(req.getApi().equals(ApiType.USERORDERDEl)){
            OrderDelBean bean= (OrderDelBean) req.getData();
            Intent intent_buy=new Intent();
            intent_buy.setClass(MyOrderActivity.this,OrderBuyActivity.class);
            intent_buy.putExtra("order",bean.getData());
            startActivity(intent_buy);

        }

    }

    private void requestOrder(String page ){

        RequestParams params=new RequestParams();
        params.put("userid",userid);
        params.put("ticket",ticket);
        params.put("page",page);
        if(isFei){
            params.put("type","4");
        }
        execApi(ApiType.USERORDER,params);
    }

    private void requestOrderDel( String trade_sn) {
        showProgressingDialog();
        RequestParams params=new RequestParams();
        params.put("userid",userid);
        params.put("ticket",ticket);
        params.put("trade_sn",trade_sn);
        if(isFei){
            params.put("type","4");
        }
        execApi(ApiType.USERORDERDELL,params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finsh:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches reset paging, set the refresh flag and empty the list at once, so rows
        // from the other tab disappear before the new reply arrives.
        showProgressDialog("正在加载..");
        page=1;
        if (checkedId == radio_general.getId()) {
            isFei=false;
            isRefrsh=true;
            requestOrder("1");
            lv_order.setSelection(0);
            list.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        if (checkedId == radio_good.getId()) {
            lv_order.setSelection(0);
            isFei=true;
            isRefrsh=true;
            requestOrder("1");
            list.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        // Example: after page 1 and two load-mores, page is 3 and "3" is sent.
        requestOrder(page+"");
    }

    @Override
    public void onRefresh() {
        isRefrsh=true;
        page=1;
        Log("进入刷新");
        requestOrder("1");
    }

    @Override
    public void onDel(final OrderBean.Orders order, final int postion) {

        // The delete request is sent only when the first other-button, 确定, is chosen; del_postion
        // is saved then for the reply to use.
        mAlertView = new AlertView("提示",  "确认删除订单？", "取消", new String[]{"确定"}, null, MyOrderActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o,int position) {
                if(position==0){
                    String tn=order.trade_sn;
                    requestOrderDel(tn);
                    del_postion=postion;
                    Log("删除订单"+postion);
                }

            }
        }).setCancelable(true).setOnDismissListener(this);
        mAlertView.show();



    }

    @Override
    public void onCom(OrderBean.Orders order, int postion) {
        Log("调到评论");
        Intent intent=new Intent();
        intent.setClass(this,PingjiaActivity.class);
        intent.putExtra("tn",order.trade_sn);
        intent.putExtra("title",order.title);
        intent.putExtra("money",order.payablemoney);
        intent.putExtra("prcurl",order.prcurl);
        startActivity(intent);
    }

    @Override
    public void onAp(OrderBean.Orders order, int postion) {
        Log("调到预约");
        Intent intent=new Intent();
        // The row is looked up by position in list, not taken from the order argument.
        intent.putExtra("tn",list.get(postion).trade_sn);
        intent.setClass(this,AppointDelActivity.class);
        startActivity(intent);

    }

    @Override
    public void onPay(OrderBean.Orders order, int postion) {
        Log("调到支付");
        showProgressDialog();
        // Paying first fetches the order detail; the USERORDERDEl reply then opens
        // OrderBuyActivity.
        requestOrderDeltal(list.get(postion).trade_sn);
    }

    private void requestOrderDeltal(String tn) {
        RequestParams params=new RequestParams();
        params.put("userid",userid);
        params.put("ticket",ticket);
        params.put("trade_sn",tn);
        if (isFei){
            params.put("type","4");
        }
        execApi(ApiType.USERORDERDEl,params);


    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is checked.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Back closes the open dialog instead of the activity
            if (mAlertView != null && mAlertView.isShowing()) {

                mAlertView.dismiss();
                // Returning here without calling super keeps the activity open after the dialog
                // closes.
                return false;

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Broadcasts action "main" with loc "order", then starts MainActivity2 with slide animations.
     */
    private void backMain() {
        Intent intent = new Intent();
        intent.putExtra("loc", "order");
        intent.setAction("main");
        sendBroadcast(intent);
        startActivity(new Intent(this,MainActivity2.class));
        overridePendingTransition(android.R.anim.slide_out_right,
                android.R.anim.slide_in_left);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for AnyEventType posts; only the 订单删除 message removes the row at
     * del_postion.
     */
    public void onEventMainThread(AnyEventType msg) {
      if(msg.getMsg().equals("订单删除")){
          list.remove(del_postion);
          adapter.notifyDataSetChanged();
      }

    }
}
