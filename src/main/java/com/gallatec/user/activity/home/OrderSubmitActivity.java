/*
 * Shows an order for one item, lets the user set quantity, tick a package deal, spend points and
 * pick a coupon, then places the order. OnActCreate binds the views, reads login values and intent
 * extras, and sends CREATEORDER; onResponsed fills the screen from the reply and only then
 * attaches the two text watchers. Every watcher edit, package toggle and coupon result calls
 * setAllPrice, which rewrites price and the total from num, points, coupon_price and the fetched
 * order. The buy button sends INSERTORDER, and a success code opens BuyActivity with the returned
 * data.
 */
package com.gallatec.user.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.bean.CouponBean;
import com.gallatec.user.activity.home.bean.CreateOrderBean;
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.text.DecimalFormat;

/**
 * 类描述：订单提交
 * 
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_finsh;
	private TextView tv_title,tv_name,tv_titlle,tv_price,tv_taocan,tv_meitaojuan,tv_jifen,tv_allprice;
	private CubeImageView iv_title;
	private LinearLayout num_jian,num_jia;
	private EditText et_num,et_jifen;
	private RelativeLayout layout_taocan,layout_meitaojuan;
	private CheckBox box;
	private Button btn_order;
	
	/**
	 * Read from preferences in initData with an empty-string default, and sent with CREATEORDER.
	 */
	private String userid,ticket;
	/**
	 * Set from order.nprice in onResponsed; while false the plus and minus buttons only show a
	 * toast.
	 */
	private boolean isBuy=false;
	/**
	 * Mirrors the package checkbox; checkTaocan toggles it and setAllPrice clears it when the
	 * quantity stops matching the package count.
	 */
	private boolean isBox=false;
	private int num=1;
	private double price=0.0;
	/**
	 * Raw points typed by the user; setAllPrice takes 1 off the total for every 1000 points.
	 */
	private double points=0.00;
	private String allprice;
	/**
	 * Discount of the chosen coupon, set in onActivityResult and reset to 0 when the coupon is
	 * cleared.
	 */
	private double coupon_price=0.0;
	/**
	 * Sent as couponid; null until a coupon result arrives, and an empty string after one is
	 * cleared.
	 */
	private String coupon_id;
	private CouponBean.Coupons.Coupon coupon;
	/**
	 * Package quantity copied from order.rnum, set only when both rnum and rprice are non-empty.
	 */
	private String order_num;
	
	/**
	 * Null until the CREATEORDER reply arrives; the watchers, setAllPrice and requestInsertOrder
	 * all read its fields.
	 */
	private CreateOrderBean.CreateOrder order;
	ImageLoader imageLoader;
	
	private String activityid,projectid,itemsid,shopid,type,priceid,shopcname;

	@Override
	public int getLayoutId() {
		return R.layout.activity_ordersubmit;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first because initData writes to tv_title.
		initView();
		initData();
		initClick();
		
		//请求订单信息
		creatOrder();
	}

	private void initClick() {
		iv_finsh.setOnClickListener(this);
		num_jian.setOnClickListener(this);
		num_jia.setOnClickListener(this);
		layout_meitaojuan.setOnClickListener(this);
		btn_order.setOnClickListener(this);
		layout_taocan.setOnClickListener(this);
	}

	private void initData() {
		tv_title.setText("订单提交");
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(this, "Ticket", "");
		
		activityid = getIntent().getStringExtra("activityid"); 
		projectid = getIntent().getStringExtra("projectid"); 
		itemsid = getIntent().getStringExtra("itemsid"); 
		shopid = getIntent().getStringExtra("shopid"); 
		type = getIntent().getStringExtra("type"); 
		priceid = getIntent().getStringExtra("priceid"); 
		shopcname = getIntent().getStringExtra("shopcname"); 
	}

	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (CubeImageView) findViewById(R.id.iv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_titlle = (TextView) findViewById(R.id.tv_titlle);
		tv_price = (TextView) findViewById(R.id.tv_price);
		num_jian = (LinearLayout) findViewById(R.id.num_jian);
		et_num = (EditText) findViewById(R.id.et_num);
		num_jia = (LinearLayout) findViewById(R.id.num_jia);
		layout_taocan = (RelativeLayout) findViewById(R.id.layout_taocan);
		tv_taocan = (TextView) findViewById(R.id.tv_taocan);
		box = (CheckBox) findViewById(R.id.box);
		layout_meitaojuan = (RelativeLayout) findViewById(R.id.layout_meitaojuan);
		tv_meitaojuan = (TextView) findViewById(R.id.tv_meitaojuan);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		et_jifen = (EditText) findViewById(R.id.et_jifen);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		btn_order = (Button) findViewById(R.id.btn_order);
		imageLoader = ImageLoaderFactory.create(this);
	}
	
	@Override
	public void onResponsed(Request req) {
		// Both server replies arrive here and are told apart by their api type.
		if (req.getApi().equals(ApiType.CREATEORDER)) {
			CreateOrderBean orderBean = (CreateOrderBean) req.getData();
			order = orderBean.getData();
			
			iv_title.loadImage(imageLoader, order.picurl);
			tv_name.setText(AbStrUtil.isEmptys(order.title));
			tv_titlle.setText(AbStrUtil.isEmptys(getIntent().getStringExtra("shopcname")));

			// A positive nprice allows more than one unit; for example nprice "0" leaves isBuy
			// false and locks the quantity field.
			if(!AbStrUtil.isEmpty(order.nprice)&&Double.parseDouble(order.nprice)>0){
				Log("能多次购买");
				isBuy=true;
			}else {
				Log("不能多次购买");
				isBuy=false;
				//如果不能多次购买 等于0的时候 不能编辑
				et_num.setFocusable(isBuy);
				// With no key listener and no focus, the field can no longer be typed into, so num
				// stays 1.
				et_num.setKeyListener(null);
			}
			
			//判断是否有套餐
			if(!AbStrUtil.isEmpty(order.rnum)&&!AbStrUtil.isEmpty(order.rprice)){
				Log("进入套餐");
				order_num = order.rnum;
				tv_taocan.setText("¥"+order.rprice);
				if(Double.parseDouble(order_num)>0&&Double.parseDouble(order.rprice)>0){
					layout_taocan.setVisibility(View.VISIBLE);
					Log("套餐");
				}else {
					Log("mei套餐");
					layout_taocan.setVisibility(View.GONE);
				}
			}
			tv_price.setText("¥"+order.sprice);
			tv_jifen.setText("可用积分:"+order.integral_num);
			tv_meitaojuan.setText(order.coupon_count+"张可用");
			
			//判断是否有美淘券
			if (order.coupon_count.equals("0")) {
				layout_meitaojuan.setClickable(false);
			}else {
				layout_meitaojuan.setClickable(true);
			}
			
			// The first total is the single-item price because num starts at 1.
			tv_allprice.setText("¥"+order.sprice);
			
			// Attached only here, after order is set, because both watchers read order fields.
			NumListener();
			PointsListener();
		}
		if(req.getApi().equals(ApiType.INSERTORDER)){
			// Code "0" means the order was placed; any other code shows the server's message.
			if (req.getData().getCode().equalsIgnoreCase("0")) {
				InsertOrderBean order = (InsertOrderBean) req.getData();
				Intent intent=new Intent();
				intent.putExtra("InsertOrder", order.getData());
				intent.setClass(this, BuyActivity.class);
				startActivity(intent);
			}else {
				showToast(req.getData().getMessage());
			}
		}
	}
	
	private void PointsListener() {
		et_jifen.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//判断是否为空
				if (AbStrUtil.isEmpty(s.toString())) {
					// Empty text counts as zero points.
					points=0.00;
				}else {
					//起始值不能为0
					if (s.toString().startsWith("0")) {
						showToast("输入的开始不能为0");
						points=0.00;
						// Clearing the field re-enters this watcher with empty text, which sets
						// points back to 0.
						et_jifen.setText("");
					}else {
						points=Double.parseDouble(s.toString());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//不能少于两位
				if(!AbStrUtil.isEmpty(s.toString())&&points<10){
					showToast("至少输入两位");
				}
				
				// Points above the available integral_num clear the field, which resets points to
				// 0 before the total is recomputed.
				if(points>Double.parseDouble(order.integral_num)){
					showToast("你输入的积分已超出范围");
					et_jifen.setText("");
				}
				setAllPrice();
			}
		});
	}

	private void NumListener() {
		et_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
				//判断是否为空
				if (AbStrUtil.isEmpty(s.toString())) {
					// Empty text counts as one unit, though the field itself stays empty.
					num = 1;
				}else {
					//起始值不能为0
					if (s.toString().startsWith("0")) {
						showToast("输入的开头不能为0");
						et_num.setText("1");
						num = 1;
					}else {
						if (s.toString().equals("0")) {
							et_num.setText("1");
							num = 1;
						}else {
							// Any text not starting with "0" is taken as the quantity.
							num=Integer.parseInt(s.toString());
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls made by the buttons and
				// package toggle.
				setAllPrice();
			}
		});
	}

	private void setAllPrice() {
		// tprice wins over nprice when both are positive; when neither is, price keeps its
		// previous value.
		if(!AbStrUtil.isEmpty(order.nprice)&& Double.parseDouble(order.nprice)>0){
			price=Double.parseDouble(order.nprice);
		}
		if(!AbStrUtil.isEmpty(order.tprice)&&Double.parseDouble(order.tprice)>0){
			price=Double.parseDouble(order.tprice);
		}
		
		double exprice=0.0;
		exprice=num*price;
		Log("price————————"+exprice);
		Log("points————————"+points/1000);
		
		//算套餐还是单次
		if(AbStrUtil.isEmpty(order.rnum)){
		}else {
			if(AbStrUtil.isEmpty(order.rprice)){
			}else {
				// When the quantity equals the package count, the package price replaces num times
				// price; e.g. rnum "5", rprice "200", num 5 gives exprice 200 and shows ¥200 as
				// the price.
				if (num==Integer.parseInt(order_num)) {
					exprice=Double.parseDouble(order.rprice);
					price=exprice;
				}else {
					// Any other quantity unticks the package box.
					isBox=false;
					box.setChecked(isBox);
				}
			}
		}
		
		// One unit always uses sprice, overriding the package and nprice/tprice results above.
		if (num==1) {
			price=Double.parseDouble(order.sprice);
			exprice=Double.parseDouble(order.sprice);
		}
		
		tv_price.setText("¥"+price);
		DecimalFormat df = new DecimalFormat("#.00");
		// E.g. nprice "50", num 3, points 2000, coupon 10: 150 - 2 - 10 formats as "138.00".
		allprice=df.format(exprice-points/1000-coupon_price);
		//判断特殊情况
		if(points/1000>exprice){
			tv_allprice.setText("¥0");
		}else if(coupon_price>exprice){
			tv_allprice.setText("¥0");
		}else if((points/1000+coupon_price>exprice)){
			tv_allprice.setText("¥0");
		}else {
			tv_allprice.setText("¥"+AbStrUtil.addstartString(allprice));
		}
	}

	//创建订单
	private void creatOrder() {
		// priceid and shopcname are not sent here; they go only with INSERTORDER.
		RequestParams params=new RequestParams();
		params.put("ticket", ticket);
		params.put("userid",userid);
		params.put("activityid",activityid);
		params.put("projectid",projectid);
		params.put("itemsid",itemsid);
		params.put("shopid",shopid);
		params.put("type",type);
		
		execApi(ApiType.CREATEORDER, params);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_finsh://返回
			finish();
			break;
		case R.id.btn_order://立即购买
			// Nothing to place until CREATEORDER has priced the order: a tap while it is on its
			// way, or after it failed, does nothing.
			if(order==null){
				break;
			}
			showProgressingDialog();
			requestInsertOrder();
			break;
		case R.id.layout_meitaojuan://美淘券
			showToast("美淘劵");
			// Sends the current quantity as a string; the chosen coupon comes back through
			// onActivityResult under request code 100.
			Intent intent = new Intent();
			intent.setClass(this, OrderMeitaojuanActivity.class);
			intent.putExtra("activityid", activityid);
			intent.putExtra("projectid", projectid);
			intent.putExtra("itemsid", itemsid);
			intent.putExtra("shopid", shopid);
			intent.putExtra("priceid", priceid);
			intent.putExtra("num", num+"");
			startActivityForResult(intent, 100);
			break;
		case R.id.num_jian://数量--
			if(!isBuy){
				showToast("限购一次");
				break;
			}
			// The quantity never drops below 1; setText then fires the watcher, which re-parses
			// num and recomputes the total.
			num--;
			if(num<=1){
				num=1;
			}
			et_num.setText(num+"");
			break;
		case R.id.num_jia://数量++
			if(!isBuy){
				showToast("限购一次");
				break;
			}
			// No upper bound is applied here.
			num++;
			et_num.setText(num+"");
			break;
		case R.id.layout_taocan://套餐
			showToast("点击了套餐");
			// After toggling, writing num into the field fires the watcher, and setAllPrice then
			// runs again.
			checkTaocan();
			et_num.setText(num+"");
			setAllPrice();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 套餐
	 */
	private void checkTaocan() {
		// Ticking sets num to the package count and unticking resets it to 1; order_num must be an
		// integer string such as "5" for parseInt.
		if(isBox){
			isBox=false;
			box.setChecked(isBox);
			num=1;
		}else {
			isBox=true;
			box.setChecked(isBox);
			num=Integer.parseInt(order_num);
		}
	}
	
	//请求数据
	private void requestInsertOrder() {
		RequestParams params=new RequestParams();
		// Login values are read from preferences again rather than from userid and ticket.
		params.put("userid", SharedPreferencesUtils.getString(this, "Userid", ""));
		params.put("ticket", SharedPreferencesUtils.getString(this, "Ticket", ""));
		params.put("type", type);
		params.put("shopid", shopid);
		// trade_sn comes from the CREATEORDER reply.
		params.put("trade_sn", order.trade_sn);
		params.put("projectid", projectid);
		params.put("itemsid", itemsid);
		params.put("priceid", priceid);
		params.put("activityid", activityid);
		params.put("shopcname", shopcname);
		params.put("num", num);
		// The raw points text is sent, possibly empty.
		params.put("integral", et_jifen.getText().toString().trim());
		params.put("couponid", coupon_id);
		execApi(ApiType.INSERTORDER, params);
	}
	
	//返回刷新数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any RESULT_OK return is handled as a coupon pick.
		switch (resultCode) {
		case Activity.RESULT_OK://选中美淘券后返回
			coupon = (CouponBean.Coupons.Coupon) data.getBundleExtra("coupon").get("coupon");
			
			// A null coupon in the returned bundle clears the discount and restores the
			// available-count text.
			if (coupon==null) {
				coupon_price=0.0;
				tv_meitaojuan.setText(order.coupon_count+"张可用");
				coupon_id="";
			}else {
				coupon_price=Double.parseDouble(coupon.coupon_price);
				tv_meitaojuan.setText("抵用金额:"+coupon.coupon_price);
				coupon_id=coupon.couponid;
			}
			
			setAllPrice();
			break;
		default:
			break;
		}
	}
}
