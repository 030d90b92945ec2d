package com.gallatec.photoview;

/**
 * 图片位置信息. Only declared as a field type so far; it holds nothing yet.
 */
public class Info {
}
