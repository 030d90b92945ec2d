package com.gallatec.user.activity.home.adapter;

/**
 * Named by a field of HomeFragment only: the recommended shops are drawn straight into seven
 * images there, so nothing of this type is used.
 */
public class RecosAdapter {
}
