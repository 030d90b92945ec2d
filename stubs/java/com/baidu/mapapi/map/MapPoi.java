/*
 * Stand-in for the Baidu map SDK's point of interest (no map service here): a tapped place label,
 * never produced by the stand-in map.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
