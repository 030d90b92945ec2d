/*
 * Shows a pending order passed in the intent, lets the user pick one of four payment methods, and
 * on confirmation asks the server for payment data and hands it to the matching payment SDK.
 * Control runs from the confirm button through requestPay to execApi, then back through
 * onResponsed into setPay, which reads the shared fields pay_id, isZero and payRecharge. Alipay
 * reports its outcome through mHandler and UnionPay through onActivityResult, and both open
 * BuySuccActivity on success. On creation the screen also posts the order as a sticky broadcast
 * for BuySuccActivity to display.
 */
package com.gallatec.user.activity.home;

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
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.activity.home.bean.PayRechargeBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.SharedPreferencesUtils;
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

/**
 * 确认购买
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_finsh;
	private TextView tv_title;
	private CubeImageView iv_title;
	private TextView tv_name;
	private TextView tv_titlle;
	private TextView tv_price;
	private TextView tv_num;
	private TextView tv_mei;
	private TextView tv_jifen;
	private TextView tv_money;
	private ImageView iv_zhifu;
	private ImageView iv_weixin;
	private ImageView iv_yinlian;
	private ImageView iv_xintongbao;
	private RelativeLayout layout_zhi;
	private RelativeLayout layout_weixin;
	private RelativeLayout layout_yinlian;
	private RelativeLayout layout_xintongbao;
	private Button btn_order;
	/**
	 * Selected payment method code: "1" Alipay, "2" WeChat Pay, "3" UnionPay and "5" the
	 * XinPayActivity page. It starts at "1", so tapping confirm without choosing pays by Alipay.
	 */
	private String pay_id = "1";
	private String userid;
	private String ticket;
	/**
	 * Filled by a successful PAYORDER response and read only by setPay.
	 */
	private PayRechargeBean.PayRecharge payRecharge;
	private InsertOrderBean.InsertOrder order;
	private String type;
	/**
	 * True when the order's payable amount is the string "0"; setPay then skips every payment SDK.
	 */
	private boolean isZero = false;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);// 微信支付
	private static final int SDK_PAY_FLAG = 1;

	private ScrollView sv;

	ImageLoader imageLoader;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				resultObj.getResult();
				resultObj.parseResult();

				// The check is a substring match on resultStatus, so any status containing "9000"
				// counts as paid and every other status shows the failure toast.
				if (resultObj.resultStatus.contains("9000")) {
					showToast("支付成功");
					Intent intent = new Intent();
					intent.setClass(BuyActivity.this, BuySuccActivity.class);
					startActivity(intent);

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					showToast("支付失败");
				}
				break;
			}

			default:
				break;
			}
		};
	};

	@Override
	public int getLayoutId() {

		return R.layout.activity_buy;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		order = (InsertOrderBean.InsertOrder) getIntent().getSerializableExtra(
				"InsertOrder");
		userid = SharedPreferencesUtils
				.getString(this, "Userid", "");
		ticket = SharedPreferencesUtils.getString(this,
				"Ticket", "");
		// initView comes first because initClick and initData use the views it looks up, and
		// initData also needs the order read above.
		initView();
		initClick();
		initData();
		initBrocast();
	}

	private void initBrocast() {

		Intent intent = new Intent();
		intent.putExtra("order", order);
		intent.setAction("order");
		// Limiting the intent to this package keeps the order inside the app. The "order" action
		// is the one that BuySuccActivity's receiver filters on.
		intent.setPackage(getPackageName());
		// Sticky, so that BuySuccActivity, which registers for it later, still gets the order.
		sendStickyBroadcast(intent);
	}

	private void initData() {
		tv_title.setText("购买");
		iv_title.loadImage(imageLoader, "http://v2.example/" + order.picurl);
		tv_name.setText(AbStrUtil.isEmptys(order.title));
		tv_titlle.setText(AbStrUtil.isEmptys(order.shopcname));
		tv_price.setText("¥ " + AbStrUtil.isEmptys(order.money));
		tv_num.setText(order.num);
		// A missing coupon amount is shown as "¥ 0" rather than "¥ null".
		if (order.couponmoney == null) {
			tv_mei.setText("¥ " + 0);
		} else {
			tv_mei.setText("¥ " + order.couponmoney);
		}

		tv_jifen.setText(order.integral);
		tv_money.setText("¥" + order.payablemoney);
		type = order.type;

		// This is an exact text compare: "0" sets isZero, while "0.00" or "0.0" does not and goes
		// through a normal payment.
		if (order.payablemoney.equalsIgnoreCase("0")) {
			Log("0yuan");
			isZero = true;
		}
	}

	private void initClick() {
		iv_finsh.setOnClickListener(this);
		layout_weixin.setOnClickListener(this);
		layout_yinlian.setOnClickListener(this);
		layout_zhi.setOnClickListener(this);
		layout_xintongbao.setOnClickListener(this);
		btn_order.setOnClickListener(this);

	}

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

		imageLoader = ImageLoaderFactory.create(this);
	}

	@Override
	public void onResponsed(Request req) {
		// Any other API, or a PAYORDER reply whose code is not "0", is ignored here, so the screen
		// stays as it was.
		if (req.getApi().equals(ApiType.PAYORDER)) {
			if (req.getData().getCode().equalsIgnoreCase("0")) {
				PayRechargeBean bean = (PayRechargeBean) req.getData();
				payRecharge = bean.getData();
				Log("pay_id" + pay_id);
				setPay();
			}
		}
	}

	private void setPay() {
		// For a zero-price order the server reply alone settles the purchase. A succ value of "成功"
		// opens the success screen, anything else does nothing, and the method returns before any
		// SDK is started.
		if (isZero) {
			if (payRecharge.succ.equals("成功")) {
				showToast("购买成功");
				Intent intent = new Intent();
				intent.putExtra("order", "order");
				intent.setClass(this, BuySuccActivity.class);
				startActivity(intent);
			}
			return;
		}

		// 银联支付

		if (pay_id.equalsIgnoreCase("3")) {

			// The ifs are independent, but pay_id holds a single code, so at most one runs and an
			// unknown code starts nothing. This UnionPay call reports its outcome through
			// onActivityResult.
			UPPayAssistEx.startPayByJAR(BuyActivity.this, PayActivity.class,
					null, null, payRecharge.tn, "00");

		}

		// 微信支付
		if (pay_id.equalsIgnoreCase("2")) {

			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			// Every field except the fixed package value comes from the server's payRecharge. No
			// WeChat reply is handled in this class.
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

			// Alipay runs with the server's trade number, amount, subject, body and notify
			// address, and reports back through mHandler.
			AliPayAgent alipay = new AliPayAgent(this, payRecharge.trade_sn,
					payRecharge.payablemoney, payRecharge.subject,
					payRecharge.body, mHandler, payRecharge.notify_url);
			alipay.pay();

		}
		// 新同宝
		if (pay_id.equals("5")) {

			// Code "5" hands payment to XinPayActivity, passing the server's URL under the key
			// "url".
			Intent intent = new Intent();
			intent.setClass(this, XinPayActivity.class);
			intent.putExtra("url", payRecharge.xinUrl);
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		// Each payment row stores its code in pay_id and highlights its own icon. The code is only
		// sent to the server when the confirm button is tapped.
		switch (v.getId()) {
		case R.id.iv_finsh:
			finish();
			break;
		case R.id.layout_zhi:
			pay_id = "1";
			Log(pay_id);
			setPayment(iv_zhifu);
			break;
		case R.id.layout_weixin:
			setPayment(iv_weixin);
			pay_id = "2";
			Log(pay_id);
			break;
		case R.id.layout_yinlian:
			pay_id = "3";
			Log(pay_id);
			setPayment(iv_yinlian);
			break;
		case R.id.layout_xintongbao:
			pay_id = "5";
			Log(pay_id);
			setPayment(iv_xintongbao);
			break;
		case R.id.btn_order:
			Log("支付");
			requestPay();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all four method icons to order_mei and then marks the chosen one with order_you, so
	 * exactly one icon shows as selected after any tap.
	 */
	private void setPayment(ImageView im) {
		iv_zhifu.setBackgroundResource(R.drawable.order_mei);
		iv_weixin.setBackgroundResource(R.drawable.order_mei);
		iv_yinlian.setBackgroundResource(R.drawable.order_mei);
		iv_xintongbao.setBackgroundResource(R.drawable.order_mei);
		im.setBackgroundResource(R.drawable.order_you);
	}

	private void requestPay() {

		// An empty stored user id opens LoginActivity, and no payment request is sent.
		if (SharedPreferencesUtils.getUserid(this).equals("")) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			RequestParams params = new RequestParams();

			// User id and ticket are read from preferences again here, not from the fields set at
			// creation. paySource is always "ANDROID".
			params.put("userid", SharedPreferencesUtils.getUserid(this));
			params.put("ticket", SharedPreferencesUtils.getTicket(this));
			params.put("type", type);
			params.put("trade_sn", order.trade_sn);
			params.put("pay_id", pay_id);
			params.put("paySource", "ANDROID");
			execApi(ApiType.PAYORDER, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 步骤2：通过解析ActivityResult函数的data判断支付的结果
		 *************************************************/
		if (data == null) {
			return;
		}
		// requestCode is not checked, so any result that carries data is read as a payment-control
		// result.
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		Log.e("asd",
				"2 " + data.getExtras().getString("merchantOrderId") + "");
		// Only "success" opens BuySuccActivity. A value other than the three known ones leaves msg
		// empty, so an empty toast is shown.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			Intent intent = new Intent();
			intent.setClass(this, BuySuccActivity.class);
			startActivity(intent);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		showToast(msg);
	}

}
