/*
 * Holds a ViewPager that fills the view and a LinearLayout of dot ImageViews placed by
 * RelativeLayout rules. setPages installs an adapter that asks the creator for a fresh holder per
 * page and wires page clicks to the item listener. buildIndicator then rebuilds one dot per data
 * item, and the pager's page-change callback keeps the dots' images in step. An optional Runnable
 * posted on the view advances the pager after a fixed delay.
 */
package com.gallatec.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallatec.convenientbanner.holder.CBViewHolderCreator;
import com.gallatec.convenientbanner.holder.Holder;
import com.gallatec.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: a pager of holder-made pages with a row of indicator dots along its bottom.
 * Its height is the minimum height unless the layout fixes one, so it also shows inside a
 * ScrollView.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the dot row sits along the bottom edge; it is centred until set. */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT(RelativeLayout.ALIGN_PARENT_LEFT),
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        /**
         * RelativeLayout rule constant added to the dot row's layout params.
         */
        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Held by reference from setPages; the adapter reads its size and items on every call.
     */
    private List<T> data = new ArrayList<T>();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private int[] indicatorIds;
    private OnItemClickListener onItemClickListener;
    /**
     * Delay used by the turning Runnable each time it reposts itself.
     */
    private long turningMillis;

    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // Wraps around: with 3 pages, page 2 goes to 0; with fewer than two pages nothing
                // moves.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            }
            // Reposts itself even when nothing moved, so pages set later start turning without
            // another startTurning call.
            postDelayed(this, turningMillis);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        // Added after the pager, so the dots are drawn on top of it.
        addView(dots);
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        // Every selection, whether by swipe or by timer, updates the dots.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    /**
     * Replaces the pages: page i is made by a new holder from creator and filled with data[i].
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return ConvenientBanner.this.data.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A new holder every time a page is instantiated, so no holder is shared between
                // pages.
                Holder<T> holder = ConvenientBanner.this.creator.createHolder();
                View page = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, ConvenientBanner.this.data.get(position));
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Reports the page index, which is also the item's index in data.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                container.addView(page);
                // The page view itself is the key object, which is why isViewFromObject compares
                // by identity.
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Dots are rebuilt for the new page count; none are made while no drawable ids are set.
        buildIndicator();
        return this;
    }

    /**
     * One dot per page: drawableIds[0] for the other pages, drawableIds[1] for the current one.
     */
    public ConvenientBanner<T> setPageIndicator(int[] drawableIds) {
        indicatorIds = drawableIds;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row is always at the bottom; the align rule only chooses left or centred.
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(align.rule);
        dots.setLayoutParams(lp);
    }

    /**
     * Turns to the next page every millis ms, back to the first after the last. A new call
     * replaces the running timer.
     */
    public void startTurning(long millis) {
        turningMillis = millis;
        // Removing the pending run first keeps a single timer, however many times this is called.
        removeCallbacks(turning);
        postDelayed(turning, millis);
    }

    private void buildIndicator() {
        dots.removeAllViews();
        if (indicatorIds == null) {
            return;
        }
        // 4dp of padding on every side of each dot, so neighbouring dots sit 8dp apart.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, gap, gap, gap);
            dots.addView(dot);
        }
        // Marks the current page right away instead of waiting for the next page change.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Index 1 of the drawable pair marks the current page and index 0 the rest; with no ids
        // the loop does nothing.
        for (int i = 0; indicatorIds != null && i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicatorIds[i == position ? 1 : 0]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a ScrollView the height is unspecified: take the minimum height set in code.
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // resolveSize gives the minimum height under an unspecified spec, the smaller of it and
        // the limit under AT_MOST, and the given size under EXACTLY; a minimum of 300 inside a
        // ScrollView gives exactly 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
