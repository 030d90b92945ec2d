/*
 * Stand-in for the Baidu map SDK's overlay description (no map service here): the supertype of
 * MarkerOptions.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
