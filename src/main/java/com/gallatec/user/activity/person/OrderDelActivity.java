/*
 * Shows the detail of one order. The order number arrives in the launching intent as "tn", and the
 * detail request is sent once the views, listeners and login values are ready. The detail response
 * fills the header, price, booking, shop and usage sections. It then passes the order status to
 * orderFe for type "4" orders or to orderUs for the rest. Those two methods set the status button
 * text and the dot on the progress step, and call setStatusClick and setDel to prepare what the
 * status and delete buttons do. Confirming the delete dialog sends a second request, whose
 * response posts an event on the EventBus and closes the screen.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnDismissListener;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.linerlistview.LinearListView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.twowayview.TwoWayGridView;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.ADActivity;
import com.gallatec.user.activity.home.ShopDetailActivity;
import com.gallatec.user.activity.person.adapter.OrderDelUseAdapter;
import com.gallatec.user.activity.person.adapter.PriceDataAdapter;
import com.gallatec.user.activity.person.bean.OrderDelBean;
import com.gallatec.user.event.AnyEventType;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDelActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {

    private ImageView iv_finsh;// 返回键
    private TextView title;// 标题
    private ScrollView sv;// 滚动条
    /**
     * order_wei, order_yue, order_xiao, order_ping and order_over form the progress row; setDraws
     * marks the current step and the status methods relabel the steps already passed.
     */
    private TextView order_wei;// 付款
    private TextView order_yue;// 预约
    private TextView order_xiao;// 消费
    private TextView order_ping;// 评价
    private TextView order_over;// 完成
    /**
     * Tapping it opens the picture-and-text page at Url in ADActivity.
     */
    private LinearLayout Layout_h5;

    private CubeImageView iv_title;// 标题图
    private TextView tv_name;// 订单名字
    private TextView tv_titlle;// 商家名字
    private TextView tv_price;// 金额
    private TextView tv_num;// 数量
    private TextView tv_meitao;// 美淘优惠
    private TextView tv_money;// 合计
    private TextView tv_bianhao;// 订单编号
    private TextView tv_time;// 订单时间
    private TextView tv_yuyueren;// 预约人
    private TextView tv_yuyuetime;// 预约时间
    private TextView tv_yzm;// 验证码
    private TextView tv_yzms;// 是否验证
    private LinearListView vertical_list;// 特殊价格名单
    private TextView tv_beizhu;// 备注
    private TextView tv_shop;// 商家名称
    private TextView tv_address;// 商家地址
    private ImageView iv_phone;// 商家电话
    private TextView tv_description;// 描述商品
    private TextView tv_serve;// 描述服务
    private TextView tv_matters;// 事项说明
    /**
     * Depending on setDel this is hidden, opens the delete dialog, or, relabelled as a refund
     * button, launches the refund screen.
     */
    private TextView del;// 删除订单
    /**
     * Its text and target come from orderFe or orderUs; the branches that make it unclickable
     * prepare no intent for it.
     */
    private TextView status;// 状态
    private LinearLayout layout_yuyue;//预约整个布局
    private LinearLayout layout_address;//地址整个布局
    private LinearLayout layout_serve;//服务整个布局
    private LinearLayout layout_use;//使用方式布局
    private LinearLayout layout_matters;//事项说明整个布局

    private AlertView mAlertView;// 电话拨打选择
    /**
     * One drawable instance shared by every setDraws call.
     */
    private Drawable drawable = null;//状态小图标
    private PriceDataAdapter adapter;//价格名单adapter
    private TwoWayGridView gv_use;//使用方式
    private OrderDelUseAdapter useadapter;// 使用方式 adapter

    /**
     * Null until the detail response arrives; the delete dialog and setStatusClick read it.
     */
    private OrderDelBean.OrderDel orderDel;//所有数据

    /**
     * Built only by setDel(1); when present it takes precedence over intent2 on the delete button.
     */
    private AlertView mAlertView2;// 删除订单弹窗
    ImageLoader imageLoader;
    /**
     * tel and tel2 are copied from the detail response; the phone action sheet lists tel first and
     * tel2 second, and onItemClick maps the tapped position back to them.
     */
    private String tel;// 电话号码
    private String tel2;// 电话号码2
    /**
     * Taken from the launching intent, not from the response, and sent with both requests and to
     * the refund screen.
     */
    private String type;//类型
    private String userid;// 用户id
    private String ticket;// 密钥
    /**
     * Order number from the launching intent; the detail request, the booking, rating and refund
     * screens receive it, while deletion sends orderDel.trade_sn instead.
     */
    private String tn;// 订单号
    /**
     * Filled from webviewurl in the response; while it is empty, tapping Layout_h5 does nothing.
     */
    private String Url;// 图文详情
    /**
     * intent is filled by setStatusClick and launched by the status button; intent2 is filled by
     * setDel(2) and launched by the delete button when no delete dialog exists. Both stay empty,
     * and so are not launched, until the detail response has prepared them.
     */
    Intent intent = new Intent();// 跳转页
    Intent intent2 = new Intent();// 跳转页

    public int getLayoutId() {
        return R.layout.activity_orderdel;
    }

    /**
     * The order matters: initClick needs the views from initView, initData uses several of those
     * views, and the detail request reads userid, ticket, tn and type, which initData sets.
     */
    public void OnActCreate(Bundle savedInstanceState) {

        initView();
        initClick();
        initData();
        requestOrderDel();
    }

    /**
     * Reads the order number and type from the intent and the login values from SharedPreferences,
     * with an empty string as the default for both saved values.
     */
    private void initData() {
        tn = getIntent().getStringExtra("tn");
        type = AbStrUtil.isEmptys(getIntent().getStringExtra("type"));
        userid = SharedPreferencesUtils.getString(OrderDelActivity.this, "Userid", "");
        ticket = SharedPreferencesUtils.getString(OrderDelActivity.this, "Ticket", "");

        title.setText("订单详情");
        gv_use.setParentScrollView(sv);//gv_use嵌套在sv里面 同时拖动
        sv.smoothScrollTo(-1, -1);
        drawable = getResources().getDrawable(R.drawable.order_dayuan);// 状态小图标
        // setCompoundDrawables draws a drawable only within its own bounds, so without this line
        // the step dot would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 小图标大小
        //推广 隐藏预约  商户推广无预约
        if (type.equals("4")) {
            // This check uses the intent's type; the response later picks orderFe or orderUs from
            // orderDel.type, which is read separately.
            order_yue.setVisibility(View.GONE);
        }
    }

    private void initClick() {
        iv_finsh.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        Layout_h5.setOnClickListener(this);
        del.setOnClickListener(this);
        status.setOnClickListener(this);
        layout_address.setOnClickListener(this);// 整个商家布局
    }

    private void initView() {
        iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
        title = (TextView) findViewById(R.id.tv_title);
        sv = (ScrollView) findViewById(R.id.sv);
        order_wei = (TextView) findViewById(R.id.order_wei);
        order_yue = (TextView) findViewById(R.id.order_yue);
        order_xiao = (TextView) findViewById(R.id.order_xiao);
        order_ping = (TextView) findViewById(R.id.order_ping);
        order_over = (TextView) findViewById(R.id.order_over);

        iv_title = (CubeImageView) findViewById(R.id.iv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_titlle = (TextView) findViewById(R.id.tv_titlle);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_meitao = (TextView) findViewById(R.id.tv_meitao);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_yuyueren = (TextView) findViewById(R.id.tv_yuyueren);
        tv_yuyuetime = (TextView) findViewById(R.id.tv_yuyuetime);
        tv_yzm = (TextView) findViewById(R.id.tv_yzm);
        tv_yzms = (TextView) findViewById(R.id.tv_yzms);
        vertical_list = (LinearListView) findViewById(R.id.vertical_list);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_serve = (TextView) findViewById(R.id.tv_serve);
        Layout_h5 = (LinearLayout) findViewById(R.id.Layout_h5);
        gv_use = (TwoWayGridView) findViewById(R.id.gv_use);
        tv_matters = (TextView) findViewById(R.id.tv_matters);
        del = (TextView) findViewById(R.id.btn_shanchu);
        status = (TextView) findViewById(R.id.btn_);
        layout_yuyue = (LinearLayout) findViewById(R.id.layout_yuyue);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);
        layout_serve = (LinearLayout) findViewById(R.id.layout_serve);
        layout_use = (LinearLayout) findViewById(R.id.layout_use);
        layout_matters = (LinearLayout) findViewById(R.id.layout_matters);
        // Images loaded through this loader, such as the title picture, get corners rounded by 10
        // dp converted to pixels for the screen.
        DefaultImageLoadHandler handler = new DefaultImageLoadHandler(this);
        handler.setImageRounded(true, LocalDisplay.dp2px(10));
        imageLoader = ImageLoaderFactory.create(this, handler);
    }

    /**
     * 设置状态小图标
     */
    private void setDraws(TextView tv) {
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Handles the responses of both requests; the detail response is told apart from the delete
     * response by its ApiType, and the two names differ only in the case of their last letter.
     */
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.USERORDERDEl)) {
            OrderDelBean order = (OrderDelBean) req.getData();
            // The click handlers and the delete dialog read orderDel later; before this response
            // those actions do nothing.
            orderDel = order.getData();

            iv_title.loadImage(imageLoader, orderDel.prcurl);// 图片
            tv_name.setText(orderDel.title);// 产品标题
            tv_titlle.setText(orderDel.shopcname);// 商家标题

            tv_price.setText(orderDel.money);// 单价
            tv_num.setText("x " + orderDel.num);// 数量

            if (AbStrUtil.isEmpty(orderDel.couponmoney)) {// 如果不存在 显示零
                tv_meitao.setText("0" + orderDel.couponmoney);// 美淘
            } else {
                tv_meitao.setText("-¥" + orderDel.couponmoney);// 美淘
            }

            tv_money.setText("¥" + orderDel.payablemoney);// 合计

            tv_bianhao.setText(orderDel.trade_sn);// 订单编号

            tv_time.setText(AbStrUtil.dateDateFormat(orderDel.ctime));// 时间

            // Example: type "4" with status "succ" and an empty verifytime goes to orderFe, which
            // shows "去消费" and turns the delete button into a refund button; the same status under
            // any other type goes to orderUs, which first checks isbooking.
            if (orderDel.type.equals("4")) {// 4 为推广
                orderFe();
            } else {
                orderUs();
            }

            // 决定预约
            if (AbStrUtil.isEmpty(orderDel.booking_status)) {// 为空或者 0的时候Gone
                layout_yuyue.setVisibility(View.GONE);// 隐藏预约
            } else {
                if (orderDel.booking_status.equalsIgnoreCase("0")) {// 没有预约
                    layout_yuyue.setVisibility(View.GONE);// 隐藏预约
                } else {
                    // Only a booking_status that is neither empty nor "0" reaches here, so the
                    // name, time, code and price list are filled only for booked orders.
                    tv_yuyueren.setText(orderDel.booking_name);// 预约人
                    tv_yuyuetime.setText(orderDel.booking_time);// 预约时间
                    tv_yzm.setText("验证码" + orderDel.verifycode);// 验证码
                    // tv_yzms keeps its layout text unless verifytime is non-empty.
                    if (!orderDel.verifytime.equalsIgnoreCase("")) {
                        tv_yzms.setText("已验证");// 验证时间不为空则显示已验证
                    }
                    // pricedata
                    List<OrderDelBean.OrderDel.PriceData> predata = orderDel.pricedata;
                    if (predata != null) {// 不为空的时候显示
                        // The adapter is made once and wraps the pricedata list of the first
                        // response; later calls only notify it.
                        if (adapter == null) {
                            adapter = new PriceDataAdapter(OrderDelActivity.this, predata);
                            vertical_list.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // 决定备注隐藏或者显示
            if (AbStrUtil.isEmpty(orderDel.booking_note)) {// 如果不存在
                tv_beizhu.setVisibility(View.GONE);// 隐藏备注
            } else {
                tv_beizhu.setText("备注：" + AbStrUtil.isEmptys(orderDel.booking_note));// 备注
            }

            tv_shop.setText(orderDel.shopcname);// 商家名
            tv_address.setText(orderDel.address);// 商家地址
            tel = orderDel.shoptel;// 电话1
            tel2 = orderDel.shoptel2;// 电话2
            tv_description.setText(orderDel.des);// 描述
            // An empty serve or matters hides the whole section, but the text is still set, so the
            // hidden view holds the empty value.
            if (AbStrUtil.isEmpty(orderDel.serve)) {
                layout_serve.setVisibility(View.GONE);
            }
            tv_serve.setText(orderDel.serve);//服务
            if (AbStrUtil.isEmpty(orderDel.matters)) {
                layout_matters.setVisibility(View.GONE);
            }
            tv_matters.setText(orderDel.matters);// 事项说明
            Url = orderDel.webviewurl;
            List<OrderDelBean.OrderDel.Uses> list_s = new ArrayList<>();
            List<OrderDelBean.OrderDel.Uses> list_uses = orderDel.use;

            // The usage grid is shown only when the use list has at least one item; otherwise its
            // whole layout is hidden.
            if (list_uses != null && !list_uses.isEmpty() && list_uses.size() > 0) {
                useadapter = new OrderDelUseAdapter(getApplicationContext(), list_uses);
                gv_use.setAdapter(useadapter);
            } else {
                layout_use.setVisibility(View.GONE);
            }
        }
        if (req.getApi().equals(ApiType.USERORDERDELL)) {
            // 删除成功 通知并关闭页面
            EventBus.getDefault().post(new AnyEventType("订单删除"));
            // The event carries "订单删除" to any EventBus subscriber; the screen then closes because
            // its order has been deleted.
            finish();
        }
    }

    /**
     * status: 订单状态 (unpay 未付款 calcel 取消 failed 交易失败 refund 已退款 refunding 正在退款 succ
     * 支付成功)
     */
    // 4推广
    private void orderFe() {
        // Handles type "4" orders, which have no booking step: an unpaid order can be paid or
        // deleted, cancelled and failed ones can only be deleted, and refund states hide the
        // delete button. A paid order moves through consume, comment and done according to
        // verifytime and iscomment. A status matching none of these leaves both buttons as laid
        // out.
        if (orderDel.status.equalsIgnoreCase("unpay")) {// 去支付
            status.setText("去支付");
            setDraws(order_wei);// 未付款显示小图
            // status
            setStatusClick(1);// 未付款做支付
            // Unpaid orders get both actions: pay through the status button and delete through the
            // delete button.
            setDel(1);// 未付款状态点击删除订单
        } else if (orderDel.status.equalsIgnoreCase("calcel")) {// 支付取消
            status.setText("支付取消");
            setDel(1);// calcel状态下点击删除订单
        } else if (orderDel.status.equalsIgnoreCase("failed")) {// 支付失败
            status.setText("支付失败");
            setDel(1);// failed状态下点击删除订单
        } else if (orderDel.status.equalsIgnoreCase("refund")) {// 已退款
            status.setText("已退款");
            setDel(0);// refund状态下隐藏删除
        } else if (orderDel.status.equalsIgnoreCase("refunding")) {// 退款中
            status.setText("退款中");
            setDel(0);// refunding状态下隐藏删除
        } else if (orderDel.status.equalsIgnoreCase("succ")) {// 支付成功
            // An empty verifytime means the paid order is not yet consumed, so the delete button
            // becomes a refund request and the status button takes no taps.
            if (orderDel.verifytime.equalsIgnoreCase("")) {// 验证时间为空的时候
                status.setText("去消费");
                del.setText("申请退款");
                status.setClickable(false);
                setDel(2);
                setDraws(order_xiao);
                order_wei.setText("已支付");
            } else if (orderDel.iscomment.equalsIgnoreCase("0")) {// 没有评论显示
                setDel(0);// 隐藏删除
                status.setText("去评论");
                setDraws(order_ping);
                order_wei.setText("已支付");
                order_xiao.setText("已消费");
                setStatusClick(3);
            } else if (orderDel.iscomment.equalsIgnoreCase("1")) {// 评论显示
                status.setText("已完成");
                setDraws(order_over);
                order_wei.setText("已支付");
                order_xiao.setText("已消费");
                order_ping.setText("已评价");
                status.setClickable(false);
                setDel(1);
            }
        }
    }

    /**
     * Applies the same status handling as orderFe, plus a booking step for a paid, unverified
     * order: isbooking "0" makes the status button open the booking screen, and booking_status "1"
     * or "2" shows processing or ready to consume. Any other booking_status leaves the buttons
     * unchanged.
     */
    private void orderUs() {
        if (orderDel.status.equalsIgnoreCase("unpay")) {// 去支付
            status.setText("去支付");
            setStatusClick(1);// 未付款做支付
            setDraws(order_wei);
            setDel(1);//unpay状态下点击删除订单
        } else if (orderDel.status.equalsIgnoreCase("calcel")) {// 支付取消
            status.setText("支付取消");
            setDel(1);//calcel状态下点击删除订单
        } else if (orderDel.status.equalsIgnoreCase("failed")) {// 支付失败
            status.setText("支付失败");
            setDel(1);//failed状态下点击删除订单
        } else if (orderDel.status.equalsIgnoreCase("refund")) {// 已退款
            status.setText("已退款");
            setDel(0);//refund状态下隐藏删除
        } else if (orderDel.status.equalsIgnoreCase("refunding")) {// 退款中
            status.setText("退款中");
            setDel(0);//refunding状态下隐藏删除
        } else if (orderDel.status.equalsIgnoreCase("succ")) {// 支付成功
            if (orderDel.verifytime.equalsIgnoreCase("")) {// 验证时间为空的时候
                if (orderDel.isbooking.equalsIgnoreCase("0")) { // 还没有预约
                    status.setText("去预约");
                    setDraws(order_yue);
                    setStatusClick(2);//预约状态跳转
                    // Taps are enabled explicitly because this is the only paid, unverified case
                    // whose status button leads somewhere.
                    status.setClickable(true);
                    del.setText("申请退款");
                    order_wei.setText("已支付");
                    setDel(2);// 申请退款
                } else {// 已经预约
                    if (orderDel.booking_status.equalsIgnoreCase("1")) {//预约处理状态为 1
                        status.setText("预约处理中");
                        del.setText("申请退款");
                        setDraws(order_xiao);
                        status.setClickable(false);
                        order_wei.setText("已支付");
                        order_yue.setText("已预约");
                        setDel(2);// 申请退款
                    } else if (orderDel.booking_status.equalsIgnoreCase("2")) {//预约处理状态为 2 商家已受理
                        status.setText("去消费");
                        del.setText("申请退款");
                        status.setClickable(false);
                        setDel(2);// 申请退款
                        setDraws(order_xiao);
                        order_wei.setText("已支付");
                        order_yue.setText("已预约");
                    }
                }
            } else if (orderDel.iscomment.equalsIgnoreCase("0")) {// 没有评论显示
                setDel(0);//隐藏删除
                status.setText("去评论");
                order_wei.setText("已支付");
                order_yue.setText("已预约");
                order_xiao.setText("已消费");
                setDraws(order_ping);
                setStatusClick(3);//评论状态跳转
            } else if (orderDel.iscomment.equalsIgnoreCase("1")) {// 评论显示
                status.setText("已完成");
                setDraws(order_over);
                order_wei.setText("已支付");
                order_yue.setText("已预约");
                order_xiao.setText("已消费");
                order_ping.setText("已评价");
                status.setClickable(false);
                setDel(1);//点击删除订单
            }
        }
    }

    /**
     * One handler for every view registered in initClick, chosen by view id.
     */
    public void onClick(View v) {

        // Until the detail response has arrived, the cases that need orderDel or a prepared intent
        // do nothing.
        switch (v.getId()) {
            case R.id.layout_address:
                //跳转商家详情
                if (orderDel == null) {
                    break;
                }
                // This local Intent shadows the intent field for the rest of the switch block,
                // which is why the status case writes this.intent.
                Intent intent = new Intent();
                intent.setClass(OrderDelActivity.this, ShopDetailActivity.class);
                intent.putExtra("shopid", orderDel.shopid);
                startActivity(intent);
                break;
            case R.id.iv_phone:// 电话
                if (AbStrUtil.isEmpty(tel)) {
                    showToast("暂无联系方式");
                } else {
                    if (AbStrUtil.isEmpty(tel2)) {
                        // With only tel the sheet lists one number, and with both it lists tel
                        // then tel2; this activity is the item listener, so onItemClick places the
                        // call.
                        mAlertView = new AlertView(null, null, "取消", null, new String[]{tel}, this,
                                AlertView.Style.ActionSheet, this);
                    } else {
                        mAlertView = new AlertView(null, null, "取消", null, new String[]{tel, tel2}, this,
                                AlertView.Style.ActionSheet, this);
                    }
                    mAlertView.show();
                }
                break;
            case R.id.iv_finsh:
                finish();
                break;
            case R.id.Layout_h5:// 图文详情
                if (!AbStrUtil.isEmpty(Url)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("url", Url);
                    intent1.putExtra("title", "图文详情");
                    intent1.setClass(getApplicationContext(), ADActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.btn_shanchu://删除订单

                // setDel(1) builds the dialog for deletable states, while setDel(2) prepares
                // intent2 for a refund instead.
                if (mAlertView2 != null) {
                    mAlertView2.show();
                } else if (intent2.getComponent() != null) {
                    startActivity(intent2);
                }
                break;
            case R.id.btn_://状态按钮
                // This launches whatever setStatusClick prepared for the current status, if
                // anything.
                if (this.intent.getComponent() != null) {
                    startActivity(this.intent);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Fills the intent field for the status button. Action 1 opens payment with the whole order as
     * the "order" extra, 2 opens the booking screen with tn, and 3 opens the rating screen with tn
     * and the title, price and picture. Any other value changes nothing.
     */
    private void setStatusClick(int action) {
        switch (action) {
            case 1://去支付
                this.intent.setClass(getApplicationContext(), OrderBuyActivity.class);
                this.intent.putExtra("order", orderDel);
                break;
            case 2://去预约
                this.intent.setClass(getApplicationContext(), AppointDelActivity.class);
                this.intent.putExtra("tn", tn);
                // 跳转预约
                break;
            case 3://去评论
                this.intent.setClass(getApplicationContext(), PingjiaActivity.class);
                this.intent.putExtra("tn", tn);
                this.intent.putExtra("title", orderDel.title);
                this.intent.putExtra("money", orderDel.money);
                this.intent.putExtra("prcurl", orderDel.prcurl);
                break;

            default:
                break;
        }
    }

    /**
     * Mode 0 hides the delete button, 1 builds the delete confirmation dialog, and 2 prepares
     * intent2 for the refund screen with tn and type; any other mode does nothing.
     */
    private void setDel(int mode) {
        switch (mode) {
            case 0:// 隐藏
                del.setVisibility(View.GONE);
                break;
            case 1:// 删除订单
                Log("删除订单");
                // The single extra button "确定" sits at position 0, which sends the delete request;
                // any other position sends nothing.
                mAlertView2 = new AlertView("删除订单", "你将会删除订单", "取消", new String[]{"确定"}, null, this,
                        AlertView.Style.Alert, new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // Deletion sends the trade_sn from the response rather than tn.
                            String tn = orderDel.trade_sn;
                            requestOrderDel(tn);// 删除订单
                        }

                    }
                }).setCancelable(true).setOnDismissListener(this);
                break;
            case 2:// 申请退款
                Log("申请退款");
                this.intent2.setClass(OrderDelActivity.this, PersonMoney.class);
                this.intent2.putExtra("tn", tn);
                this.intent2.putExtra("type", type);
                // 跳转退款
                break;

            default:
                break;
        }
    }

    /**
     * 删除订单 请求数据
     */
    private void requestOrderDel(String trade_sn) {
        // Deletion shows a progress dialog before its request; the detail request in the overload
        // below does not.
        showProgressingDialog();
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("ticket", ticket);
        params.put("trade_sn", trade_sn);// 订单编号
        params.put("type", type);// 类型
        execApi(ApiType.USERORDERDELL, params);
    }

    /**
     * Loads the detail for tn; its response is handled by the USERORDERDEl branch of onResponsed.
     */
    private void requestOrderDel() {
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("ticket", ticket);
        params.put("trade_sn", tn);// 订单编号
        params.put("type", type);// 类型
        execApi(ApiType.USERORDERDEl, params);
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Positions 0 and 1 follow the order of the numbers passed to the action sheet, tel then
        // tel2, and a negative position places no call. ACTION_CALL dials at once, which needs the
        // platform's call permission.
        if (position >= 0) {
            String number = null;
            if (position == 0) {
                number = tel;
            } else if (position == 1) {
                number = tel2;
            }
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    /**
     * No work is needed when a dialog closes.
     */
    @Override
    public void onDismiss(Object o) {

    }
}
