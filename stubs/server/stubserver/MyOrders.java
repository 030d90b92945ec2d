/*
 * Part of the backend replacement (see StubServer): the user's orders (list, detail, delete, booking,
 * refund, review). Orders are the rows of table orders (as order/insert stores them; seed-myorders.json
 * adds some of user 1 in each state). status: unpay, calcel, failed, succ (paid), refunding, refund;
 * a paid order is consumed once verifytime is set. A coupon spent on an order is the usercoupons row
 * whose used_trade_sn names it. Reviews go to table comments, shared with the shop and project pages.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Failure;

class MyOrders {
	/** The fields of an order as OrderBean and OrderDelBean read them; "" when the row has none. */
	private static final String[] FIELDS = { "id", "trade_sn", "userid", "type", "shopid", "shopcname", "projectid",
			"activityid", "itemsid", "classid", "timelid", "protype", "cardid", "title", "prcurl", "num", "money",
			"payablemoney", "couponid", "couponmoney", "integral", "integralmoney", "pay_id", "pay_name", "status",
			"ctime", "verifycode", "verifytime", "iscomment", "isbooking", "booking_status", "booking_name",
			"booking_time", "booking_num", "booking_note", "des", "desc", "serve", "matters", "webviewurl",
			"unionpay_tn", "notify_url", "user_tel", "user_name" };

	static void register(final StubServer s) {
		s.load("seed-myorders.json");

		// type "4" lists the promotion orders, anything else the project and activity orders.
		s.route("order/list", call -> {
			Object id = call.user().get("id");
			boolean promotion = call.param("type").equals("4");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : s.table("orders")) {
				if (id.equals(o.get("userid")) && !"1".equals(o.get("deleted")) && promotion == "4".equals(o.get("type"))) {
					rows.add(detail(s, o));
				}
			}
			rows.sort(Comparator.comparing((Map<String, Object> r) -> (String) r.get("ctime")).reversed());
			return StubServer.page(rows, call.intParam("page", 1));
		});
		s.route("order/detail", call -> detail(s, order(s, call)));
		// Only where the screens offer it: unpaid, cancelled, failed, refunded or reviewed orders.
		s.route("order/delete", call -> {
			Map<String, Object> o = order(s, call);
			Object status = o.get("status");
			if (!Arrays.asList("unpay", "calcel", "failed", "refund").contains(status)
					&& !("succ".equals(status) && "1".equals(o.get("iscomment")))) {
				throw new Failure("1", "该订单不能删除");
			}
			if ("unpay".equals(status)) {
				giveBack(s, o, "取消订单返还积分");
			}
			o.put("deleted", "1");
			return "";
		});
		// booking_time comes as epoch seconds; the detail shows it as "yyyy-MM-dd HH:mm".
		s.route("order/book", call -> {
			Map<String, Object> o = order(s, call);
			if (!"succ".equals(o.get("status")) || !"".equals(value(o, "verifytime")) || "4".equals(o.get("type"))) {
				throw new Failure("1", "该订单不能预约");
			}
			if (!"0".equals(o.get("isbooking"))) {
				throw new Failure("1", "该订单已预约");
			}
			long time;
			try {
				time = Long.parseLong(call.param("booking_time"));
			} catch (NumberFormatException e) {
				throw new Failure("1", "请选择时间");
			}
			if (call.param("booking_name").isEmpty() || call.param("booking_tel").isEmpty() || call.param("booking_num").isEmpty()) {
				throw new Failure("1", "请填写完全");
			}
			for (String field : new String[] { "booking_name", "booking_tel", "booking_num", "booking_note" }) {
				o.put(field, call.param(field));
			}
			o.put("booking_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
			o.put("isbooking", "1");
			o.put("booking_status", "1");
			return "";
		});
		// A paid order not yet consumed: refunding and out of the booking flow (isbooking ""), its
		// coupon and points given back at once; the reason given is kept as info.
		s.route("order/refund", call -> {
			Map<String, Object> o = order(s, call);
			if ("unpay".equals(o.get("status"))) {
				throw new Failure("1", "未支付的订单不能退款");
			}
			if (!"succ".equals(o.get("status")) || !"".equals(value(o, "verifytime"))) {
				throw new Failure("1", "该订单不能退款");
			}
			o.put("status", "refunding");
			o.put("info", call.param("info"));
			o.put("isbooking", "");
			giveBack(s, o, "订单退款返还积分");
			return "";
		});
		// One review per consumed order, kept as a comment of its shop and project (or activity).
		s.route("order/review", call -> {
			Map<String, Object> user = call.user();
			Map<String, Object> o = order(s, call);
			if (!"succ".equals(o.get("status")) || "".equals(value(o, "verifytime"))) {
				throw new Failure("1", "订单消费后才能评价");
			}
			if ("1".equals(o.get("iscomment"))) {
				throw new Failure("1", "该订单已评价");
			}
			int star = call.intParam("star1total", 0);
			if (star < 1 || star > 5 || call.param("content").isEmpty()) {
				throw new Failure("1", "请评分并填写评价内容");
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("commentid", s.newId());
			for (String field : new String[] { "name", "mobile", "headimg" }) {
				c.put(field, value(user, field));
			}
			c.put("userid", user.get("id"));
			c.put("content", call.param("content"));
			c.put("star1total", star + ".0");
			c.put("ctime", StubServer.now());
			for (String field : new String[] { "shopid", "shopcname", "projectid", "activityid" }) {
				c.put(field, value(o, field));
			}
			c.put("picurls", new ArrayList<Object>());
			s.table("comments").add(0, c);
			o.put("iscomment", "1");
			return "";
		});
	}

	/** The caller's order named by trade_sn; refused when missing, another user's or deleted. */
	private static Map<String, Object> order(StubServer s, Call call) {
		Object id = call.user().get("id");
		for (Map<String, Object> o : s.table("orders")) {
			if (call.param("trade_sn").equals(o.get("trade_sn")) && id.equals(o.get("userid")) && !"1".equals(o.get("deleted"))) {
				return o;
			}
		}
		throw new Failure("1", "订单不存在");
	}

	/** The order with every field its beans read, its shop's address and phones, its usage and service codes. */
	private static Map<String, Object> detail(StubServer s, Map<String, Object> o) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		for (String field : FIELDS) {
			data.put(field, value(o, field));
		}
		Map<String, Object> shop = s.find("shops", "shopid", value(o, "shopid"));
		data.put("address", shop == null ? "" : shop.get("address"));
		data.put("shoptel", shop == null ? "" : shop.get("tel"));
		data.put("shoptel2", shop == null ? "" : shop.get("tel2"));
		data.put("use", o.get("use") == null ? new ArrayList<Object>() : o.get("use"));
		data.put("pricedata", o.get("pricedata") == null ? new ArrayList<Object>() : o.get("pricedata"));
		return data;
	}

	/** Frees the coupon the order spent and returns its points to the user, with a points record. */
	private static void giveBack(StubServer s, Map<String, Object> o, String msg) {
		for (Map<String, Object> h : s.table("usercoupons")) {
			if (o.get("userid").equals(h.get("userid")) && o.get("trade_sn").equals(h.get("used_trade_sn"))) {
				h.put("state", "unused");
				h.put("used_trade_sn", "");
			}
		}
		int points = (int) Double.parseDouble("0" + value(o, "integral"));
		Map<String, Object> user = s.find("users", "id", (String) o.get("userid"));
		if (points > 0 && user != null) {
			user.put("integral", String.valueOf(Integer.parseInt(value(user, "integral")) + points));
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("id", s.newId());
			record.put("userid", user.get("id"));
			record.put("value", "+" + points);
			record.put("msg", msg);
			record.put("ctime", StubServer.now());
			s.table("points").add(0, record);
		}
	}

	private static String value(Map<String, Object> row, String field) {
		return row.get(field) == null ? "" : String.valueOf(row.get(field));
	}

}
