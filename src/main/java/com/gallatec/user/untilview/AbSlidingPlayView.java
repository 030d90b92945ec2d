/*
 * A vertical LinearLayout with two real children, a ViewPager and a dot strip. Pages passed to the
 * one-argument addView go into the list that the inner PagerAdapter serves, and each one also adds
 * a dot. A page selection, whether by swipe or by the play runnable, flows through the pager's
 * listener to showNav and then to the optional AbOnChangeListener.
 */
package com.gallatec.user.untilview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件: a pager of the pages given to addView(View), over a strip of dots (the nav). The
 * pager fills the height the layout gives this view.
 */
public class AbSlidingPlayView extends LinearLayout {

	/** Told the zero-based index of each page that becomes current. */
	public static interface AbOnChangeListener {
		void onChange(int position);
	}

	private static final long PLAY_MILLIS = 3000;
	/**
	 * Backs the PagerAdapter; a view listed here is parented by the pager while it is instantiated
	 * and removed again when it is destroyed.
	 */
	private final List<View> pages = new ArrayList<View>();
	private final ViewPager pager;
	private final LinearLayout navLayout;
	private AbOnChangeListener onChangeListener;
	private ScrollView parentScrollView;
	private float downX;
	private float downY;

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is added, so it must not already have another parent.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	private final Runnable play = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				// Wraps around: with 3 pages and page 2 current, (2+1)%3 gives 0. With one page or
				// none, the runnable only reschedules itself.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			}
			// Reposts itself on every run, so playing goes on for as long as the callback stays
			// queued; startPlay is the only place this class removes it.
			postDelayed(this, PLAY_MILLIS);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		// Added through the two-argument addView, which the one-argument override does not
		// intercept, so the pager is a real child. Height 0 with weight 1 gives it all the height
		// the dot strip leaves.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		navLayout = new LinearLayout(context);
		navLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(navLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNav(position);
				if (onChangeListener != null) {
					onChangeListener.onChange(position);
				}
			}
		});
	}

	/** Appends view as the last page; it does not become a direct child of this layout. */
	@Override
	public void addView(View view) {
		pages.add(view);
		// notifyDataSetChanged is required after the list backing a PagerAdapter changes, or the
		// pager keeps the old count.
		adapter.notifyDataSetChanged();
		navLayout.addView(new ImageView(getContext()));
		showNav(pager.getCurrentItem());
	}

	/** Turns to the next page every 3 s, back to the first after the last. Restarts if running. */
	public void startPlay() {
		removeCallbacks(play);
		postDelayed(play, PLAY_MILLIS);
	}

	public void setNavLayoutShow(boolean show) {
		navLayout.setVisibility(show ? VISIBLE : GONE);
	}

	/** Keeps the vertical parent from taking over horizontal swipes. */
	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setOnPageChangeListener(AbOnChangeListener listener) {
		onChangeListener = listener;
	}

	/** The current page's dot is white, the others grey. */
	private void showNav(int position) {
		// 6 dp in pixels: at density 2.0, each dot is 12 px with 6 px of padding on every side.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < navLayout.getChildCount(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == position ? Color.WHITE : Color.GRAY);
			dot.setIntrinsicWidth(size);
			dot.setIntrinsicHeight(size);
			ImageView view = (ImageView) navLayout.getChildAt(i);
			view.setPadding(size / 2, size / 2, size / 2, size / 2);
			view.setImageDrawable(dot);
		}
	}

	/** Once a drag is mainly horizontal, the parent ScrollView stops intercepting it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (parentScrollView != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// Example: a touch down at (100,100) that moves to (130,110) gives dx 30 > dy 10, so
			// the ScrollView is told not to intercept.
			parentScrollView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
