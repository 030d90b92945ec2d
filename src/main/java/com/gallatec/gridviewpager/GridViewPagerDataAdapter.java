/*
 * Holds the whole item list with the number of rows and columns on one page, and leaves subclasses
 * to build each page's grid adapter and to answer taps. With 2 rows and 4 columns, for example, a
 * page holds 8 items.
 */
package com.gallatec.gridviewpager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 分页网格数据: the items of a GridViewPager, rowInOnePage x columnInOnePage per page.
 */
public abstract class GridViewPagerDataAdapter<T> {
    final List<T> data;
    final int rowInOnePage;
    final int columnInOnePage;

    /**
     * Keeps the list it is given rather than a copy, so later changes to that list show through
     * data.
     */
    public GridViewPagerDataAdapter(List<T> data, int rowInOnePage, int columnInOnePage) {
        this.data = data;
        this.rowInOnePage = rowInOnePage;
        this.columnInOnePage = columnInOnePage;
    }

    /** The adapter of one page's grid; currentList is that page's slice of the data. */
    public abstract ListAdapter getGridViewAdapter(List<T> currentList, int pageIndex);

    /**
     * A tap in page pageIndex's grid (parent). position indexes the whole data list, not the
     * page.
     */
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, int pageIndex);
}
