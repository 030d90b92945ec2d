/*
 * Receives a Bundle holding the shop whose buy button was pressed.
 */
package com.gallatec.user.activity.home.adapter;

import android.os.Bundle;

public interface OnShopBuyClick
{
	public void onShopbuy(Bundle bundle);
}
