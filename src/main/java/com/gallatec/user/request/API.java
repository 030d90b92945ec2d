/*
 * Holds four HTTP endpoint addresses as string constants: three share one host (image, slider
 * banner, image list), and a reverse endpoint sits on another host.
 */
package com.gallatec.user.request;

public class API
{
	public static final String API_GET_IMAGE = "http://www.android-cube-app-server.example/api/get-image.php";
	public static final String API_SLIDER_BANNER = "http://www.android-cube-app-server.example/api/slider-banner.php";
	public static final String API_IMAGE_LIST = "http://www.android-cube-app-server.example/api/image-list.php";

	public static final String API_REVERT = "http://cube-server.example/api_demo/reverse.php";

}
