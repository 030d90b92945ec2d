/*
 * Lists every server endpoint as a constant that pairs a relative path with the bean class a
 * successful reply is parsed into. Request joins the path to its base address, sends the params
 * the way getMethod names, and reparses a code "0" reply as getBean(). The method is stored in
 * each enum constant, which is a single shared instance, so setMethod changes it for every later
 * request made through that constant.
 */
package com.gallatec.protocol;

import com.gallatec.user.activity.find.bean.FindBean;
import com.gallatec.user.activity.fourm.bean.ForumDelBean;
import com.gallatec.user.activity.fourm.bean.FourmBean;
import com.gallatec.user.activity.home.bean.ActListBean;
import com.gallatec.user.activity.home.bean.ActShopBean;
import com.gallatec.user.activity.home.bean.ActShopStoreBean;
import com.gallatec.user.activity.home.bean.AllPortBean;
import com.gallatec.user.activity.home.bean.BannerBean;
import com.gallatec.user.activity.home.bean.CategoryBean;
import com.gallatec.user.activity.home.bean.CityBean;
import com.gallatec.user.activity.home.bean.CommentBean;
import com.gallatec.user.activity.home.bean.CouponBean;
import com.gallatec.user.activity.home.bean.CreateOrderBean;
import com.gallatec.user.activity.home.bean.InsertOrderBean;
import com.gallatec.user.activity.home.bean.PayRechargeBean;
import com.gallatec.user.activity.home.bean.ProjectDetailBean;
import com.gallatec.user.activity.home.bean.ProjectDetailOneBean;
import com.gallatec.user.activity.home.bean.ProjectlistBean;
import com.gallatec.user.activity.home.bean.ShopDetailActBean;
import com.gallatec.user.activity.home.bean.ShopDetailBean;
import com.gallatec.user.activity.home.bean.ShopListBean;
import com.gallatec.user.activity.home.bean.SignBean;
import com.gallatec.user.activity.home.bean.YouLikeBean;
import com.gallatec.user.activity.home.feidun.adapter.FeidunBean;
import com.gallatec.user.activity.person.bean.CollectBean;
import com.gallatec.user.activity.person.bean.JifenBean;
import com.gallatec.user.activity.person.bean.MeitaoBean;
import com.gallatec.user.activity.person.bean.MessBean;
import com.gallatec.user.activity.person.bean.OrderBean;
import com.gallatec.user.activity.person.bean.OrderDelBean;
import com.gallatec.user.activity.person.bean.UserBean;
import com.gallatec.user.bean.ActListInfoBean;

/**
 * Every call the app makes: its path under the API base address and the bean its reply becomes.
 */
public enum ApiType {
	ACTIVITYLIST("activity/list", ActListBean.class),
	ACTIVITYLISTINFO("activity/info", ActListInfoBean.class),
	ACTIVITYLISTSHOPINFO("activity/shopinfo", ShopDetailActBean.class),
	ACTSHOP("activity/shop", ActShopBean.class),
	ACTSHOPSTORE("activity/store", ActShopStoreBean.class),
	AllPort("home/allport", AllPortBean.class),
	BANNER("home/banner", BannerBean.class),
	CATEGORY("home/category", CategoryBean.class),
	/**
	 * Endpoints mapped to ResponseResult itself return only a code and a message, so callers read
	 * just success and the message.
	 */
	CHANGE_CP("forum/change", ResponseResult.class),
	CITY("home/city", CityBean.class),
	COLLECTION("collect/add", ResponseResult.class),
	COMMENTS("comment/list", CommentBean.class),
	COUPON("user/coupon", MeitaoBean.class),
	CREATEORDER("order/create", CreateOrderBean.class),
	DELCOLLEC("collect/del", ResponseResult.class),
	FEEK("user/feedback", ResponseResult.class),
	FEIDUN("feidun/items", FeidunBean.class),
	FIND("find/shops", FindBean.class),
	FORGET("user/forget", ResponseResult.class),
	FOURM("forum/list", FourmBean.class),
	FOURMCOLLECT("forum/collect", FourmBean.class),
	FOURMDEL("forum/detail", ForumDelBean.class),
	FOURMSEND("forum/send", ResponseResult.class),
	FOURREPLY("forum/reply", ResponseResult.class),
	GETVALIDCODE("user/code", ResponseResult.class),
	INSERTORDER("order/insert", InsertOrderBean.class),
	ISSHAREFIRST("user/share", ResponseResult.class),
	/**
	 * LOGIN, Register and USERINFO all decode into UserBean, so one reply shape serves all three.
	 */
	LOGIN("user/login", UserBean.class),
	MESSAGE("user/message", ResponseResult.class),
	PAYORDER("order/pay", PayRechargeBean.class),
	PAYORDER_COUPON("order/coupon", CouponBean.class),
	PAYORDER_COUPON_USE("order/couponuse", ResponseResult.class),
	PINGJIA("order/review", ResponseResult.class),
	PROJECTDEONE("project/detailone", ProjectDetailOneBean.class),
	PROJECTDETAILS("project/detail", ProjectDetailBean.class),
	PROJECTLIST("project/list", ProjectlistBean.class),
	/**
	 * RECOSHOP, SHOPLIST and SHOPLISTINFO share ShopListBean, and both shop detail constants below
	 * share ShopDetailBean.
	 */
	RECOSHOP("shop/reco", ShopListBean.class),
	Register("user/register", UserBean.class),
	SHOPDETAILACTBEAN("shop/detailact", ShopDetailBean.class),
	SHOPDETAILBEAN("shop/detail", ShopDetailBean.class),
	SHOPLIST("shop/list", ShopListBean.class),
	SHOPLISTINFO("shop/listinfo", ShopListBean.class),
	SIGNIN("user/signin", SignBean.class),
	STATION("feidun/station", ResponseResult.class),
	USERCOLLECT("user/collect", CollectBean.class),
	USERINFO("user/info", UserBean.class),
	USERJIFEN("user/points", JifenBean.class),
	USERMESSAGE("user/messages", MessBean.class),
	USERORDER("order/list", OrderBean.class),
	USERORDERAP("order/book", ResponseResult.class),
	USERORDERDEl("order/detail", OrderDelBean.class),
	USERORDERDELL("order/delete", ResponseResult.class),
	USERORDERREFUND("order/refund", ResponseResult.class),
	YOULIKE("home/youlike", YouLikeBean.class);

	/** How the params travel: a form post, or multipart with the files of RequestParams.putFile. */
	public enum RequestMethod {
		POST, FILE
	}

	/**
	 * A relative path, joined to Request.baseUrl() when a request is sent.
	 */
	private final String path;
	/**
	 * The bound to ResponseResult means any decoded reply still answers getCode and getMessage.
	 */
	private final Class<? extends ResponseResult> bean;
	/**
	 * POST unless setMethod changed it. Unlike the other fields it is not final.
	 */
	private RequestMethod method = RequestMethod.POST;

	/**
	 * Every constant starts with POST, because the constructor takes only the path and the bean.
	 */
	ApiType(String path, Class<? extends ResponseResult> bean) {
		this.path = path;
		this.bean = bean;
	}

	/**
	 * Returns the constant itself for chaining, for example
	 * ApiType.FOURMSEND.setMethod(RequestMethod.FILE) before a request. Because the constant is
	 * shared, the change stays until the method is set again.
	 */
	public ApiType setMethod(RequestMethod method) {
		this.method = method;
		return this;
	}

	public RequestMethod getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	public Class<? extends ResponseResult> getBean() {
		return bean;
	}
}
