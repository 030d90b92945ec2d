/*
 * Binds a list of orders to person_item_order rows, filling shop name, status label, picture,
 * title, price and quantity. getView picks the status text from isbooking, status, verifytime,
 * iscomment and booking_status, and uses the same values to decide which of two buttons, action
 * and delete, are visible and clickable. The four private set helpers show a button and attach a
 * click handler that hands the row's order and position to one of the four listeners passed to the
 * constructor. The caller's list is kept, not copied, and is read on every call.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.OrderBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Each listener is called without a null check when its button is clicked, so one passed as
	 * null fails only at click time.
	 */
	private setOnDelListener onDelListener;
	private setOnApListener onApListener;
	private setOnCommListner onCommListner;
	private setOnPayListener onPayListener;
	private Context context;
	/**
	 * A null list throws on the first getCount, getItem or getView call.
	 */
	private List<OrderBean.Orders> list;
	private ImageLoader imageLoader;

	public OrderAdapter(Context context,
			List<OrderBean.Orders> list,setOnPayListener onPayListener,setOnApListener onApListener,
			setOnCommListner onCommListner,setOnDelListener onDelListener) {
		super();
		this.context = context;
		this.list = list;
		this.onPayListener = onPayListener;
		this.onApListener = onApListener;
		this.onCommListner = onCommListner;
		this.onDelListener = onDelListener;
		// One loader per adapter, shared by every row's picture in getView.
		this.imageLoader = ImageLoaderFactory.create(context);

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}


	/**
	 * The id is just the position, so it changes when items before it are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Called again each time a row is bound, replacing any handler left on a recycled button. Bean
	 * and position are captured at bind time, so a click reports the order the row showed then.
	 */
	private void setPay(TextView button,final OrderBean.Orders bean,final int postion) {
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPayListener.onPay(bean, postion);
			}
		});
	}
	private void setDel(TextView text_del, final OrderBean.Orders bean,final int postion) {
		text_del.setVisibility(View.VISIBLE);
		text_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelListener.onDel(bean, postion);
			}
		});
	}

	private void setCom(TextView button,final OrderBean.Orders bean,final int postion) {
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommListner.onCom(bean, postion);
			}
		});
	}

	private void setAp(TextView button,final OrderBean.Orders bean,final int postion) {
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onApListener.onAp(bean, postion);
			}
		});
	}

	/**
	 * convertView is reused when given, so every branch below sets both buttons' visibility and
	 * clickability again instead of relying on layout defaults.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 加载布局
		if (convertView == null) {
			// attachToRoot is false because the list adds the returned row to parent itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.person_item_order, parent, false);
		}
		final OrderBean.Orders bean = list.get(position);
		// 店铺的名称
		TextView order_shop = AbViewHolder.get(convertView, R.id.order_shop);
		order_shop.setText(AbStrUtil.isEmptys(bean.shopcname));
		// 状态
		TextView order_state = AbViewHolder.get(convertView, R.id.order_state);
		// 按钮的文字
		TextView text_choose = AbViewHolder.get(convertView, R.id.btn_pingjia);
		// 删除的按钮
		final TextView text_del = AbViewHolder.get(convertView,
				R.id.btn_shanchu);

		// An empty isbooking, or a status the booking flow does not handle, selects the non-booking
		// flow. Status, verifytime and iscomment must be non-null here, since methods are called on
		// them.
		if (AbStrUtil.isEmpty(bean.isbooking)
				|| !(bean.status.equalsIgnoreCase("unpay") || bean.status.equals("succ"))) {
			// Here a status matching none of the cases below changes neither the label nor the
			// buttons, so the row keeps what a recycled view last held.
			if (bean.status.equalsIgnoreCase("unpay")) {
				// 待支付的状态
				order_state.setText("待支付");
				text_choose.setText("去支付");
				setPay(text_choose, bean,position);
				// 点击删除的按钮
				setDel(text_del, bean,position);
				text_choose.setVisibility(View.VISIBLE);
				text_del.setVisibility(View.VISIBLE);
				text_choose.setClickable(true);
				text_del.setClickable(true);
			} else if (bean.status.equalsIgnoreCase("refund")) {
				// 已经退款
				order_state.setText("已退款");
				text_choose.setVisibility(View.GONE);
				text_del.setVisibility(View.VISIBLE);
				text_choose.setClickable(false);
				text_del.setClickable(true);
				// 点击删除
				setDel(text_del, bean,position);
			} else if (bean.status.equalsIgnoreCase("refunding")) {
				order_state.setText("退款中");
				text_choose.setText("退款中");
				text_choose.setVisibility(View.VISIBLE);
				text_del.setVisibility(View.GONE);
				// The visible button gets no handler here. Setting it not clickable keeps touches
				// from running a handler a recycled view kept from an earlier row.
				text_choose.setClickable(false);
				text_del.setClickable(false);
			} else if (bean.status.equalsIgnoreCase("succ")) {
				// An empty verifytime shows the consume prompt with no handler; any non-empty
				// value goes on to the comment check.
				if (bean.verifytime.equalsIgnoreCase("")) {
					// 已经支付成功没有消费
					text_choose.setVisibility(View.VISIBLE);
					text_del.setVisibility(View.GONE);
					order_state.setText("待消费");
					text_choose.setText("去消费");
					text_choose.setClickable(false);
					text_del.setClickable(false);
				} else {
					// Only "0" and "1" are handled; another iscomment value leaves label and
					// buttons unchanged.
					if (bean.iscomment.equalsIgnoreCase("0")) {
						order_state.setText("待评论");
						text_del.setVisibility(View.GONE);
						text_choose.setVisibility(View.VISIBLE);
						text_choose.setText("去评论");
						setCom(text_choose, bean,position);
						text_choose.setClickable(true);
						text_del.setClickable(false);
					} else if (bean.iscomment.equalsIgnoreCase("1")) {
						order_state.setText("已完成");
						text_choose.setVisibility(View.GONE);
						text_del.setVisibility(View.VISIBLE);
						text_choose.setClickable(false);
						text_del.setClickable(true);
						setDel(text_del, bean,position);
					}
				}
			} else if (bean.status.equalsIgnoreCase("calcel")
					|| bean.status.equalsIgnoreCase("failed")) {
				// 支付取消或失败
				order_state.setText(bean.status.equalsIgnoreCase("calcel") ? "支付取消" : "支付失败");
				text_choose.setVisibility(View.GONE);
				text_del.setVisibility(View.VISIBLE);
				text_choose.setClickable(false);
				text_del.setClickable(true);
				setDel(text_del, bean,position);
			}
		} else {
			// A non-empty isbooking marks a booking order. Only the "unpay" and "succ" statuses
			// reach here.
			if (bean.status.equalsIgnoreCase("unpay")) {
				// 待支付的状态
				order_state.setText("待付款");
				text_choose.setText("去支付");
				setPay(text_choose, bean,position);
				// 点击删除的按钮
				setDel(text_del, bean,position);
				text_choose.setVisibility(View.VISIBLE);
				text_del.setVisibility(View.VISIBLE);
				text_choose.setClickable(true);
				text_del.setClickable(true);
			} else if (bean.status.equals("succ")) {
				if (bean.verifytime.equals("")) {
					if (bean.isbooking.equals("0")) {
						order_state.setText("待预约");
						text_choose.setText("去预约");
						setAp(text_choose, bean,position);
						// 提示去预约
						text_choose.setVisibility(View.VISIBLE);
						text_del.setVisibility(View.GONE);
						text_choose.setClickable(true);
						text_del.setClickable(false);
					}
					// This is a separate if, not else-if, so with isbooking "0" and booking_status
					// "1" or "2" the label and button set above are overwritten. For example,
					// isbooking "0" and booking_status "2" ends with the "已预约" label and a
					// non-clickable button that still holds the onAp handler. booking_status must
					// be non-null whenever verifytime is empty.
					if (bean.booking_status.equals("1")) {
						order_state.setText("预约处理中");
						text_choose.setText("处理中");
						text_choose.setVisibility(View.VISIBLE);
						text_del.setVisibility(View.GONE);
						text_choose.setClickable(false);
						text_del.setClickable(false);
					} else if (bean.booking_status.equals("2")) {
						order_state.setText("已预约");
						text_choose.setText("去消费");
						text_choose.setVisibility(View.VISIBLE);
						text_del.setVisibility(View.GONE);
						text_choose.setClickable(false);
						text_del.setClickable(false);
					}
				} else {
					// Any iscomment other than "0" counts as finished here, whereas the
					// non-booking branch requires exactly "1".
					if (bean.iscomment.equals("0")) {
						order_state.setText("待评论");
						text_choose.setText("去评论");
						text_choose.setVisibility(View.VISIBLE);
						text_del.setVisibility(View.GONE);
						text_choose.setClickable(true);
						text_del.setClickable(false);
						setCom(text_choose, bean,position);
					} else {
						order_state.setText("已完成");
						text_choose.setVisibility(View.GONE);
						text_del.setVisibility(View.VISIBLE);
						setDel(text_del, bean,position);
						text_choose.setClickable(false);
						text_del.setClickable(true);
					}
				}
			}
		}

		// 获取图片的地址并加载
		CubeImageView order_pic = AbViewHolder.get(convertView,
				R.id.order_pic);
		// Skipped when AbStrUtil.isEmpty reports prcurl empty, so a recycled row keeps the picture
		// of the order it showed before.
		if (!AbStrUtil.isEmpty(bean.prcurl)) {
			order_pic.loadImage(imageLoader, bean.prcurl);
		}

		TextView order_name = AbViewHolder.get(convertView,
				R.id.order_name);
		order_name.setText(AbStrUtil.isEmptys(bean.title));
		TextView order_price = AbViewHolder.get(convertView,
				R.id.order_price);
		// The currency sign is prepended to whatever AbStrUtil.isEmptys returns for payablemoney;
		// the quantity below is prefixed with "x " the same way.
		order_price.setText("¥" + AbStrUtil.isEmptys(bean.payablemoney));
		// 数量
		TextView tv_num = AbViewHolder.get(convertView, R.id.tv_num);
		tv_num.setText("x " +AbStrUtil.isEmptys(bean.num));
		return convertView;
	}

	/**
	 * Each callback receives the clicked row's order and its position in the adapter's list.
	 */
	public interface setOnPayListener {
		void onPay(OrderBean.Orders bean, int postion);
	}
	public interface setOnDelListener {
		void onDel(OrderBean.Orders bean, int postion);
	}
	public interface setOnApListener {
		void onAp(OrderBean.Orders bean, int postion);
	}
	public interface setOnCommListner {
		void onCom(OrderBean.Orders bean, int postion);
	}
}
