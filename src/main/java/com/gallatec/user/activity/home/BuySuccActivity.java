/*
 * Shows the receipt of a finished purchase, filling its fields from the order that BuyActivity
 * posts as a sticky broadcast with the action "order". The receiver is registered at the end of
 * view setup and unregistered in onDestroy. Both "view order" and back run ScreenManager's
 * popAllActivity before opening the next screen.
 */
package com.gallatec.user.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.gallatec.user.activity.MainActivity2;
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.activity.person.MyOrderActivity;
import com.gallatec.user.util.ScreenManager;
import com.rndchina.duomeitaouser.R;

public class BuySuccActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_finsh;
	private TextView title;
	private TextView sn; // 订单编号
	private TextView name; // 产品名称
	private TextView shop; // 商户名称
	private TextView money; // 支付金额
	private Button submit; // 查看订单
	
	/**
	 * Set by the receiver; it stays null until an order broadcast arrives.
	 */
	private InsertOrderBean.InsertOrder order;
	private BroadcastReceiver receiver;
	
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_buysucc;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		initView();
	}

	private void initView(){
		iv_finsh = (ImageView) findViewById(R.id.iv_finsh);
		title = (TextView) findViewById(R.id.tv_title);
		sn = (TextView) findViewById(R.id.sn);
		name = (TextView) findViewById(R.id.name);
		shop = (TextView) findViewById(R.id.shop);
		money = (TextView) findViewById(R.id.money);
		submit = (Button) findViewById(R.id.submit);
		
		iv_finsh.setOnClickListener(this);
		submit.setOnClickListener(this);
		// Registration comes last because the receiver, which registerBroadcast may call at once,
		// writes into the text views found above.
		registerBroadcast();	
	}
	
	
	@Override
	public void onResponsed(Request req) {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.submit: // 查看订单
			// popAllActivity runs before MyOrderActivity starts, so the new screen is not among
			// the activities it pops.
			ScreenManager.getScreenManager().popAllActivity();
			startActivity(new Intent(this,MyOrderActivity.class));
			break;
		
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initView; unregistering assumes that registration
		// ran.
		unregisterReceiver(receiver);
	}

	private void registerBroadcast() {
		// 注册广播接收器
		receiver = new RecevieBroadCase();
		IntentFilter intentFilter = new IntentFilter();
		// 指定BroadcastReceiver监听的Action
		intentFilter.addAction("order");
		// 注册BroadcastReceiver. From Android 14 on, the system also replays this app's sticky
		// order to a receiver that takes no other app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below it, only holders of the app's signature permission reach the receiver. The system
			// replays no sticky to such a receiver, so the order comes from the registration's answer,
			// when that is the sticky that the buy screens address to this app.
			Intent sticky = registerReceiver(receiver, intentFilter,
					getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			// The package check discards a sticky that was not addressed to this app.
			if (sticky != null && getPackageName().equals(sticky.getPackage())) {
				receiver.onReceive(this, sticky);
			}
		}

	}

	public void back(View v) {
		ScreenManager.getScreenManager().popAllActivity();
		startActivity(new Intent(this, MainActivity2.class));
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; the pop and the launch of MainActivity2 then
		// run after it.
		super.onBackPressed();
		ScreenManager.getScreenManager().popAllActivity();
		startActivity(new Intent(this, MainActivity2.class));
	}

	public class RecevieBroadCase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			order = (InsertOrderBean.InsertOrder) intent
					.getSerializableExtra("order");
			// An intent without an order leaves the fields as the layout defined them.
			if (order == null) {
				return;
			}
		
			sn.setText("订单编号：" + order.trade_sn);
			shop.setText("商户名称：" + order.shopcname);
			name.setText("商品名称：" + order.title);
			// The amount is shown as the raw payablemoney string followed by 元, so "12.50" gives
			// "支付金额：12.50元".
			money.setText("支付金额：" + order.payablemoney + "元");
		}
	
	}
}
