/*
 * Part of the backend replacement (see StubServer): ordering and paying.
 * Tables: drafts (trade_sn, userid: numbers given by order/create, used once by order/insert),
 * orders (the rows order/insert answers, plus prcurl, status "unpay" until paid, then "succ",
 * verifycode ...), coupons and usercoupons (shared with the Me tab; a coupon is marked used with
 * used_trade_sn), points (a "-N" row for points spent), users.integral (the points balance).
 * A project is priced from seed.json's projects and home's timelimits, an activity (type "3") from
 * the activities table (id, title, prcurl, nprice, oprice, atime, btime, shopids), a promotion item
 * (type "4") from feidunitems (itemsid, title, picurl, shopids) and the tier feidunprices (id, itemsid,
 * price).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

class Orders {
	private static final Map<String, String> PAY_NAMES = new LinkedHashMap<String, String>();
	static {
		PAY_NAMES.put("1", "支付宝");
		PAY_NAMES.put("2", "微信支付");
		PAY_NAMES.put("3", "银联支付");
		PAY_NAMES.put("5", "新同宝");
	}

	static void register(final StubServer s) {
		s.load("seed-orders.json");

		s.route("order/create", call -> {
			Map<String, Object> user = call.user();
			Item item = new Item(s, call, user);
			String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.newId();
			s.table("drafts").add(put(new LinkedHashMap<String, Object>(), "trade_sn", sn, "userid", user.get("id")));
			return put(new LinkedHashMap<String, Object>(), "title", item.title, "picurl", item.picurl,
					"oprice", money(item.oprice), "nprice", money(item.nprice), "tprice", money(item.tprice),
					"sprice", money(item.sprice), "eprice", money(item.eprice), "rprice", money(item.rprice),
					"rnum", String.valueOf(item.rnum), "trade_sn", sn, "integral_num", user.get("integral"),
					"coupon_count", String.valueOf(usable(s, call, item).size()));
		});
		s.route("order/coupon", call -> {
			Item item = new Item(s, call, call.user());
			return put(new LinkedHashMap<String, Object>(), "url", s.table("config").get(0).get("couponurl"),
					"dataList", usable(s, call, item));
		});
		s.route("order/couponuse", call -> {
			Item item = new Item(s, call, call.user());
			coupon(s, call, item, item.total(Math.max(1, call.intParam("num", 1))));
			return "";
		});
		s.route("order/insert", call -> insert(s, call));
		s.route("order/pay", call -> {
			Map<String, Object> user = call.user();
			Map<String, Object> order = s.find("orders", "trade_sn", call.param("trade_sn"));
			if (order == null || !user.get("id").equals(order.get("userid")) || "1".equals(order.get("deleted"))) {
				throw new Failure("1", "订单不存在");
			}
			if (!"unpay".equals(order.get("status"))) {
				throw new Failure("1", "该订单不是待支付订单");
			}
			String sn = (String) order.get("trade_sn");
			Map<String, Object> data = put(new LinkedHashMap<String, Object>(), "succ", "", "trade_sn", sn,
					"payablemoney", order.get("payablemoney"), "type", order.get("type"), "paySource",
					call.param("paySource"));
			// Coupon and points cover it all: paid at once, whatever the pay_id.
			if ("0".equals(order.get("payablemoney"))) {
				put(order, "status", "succ", "pay_id", "", "pay_name", "美淘券/积分抵扣", "paytime", now(),
						"verifycode", String.format("%08d", Math.abs(sn.hashCode()) % 100000000));
				data.put("succ", "成功");
				return data;
			}
			String payId = call.param("pay_id");
			if (!PAY_NAMES.containsKey(payId)) {
				throw new Failure("1", "请选择支付方式");
			}
			put(order, "pay_id", payId, "pay_name", PAY_NAMES.get(payId), "notify_url", s.url("pay/notify"));
			// No gateway here: each channel gets the fields its SDK reads, and the order stays unpaid.
			if (payId.equals("1")) {
				// Alipay's app SDK pays with an order string signed with the merchant's key. This
				// answer carries only subject, body and notify_url, with no signature.
				put(data, "subject", order.get("title"), "body", order.get("shopcname") + " " + order.get("title"),
						"notify_url", order.get("notify_url"));
			} else if (payId.equals("2")) {
				String nonce = s.newId();
				// WeChat Pay's app payment gets its prepayid from WeChat's unified-order service
				// and a sign computed over the request fields with the merchant's API key. Here
				// prepayid is only "wx" followed by trade_sn, and sign is the upper-case hex hash
				// code of prepayid plus nonce, so it is not a WeChat signature.
				put(data, "appid", "wxstubappid", "partnerid", "1900000109", "prepayid", "wx" + sn, "noncestr", nonce,
						"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign",
						Integer.toHexString(("wx" + sn + nonce).hashCode()).toUpperCase());
			} else if (payId.equals("3")) {
				// UnionPay's tn is issued by UnionPay's order service. Here it is "tn" followed by
				// trade_sn, and nothing is sent to UnionPay.
				order.put("unionpay_tn", "tn" + sn);
				data.put("tn", order.get("unionpay_tn"));
			} else {
				data.put("xinUrl", s.url("page/xinpay/" + sn));
			}
			return data;
		});
	}

	/** INSERTORDER: prices the order as the order form showed it, spends the coupon and points, keeps it unpaid. */
	private static Object insert(StubServer s, Call call) {
		Map<String, Object> user = call.user();
		Map<String, Object> draft = null;
		for (Map<String, Object> d : s.table("drafts")) {
			if (d.get("trade_sn").equals(call.param("trade_sn")) && d.get("userid").equals(user.get("id"))) {
				draft = d;
			}
		}
		if (draft == null) {
			throw new Failure("1", "订单已提交或已失效，请重新下单");
		}
		Item item = new Item(s, call, user);
		if (call.param("type").equals("4") && item.sprice <= 0) {
			throw new Failure("1", "请选择价格");
		}
		int num = Math.max(1, call.intParam("num", 1));
		if (num > 1 && item.nprice <= 0) {
			throw new Failure("1", "该商品限购一份");
		}
		double total = item.total(num);
		int integral = call.intParam("integral", 0);
		int balance = Integer.parseInt(String.valueOf(user.get("integral")));
		if (integral < 0 || integral > balance) {
			throw new Failure("1", "积分不足");
		}
		String couponid = call.param("couponid");
		double couponmoney = couponid.isEmpty() ? 0 : number(coupon(s, call, item, total).get("coupon_price"));
		double payable = total - couponmoney - integral / 1000.0;
		String sn = (String) draft.get("trade_sn");
		s.table("drafts").remove(draft);
		if (!couponid.isEmpty()) {
			for (Map<String, Object> h : s.table("usercoupons")) {
				if (user.get("id").equals(h.get("userid")) && couponid.equals(h.get("couponid")) && "unused".equals(h.get("state"))) {
					put(h, "state", "used", "used_trade_sn", sn);
					break;
				}
			}
		}
		if (integral > 0) {
			user.put("integral", String.valueOf(balance - integral));
			s.table("points").add(0, put(new LinkedHashMap<String, Object>(), "id", s.newId(), "userid", user.get("id"),
					"value", "-" + integral, "msg", "订单" + sn + "积分抵扣", "ctime", now()));
		}
		Map<String, Object> order = put(new LinkedHashMap<String, Object>(), "id", s.newId(), "trade_sn", sn,
				"userid", user.get("id"), "user_name", user.get("name"), "user_tel", user.get("mobile"), "type",
				call.param("type"), "shopid", item.shop.get("shopid"), "shopcname", item.shop.get("title"), "projectid",
				call.param("projectid"), "activityid", call.param("activityid"), "itemsid", call.param("itemsid"),
				"priceid", call.param("priceid"), "classid", item.get("classid"), "timelid", item.timelid, "protype", "",
				"cardid", "", "ip", "", "title", item.title, "prcurl", item.picurl, "picurl",
				item.picurl.startsWith(s.url("")) ? item.picurl.substring(s.url("").length()) : item.picurl,
				"num", String.valueOf(num), "money", money(total / num), "couponid", couponid, "couponmoney",
				money(couponmoney), "integral", String.valueOf(integral), "integralmoney", money(integral / 1000.0),
				"payablemoney", payable < 0.005 ? "0" : money(payable), "pay_id", "", "pay_name", "", "status", "unpay",
				"ctime", now(), "verifycode", "", "verifytime", "", "iscomment", "0", "isbooking",
				call.param("type").equals("4") ? "" : "0", "booking_status", "", "des", item.get("description"),
				"serve", item.get("serve"), "matters", item.get("matters"), "webviewurl", item.get("webviewurl"),
				"use", item.row.get("use") == null ? new ArrayList<Object>() : item.row.get("use"),
				"pricedata", new ArrayList<Object>(), "deleted", "0");
		s.table("orders").add(0, order);
		return order;
	}

	/** The project (type "1"), activity ("3") or promotion item ("4") ordered at the shop, priced for the user. */
	private static class Item {
		final Map<String, Object> shop;
		final Map<String, Object> row;
		final String title;
		final String picurl;
		String timelid = "";
		double oprice, nprice, eprice, tprice, rprice, sprice;
		int rnum;

		Item(StubServer s, Call call, Map<String, Object> user) {
			shop = s.find("shops", "shopid", call.param("shopid"));
			long now = System.currentTimeMillis() / 1000;
			String type = call.param("type");
			Object price = null;
			if (type.equals("3") || type.equals("4")) {
				row = type.equals("3") ? s.find("activities", "id", call.param("activityid"))
						: s.find("feidunitems", "itemsid", call.param("itemsid"));
				if (shop == null || row == null || !(row.get("shopids") instanceof List
						&& ((List<?>) row.get("shopids")).contains(shop.get("shopid")))) {
					throw new Failure("1", "该门店没有此活动");
				}
				if (number(get("atime")) > now || !get("btime").isEmpty() && number(get("btime")) < now) {
					throw new Failure("1", "活动未开始或已结束");
				}
				title = get("title");
				picurl = get(type.equals("3") ? "prcurl" : "picurl");
				// A promotion item (type "4") is priced by the tier picked on its form (priceid).
				Map<String, Object> tier = s.find("feidunprices", "id", call.param("priceid"));
				if (type.equals("4") && tier != null && get("itemsid").equals(tier.get("itemsid"))) {
					price = tier.get("price");
				}
			} else {
				String projectid = call.param("projectid");
				row = s.find("projects", "projectid", projectid);
				boolean offered = false;
				for (Map<String, Object> o : s.table("offers")) {
					offered |= projectid.equals(o.get("projectid")) && o.get("shopid").equals(call.param("shopid"));
				}
				if (shop == null || row == null || !offered) {
					throw new Failure("1", "该门店没有此项目");
				}
				title = get("projecttitle");
				picurl = get("picurl");
				eprice = number(row.get("eprice"));
				rprice = number(row.get("rprice"));
				rnum = (int) number(row.get("rnum"));
				for (Map<String, Object> deal : s.table("timelimits")) {
					if (projectid.equals(deal.get("projectid")) && number(deal.get("atime")) <= now
							&& now <= number(deal.get("btime"))) {
						tprice = number(deal.get("tprice"));
						timelid = String.valueOf(deal.get("tid"));
					}
				}
				// The first-purchase price holds until the user has paid for this project once.
				for (Map<String, Object> o : s.table("orders")) {
					if (user.get("id").equals(o.get("userid")) && projectid.equals(o.get("projectid")) && "succ".equals(o.get("status"))) {
						eprice = 0;
					}
				}
			}
			oprice = number(row.get("oprice"));
			nprice = number(price == null ? row.get("nprice") : price);
			sprice = eprice > 0 ? eprice : tprice > 0 ? tprice : nprice;
		}

		String get(String field) {
			return row.get(field) == null ? "" : String.valueOf(row.get(field));
		}

		/** As the order form adds it up: one costs sprice, the package count rprice, else the unit price each. */
		double total(int num) {
			if (num == 1) {
				return sprice;
			}
			return rnum > 0 && rprice > 0 && num == rnum ? rprice : (tprice > 0 ? tprice : nprice) * num;
		}
	}

	/** The coupons the user holds unused and unexpired whose scopes (empty = any) take in this order. */
	private static List<Map<String, Object>> usable(StubServer s, Call call, Item item) {
		String today = LocalDate.now().toString();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : s.table("usercoupons")) {
			Map<String, Object> c = s.find("coupons", "couponid", String.valueOf(h.get("couponid")));
			if (c != null && !rows.contains(c) && call.param("userid").equals(h.get("userid")) && "unused".equals(h.get("state"))
					&& today.compareTo(String.valueOf(c.get("coupon_atime"))) >= 0
					&& today.compareTo(String.valueOf(c.get("coupon_btime"))) <= 0
					&& in(c.get("projectids"), call.param("projectid")) && in(c.get("shopids"), call.param("shopid"))
					&& in(c.get("activityids"), call.param("activityid")) && in(c.get("itemsids"), call.param("itemsid"))
					&& in(c.get("cityids"), String.valueOf(item.shop.get("cityid")))) {
				rows.add(c);
			}
		}
		return rows;
	}

	/** The coupon named by couponid if it may pay part of an order of this total; refuses otherwise. */
	private static Map<String, Object> coupon(StubServer s, Call call, Item item, double total) {
		for (Map<String, Object> c : usable(s, call, item)) {
			if (c.get("couponid").equals(call.param("couponid"))) {
				if (total < number(c.get("avail"))) {
					throw new Failure("1", "订单满" + c.get("avail") + "元才能使用该美淘券");
				}
				return c;
			}
		}
		throw new Failure("1", "该美淘券不能用于此订单");
	}

	private static boolean in(Object ids, String id) {
		String list = ids == null ? "" : String.valueOf(ids).trim();
		return list.isEmpty() || Arrays.asList(list.split(",")).contains(id);
	}

	static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Puts the name/value pairs into the row and answers it. */
	static Map<String, Object> put(Map<String, Object> row, Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return row;
	}
}
