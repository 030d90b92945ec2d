/*
 * setGridViewPagerDataAdapter cuts the adapter's data into pages of rows times columns and builds
 * one GridView per page up front. It then installs a PagerAdapter that only adds and removes those
 * ready-made grids. When the pager's height is not fixed, onMeasure measures every grid to size
 * it. dispatchTouchEvent watches each gesture and stops a given ScrollView from taking horizontal
 * swipes.
 */
package com.gallatec.gridviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格: a pager whose pages are GridViews. Its height is the tallest page grid's unless the
 * layout fixes one, so it also shows inside a ScrollView.
 */
public class GridViewPager extends ViewPager {
    /**
     * All the page grids, built once per setGridViewPagerDataAdapter call and reused by the pager.
     */
    private final List<GridView> pages = new ArrayList<GridView>();
    private ScrollView parentScrollView;
    private float downX;
    private float downY;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the vertical parent from taking over horizontal swipes. */
    public void setParentScrollView(ScrollView parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    /**
     * Splits the data into pages (at least one, even when empty) and builds every page's grid,
     * asking the adapter for each grid's adapter before this returns.
     */
    public <T> void setGridViewPagerDataAdapter(final GridViewPagerDataAdapter<T> adapter) {
        final int pageSize = adapter.rowInOnePage * adapter.columnInOnePage;
        // Ceiling division: 8 per page (2 rows by 4 columns) and 17 items give 3 pages; no items
        // still give 1 empty page.
        int count = Math.max(1, (adapter.data.size() + pageSize - 1) / pageSize);
        pages.clear();
        for (int i = 0; i < count; i++) {
            final int pageIndex = i;
            int from = i * pageSize;
            // Copied out of the subList, so each grid holds its own list.
            List<T> slice = new ArrayList<T>(
                    adapter.data.subList(from, Math.min(from + pageSize, adapter.data.size())));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(adapter.columnInOnePage);
            grid.setAdapter(adapter.getGridViewAdapter(slice, pageIndex));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Turns the in-page position into an index in the full data: page 2, position
                    // 3, with 8 per page gives 19.
                    adapter.onItemClick(parent, view, pageIndex * pageSize + position, id, pageIndex);
                }
            });
            pages.add(grid);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt grid, so a page comes back with the same view and state after
                // being destroyed.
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
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int height = 0;
            for (GridView page : pages) {
                // A very large AT_MOST bound lets each grid report the height of all its rows
                // instead of being cut short.
                page.measure(width, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                height = Math.max(height, page.getMeasuredHeight());
            }
            // Height of the tallest page plus padding, made exact so ViewPager uses it as it is.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Once a drag is mainly horizontal, the parent ScrollView stops intercepting it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (parentScrollView != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Sent only once horizontal travel exceeds vertical; ViewGroup clears this request
            // when the gesture ends.
            parentScrollView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
