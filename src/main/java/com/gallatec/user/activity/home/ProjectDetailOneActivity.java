/*
 * Shows one project of one shop. It reads shopid and projectid from the launching intent, sends
 * one PROJECTDEONE request with the saved city, user and location, and fills the page when
 * onResponsed gets the answer. onResponsed also handles COLLECTION and DELCOLLEC answers, which
 * set the collect flag that Collect reads to choose between adding and removing the favourite. The
 * loaded detail feeds the picture carousel, the price rows, the uses grid and the shop section,
 * and stores the phone numbers and the web page address that the click handlers use later. Buying
 * and favouriting first send a user with no saved user id to LoginActivity.
 */
package com.gallatec.user.activity.home;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.alertview.AlertView;
import com.gallatec.alertview.OnDismissListener;
import com.gallatec.alertview.OnItemClickListener;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.twowayview.TwoWayGridView;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.adapter.ProjectDelOneUseAdapter;
import com.gallatec.user.activity.home.bean.ProjectDetailOneBean;
import com.gallatec.user.activity.home.bean.Shoplist;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.untilview.AbSlidingPlayView;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.gallatec.user.util.ToastUtil;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情页
 *
 */
public class ProjectDetailOneActivity extends BaseActivity implements View.OnClickListener,OnItemClickListener,OnDismissListener{
    /**
     * Carousel filled by setPlayView from each detail response; tv_num shows the current page as
     * "n" and tv_allnum shows the total as "/total".
     */
    private AbSlidingPlayView playView;
    private ScrollView sv_project;
    private LinearLayout layout_num;
    private List<Shoplist> list_shop;
    private Button btn_buy;
    private TextView tv_num;
    private TextView tv_allnum;
    private TextView project_name;
    private ImageView iv_collect;
    private ImageView iv_finsh;
    private TextView tv_title;

    private TextView tv_nprice;
    private TextView tv_oprice;
    private TextView tv_sale;
    private TextView tv_fprice;
    private TextView tv_sprice;
    private TextView tv_description;
    private TextView tv_serve;
    private LinearLayout Layout_h5;
    private TwoWayGridView gv_use;

    private TextView tv_matters;
    private LinearLayout Layout_pingjia;
    private TextView tv_pingjia;
    private TextView tv_shop;
    private TextView tv_address;
    private ImageView iv_phone;
    private LinearLayout layout_expert;
    private TextView tv_expert;
    /**
     * Web page address taken from the detail and passed to ADActivity when Layout_h5 is tapped; it
     * stays null until the response arrives.
     */
    private String url;
    /**
     * Reused only for the ADActivity launch; every other launch builds its own Intent.
     */
    private Intent intent;
    private Shoplist shopBean;
    private String shopid;
    private String projectid;
    private LinearLayout layout_address;
    /**
     * tel and tel2 become the items of the phone action sheet, and onItemClick maps sheet position
     * 0 to tel and position 1 to tel2.
     */
    private String tel;
    private String tel2;
    /**
     * Kept in a field so onKeyDown can close an open action sheet instead of leaving the page.
     */
    private AlertView mAlertView;
    private LinearLayout layout_discount;
    private LinearLayout layout_fprice;
    private LinearLayout layout_sprice;
    private ProjectDetailOneBean.ProjectDetailOne projectDetail;
    private TextView tv_use;
    /**
     * Built from the first non-empty uses list and reused after that, so a later list does not
     * replace the one it was built with.
     */
    private ProjectDelOneUseAdapter pUseAdapter;

    /**
     * userid, cityid, lng and lat are read once in initView from saved preferences; cityid falls
     * back to "2" and the others to an empty string.
     */
    private String userid;
    private String cityid;

    private String lng;
    private String lat;

    @Override
    public int getLayoutId() {
        return R.layout.activity_projectdel_one;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // Views must be found before listeners are attached, and both must happen before the
        // request whose response fills those views.
        initView();
        initClick();
        requestProjectDetail();
    }

    private void initClick() {
        iv_finsh.setOnClickListener(this);
        Layout_h5.setOnClickListener(this);
        tv_pingjia.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        layout_address.setOnClickListener(this);
    }

    private void initView() {
        intent = new Intent();
        // Either extra may be null; both are sent as they are in requests, and they are checked
        // for emptiness before the shop page or the order page opens.
        shopid = getIntent().getStringExtra("shopid");
        projectid = getIntent().getStringExtra("projectid");

        iv_collect = ((ImageView) findViewById(R.id.iv_collect));
        iv_finsh = ((ImageView) findViewById(R.id.iv_finsh));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        sv_project = ((ScrollView) findViewById(R.id.sv_project));
        playView = (AbSlidingPlayView) findViewById(R.id.playView);
        layout_num = ((LinearLayout) findViewById(R.id.layout_num));
        tv_num = (TextView)findViewById(R.id.tv_num);
        tv_allnum = (TextView)findViewById(R.id.tv_allnum);
        project_name = (TextView)findViewById(R.id.project_name);
        tv_nprice = (TextView)findViewById(R.id.tv_nprice);
        tv_oprice = (TextView)findViewById(R.id.tv_oprice);
        tv_sale = (TextView)findViewById(R.id.tv_sale);

        layout_discount = (LinearLayout)findViewById(R.id.layout_discount);
        layout_fprice = (LinearLayout)findViewById(R.id.layout_fprice);
        tv_fprice = (TextView)findViewById(R.id.tv_fprice);
        layout_sprice = (LinearLayout)findViewById(R.id.layout_sprice);
        tv_sprice = (TextView)findViewById(R.id.tv_sprice);
        tv_description = (TextView)findViewById(R.id.tv_description);
        tv_serve = (TextView)findViewById(R.id.tv_serve);
        Layout_h5 = (LinearLayout)findViewById(R.id.Layout_h5);
        gv_use = (TwoWayGridView)findViewById(R.id.gv_use);
        tv_matters = (TextView)findViewById(R.id.tv_matters);
        Layout_pingjia = (LinearLayout)findViewById(R.id.Layout_pingjia);
        tv_pingjia = (TextView)findViewById(R.id.tv_pingjia);
        tv_shop = (TextView)findViewById(R.id.tv_shop);
        tv_address = (TextView)findViewById(R.id.tv_address);
        iv_phone = (ImageView)findViewById(R.id.iv_phone);
        layout_expert = (LinearLayout)findViewById(R.id.layout_expert);
        tv_expert = (TextView)findViewById(R.id.tv_expert);
        btn_buy = (Button)findViewById(R.id.btn_buy);
        layout_address = (LinearLayout)findViewById(R.id.layout_address);
        tv_use = (TextView)findViewById(R.id.tv_use);
        cityid = SharedPreferencesUtils.getString(this, "cityid", "2");
        userid = SharedPreferencesUtils.getString(this, "Userid", "");
        lng = SharedPreferencesUtils.getString(this, "mLongitude", "");
        lat = SharedPreferencesUtils.getString(this, "mLatitude", "");
        tv_title.setText("项目详情");
        // Gives the page's scroll view to the grid, as setPlayView does for the carousel.
        gv_use.setParentScrollView(sv_project);
        sv_project.smoothScrollTo(-1, -1);

        // The icon image is set later from the detail's iscollection value.
        iv_collect.setVisibility(View.VISIBLE);
    }
    /**
     * Sends location, user, city, shop and project ids; the answer comes back through onResponsed
     * under ApiType.PROJECTDEONE.
     */
    private void requestProjectDetail(){
        RequestParams params = new RequestParams();
        params.put("lat",lat );
        params.put("lng", lng);
        params.put("userid", userid);
        params.put("cityid", cityid);
        params.put("shopid", shopid);
        params.put("projectid", projectid);
        execApi(ApiType.PROJECTDEONE, params);
    }
    /**
     * Favourite state, "0" or "1". It starts at "0" and is then set from iscollection and after
     * each COLLECTION or DELCOLLEC response; Collect does nothing for any other value.
     */
    private String collect="0";
    @Override
    public void onResponsed(Request req) {
        // Only code "0" counts as success for COLLECTION; any other code leaves the flag and the
        // icon unchanged.
        if(req.getApi().equals(ApiType.COLLECTION)){
            if(req.getData().getCode().equals("0")){
                ToastUtil.toast(this, "收藏成功");
                iv_collect.setBackgroundResource(R.drawable.collect_yes);
                collect="1";
            }
        }
        // A DELCOLLEC response is treated as a removal whatever its code.
        if(req.getApi().equals(ApiType.DELCOLLEC)){
            collect="0";
            ToastUtil.toast(this, "收藏取消");
            iv_collect.setBackgroundResource(R.drawable.collect_no);
        }
        if(req.getApi().equals(ApiType.PROJECTDEONE)){
            // The response to PROJECTDEONE is cast to ProjectDetailOneBean. projectDetail is set
            // only here; the buy button does nothing while it is still null.
            ProjectDetailOneBean bean = (ProjectDetailOneBean)req.getData();
            projectDetail = bean.getData();
            List<ProjectDetailOneBean.ProjectDetailOne.PicArrs> arrs = projectDetail.picArr;
            setPlayView(arrs);
            // iscollection "0" means not a favourite; any other value is shown as a favourite.
            if(projectDetail.iscollection.equalsIgnoreCase("0")){
                collect="0";
                iv_collect.setBackgroundResource(R.drawable.collect_no);
            }else{
                collect="1";
                iv_collect.setBackgroundResource(R.drawable.collect_yes);
            }
            tv_title.setText(projectDetail.shortname);
            project_name.setText(projectDetail.projecttitle);
            tv_nprice.setText("¥"+AbStrUtil.cutendString(projectDetail.projectnprice));
            tv_oprice.setText(AbStrUtil.cutendString(projectDetail.projectoprice));
            // Draws the old price struck through and keeps the text anti-aliased.
            tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_sale.setText("已售"+projectDetail.projectnum);

            // aprice is the first-purchase price, bprice a count of times and cprice the price for
            // that many times, as the text set on tv_sprice shows.
            String aprice = AbStrUtil.isEmptys(projectDetail.projecteprice);
            String bprice = AbStrUtil.isEmptys(projectDetail.rnum);
            String cprice= AbStrUtil.isEmptys(projectDetail.projectrprice);
            // The whole discount block is hidden only when all three values are zero. Otherwise
            // each row is hidden on its own: the first-purchase row when aprice is "0.00", and the
            // package row when the count or the package price is zero.
            if(aprice.equalsIgnoreCase("0.00")&&bprice.equalsIgnoreCase("0")
                    &&cprice.equalsIgnoreCase("0.00")){
                layout_discount.setVisibility(View.GONE);
            }
            if(aprice.equalsIgnoreCase("0.00")){
                layout_fprice.setVisibility(View.GONE);
            }
            if(bprice.equalsIgnoreCase("0")||cprice.equalsIgnoreCase("0.00")){
                layout_sprice.setVisibility(View.GONE);
            }

            // Text is still set on rows that are hidden.
            tv_fprice.setText("首次购买价"+AbStrUtil.cutendString(aprice)+"元");
            String price = AbStrUtil.cutendString(projectDetail.projectnprice);
            String time = AbStrUtil.cutendString(bprice);
            // Saving = current price × count − package price. For example, price 50, count 10 and
            // package 400 give 50 × 10 − 400 = 100.0, shown as "优惠100.0元". Integer.parseInt needs
            // the cut count and package price to be whole-number text; other text throws
            // NumberFormatException.
            double money = Double.parseDouble(price)*Integer.parseInt(time);
            String coupon = AbStrUtil.cutendString(cprice);
            money -= Integer.parseInt(coupon);
            tv_sprice.setText(
                    AbStrUtil.cutendString(bprice)+"次"
                            +AbStrUtil.cutendString(cprice)+"元,优惠"
                            +money+"元");

            tv_description.setText(projectDetail.description);
            tv_serve.setText(projectDetail.serve);
            url = projectDetail.webviewurl;
            List<ProjectDetailOneBean.ProjectDetailOne.Uses> uses = projectDetail.use;
            setUses(uses);
            tv_matters.setText(projectDetail.matters);
            // With no comments the comment link is made not clickable, but the count of zero is
            // still shown.
            if(projectDetail.commentnum.equals("0")){
                tv_pingjia.setClickable(false);
            }
            tv_pingjia.setText("评价列表("+projectDetail.commentnum+")");
            // Only shop1 is used; list_shop holds it as a one-item list.
            shopBean = projectDetail.shop1;
            list_shop = new ArrayList<Shoplist>();
            list_shop.add(shopBean);
            tv_shop.setText(shopBean.title);
            tv_address.setText(shopBean.address);
            tel = shopBean.tel;
            tel2 = shopBean.tel2;
            // The expert row is shown only when the shop has expert text.
            if(AbStrUtil.isEmpty(shopBean.expert)){
                layout_expert.setVisibility(View.GONE);
            }else{
                layout_expert.setVisibility(View.VISIBLE);
                tv_expert.setText(shopBean.expert);
            }
        }
    }

    /**
     * An empty list hides the grid and its label. A non-empty list sets the adapter, which is
     * built only the first time.
     */
    private void setUses(List<ProjectDetailOneBean.ProjectDetailOne.Uses> lUses) {
        if(lUses.size()==0){
            gv_use.setVisibility(View.GONE);
            tv_use.setVisibility(View.GONE);
        }else{
            if(pUseAdapter==null){
                pUseAdapter = new ProjectDelOneUseAdapter(this, lUses);
            }
            gv_use.setAdapter(pUseAdapter);
            gv_use.setClickable(false);
        }
    }

    /**
     * Inflates one home_playview page per picture and loads it through the ImageLoader; the
     * counter is hidden when there is a single picture. An empty list shows "/0", adds no pages
     * and still starts playback.
     */
    private void setPlayView(List<ProjectDetailOneBean.ProjectDetailOne.PicArrs> liArrs) {
        ImageLoader imageLoader = ImageLoaderFactory.create(this);
        if(liArrs.size() == 1){
            layout_num.setVisibility(View.GONE);
        }
        tv_allnum.setText("/"+liArrs.size());
        for (int i = 0; i < liArrs.size(); i++) {
            View mPlayView = LayoutInflater.from(this).inflate(R.layout.home_playview, null);
            CubeImageView mPlayImage = (CubeImageView) mPlayView.findViewById(R.id.mPlayImage);
            mPlayImage.loadImage(imageLoader, liArrs.get(i).picurl);
            playView.addView(mPlayView);
        }
        playView.startPlay();
        playView.setNavLayoutShow(false);
        playView.setParentScrollView(sv_project);
        playView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener(){
            @Override
            public void onChange(int position) {
                // Position counts from zero but is shown from one, so page 0 shows "1".
                tv_num.setText(String.valueOf(position + 1));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finsh:
                finish();
                break;
            case R.id.Layout_h5:
                // url is null if this is tapped before the detail has loaded.
                intent.setClass(this,ADActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title", "图文详情");
                startActivity(intent);
                break;
            case R.id.tv_pingjia:
                Intent intent2 = new Intent();
                intent2.setClass(this, CommentActivity.class);
                intent2.putExtra("projectid", projectid);
                intent2.putExtra("shopid", shopid);
                startActivity(intent2);
                break;
            case R.id.layout_address:
                // The shop page opens only when shopid is not empty.
                if(!AbStrUtil.isEmpty(shopid)){
                    Intent shopIntent = new Intent();
                    shopIntent.putExtra("shopid",shopid);
                    shopIntent.setClass(this, ShopDetailActivity.class);
                    startActivity(shopIntent);
                }
                break;
            case R.id.iv_phone:
                // With no tel a toast is shown; with tel only the sheet has one item; with both
                // numbers it has two. This activity is both the item-click listener and the
                // dismiss listener.
                if(AbStrUtil.isEmpty(tel)){
                    showToast("暂无联系方式");
                }else{
                    if(AbStrUtil.isEmpty(tel2)){
                        mAlertView = new AlertView(null, null, "取消", null, new String[] { tel }, this, AlertView.Style.ActionSheet, this);
                    }else{
                        mAlertView = new AlertView(null, null, "取消", null, new String[] { tel, tel2 }, this, AlertView.Style.ActionSheet, this);
                    }
                    mAlertView.show();
                }
                break;
            case R.id.btn_buy:
                // An empty saved user id means the user is not logged in.
                if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                }else if (projectDetail != null) {
                    Intent intent = new Intent();
                    intent.putExtra("shopid", shopid);
                    intent.putExtra("projectid", projectid);
                    // Reads the loaded detail, so a tap before the PROJECTDEONE response has arrived
                    // (or after it failed) does nothing.
                    intent.putExtra("shopcname", projectDetail.shop1.title);
                    intent.putExtra("type", "1");
                    intent.setClass(this, OrderSubmitActivity.class);
                    // The order page opens only when both ids are non-empty; otherwise the tap
                    // does nothing.
                    if (!AbStrUtil.isEmpty(shopid) && !AbStrUtil.isEmpty(projectid)) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDismiss(Object o) {
    }
    @Override
    public void onItemClick(Object o, int position) {
        // Any non-negative position starts a call. ACTION_CALL dials at once rather than opening
        // the dialer, so it needs the call-phone permission.
        if (position >= 0) {
            String number = null;
            if(position == 0){
                number = tel;
            }else if(position == 1){
                number = tel2;
            }
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The first back press, with repeat count 0, closes an open action sheet and returns
        // false, so the page stays. Every other key event goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mAlertView!=null&&mAlertView.isShowing()) {
                mAlertView.dismiss();
                result = false;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * A user who is not logged in goes to login. Otherwise "0" sends an add request and "1" a
     * remove request, and the response then updates the flag and the icon.
     */
    public void Collect(View v){
        if(SharedPreferencesUtils.getUserid(getApplicationContext()).equals("")){
            startActivity(new Intent(getApplicationContext(),LoginActivity.class));
        }else {
            if (collect.equalsIgnoreCase("0")) {
                requestCollect();
            } else if (collect.equalsIgnoreCase("1")) {
                requestDel();
            }
        }
    }
    /**
     * requestCollect and requestDel send the same saved user id, ticket and project id; only the
     * API type differs.
     */
    private void requestCollect(){
        RequestParams params = new RequestParams();
        params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
        params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
        params.put("projectid", projectid);
        execApi(ApiType.COLLECTION, params);
    }
    private void requestDel(){
        RequestParams params = new RequestParams();
        params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
        params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
        params.put("projectid", projectid);
        execApi(ApiType.DELCOLLEC, params);
    }
}
