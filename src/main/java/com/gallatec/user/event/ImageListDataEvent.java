/*
 * Carries a list of ImageListItem objects together with a hasMore flag, both public and null or
 * false until set.
 */
package com.gallatec.user.event;

import com.gallatec.user.request.ImageListItem;

import java.util.ArrayList;

public class ImageListDataEvent
{

	public ArrayList<ImageListItem> imageList;
	public boolean hasMore;

}
