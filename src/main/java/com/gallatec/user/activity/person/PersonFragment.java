/*
 * Shows the signed-in user's profile summary (name, avatar and four counters) and routes taps on
 * its rows to the matching screens. The profile is fetched through the USERINFO API on creation,
 * on every onResume and on each pull-to-refresh. onResponsed copies the reply into the views and
 * into the user field. That field gates navigation: taps do nothing until a profile has arrived,
 * and an empty stored user id or ticket sends the user to the login screen instead.
 */
package com.gallatec.user.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatec.protocol.ApiType;
import com.gallatec.protocol.Request;
import com.gallatec.protocol.RequestParams;
import com.gallatec.pullrefrshview.PtrDefaultHandler;
import com.gallatec.pullrefrshview.PtrFrameLayout;
import com.gallatec.pullrefrshview.PtrHandler;
import com.gallatec.pullrefrshview.header.StoreHouseHeader;
import com.gallatec.user.BaseFragment;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.ScreenUtils;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

/**
 * 我的界面
 */
public class PersonFragment extends BaseFragment {
	private RelativeLayout message;
	private RelativeLayout friend;
	private RelativeLayout cards;
	private RelativeLayout integral;
	private RelativeLayout set;
	private PtrFrameLayout frame;
	private ImageView iv_jibie;
	private TextView order_num;
	private LinearLayout ll_num;
	private TextView juan_num;
	private LinearLayout ll_juan;
	private TextView jifen_num;
	private LinearLayout ll_jifen;
	private TextView collect_num;
	private LinearLayout ll_collect;
	/**
	 * Set only by a USERINFO reply; it stays null until the first reply, and while it is null
	 * OnViewClick ignores logged-in taps.
	 */
	private UserBean.User user;
	private TextView tv_name;
	private ImageLoader imageLoader;
	private CubeImageView imageView;
	private LinearLayout head;

	@Override
	public int getLayout() {
		return R.layout.fragment_person;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		// initView must run first, because setClick and setRefresh dereference the views it
		// assigns.
		initView();
		setClick();
		showProgressDialog();
		requestUser();
		setRefresh();
	}

	private void setRefresh() {
		// Horizontal drags do not start the pull gesture, so sideways swipes in a parent container
		// are not taken over by the refresh.
		frame.disableWhenHorizontalMove(true);
		frame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				requestUser();
				// The indicator closes after a fixed 1500 ms, whether or not the USERINFO reply
				// has arrived, so it can close before or after the counters change.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						frame.refreshComplete();
					}
				}, 1500);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// The default handler allows a pull only when the content can be pulled down.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}





	@Override
	public void onResume() {
		super.onResume();
		// Refetching on each resume refreshes the counters when the user comes back from the
		// order, coupon or profile screens.
		requestUser();
	}

	private void setClick() {
		head.setOnClickListener(this);
		ll_num.setOnClickListener(this);
		ll_juan.setOnClickListener(this);
		ll_jifen.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		message.setOnClickListener(this);
		friend.setOnClickListener(this);
		cards.setOnClickListener(this);
		integral.setOnClickListener(this);
		set.setOnClickListener(this);
	}

	private void initView() {
		head = (LinearLayout) view.findViewById(R.id.head);
		imageView = (CubeImageView) view.findViewById(R.id.imageView);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_jibie = (ImageView) view.findViewById(R.id.iv_jibie);
		order_num = (TextView) view.findViewById(R.id.order_num);
		ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
		juan_num = (TextView) view.findViewById(R.id.juan_num);
		ll_juan = (LinearLayout) view.findViewById(R.id.ll_juan);
		jifen_num = (TextView) view.findViewById(R.id.jifen_num);
		ll_jifen = (LinearLayout) view.findViewById(R.id.ll_jifen);
		collect_num = (TextView) view.findViewById(R.id.collect_num);
		ll_collect = (LinearLayout) view.findViewById(R.id.ll_collect);
		message = (RelativeLayout) view.findViewById(R.id.message);
		friend = (RelativeLayout) view.findViewById(R.id.friend);
		cards = (RelativeLayout) view.findViewById(R.id.cards);
		integral = (RelativeLayout) view.findViewById(R.id.integral);
		set = (RelativeLayout) view.findViewById(R.id.set);

		frame = (PtrFrameLayout) view.findViewById(R.id.frame);
		StoreHouseHeader header = new StoreHouseHeader(getActivity());
		// Adds 20 dp of padding, converted to pixels, above and below the header text.
		header.setPadding(
				0,
				ScreenUtils.dipTopx(getActivity(), 20),
				0,
				ScreenUtils.dipTopx(getActivity(), 20));
		header.initWithString("Duo Mei Tao");
		header.setTextColor(getResources().getColor(R.color.blue));
		// The header is both the header view and a UI handler, so it receives the pull progress
		// and animates with it.
		frame.setHeaderView(header);
		frame.addPtrUIHandler(header);
		
		DefaultImageLoadHandler handler = new DefaultImageLoadHandler(mContext);
		// Avatars are drawn rounded with a 50 dp radius, converted to pixels.
		handler.setImageRounded(true, LocalDisplay.dp2px(50));

		imageLoader = ImageLoaderFactory.create(mContext, handler);

	}

	@Override
	public void OnViewClick(View v) {
		// An empty user id or an empty ticket counts as logged out, and the tap opens the login
		// screen whatever row was hit.
		if (SharedPreferencesUtils.getUserid(getActivity()).equals("")
				|| SharedPreferencesUtils.getTicket(getActivity()).equals("")) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent();
			if(user!=null){
				// The cards and integral rows have listeners but no case here, so a tap on them
				// does nothing.
				switch (v.getId()) {
				case R.id.head:
					// The profile screen, the invite screen and the system screen get the whole
					// user object under "user"; the invite screen reads it back with
					// getSerializableExtra.
					intent.putExtra("user", user);
					intent.setClass(getActivity(), PersonInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_num:
					startActivity(new Intent(getActivity(), MyOrderActivity.class));
					break;
				case R.id.ll_juan:
					startActivity(new Intent(getActivity(),
							MeitaojuanActivity.class));
					break;
				case R.id.ll_jifen:
					startActivity(new Intent(getActivity(),
							PersonJiActivity.class));

					break;
				case R.id.ll_collect:
					startActivity(new Intent(getActivity(),
							PersonCollectActivity.class));
					break;
				case R.id.message:
					startActivity(new Intent(getActivity(),
							PersonMessageActivity.class));
					break;
				case R.id.friend:
					intent.putExtra("user", user);
					intent.setClass(getActivity(), PersonInviteActivity.class);
					startActivity(intent);
					break;
	
				case R.id.set:
					intent.putExtra("user", user);
					intent.setClass(getActivity(), SystemActivity.class);
					startActivity(intent);
					break;
				}
			}
			
		}
	}

	@Override
	public void onResponsed(Request req) {
		if (req.getApi().equals(ApiType.USERINFO)) {
			// The cast assumes a USERINFO request always carries a UserBean as its data.
			UserBean bean = (UserBean) req.getData();
			user=bean.getData();			
			tv_name.setText(AbStrUtil.isEmptys(user.name));
			// When headimg is empty, no load is started and the image view keeps what it showed
			// before.
			if (!AbStrUtil.isEmpty(user.headimg))
				imageView.loadImage(imageLoader, user.headimg);
			order_num.setText(AbStrUtil.isEmptys(user.order_num));
			juan_num.setText(AbStrUtil.isEmptys(user.coupon_num));
			jifen_num.setText(AbStrUtil.isEmptys(user.integral_num));
			collect_num.setText(AbStrUtil.isEmptys(user.collection));

		}
	}

	private void requestUser() {
		RequestParams mRequestParams = new RequestParams();
		// The stored id and ticket are sent even when empty; the login check happens only on tap.
		mRequestParams.put("userid", SharedPreferencesUtils.getUserid(getActivity()));
		mRequestParams.put("ticket", SharedPreferencesUtils.getTicket(getActivity()));
		execApi(ApiType.USERINFO, mRequestParams);
	}

}
