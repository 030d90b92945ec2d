/*
 * Keeps a row's child views in a SparseArray stored under the row's view_holder tag, so repeated
 * lookups on a recycled row skip findViewById.
 */
package com.gallatec.user.util;

import android.util.SparseArray;
import android.view.View;

import com.rndchina.duomeitaouser.R;

/**
 * Caches the child views of a list row in the row's tag.
 */
public class AbViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag(R.id.view_holder);
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(R.id.view_holder, holder);
		}
		View child = holder.get(id);
		// An id with no matching view stores null, so it is searched again on every call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
