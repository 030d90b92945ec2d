/*
 * Loads and shows one activity offer at one shop: its countdown state, image carousel, prices,
 * terms, first review and shop contact. On create, the views and click listeners are bound, the
 * ids and stored coordinates are read, and a single ACTIVITYLISTSHOPINFO request is sent.
 * onResponsed fills every widget from the returned detail and keeps it in info. Later taps on
 * reviews, buy, the rich-text link and the phone icon read that kept state. The phone icon opens
 * an action sheet whose item index onItemClick maps back to tel or tel2.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnDismissListener;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.countdownview.CountdownView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ActShopAdapter;
import com.gallatec.user.activity.home.bean.ShopDetailActBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.untilview.AbSlidingPlayView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动精选详情页
 */
public class ActDelShopActivity extends BaseActivity implements
        View.OnClickListener, OnDismissListener, OnItemClickListener {
    private ImageView iv_finsh;
    private TextView tv_title;
    private CountdownView cv_time;
    private ScrollView sv_act;
    private AbSlidingPlayView playView;
    private LinearLayout layout_playView;
    private TextView tv_num, tv_allnum, act_name, tv_nprice, tv_oprice, tv_add,
            tv_matters, tv_description;
    private LinearLayout layout_h5, layout_pingjia;
    private TextView tv_comm, tv_pingjia;
    private View shopdel_pingjia;
    private CubeImageView iv_title;
    private TextView tv_name;
    private RatingBar shop_ratingbar;
    private TextView tv_data;
    private TextView tv_content;
    private CubeImageView iv_1, iv_2, iv_3, iv_4;
    private TextView tv_shop, tv_address;
    private ImageView iv_phone;
    private TextView tv_expert;

    /**
     * Both ids come from the launching intent and are sent unchanged as request parameters; shopid
     * here is only for the request, while later screens use the shop id from the response.
     */
    private String activityid, shopid;
    private String lat, lng;
    /**
     * Filled only by onResponsed; the phone sheet offers tel alone, or tel and tel2 when the
     * second one is non-empty.
     */
    private String tel, tel2;
    private String timein;
    /**
     * Stays null until the detail response arrives, which is why tv_comm and Clickbuy check it
     * before starting another screen.
     */
    private ShopDetailActBean.ShopDetailAct info;
    // 图文详情的URL
    private String url;
    private ActShopAdapter shopAdapter;

    /**
     * Kept so onKeyDown can close the sheet that is showing; each phone tap replaces it with a new
     * sheet.
     */
    private AlertView mAlertView;

    /**
     * Plain loader used for the review pictures, unlike the rounded loader built in setComment for
     * the avatar.
     */
    ImageLoader imageLoader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_actdelshop;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // initView must come first because initClick sets listeners on the views it finds, and
        // initData must run before the request because the request reads the ids and coordinates
        // it stores.
        initView();
        initClick();
        initData();
        requestActListInfo();
    }

    private void initData() {
        activityid = getIntent().getStringExtra("activityid");
        timein = getIntent().getStringExtra("timein");

        // With no stored location these default to empty strings, which are still sent as lng and
        // lat.
        lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
        lat = SharedPreferencesUtils.getString(this, "mLatitude", "");

        shopid = getIntent().getStringExtra("shopid");
    }

    private void initClick() {
        iv_finsh.setOnClickListener(this);
        layout_h5.setOnClickListener(this);
        layout_pingjia.setOnClickListener(this);
        tv_pingjia.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
    }

    private void initView() {
        iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cv_time = (CountdownView) findViewById(R.id.cv_time);

        sv_act = (ScrollView) findViewById(R.id.sv_act);
        playView = (AbSlidingPlayView) findViewById(R.id.playView);
        layout_playView = (LinearLayout) findViewById(R.id.layout_playView);

        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_allnum = (TextView) findViewById(R.id.tv_allnum);
        act_name = (TextView) findViewById(R.id.act_name);
        tv_nprice = (TextView) findViewById(R.id.tv_nprice);
        tv_oprice = (TextView) findViewById(R.id.tv_oprice);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_matters = (TextView) findViewById(R.id.tv_matters);
        tv_description = (TextView) findViewById(R.id.tv_description);

        layout_h5 = (LinearLayout) findViewById(R.id.layout_h5);
        layout_pingjia = (LinearLayout) findViewById(R.id.layout_pingjia);
        tv_comm = (TextView) findViewById(R.id.tv_comm);
        tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
        shopdel_pingjia = findViewById(R.id.shopdel_pingjia);

        iv_title = (CubeImageView) findViewById(R.id.iv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        shop_ratingbar = (RatingBar) findViewById(R.id.shop_ratingbar);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_1 = (CubeImageView) findViewById(R.id.iv_1);
        iv_2 = (CubeImageView) findViewById(R.id.iv_2);
        iv_3 = (CubeImageView) findViewById(R.id.iv_3);
        iv_4 = (CubeImageView) findViewById(R.id.iv_4);

        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        tv_expert = (TextView) findViewById(R.id.tv_expert);
        imageLoader = ImageLoaderFactory.create(this);
    }

    // 请求网络数据 获取活动书店（单店） 的详细信息
    private void requestActListInfo() {
        RequestParams params = new RequestParams();
        params.put("activityid", activityid);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("shopid", shopid);
        // Asynchronous; the result comes back through onResponsed, so no widget has data until
        // then.
        execApi(ApiType.ACTIVITYLISTSHOPINFO, params);
    }

    // 请求网络数据 获取活动书店（单店） 的详细信息
    @Override
    public void onResponsed(Request req) {
        if (req.getApi().equals(ApiType.ACTIVITYLISTSHOPINFO)) {
            ShopDetailActBean infoBean = (ShopDetailActBean) req.getData();
            info = infoBean.getData();
            String atime = info.atime;
            String btime = info.btime;

            // Three states: if the start-time check is true the offer has not begun; otherwise if
            // the end-time check is true it is running with a countdown; otherwise it has ended
            // and the countdown view is hidden.
            if (AbStrUtil.isTimeDiff(atime)) {
                // 未开始 比较开始时间段 显示未开始
                tv_title.setText("未开始");
                tv_title.setTextSize(16);
                cv_time.setVisibility(View.GONE);
            } else {
                // 进行中 比较结束时间段 显示距离结束的时间段
                if (!AbStrUtil.isTimeDiff(atime)
                        && AbStrUtil.isTimeDiff(btime)) {
                    // btime is in seconds and is scaled to milliseconds to match
                    // currentTimeMillis; for example, if btime is 90 seconds after now, dtime is
                    // 90000 ms and the countdown starts from 1:30.
                    long dtime = Long.valueOf(info.btime) * 1000
                            - System.currentTimeMillis();
                    cv_time.start(dtime);
                } else {
                    // 已结束
                    tv_title.setText("已结束");
                    tv_title.setTextSize(16);
                    cv_time.setVisibility(View.GONE);
                }
            }

            List<String> listPicArrs = info.picurls;
            setPlayView(listPicArrs);

            act_name.setText(info.title);// 活动标题
            tv_nprice.setText("¥" + info.nprice);// 现价
            tv_oprice.setText(info.oprice);// 原价
            // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is
            // set again together with the strike-through.
            tv_oprice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
            tv_add.setText("已参加：" + info.num + "人");// 已参加人数
            tv_matters.setText(info.matters);// 活动须知
            tv_description.setText(info.description);// 活动描述

            // Stored only for the rich-text detail tap; before the response it is null, and the
            // intent then carries a null url.
            url = info.webviewurl;

            List<ShopDetailActBean.ShopDetailAct.Comments> commentList = info.commentList;
            setComment(commentList);

            tv_shop.setText(info.shopname);
            tv_address.setText(info.address);
            tv_expert.setText(info.expert);
            // 电话号码
            tel = info.tel;
            tel2 = info.tel2;
        }
    }

    private void setComment(
            List<ShopDetailActBean.ShopDetailAct.Comments> commentList) {
        // The header shows the total count, e.g. "评价列表(3)" for three reviews, even though only the
        // first review is shown below.
        tv_comm.setText("评价列表(" + commentList.size() + ")");

        if (commentList.size() != 0) {
            // A separate loader is built on each call so the avatar is drawn rounded with a 50dp
            // radius, while the review pictures keep the square plain loader.
            DefaultImageLoadHandler defaultImageLoadHandler = new DefaultImageLoadHandler(
                    this);
            defaultImageLoadHandler.setImageRounded(true,
                    LocalDisplay.dp2px(50));
            ImageLoader roundedImageLoader = ImageLoaderFactory.create(this,
                    defaultImageLoadHandler);
            // 拿第一条评论信息显示
            iv_title.loadImage(roundedImageLoader, commentList.get(0).headimg);
            tv_name.setText(AbStrUtil.subMiddleMobile(commentList.get(0).mobile));
            shop_ratingbar.setRating(Float.parseFloat(commentList.get(0).star1total));// 总体评价
            tv_data.setText(commentList.get(0).ctime);// 评论时间
            tv_content.setText(commentList.get(0).content);// 评论内容

            List<CubeImageView> listImageViews = new ArrayList<CubeImageView>();
            listImageViews.add(iv_1);
            listImageViews.add(iv_2);
            listImageViews.add(iv_3);
            listImageViews.add(iv_4);

            // All four slots are hidden first, so a review with fewer pictures leaves no stale
            // images in the remaining slots.
            for (CubeImageView cubeImageView : listImageViews) {
                cubeImageView.setVisibility(View.GONE);
            }

            List<String> listImageStr = commentList.get(0).picurls;
            if (!listImageStr.isEmpty()) {
                // Capped at the four slots: six pictures show only the first four, and two
                // pictures show iv_1 and iv_2 while iv_3 and iv_4 stay hidden.
                for (int i = 0; i < listImageStr.size() && i < listImageViews.size(); i++) {
                    listImageViews.get(i)
                            .loadImage(imageLoader, listImageStr.get(i));
                    listImageViews.get(i).setVisibility(View.VISIBLE);
                }
            }

        } else {
            // With no reviews the whole review block is hidden and made unclickable; tv_pingjia
            // still routes to tv_comm.
            layout_pingjia.setVisibility(View.GONE);
            layout_pingjia.setClickable(false);
        }

    }

    private void setPlayView(List<String> listPicArrs) {
        // A single picture makes the page counter invisible; INVISIBLE still keeps its space in
        // the layout. An empty list adds no pages and the total shows "/0".
        if (listPicArrs.size() == 1) {
            layout_playView.setVisibility(View.INVISIBLE);
        }
        // The counter reads as tv_num over tv_allnum, e.g. "1" and "/3" for three pictures.
        tv_allnum.setText("/" + listPicArrs.size());
        for (int i = 0; i < listPicArrs.size(); i++) {
            View mPlayView = LayoutInflater.from(this).inflate(
                    R.layout.home_playview, null);
            CubeImageView mPlayImage = (CubeImageView) mPlayView
                    .findViewById(R.id.mPlayImage);
            // Carousel pages load through the universal-image-loader singleton, not through this
            // activity's cube loader.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(listPicArrs
                    .get(i), mPlayImage);

            playView.addView(mPlayView);
        }
        playView.startPlay();
        playView.setNavLayoutShow(false);
        // The carousel is given the enclosing ScrollView so it can coordinate scrolling with it.
        playView.setParentScrollView(sv_act);
        playView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
            @Override
            public void onChange(int position) {
                // Positions are zero-based, so the counter shows position + 1, e.g. 2 on the third
                // page is shown as "3".
                tv_num.setText(String.valueOf(position + 1));
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_finsh:
            finish();
            break;

        case R.id.layout_h5: {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("title", "图文详情");
            intent.setClass(this, ADActivity.class);
            startActivity(intent);
        }
            break;
        // The block and the text link lead to the same review list.
        case R.id.layout_pingjia:
        case R.id.tv_pingjia:
            tv_comm(view);
            break;
        case R.id.iv_phone:
            // With no first number the sheet is not shown at all, only a toast.
            if (AbStrUtil.isEmpty(tel)) {
                showToast("暂无联系方式");
            } else {
                if (AbStrUtil.isEmpty(tel2)) {
                    // The item order here defines the positions onItemClick receives: 0 is tel and
                    // 1 is tel2.
                    mAlertView = new AlertView(null, null, "取消", null,
                            new String[] { tel }, this, AlertView.Style.ActionSheet, this);
                } else {
                    mAlertView = new AlertView(null, null, "取消", null,
                            new String[] { tel, tel2 }, this, AlertView.Style.ActionSheet, this);
                }
                mAlertView.show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 查看更多评价
     * 
     * @param v
     */
    public void tv_comm(View v) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, CommentActivity.class);
        intent.putExtra("activityid", activityid);
        // The shop id comes from the loaded detail, not from the intent extra, so a tap before it
        // has come does nothing.
        intent.putExtra("shopid", info.shopid);
        this.startActivity(intent);
    }

    // 去下单
    public void Clickbuy(View view) {
        // The login screen opens when the stored user id is empty; otherwise the order screen
        // opens, but only after the detail has loaded.
        if (SharedPreferencesUtils.getUserid(this).endsWith("")
                && SharedPreferencesUtils.getUserid(this).isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (info != null) {
                Intent intent = new Intent();
                // The shop id and name come from the loaded detail, and type is passed as the
                // string "3".
                intent.putExtra("shopid", info.shopid);
                intent.putExtra("activityid", activityid);
                intent.putExtra("shopcname", info.shopname);
                intent.putExtra("type", "3");
                intent.setClass(this, OrderSubmitActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open phone sheet and returns without calling super, so the
        // screen stays; with no sheet, back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 点击返回键拦截掉
            if (mAlertView != null && mAlertView.isShowing()) {
                mAlertView.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(Object o) {
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Negative positions start no call. ACTION_CALL places the call directly rather than
        // opening the dialer, which requires the CALL_PHONE permission.
        if (position >= 0) {
            String number = null;
            if (position == 0) {
                number = tel;
            } else if (position == 1) {
                number = tel2;
            }
            Intent intent = new Intent(
                    Intent.ACTION_CALL, Uri.parse("tel:"+number));
        startActivity(intent);
        }
    }

}
