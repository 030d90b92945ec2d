/*
 * One shop as it appears in a list response. Every value, coordinates, star, dist and counts
 * included, is held as a string and must be parsed before any arithmetic. picurls holds the shop's
 * switching images.
 */
package com.gallatec.user.activity.home.bean;

import java.io.Serializable;
import java.util.List;

public class Shoplist implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String shopid;  	
	public String title;	
	public String lng;
	public String lat;	
	public String address;	
	public String tel;
	public String tel2;
	public String picurl;
	public String companyid;	
	public String reco;  	
	public String expert;  	
	public String iscbc; 	
	public String isauthority;  			
	public String star;
	public String dist;
	public String distancestring;       //距离
	public String commentcount;         //评价数量
	public String sellnum;

	
	public List<String> picurls;              //门店图片切换
	
	
}
