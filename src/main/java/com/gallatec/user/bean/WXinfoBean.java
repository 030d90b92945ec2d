/*
 * Serializable holder of ten public String fields such as openid, nickname, city and sex, each
 * null until assigned.
 */
package com.gallatec.user.bean;

import java.io.Serializable;

public class WXinfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String openid;
	public String unionid;
	public String headimgurl;
	public String nickname;
	public String city;
	public String province;
	public String country;
	public String language;
	public String sex;
	public String privilege;
}
