/*
 * Pages through picture addresses with a ViewPager. Its inline adapter builds one zoomable
 * PhotoView per page, loads it through the universal image loader and removes it when the pager
 * releases the page. The counter starts at "1/N", and a page change listener rewrites it; both
 * read the same list field.
 */
package com.gallatec.user.activity.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallatec.photoview.PhotoView;
import com.gallatec.protocol.Request;
import com.gallatec.user.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rndchina.duomeitaouser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价图片: the pictures of one comment (the addresses in the "list" extra), one a page with "n/N"
 * below; a tap on a picture closes the screen.
 */
public class CommentPhotosActivity extends BaseActivity {
	private ViewPager vp_photos;
	private TextView tv_count;
	private List<String> list;

	@Override
	public int getLayoutId() {
		return R.layout.activity_commentphotos;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		list = getIntent().getStringArrayListExtra("list");
		// Without the extra the list is empty: there are no pages, and the counter stays blank
		// instead of showing 1/0.
		if (list == null) {
			list = new ArrayList<String>();
		}
		vp_photos = (ViewPager) findViewById(R.id.vp_photos);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_count.setText(list.isEmpty() ? "" : "1/" + list.size());
		vp_photos.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page object is the view itself, because instantiateItem returns the
				// PhotoView it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photo = new PhotoView(CommentPhotosActivity.this);
				ImageLoader.getInstance().displayImage(list.get(position), photo);
				photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(photo);
				return photo;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_photos.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the third of five pictures shows 3/5.
				tv_count.setText((position + 1) + "/" + list.size());
			}
		});
	}

	@Override
	public void onResponsed(Request req) {
	}
}
