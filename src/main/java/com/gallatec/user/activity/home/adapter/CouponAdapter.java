/*
 * Binds coupons to item_meitaojuan rows for an AdapterView, showing each coupon's price, minimum
 * spend, description, time left and expiry. getView reads fields straight from the Coupon at the
 * given position, so the list needs one non-null Coupon per row.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatec.user.activity.home.bean.CouponBean;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Context context;
	private List<CouponBean.Coupons.Coupon> list;

	public CouponAdapter(Context context, List<CouponBean.Coupons.Coupon> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and every text below is set again on each call, so
		// nothing from the previous coupon stays on screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_meitaojuan, parent, false);
		}
		CouponBean.Coupons.Coupon coupon = list.get(position);
		TextView price = AbViewHolder.get(convertView, R.id.price);

		price.setText(coupon.coupon_price);
		TextView price_all = AbViewHolder.get(convertView, R.id.price_all);
		price_all.setText("满" + coupon.avail + "元可用");
		TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
		tv_content.setText("说明:"+coupon.coupon_name);
		TextView day = AbViewHolder.get(convertView, R.id.day);
		// coupon_btime holds only a date, so midnight is appended to give getTimeStamp a full
		// date-time string. The result is shown only when it ends with 天 (day). Any other result
		// is replaced by 不足一天, "less than a day".
		if (AbStrUtil.calculatedBeforTimeDiff2(
				AbStrUtil.getTimeStamp(coupon.coupon_btime+" 00:00:00"))
				.endsWith("天")) {
			day.setText(AbStrUtil.calculatedBeforTimeDiff2(
					AbStrUtil.getTimeStamp(coupon.coupon_btime+" 00:00:00")));
		} else {
			day.setText("不足一天");
		}
		
		TextView day_all = AbViewHolder.get(convertView, R.id.day_all);
		day_all.setText("过期时间:"+coupon.coupon_btime);
		return convertView;
	}
}
