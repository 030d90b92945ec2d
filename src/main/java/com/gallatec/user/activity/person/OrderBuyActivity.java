/*
 * Shows an order passed in the launching intent, lets the user pick one of four payment channels,
 * and pays the order through a server round trip. OnActCreate loads the stored credentials, binds
 * the views, fills them from the order and posts a sticky broadcast for the success page. Pressing
 * the order button sends a PAYORDER request. onResponsed stores the returned payment data and
 * either hands it to the chosen channel's SDK or, when nothing is payable, opens the success page
 * directly. Alipay results come back through mHandler and UnionPay results through
 * onActivityResult, and both open BuySuccActivity on success.
 */
package com.gallatec.user.activity.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.home.BuySuccActivity;
import com.gallatec.user.activity.home.XinPayActivity;
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.activity.home.bean.PayRechargeBean;
import com.gallatec.user.activity.person.bean.OrderDelBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.rndchina.duomeitaouser.R;
import com.rndchina.duomeitaouser.pay.AliPayAgent;
import com.rndchina.duomeitaouser.pay.Result;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

public class OrderBuyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_finsh, iv_weixin, iv_yinlian, iv_zhifu,iv_xintongbao;
	private RelativeLayout layout_zhi, layout_weixin, layout_yinlian,layout_xintongbao;
	private TextView tv_title, tv_name, tv_titlle, tv_price, tv_num, tv_mei,
			tv_jifen, tv_money;
	private CubeImageView iv_title;
	private Button btn_order;
	/**
	 * Set once from the "order" intent extra in OnActCreate; every later step reads it, so the
	 * activity expects that extra to be present.
	 */
	private OrderDelBean.OrderDel order;
	/**
	 * pay_id is the channel code sent to the server and tested in setPay: "1" Alipay, "2" WeChat,
	 * "3" UnionPay, "5" xintongbao. It starts as "1", so paying without tapping a channel uses
	 * Alipay.
	 */
	private String userid, ticket, pay_id = "1", type;
	/**
	 * Null until the first successful PAYORDER response fills it; setPay reads every channel's
	 * fields from it.
	 */
	private PayRechargeBean.PayRecharge payRecharge;

	private ScrollView sv;
	ImageLoader imageLoader;
	/**
	 * True when the payable amount is "0"; the request then omits pay_id and the response opens
	 * the success page instead of a payment SDK.
	 */
	private boolean isZero = false;
	/**
	 * The only msg.what value that mHandler acts on.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_buy;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		order = (OrderDelBean.OrderDel) getIntent().getSerializableExtra("order");
		userid = SharedPreferencesUtils.getString(this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(this, "Ticket", "");
		// initView must run first: initClick and initData use the bound views, and initData also
		// uses the imageLoader that initView creates.
		initView();
		initClick();
		initData();
		initBrocast();
	}

	// The success page reads the paid order from the sticky "order" broadcast, as BuyActivity sends it.
	private void initBrocast() {
		Intent intent = new Intent("order");
		// Gson serializes the order and reads it back as an InsertOrder, so only fields whose JSON
		// names match are carried over; the rest keep their defaults.
		intent.putExtra("order", new Gson().fromJson(new Gson().toJson(order), InsertOrderBean.InsertOrder.class));
		intent.setPackage(getPackageName());
		sendStickyBroadcast(intent);
	}

	// 设置界面数据
	private void initData() {
		tv_title.setText("购买");
		iv_title.loadImage(imageLoader, order.prcurl);
		tv_name.setText(AbStrUtil.isEmptys(order.title));
		tv_titlle.setText(AbStrUtil.isEmptys(order.shopcname));
		tv_price.setText("¥ " + AbStrUtil.isEmptys(order.money));
		tv_num.setText(order.num);
		// A null coupon value, or one AbStrUtil.isEmpty reports as empty, is shown as "¥ 0".
		if (null != order.couponmoney && !AbStrUtil.isEmpty(order.couponmoney)) {
			tv_mei.setText("¥ " + order.couponmoney);
		} else {
			tv_mei.setText("¥ " + 0);
		}
		tv_jifen.setText(order.integral);
		tv_money.setText("¥" + order.payablemoney);
		type = order.type;
		// Only the exact text "0" counts (case-insensitive), so a value such as "0.00" leaves
		// isZero false.
		if (order.payablemoney.equalsIgnoreCase("0")) {
			Log("0yuan");
			isZero = true;
		}

	}

	// 设置点击事件
	private void initClick() {
		iv_finsh.setOnClickListener(this);
		layout_weixin.setOnClickListener(this);
		layout_yinlian.setOnClickListener(this);
		layout_zhi.setOnClickListener(this);
		layout_xintongbao.setOnClickListener(this);
		btn_order.setOnClickListener(this);
	}

	// 获得控件
	private void initView() {
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (CubeImageView) findViewById(R.id.iv_title);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_titlle = (TextView) findViewById(R.id.tv_titlle);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_mei = (TextView) findViewById(R.id.tv_mei);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_money = (TextView) findViewById(R.id.tv_money);

		layout_zhi = (RelativeLayout) findViewById(R.id.layout_zhi);
		iv_zhifu = (ImageView) findViewById(R.id.iv_zhifu);
		layout_weixin = (RelativeLayout) findViewById(R.id.layout_weixin);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		layout_yinlian = (RelativeLayout) findViewById(R.id.layout_yinlian);
		iv_yinlian = (ImageView) findViewById(R.id.iv_yinlian);
		layout_xintongbao = (RelativeLayout) findViewById(R.id.layout_xintongbao);
		iv_xintongbao = (ImageView) findViewById(R.id.iv_xintongbao);
		btn_order = (Button) findViewById(R.id.btn_order);

		DefaultImageLoadHandler handler = new DefaultImageLoadHandler(this);
		handler.setImageRounded(true, LocalDisplay.dp2px(50));
		imageLoader = ImageLoaderFactory.create(this, handler);

	}

	@Override
	public void onResponsed(Request req) {
		// 支付获取流水号订单
		if (req.getApi().equals(ApiType.PAYORDER)
				&& req.getData().getCode().equalsIgnoreCase("0")) {
			PayRechargeBean bean = (PayRechargeBean) req.getData();
			payRecharge = bean.getData();
			//零元现金不能调支付
			if (!isZero) {
				Log("pay_id" + pay_id);
				setPay();
			} else if ("成功".equals(payRecharge.succ)) {
				showToast("购买成功");
				Intent intent = new Intent();
				intent.setClass(this, BuySuccActivity.class);
				startActivity(intent);
			}
		}
	}

	// 付款调用
	private void setPay() {
		// 银联支付
		if (pay_id.equalsIgnoreCase("3")) {
			// Passes the server's transaction number tn; the outcome arrives in onActivityResult.
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,payRecharge.tn, "00");
		}
		// 微信支付
		if (pay_id.equalsIgnoreCase("2")) {
			// The request is built from fields the server signed, with packageValue fixed to
			// "Sign=WXPay"; this class does not handle the outcome.
			msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
			PayReq request = new PayReq();
			request.appId = payRecharge.appid;
			request.partnerId = payRecharge.partnerid;
			request.prepayId = payRecharge.prepayid;
			request.packageValue = "Sign=WXPay";
			request.nonceStr = payRecharge.noncestr;
			request.timeStamp = payRecharge.timestamp;
			request.sign = payRecharge.sign;
			msgApi.sendReq(request);
		}
		// 支付宝支付
		if (pay_id.equalsIgnoreCase("1")) {
			/**支付宝支付安全支付服务*/
			AliPayAgent alipay = new AliPayAgent(this, payRecharge.trade_sn,
					payRecharge.payablemoney, payRecharge.subject,
					payRecharge.body, mHandler, payRecharge.notify_url);
			// The agent is given mHandler, which receives the result as an SDK_PAY_FLAG message.
			alipay.pay();
		}
		//新通宝支付
		if (pay_id.equals("5")) {	
			Intent intent = new Intent();
			intent.setClass(this, XinPayActivity.class);
			// xintongbao payment continues in XinPayActivity at the URL the server returned.
			intent.putExtra("url", payRecharge.xinUrl);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_finsh:
			finish();
			break;
		// 支付宝
		case R.id.layout_zhi:
			pay_id = "1";
			setPayment(iv_zhifu);
			break;
		// 微信
		case R.id.layout_weixin:
			// This branch marks the view before setting pay_id; since both steps are synchronous,
			// the order makes no difference.
			setPayment(iv_weixin);
			pay_id = "2";
			break;
		// 银联
		case R.id.layout_yinlian:
			pay_id = "3";
			setPayment(iv_yinlian);
			break;
		//新通宝支付
		case R.id.layout_xintongbao:
			pay_id = "5";
			setPayment(iv_xintongbao);		
			break;
		// 点击付款
		case R.id.btn_order:
			Log("支付");
			requestPay();
			break;
		}
	}

	// 设置支付方式背景
	private void setPayment(ImageView view) {
		// Resetting all four indicators before marking the chosen one leaves exactly one channel
		// marked.
		iv_zhifu.setBackgroundResource(R.drawable.order_mei);
		iv_weixin.setBackgroundResource(R.drawable.order_mei);
		iv_yinlian.setBackgroundResource(R.drawable.order_mei);
		iv_xintongbao.setBackgroundResource(R.drawable.order_mei);		
		view.setBackgroundResource(R.drawable.order_you);
	}

	// 提交付款状态到服务器
	private void requestPay() {
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("ticket", ticket);
		params.put("type", type);
		params.put("trade_sn", order.trade_sn);
		// 现金支付
		if(!isZero){
		// Zero-amount orders send no pay_id.
		params.put("pay_id", pay_id);		
		}
		params.put("paySource", "ANDROID");
		execApi(ApiType.PAYORDER, params);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is taken as the result string from the Alipay agent.
				Result payResult = new Result((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				payResult.parseResult();
				// Any status containing "9000" counts as success; every other status shows the
				// failure toast.
				if (payResult.resultStatus.contains("9000")) {
					showToast("支付成功");
					Intent intent = new Intent();
					intent.setClass(OrderBuyActivity.this,
							BuySuccActivity.class);
					startActivity(intent);

				} else {
					showToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Shared WeChat API instance, used only by the WeChat branch of setPay.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * activity 回调，支付回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result that carries data is read as a UnionPay result through its "pay_result"
		// extra.
		if (data != null) {
			String str = "";

			String msg = "";
			/** 银联支付 */
			str = data.getExtras().getString("pay_result");
			Log.e("asd", "2 "
					+ data.getExtras().getString(
							"merchantOrderId"));

			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				Intent intent = new Intent();
				intent.setClass(OrderBuyActivity.this, BuySuccActivity.class);
				startActivity(intent);
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			// If pay_result is none of success, fail or cancel, msg stays "" and an empty toast is
			// shown.
			showToast(msg);

		}
	}

}
