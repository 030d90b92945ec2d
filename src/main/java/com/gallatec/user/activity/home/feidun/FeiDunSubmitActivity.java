/*
 * Drives the order-submission screen for one shop item. It requests the item's details and an
 * order, lets the user pick one price row, enter points and choose a coupon, then submits the
 * order. All server replies arrive in onResponsed and are told apart by API type. The FEIDUN reply
 * fills the price list, and the CREATEORDER reply supplies the trade number and point balance
 * before the points watcher is attached. The selected price, entered points and coupon amount live
 * in fields that setAllPrice combines into the shown total whenever one changes.
 */
package com.gallatec.user.activity.home.feidun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallatec.linerlistview.LinearListView;
import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.BuyActivity;
import com.gallatec.user.activity.home.OrderMeitaojuanActivity;
import com.gallatec.user.activity.home.bean.CouponBean;
import com.gallatec.user.activity.home.bean.CreateOrderBean;
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.activity.home.feidun.adapter.FeiAdapter;
import com.gallatec.user.activity.home.feidun.adapter.FeidunBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 提交订单页面
 * 
 * @ClassName: FeiDunSubmitActivity
 */
public class FeiDunSubmitActivity extends BaseActivity {
	private TextView tv_title, shopcname, address, tv_meitaojuan, tv_jifen,tv_allprice;
	private CubeImageView pic;
	private LinearListView vertical_list;
	private FeiAdapter adapter;
	/**
	 * Same list object the adapter renders, so positions from item clicks index straight into it.
	 */
	private List<FeidunBean.FeiDun.priceDatas> list;
	private FeidunBean.FeiDun feiDun;
	/**
	 * tn is the trade_sn from the CREATEORDER reply, sent back on submit; priceid stays null until
	 * a price row is tapped, and submitting and opening the coupon picker both wait for it.
	 */
	private String shopid, itemid, type, tn, priceid;
	private EditText et_jifen;
	private CreateOrderBean.CreateOrder createOrder;
	/**
	 * The three inputs to the total: the row's price in currency units, points as typed (1000
	 * points count as one unit), and the chosen coupon's amount.
	 */
	private double price = 0.0d, points = 0.0d, coupon_price = 0.0d;
	private CouponBean.Coupons.Coupon coupon;
	/**
	 * coupon_id stays null until the coupon picker returns, and is then sent as couponid on
	 * submit.
	 */
	private String allprice, coupon_id;

	@Override
	public int getLayoutId() {
		return R.layout.activity_feidun_order_submit;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
		// Extras are read after initView but before both requests, which send shopid, type and
		// itemid as parameters.
		shopid = getIntent().getStringExtra("shopid");
		type = getIntent().getStringExtra("type");
		itemid = getIntent().getStringExtra("itemid");
		// 获取项目信息
		requestFeidun();
		vertical_list
				.setOnItemClickListener(new LinearListView.OnItemClickListener() {

					@Override
					public void onItemClick(LinearListView parent, View view,
							int position, long id) {
						adapter.setSelectedIndex(position);
						adapter.notifyDataSetChanged();
						// Price strings come from the server and are parsed here; a non-numeric
						// value makes Double.parseDouble throw.
						price = Double.parseDouble(list.get(position).price);
						priceid = list.get(position).id;
						setAllPrice();
					}
				});
		// Its reply, handled under CREATEORDER in onResponsed, supplies the trade number, coupon
		// count and point balance.
		requestOrder();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单提交");
		pic = (CubeImageView) findViewById(R.id.pic);
		shopcname = (TextView) findViewById(R.id.shopcname);
		address = (TextView) findViewById(R.id.address);
		vertical_list = (LinearListView) findViewById(R.id.vertical_list);
		tv_meitaojuan = (TextView) findViewById(R.id.tv_meitaojuan);
		et_jifen = (EditText) findViewById(R.id.et_jifen);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
	}

	@Override
	public    void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.FEIDUN)) {
			FeidunBean bean = (FeidunBean) req.getData();
			feiDun = bean.getData();
			// 赋值
			address.setText(feiDun.title);
			shopcname.setText(feiDun.shopData.shopcname);
			ImageLoader imageLoader = ImageLoaderFactory.create(this);
			pic.loadImage(imageLoader, feiDun.picurl);
			// The activity keeps this list so item clicks can read the tapped row's price and id.
			list = feiDun.priceData;
			if (adapter == null) {
				adapter = new FeiAdapter(this, list);
			}
			vertical_list.setAdapter(adapter);
		}
		if (req.getApi().equals(ApiType.CREATEORDER)) {
			CreateOrderBean bean = (CreateOrderBean) req.getData();
			createOrder = bean.getData();
			tv_meitaojuan.setText(createOrder.coupon_count + "张可用");
			tv_jifen.setText("可用积分:" + createOrder.integral_num);
			tn = createOrder.trade_sn;
			// 防止点击输入框
			if (Integer.parseInt(createOrder.integral_num) < 100) {
				// Balances under 100 points lock the field: 80 available disables input, while 100
				// leaves it editable. integral_num must be an integer string or parseInt throws.
				et_jifen.setFocusable(false);
				et_jifen.setEnabled(false);
			}
			// The watcher is attached only here because afterTextChanged reads createOrder, which
			// is null before this reply.
			setJifen();
		}
		if (req.getApi().equals(ApiType.INSERTORDER)) {
			// Only code "0" opens the payment screen with the created order; any other code just
			// shows the server message.
			if(req.getData().getCode().equalsIgnoreCase("0")){
			InsertOrderBean order = (InsertOrderBean) req.getData();
			Intent intent = new Intent();
			intent.putExtra("InsertOrder", order.getData());
			intent.setClass(this, BuyActivity.class);
			startActivity(intent);
			}else{
				showToast(req.getData().getMessage());
			}
		}
	}

	/**
	 * 积分设置
	 */
	private void setJifen() {
		et_jifen.addTextChangedListener(new TextWatcher() {

			// Updates points on every keystroke. A leading zero is rejected by emptying the field,
			// which runs this watcher again with empty text and resets points to 0.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 过滤以0开头的输入
				if (AbStrUtil.isEmpty(s.toString())) {
					points = 0.0d;
				} else if (s.toString().startsWith("0")) {
					showToast("输入的开始不能为0");
					points = 0.0d;
					et_jifen.setText("");
				} else {
					points = Double.parseDouble(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Points cannot be entered before a price row is chosen, because price is still
				// 0.0 then; the text is wiped.
				if (price <= 0) {
					showToast("请先选则");
					s.clear();
				} else {
					// Typing more than the balance wipes the field, e.g. 1500 against a balance of
					// 1200; the clear runs the watcher again and sets points to 0.
					String user_jifen = s.toString().trim();
					// 判断是否为空
					if (!TextUtils.isEmpty(user_jifen)&&!TextUtils.isEmpty(createOrder.integral_num)) {
						// 判断是否超过可用积分
						if (Double.parseDouble(user_jifen) > Double
								.parseDouble(createOrder.integral_num)) {
							showToast("你输入的积分已超出范围");
							s.clear();
						}
						if ((user_jifen.length() < 3 &&
								user_jifen.equalsIgnoreCase("00"))||user_jifen.equalsIgnoreCase("0")) {
							s.clear();
						}
					}
					// Recomputes the total after every edit, including edits the checks above
					// undid.
					setAllPrice();

				}

			}

		});

	}

	/**
	 * 请求项目的详细内容
	 */
	public void requestFeidun() {
		// Shows a progress dialog; the FEIDUN reply fills the header and price list.
		showProgressingDialog();
		RequestParams params = new RequestParams();
		params.put("shopid", shopid);
		params.put("itemsid", itemid);
		execApi(ApiType.FEIDUN, params);
	}

	/**
	 * 
	 * 创建订单
	 */

	private void requestOrder() {
		RequestParams params = new RequestParams();
		params.put("userid",
				SharedPreferencesUtils.getString(this,
						"Userid", ""));
		params.put("ticket",
				SharedPreferencesUtils.getString(this,
						"Ticket", ""));
		params.put("type", type);
		params.put("shopid", shopid);
		params.put("itemsid", itemid);
		execApi(ApiType.CREATEORDER, params);
	}

	/**
	 * 
	 * 生成订单跳转到订单详情
	 */

	public void onCreatOrder(View v) {
		// Does nothing until the FEIDUN reply has set feiDun, because shopcname is read from it.
		if(feiDun!=null){
		if (TextUtils.isEmpty(priceid)) {
			showToast("选择一下");
		} else {
			RequestParams params = new RequestParams();
			params.put("userid",
					SharedPreferencesUtils.getString(this,
							"Userid", ""));
			params.put("ticket",
					SharedPreferencesUtils.getString(this,
							"Ticket", ""));
			params.put("type", type);
			params.put("shopid", shopid);
			params.put("trade_sn", tn);
			params.put("itemsid", itemid);
			params.put("shopcname", feiDun.shopData.shopcname);
			// Points are sent as the trimmed field text, which may be empty; couponid is still
			// null if no coupon was ever picked.
			params.put("integral", et_jifen.getText().toString().trim());
			params.put("couponid", coupon_id);
			params.put("priceid", priceid);
			execApi(ApiType.INSERTORDER, params);
		}
		}
	}

	public void onMei(View v) {
		if(feiDun!=null){
		if (TextUtils.isEmpty(priceid)) {
			showToast("选择一下");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OrderMeitaojuanActivity.class);
			intent.putExtra("itemsid", itemid);
			intent.putExtra("shopid", shopid);
			intent.putExtra("priceid", priceid);
			// The picker's result comes back through onActivityResult.
			startActivityForResult(intent, 100);
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only, so any request that returns RESULT_OK is handled as a
		// coupon pick.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The coupon sits in a Bundle extra named coupon. A null coupon clears the discount
			// and restores the count label.
			coupon = (CouponBean.Coupons.Coupon) data.getBundleExtra("coupon").get("coupon");
			if (coupon == null) {
				coupon_price = 0.0d;
				coupon_id = "";
				tv_meitaojuan.setText(createOrder.coupon_count + "张可用");
			} else {
				coupon_price = Double.parseDouble(coupon.coupon_price);
				tv_meitaojuan.setText("抵用金额:" + coupon.coupon_price);
				coupon_id = coupon.couponid;
			}
			setAllPrice();
			break;
		}
	}

	/**
	 * 
	 * 设置总价
	 */
	private void setAllPrice() {
		double exprice = price;
		Log("price————————" + exprice);
		Log("points————————" + (points / 1000));
		DecimalFormat df = new DecimalFormat("#.00");
		// The total is price minus points/1000 minus the coupon, e.g. 50 - 2000/1000 - 10 = 38,
		// formatted as "38.00".
		allprice = df.format(exprice - points / 1000 - coupon_price);
		// When the deductions exceed the price, e.g. price 5 with a 10 coupon, ¥0 is shown instead
		// of a negative total, though allprice still holds the negative figure.
		if (points / 1000 > exprice) {
			tv_allprice.setText("¥" + "0");
		} else if (coupon_price > exprice) {
			tv_allprice.setText("¥" + "0");
		} else if (points / 1000 + coupon_price > exprice) {
			tv_allprice.setText("¥" + "0");
		} else {
			tv_allprice.setText("¥" + AbStrUtil.addstartString(allprice));
		}
	}
}
