/*
 * Holds one picture URL, read from the pic key of the JsonData passed to the constructor.
 */
package com.gallatec.user.request;

import in.srain.cube.request.JsonData;

public class ImageListItem
{
	public String picUrl;

	public ImageListItem(JsonData data)
	{
		picUrl = data.optString("pic");
	}

}
