/*
 * LinearLayout subclass with only the single-Context constructor, so it adds no behaviour and can
 * be built from code but not inflated from XML.
 */
package com.gallatec.user.untilview;

import android.content.Context;
import android.widget.LinearLayout;

public class ChangeFourView extends LinearLayout {

	public ChangeFourView(Context context) {
		super(context);
	}
}
