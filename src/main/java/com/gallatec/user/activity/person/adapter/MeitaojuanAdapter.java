/*
 * Feeds a sectioned coupon list held as a list of lists, where the outer index picks the section
 * and the inner index the coupon. Sections 0, 1 and 2 are styled as usable, used and expired, in
 * both the header text and each row's background, badge and day label. Which coupons fall into
 * which group is decided by whoever builds the list. Usable coupons show the time left until
 * coupon_btime.
 */
package com.gallatec.user.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatec.user.activity.person.bean.MeitaoBean;
import com.gallatec.user.untilview.SectionedBaseAdapter;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.rndchina.duomeitaouser.R;

import java.util.List;

public class MeitaojuanAdapter extends SectionedBaseAdapter {
	/**
	 * Outer list index is the section number, so its order must match the 0/1/2 styling below.
	 */
	private List<List<MeitaoBean.Meitao_Person.Coupon>> list;
	private Context context;

	public MeitaojuanAdapter(Context context,
			List<List<MeitaoBean.Meitao_Person.Coupon>> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// One section per inner list, and each section's row count is that list's size.
		return list.size();
	}

	@Override
	public int getCountForSection(int section) {
		return list.get(section).size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_meitaojuan, parent, false);
		}
		MeitaoBean.Meitao_Person.Coupon coupon = list.get(section).get(position);
		TextView price = AbViewHolder.get(convertView, R.id.price);
		price.setText(AbStrUtil.cutendString(coupon.coupon_price));
		TextView price_all = AbViewHolder.get(convertView, R.id.price_all);
		price_all.setText("满" + AbStrUtil.cutendString(coupon.avail) + "元可用");
		TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
		tv_content.setText("说明:" + coupon.coupon_name);
		TextView day_all = AbViewHolder.get(convertView, R.id.day_all);
		day_all.setText("过期时间:" + coupon.coupon_btime);
		LinearLayout mei = AbViewHolder.get(convertView, R.id.mei);
		ImageView biaozhi = AbViewHolder.get(convertView, R.id.biaozhi);
		TextView day = AbViewHolder.get(convertView, R.id.day);
		// Only sections 0 to 2 restyle the row; any other section keeps the background and day
		// text a recycled view last had.
		switch (section) {
		case 0:
			mei.setBackgroundResource(R.drawable.meitaojuan_up);
			biaozhi.setBackgroundResource(R.drawable.meitaojuan_yuan);
			// coupon_btime is a date string to which midnight is appended to build a full
			// timestamp; the time until then is computed once to test and again to show. A result
			// ending in "天" is shown as it is, and any shorter span shows "不足一天" instead.
			if (AbStrUtil.calculatedBeforTimeDiff(
					AbStrUtil.getTimeStamp(coupon.coupon_btime + " 00:00:00"))
					.endsWith("天")) {
				day.setText(AbStrUtil.calculatedBeforTimeDiff(AbStrUtil
						.getTimeStamp(coupon.coupon_btime + " 00:00:00")));
			} else {
				day.setText("不足一天");
			}

			break;
		case 1:
			// Used and expired coupons share the same gray background and badge, told apart only
			// by the day label.
			biaozhi.setBackgroundResource(R.drawable.meitaojyuan_gray);
			mei.setBackgroundResource(R.drawable.meitaoj_gray);
			day.setText("已使用");
			break;
		case 2:
			biaozhi.setBackgroundResource(R.drawable.meitaojyuan_gray);
			mei.setBackgroundResource(R.drawable.meitaoj_gray);
			day.setText("已过期");
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// Inflated without a parent and later reused by casting convertView, so item_text's root
		// must be a LinearLayout.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.item_text, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		// Header text follows the same 0/1/2 order as the row styling; other sections leave a
		// recycled header's text unchanged.
		switch (section) {
		case 0:
			((TextView) layout.findViewById(R.id.tv_text)).setText("可使用美淘劵");
			break;
		case 1:
			((TextView) layout.findViewById(R.id.tv_text)).setText("已使用美淘劵");
			break;
		case 2:
			((TextView) layout.findViewById(R.id.tv_text)).setText("已过期美淘劵");
			break;
		default:
			break;
		}
		return layout;

	}
}
