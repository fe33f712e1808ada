/*
 * Builds an image address by appending the given path, unchanged, to the test image host constant.
 */
package com.yuntongxun.kitsdk.beans;

public class AvatarConfig {

	public static final String IMAGE_HOST = "http://img.alpha.example";
	public static final String IMAGE_HOST_TEST = "http://img-test.beta.example";
	public static final String GET_USERINFO_URL = "/User/getUserInfoServlet";

	public static String getImageUrl(String url) {
		return IMAGE_HOST_TEST + url;
	}
}
