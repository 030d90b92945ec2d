/*
 * Lists the shops offering one project, one projectdel_item_shop row each, with a picture, badge,
 * title, distance, star rating and a buy button. The project id given at construction goes with
 * every purchase. A buy click checks the stored login and then either opens OrderSubmitActivity
 * for that shop and project or sends the user to LoginActivity. An optional size caps how many
 * shops are shown.
 */
package com.gallatec.user.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallatec.user.activity.home.OrderSubmitActivity;
import com.gallatec.user.activity.home.bean.ProjectDetailBean;
import com.gallatec.user.activity.login.LoginActivity;
import com.gallatec.user.util.AbStrUtil;
import com.gallatec.user.util.AbViewHolder;
import com.gallatec.user.util.SharedPreferencesUtils;
import com.rndchina.duomeitaouser.R;

import in.srain.cube.image.CubeImageView;
import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.impl.DefaultImageLoadHandler;
import in.srain.cube.util.LocalDisplay;

import java.util.List;

public class ProjectShopAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectDetailBean.ProjectDetail.Shops> shops;
	ImageLoader imageLoader;
	private String projectid;
	/**
	 * Row limit. The value 0, left by the three-argument constructor, means every shop is shown.
	 */
	private int size;

	public interface onProjectDetail {

	};

	public ProjectShopAdapter(Context context, List<ProjectDetailBean.ProjectDetail.Shops> shops, String projectid) {
		this.context = context;
		this.shops = shops;
		this.projectid = projectid;
		// Shop pictures are drawn with corners rounded by 10 dp, converted to pixels for the
		// current screen.
		DefaultImageLoadHandler imageLoadHandler = new DefaultImageLoadHandler(
				context);
		imageLoadHandler.setImageRounded(true,
				LocalDisplay.dp2px(10));
		imageLoader = ImageLoaderFactory.create(context, imageLoadHandler);
	}


	public ProjectShopAdapter(Context context, List<ProjectDetailBean.ProjectDetail.Shops> shops, String projectid,
			int size) {
		this.context = context;
		this.shops = shops;
		this.projectid = projectid;
		this.size = size;
		DefaultImageLoadHandler imageLoadHandler = new DefaultImageLoadHandler(
				context);
		imageLoadHandler.setImageRounded(true,
				LocalDisplay.dp2px(10));
		imageLoader = ImageLoaderFactory.create(context, imageLoadHandler);
	}

	@Override
	public int getCount() {
		// size caps the count only when it is nonzero and smaller than the list. With 10 shops,
		// size 3 gives 3, size 12 gives 10 and size 0 gives 10.
		return size != 0 && size < shops.size() ? size : shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.projectdel_item_shop,
					parent, false);
		}
		CubeImageView iv_shop = AbViewHolder.get(convertView, R.id.iv_shop);
		iv_shop.loadImage(imageLoader, shops.get(position).picurl);
		TextView tv_cbc = AbViewHolder.get(convertView, R.id.tv_cbc);
		// iscbc is tested by its last character, so any value ending in 0 hides the label.
		// INVISIBLE keeps the label's space in the row.
		if (shops.get(position).iscbc.endsWith("0")) {
			tv_cbc.setVisibility(View.INVISIBLE);
		} else {
			tv_cbc.setVisibility(View.VISIBLE);
		}
		TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
		tv_title.setText(shops.get(position).title);
		Drawable drawable= context.getResources().getDrawable(R.drawable.project_item_shop_title);
		// setCompoundDrawables draws with the bounds already set on the drawable, so they are set
		// to its minimum size first. The icon appears only when isauthority is exactly 1.
		// Otherwise it is cleared, so a recycled row drops it.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if(shops.get(position).isauthority.equals("1")){
			tv_title.setCompoundDrawables(drawable, null, null, null);
		}else{
			tv_title.setCompoundDrawables(null, null, null, null);
		}
		TextView tv_distance = AbViewHolder.get(convertView, R.id.tv_distance);
		tv_distance.setText(shops.get(position).distancestring);
		RatingBar ratingbar = AbViewHolder.get(convertView, R.id.ratingbar);
		// star must hold a decimal number, because Float.parseFloat throws on anything else,
		// including null.
		ratingbar.setRating(Float.parseFloat(shops.get(position).star));
		Button btn_buy = AbViewHolder.get(convertView, R.id.btn_buy);
		// A new listener is set on every bind, so the click uses this row's position rather than
		// the one the recycled view showed before.
		btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user counts as logged in only when both the stored user id and the stored
				// ticket are non-empty.
				if (!SharedPreferencesUtils.getUserid(context).equals("")&&!SharedPreferencesUtils.getTicket(context).equals("")) {
					Intent intent = new Intent();
					intent.putExtra("shopid", shops.get(position).shopid);
					intent.putExtra("projectid", projectid);
					intent.putExtra("shopcname", shops.get(position).title);
					intent.putExtra("title",shops.get(position).title);
					intent.putExtra("type", "1");
					intent.setClass(context, OrderSubmitActivity.class);
					// If AbStrUtil.isEmpty reports the shop id or the project id as empty, the
					// click ends here without opening anything.
					if (!AbStrUtil.isEmpty(shops.get(position).shopid)
							&& !AbStrUtil.isEmpty(projectid)) {
						context.startActivity(intent);
					}
				}else{
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
		return convertView;
	}

}
