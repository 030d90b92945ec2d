/*
 * Subclass of DemoSimpleJsonDataEvent that adds nothing but an empty constructor, so it differs
 * from its parent only by type.
 */
package com.gallatec.user.event;

public class SliderBannerDataEvent extends DemoSimpleJsonDataEvent
{
	// 构造函数，用于生成对象
	public SliderBannerDataEvent()
	{

	}

}
