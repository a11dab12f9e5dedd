/*
 * State and route table of the backend stand-in (see StubServer): users and sessions, stars, goods,
 * carts, orders, addresses, coupons, collections, follows, shows with likes and comments, uploads and
 * search keywords, seeded from seed.json and changed by the app's calls. Data are Jackson trees whose
 * keys are the JSON keys the app's beans read. Payment is billing: orders stay unpaid until a test
 * calls StubServer.markPaid.
 */
package com.quabenia.starnetapp.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.quabenia.starnetapp.stub.StubServer.Refuse;
import com.quabenia.starnetapp.stub.StubServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class State {
	static final String COOKIE = "sid";
	private static final String IMG = "http://i.photo-api.example/img/";
	private static final String UPLOAD = "http://i.photo-api.example/upload/";
	private static final String SALT = "YOUR_AUTH_SALT";
	private static final int PAGE = 20;

	/** A reply that is not the JSON envelope (the avatar upload answers XML). */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, String body) {
			this.type = type;
			this.body = body.getBytes(StandardCharsets.US_ASCII);
		}
	}

	/** A login: data plus the new session id for Set-Cookie. */
	static class Session {
		final String sid;
		final JsonNode data;

		Session(String sid, JsonNode data) {
			this.sid = sid;
			this.data = data;
		}
	}

	/** Data whose fields also go on the envelope (calls whose reply the app parses whole). */
	static class Whole {
		final JsonNode data;

		Whole(JsonNode data) {
			this.data = data;
		}
	}

	/** Recipient (phone, mail address, captcha token) -> last message sent there. */
	final Map<String, String> outbox = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private final Map<String, Function<Req, Object>> routes = new HashMap<String, Function<Req, Object>>();
	private final JsonNode seed;
	private final Map<String, ObjectNode> users, stars, goods, shows, coupons, cart, addresses, orders, images;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> checkoutBonus = new HashMap<String, String>();
	private final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();
	private final Map<String, LinkedList<String>> keywords = new HashMap<String, LinkedList<String>>();
	private final List<JsonNode> feedback = new ArrayList<JsonNode>();
	private final Random random = new Random();
	private int seq = 1000;

	State(JsonNode seed) {
		this.seed = seed;
		users = index(seed.get("users"), "uid");
		stars = index(seed.get("stars"), "uid");
		goods = index(seed.get("goods"), "goods_id");
		coupons = index(seed.get("coupons"), "bonus_id");
		shows = new LinkedHashMap<String, ObjectNode>();
		images = new HashMap<String, ObjectNode>();
		cart = new LinkedHashMap<String, ObjectNode>();
		addresses = new LinkedHashMap<String, ObjectNode>();
		orders = new LinkedHashMap<String, ObjectNode>();
		for (JsonNode s : seed.get("shows")) {
			ObjectNode show = ((ObjectNode) s).deepCopy();
			ArrayNode list = show.putArray("image_list");
			for (int i = 1; i <= s.get("images").asInt(); i++) {
				list.add(image(s.get("tid").asText() + "-" + i, IMG + "show/" + s.get("tid").asText() + "-" + i + ".png", 300, 300));
			}
			shows.put(show.get("tid").asText(), show);
		}
		mall();
		account();
		social();
	}

	Object call(String route, Req r) {
		Function<Req, Object> f = routes.get(route);
		if (f == null) {
			throw new Refuse("404", "未知接口 " + route);
		}
		return f.apply(r);
	}

	boolean markPaid(String orderSn) {
		for (ObjectNode o : orders.values()) {
			if (s(o, "order_sn").equals(orderSn) && s(o, "state").equals("unpaid")) {
				o.put("state", "paid").put("pay_time", now());
				return true;
			}
		}
		return false;
	}

	// ---- mall: api.shop.example/api.php ----

	private void mall() {
		routes.put("mall:goods/get_buy_goods", r -> {
			ArrayNode list = arr();
			Set<String> seen = new LinkedHashSet<String>();
			for (ObjectNode o : ordersOf(me(r))) {
				if (paid(o)) {
					for (JsonNode g : o.get("goods")) {
						if (seen.add(s(g, "goods_id") + s(g, "goods_attr"))) {
							list.add(o("goods_id", s(g, "goods_id"), "goods_thumb", thumb(s(g, "goods_id")), "goods_name", s(g, "goods_name"),
									"goods_attr", s(g, "goods_attr"), "goods_price", s(g, "goods_price"), "order_sn", s(o, "order_sn")));
						}
					}
				}
			}
			return found(list);
		});
		routes.put("mall:goods/get_brand_goods", r -> {
			ObjectNode u = me(r);
			ObjectNode star = stars.get(s(u, "uid"));
			return found(rows(goods.values(), g -> s(g, "uid").equals(s(u, "uid")), g -> o("goods_id", id(g), "goods_thumb", thumb(id(g)),
					"goods_name", s(g, "goods_name"), "shop_price", yuan(price(g)), "brand_name", brand(g))), "brand_name", star == null ? "" : s(star, "brand_name"));
		});
		routes.put("mall:brand/public_brand_list", r -> o("list", rows(stars.values(), x -> true, x -> o("star_uid", s(x, "uid"),
				"star_name", s(x, "star_name"), "star_logo", img("star/" + s(x, "uid")), "brand_name", s(x, "brand_name"),
				"brand_logo", img("brand/" + s(x, "uid")), "brand_url", shopUrl("star-" + s(x, "uid")), "brand_mobile_url", shopUrl("star-" + s(x, "uid"))))));
		routes.put("mall:brand/public_brand_click", r -> {
			List<ObjectNode> list = sorted(stars.values(), by(x -> -x.get("clicks").asInt()));
			int limit = r.get("limit").isEmpty() ? list.size() : Math.min(list.size(), Integer.parseInt(r.get("limit")));
			return rows(list.subList(0, limit), x -> true, x -> o("brand_uid", s(x, "uid"), "brand_face", img("star/" + s(x, "uid")),
					"brand_ename", s(x, "brand_ename"), "brand_logo2", img("brand/" + s(x, "uid")), "brand_click", s(x, "clicks"),
					"brand_url", shopUrl("star-" + s(x, "uid"))));
		});
		routes.put("mall:goods/public_goods_list", r -> {
			String kw = r.get("keyword"), uid = r.get("uid"), cat = r.get("cat_id");
			if (!kw.isEmpty() && !r.get("app_id").isEmpty()) {
				LinkedList<String> k = keywords.computeIfAbsent(r.get("app_id"), x -> new LinkedList<String>());
				k.remove(kw);
				k.addFirst(kw);
			}
			String sort = r.get("sort");
			List<ObjectNode> list = sorted(goods.values(), sort.matches("salenum|shop_price") ? Comparator.comparingDouble((ObjectNode g) -> g.get(sort).asDouble())
					: Comparator.comparing((ObjectNode g) -> s(g, "last_update")));
			list.removeIf(g -> !(uid.isEmpty() || s(g, "uid").equals(uid)) || !(cat.isEmpty() || s(g, "cat_id").equals(cat))
					|| !(kw.isEmpty() || s(g, "goods_name").contains(kw) || brand(g).contains(kw)));
			if (!kw.isEmpty() && list.isEmpty()) {
				throw new Refuse("104", "未找到您要找的商品");
			}
			if (!r.get("order").equals("asc")) {
				Collections.reverse(list);
			}
			int size = r.get("page_size").isEmpty() ? PAGE : Integer.parseInt(r.get("page_size"));
			ObjectNode star = stars.get(uid);
			return o("brand_name", star == null ? "" : s(star, "brand_name"), "star_name", star == null ? "" : s(star, "star_name"),
					"list", rows(page(list, r.page(), size), g -> true, g -> o("goods_id", id(g), "goods_thumb", thumb(id(g)),
							"goods_name", s(g, "goods_name"), "brand_name", brand(g), "shop_price", yuan(price(g)),
							"market_price", yuan(g.get("market_price").asDouble()), "salenum", s(g, "salenum"))));
		});
		routes.put("mall:category/public_getcategory", r -> seed.get("categories"));
		routes.put("mall:goods/detail", r -> {
			ObjectNode g = goods(r.get("goods_id"));
			String uid = uid(r);
			ObjectNode star = stars.get(s(g, "uid"));
			ArrayNode gallery = arr(), desc = arr();
			for (int i = 1; i <= 3; i++) {
				gallery.add(img("goods/" + id(g) + "-" + i));
				desc.add(o("url", img("goods/" + id(g) + "-d" + i), "width", "300", "height", "300"));
			}
			List<ObjectNode> reviews = sorted(shows.values(), by(x -> -x.get("tid").asInt())).stream()
					.filter(x -> s(x, "tagClass").matches("[15]") && has(x.get("goods"), id(g))).collect(Collectors.toList());
			ObjectNode d = o("goods_id", id(g), "goods_name", s(g, "goods_name"), "goods_thumb", thumb(id(g)),
					"shop_price", yuan(price(g)), "market_price", yuan(g.get("market_price").asDouble()), "discount", discount(g),
					"comment", String.valueOf(reviews.size()), "is_collect", uid != null && collects(uid).contains(id(g)) ? "1" : "0",
					"brand", o("brand_logo", img("brand/" + s(star, "uid")), "brand_name", s(star, "brand_name"), "star_name", s(star, "star_name"), "uid", s(star, "uid")),
					"gallery", gallery, "goods_desc", o("description", s(g, "desc"), "images", desc),
					"comment_list", rows(page(reviews, 1, 2), x -> true, x -> show(x, uid)));
			if (uid != null) {
				d.put("cart_count", cartCount(uid));
			}
			return d;
		});
		routes.put("mall:goods/public_buy_goods", r -> {
			ObjectNode g = goods(r.get("goods_id"));
			if (g.get("stock").asInt() <= 0) {
				throw new Refuse("109", "该商品已售罄");
			}
			ArrayNode spe = arr();
			JsonNode specs = g.get("specs");
			for (int i = 0; i < specs.size(); i++) {
				ArrayNode values = arr();
				for (int j = 1; j < specs.get(i).size(); j++) {
					values.add(o("id", specId(g, i, j), "label", specs.get(i).get(j).asText()));
				}
				spe.add(o("name", specs.get(i).get(0).asText(), "values", values));
			}
			return o("spe", spe);
		});
		routes.put("mall:cart/add", r -> {
			String uid = s(me(r), "uid");
			ObjectNode g = goods(r.get("goods_id"));
			List<String> attr = new ArrayList<String>();
			for (int i = 0; r.p.containsKey("spec[" + i + "]"); i++) {
				String a = specLabel(g, r.get("spec[" + i + "]"));
				if (a == null) {
					throw new Refuse("107", "请选择商品规格");
				}
				attr.add(a);
			}
			int n = number(r.get("number"));
			boolean quick = r.get("quick").equals("1");
			ObjectNode rec = null;
			for (ObjectNode c : cart.values()) {
				if (s(c, "uid").equals(uid) && s(c, "goods_id").equals(id(g)) && s(c, "goods_attr").equals(String.join(" ", attr))) {
					rec = c;
				}
			}
			int total = quick || rec == null ? n : n + rec.get("goods_number").asInt();
			if (total > g.get("stock").asInt()) {
				throw new Refuse("109", "库存不足");
			}
			if (quick) {
				for (ObjectNode c : cart.values()) {
					if (s(c, "uid").equals(uid)) {
						c.put("is_checked", "no");
					}
				}
			}
			if (rec == null) {
				rec = o("rec_id", next(), "uid", uid, "goods_id", id(g), "goods_attr", String.join(" ", attr), "is_checked", "yes");
				cart.put(s(rec, "rec_id"), rec);
			}
			rec.put("goods_number", String.valueOf(total)).put("is_checked", "yes");
			return null;
		});
		routes.put("mall:cart/list", r -> {
			List<ObjectNode> mine = cartOf(s(me(r), "uid"), false);
			double sum = 0;
			for (ObjectNode c : mine) {
				sum += s(c, "is_checked").equals("yes") ? price(goods.get(s(c, "goods_id"))) * c.get("goods_number").asInt() : 0;
			}
			return o("total", o("goods_amount", yuan(sum), "goods_number", cartCount(s(me(r), "uid"))), "list", rows(mine, c -> true, this::cartRow));
		});
		routes.put("mall:cart/update", r -> {
			ObjectNode c = mine(cart, r.get("id"), me(r), "购物车中没有该商品");
			int n = number(r.get("goods_number"));
			if (n > goods.get(s(c, "goods_id")).get("stock").asInt()) {
				throw new Refuse("109", "库存不足");
			}
			c.put("goods_number", String.valueOf(n));
			return null;
		});
		routes.put("mall:cart/select", r -> {
			mine(cart, r.get("id"), me(r), "购物车中没有该商品").put("is_checked", r.get("checked").equals("yes") ? "yes" : "no");
			return null;
		});
		routes.put("mall:cart/delete", r -> {
			ObjectNode u = me(r);
			for (String id : r.get("id").split(",")) {
				mine(cart, id.trim(), u, "购物车中没有该商品");
				cart.remove(id.trim());
			}
			return null;
		});
		routes.put("mall:address/list", r -> o("list", rows(addressesOf(s(me(r), "uid")), a -> true, this::address)));
		routes.put("mall:address/save", r -> {
			String uid = s(me(r), "uid");
			for (String k : new String[] { "consignee", "mobile", "province", "city", "district", "address" }) {
				if (r.get(k).isEmpty()) {
					throw new Refuse("107", "请填写完整的收货信息");
				}
			}
			ObjectNode a = r.get("address_id").isEmpty() ? o("address_id", next(), "uid", uid, "is_default", "no")
					: mine(addresses, r.get("address_id"), me(r), "收货地址不存在");
			for (String k : new String[] { "consignee", "mobile", "country", "province", "city", "district", "address", "zipocode" }) {
				a.put(k, r.get(k));
			}
			addresses.put(s(a, "address_id"), a);
			setDefault(a, r.get("is_default").equals("yes") || addressesOf(uid).size() == 1);
			return null;
		});
		routes.put("mall:address/default", r -> {
			setDefault(mine(addresses, r.get("id"), me(r), "收货地址不存在"), r.get("is_default").equals("yes"));
			return null;
		});
		routes.put("mall:address/delete", r -> {
			ObjectNode a = mine(addresses, r.get("id"), me(r), "收货地址不存在");
			addresses.remove(r.get("id"));
			List<ObjectNode> left = addressesOf(s(a, "uid"));
			if (s(a, "is_default").equals("yes") && !left.isEmpty()) {
				setDefault(left.get(0), true);
			}
			return null;
		});
		routes.put("mall:order/checkout", r -> {
			String uid = s(me(r), "uid");
			List<ObjectNode> items = checkedCart(uid);
			double amount = amount(items);
			ObjectNode bonus = coupons.get(checkoutBonus.getOrDefault(uid, ""));
			double off = bonus == null ? 0 : bonus.get("type_money").asDouble();
			ObjectNode def = defaultAddress(uid);
			return o("address_id", def == null ? "" : s(def, "address_id"), "address", rows(addressesOf(uid), a -> true, this::address),
					"goods_list", rows(items, c -> true, this::cartRow),
					"order", o("pay_id", "1", "pay_code", "online", "pay_name", "在线支付", "shipping_id", "1", "shipping_name", "快递包邮", "goods_amount", money(amount),
							"bonus", bonus == null ? "0" : s(bonus, "bonus_id"), "bonus_sn", bonus == null ? "" : s(bonus, "bonus_sn"),
							"integral", "0", "postscript", ""),
					"total", o("goods_price", yuan(amount), "bonus_formated", yuan(off), "shipping_fee_formated", yuan(0),
							"amount_formated", yuan(Math.max(0, amount - off)), "will_get_integral", String.valueOf((int) amount)));
		});
		routes.put("mall:order/bonus_list", r -> {
			String uid = s(me(r), "uid");
			double price = r.get("price").replaceAll("[^0-9.]", "").isEmpty() ? amount(cartOf(uid, true))
					: Double.parseDouble(r.get("price").replaceAll("[^0-9.]", ""));
			return o("list", rows(coupons.values(), c -> s(c, "uid").equals(uid) && usable(c) && c.get("min_amount").asDouble() <= price, c -> bonus(c, "use_end_date")));
		});
		routes.put("mall:order/validate_bonus", r -> chooseBonus(me(r), couponBySn(r.get("bonus_sn"))));
		routes.put("mall:order/change_bonus", r -> {
			ObjectNode u = me(r);
			if (r.get("bonus_id").isEmpty() || r.get("bonus_id").equals("0")) {
				checkoutBonus.remove(s(u, "uid"));
				return o("bonus_id", "0", "type_name", "", "bonus_money_formated", yuan(0), "amount_formated", yuan(amount(checkedCart(s(u, "uid")))));
			}
			ObjectNode c = coupons.get(r.get("bonus_id"));
			return chooseBonus(u, c != null && s(c, "uid").equals(s(u, "uid")) ? c : null);
		});
		routes.put("mall:order/done", r -> {
			String uid = s(me(r), "uid");
			List<ObjectNode> items = checkedCart(uid);
			ObjectNode addr = defaultAddress(uid);
			if (addr == null) {
				throw new Refuse("107", "请先添加收货地址");
			}
			double amount = amount(items);
			String bid = !r.get("bonus").isEmpty() && !r.get("bonus").equals("0") ? r.get("bonus") : checkoutBonus.getOrDefault(uid, "");
			ObjectNode bonus = !r.get("bonus_sn").isEmpty() ? couponBySn(r.get("bonus_sn")) : coupons.get(bid);
			if ((!r.get("bonus_sn").isEmpty() || !bid.isEmpty()) && (bonus == null || !usable(bonus) || bonus.get("min_amount").asDouble() > amount
					|| !(s(bonus, "uid").equals(uid) || s(bonus, "uid").isEmpty()))) {
				throw new Refuse("106", "星劵无效");
			}
			for (ObjectNode c : items) {
				if (c.get("goods_number").asInt() > goods.get(s(c, "goods_id")).get("stock").asInt()) {
					throw new Refuse("109", s(goods.get(s(c, "goods_id")), "goods_name") + " 库存不足");
				}
			}
			double off = bonus == null ? 0 : Math.min(amount, bonus.get("type_money").asDouble());
			String oid = next();
			ObjectNode o = o("order_id", oid, "order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + oid, "uid", uid, "state", "unpaid",
					"add_time", now(), "goods_amount", money(amount), "bonus", money(off), "shipping_fee", "0.00", "order_amount", money(amount - off),
					"pay_id", r.get("payment"), "pay_code", "online", "postscript", r.get("postscript"),
					"bonus_id", bonus == null ? "" : s(bonus, "bonus_id"), "address", address(addr));
			ArrayNode og = o.putArray("goods");
			for (ObjectNode c : items) {
				ObjectNode g = goods.get(s(c, "goods_id"));
				g.put("stock", String.valueOf(g.get("stock").asInt() - c.get("goods_number").asInt()));
				og.add(o("goods_id", id(g), "goods_name", s(g, "goods_name"), "goods_attr", s(c, "goods_attr"), "goods_price", money(price(g)),
						"goods_number", s(c, "goods_number"), "evaluated", "0"));
				cart.remove(s(c, "rec_id"));
			}
			if (bonus != null) {
				bonus.put("uid", uid).put("used", "1").put("order_id", oid);
			}
			checkoutBonus.remove(uid);
			orders.put(oid, o);
			return addOrder(o);
		});
		routes.put("mall:payment/selectpay", r -> {
			ObjectNode u = me(r);
			for (ObjectNode o : ordersOf(u)) {
				if (s(o, "order_sn").equals(r.get("order_sn"))) {
					if (!r.get("pay_code").isEmpty()) {
						o.put("pay_code", r.get("pay_code"));
					}
					return addOrder(o);
				}
			}
			throw new Refuse("108", "订单不存在");
		});
		routes.put("mall:users/order", r -> {
			String st = r.get("status").isEmpty() ? "0" : r.get("status");
			List<ObjectNode> list = ordersOf(me(r)).stream().filter(o -> st.equals("0") || status(o).equals(st)).collect(Collectors.toList());
			Collections.reverse(list);
			return rows(page(list, r.page(), PAGE), o -> true, this::order);
		});
		routes.put("mall:users/order_info", r -> {
			ObjectNode o = mine(orders, r.get("order_id"), me(r), "订单不存在");
			return order(o).setAll((ObjectNode) o.get("address"));
		});
		routes.put("mall:users/cancel_order", r -> {
			ObjectNode o = mine(orders, r.get("order_id"), me(r), "订单不存在");
			if (!s(o, "state").equals("unpaid")) {
				throw new Refuse("110", "该订单不能取消");
			}
			o.put("state", "cancelled");
			for (JsonNode g : o.get("goods")) {
				ObjectNode x = goods.get(s(g, "goods_id"));
				x.put("stock", String.valueOf(x.get("stock").asInt() + g.get("goods_number").asInt()));
			}
			if (coupons.containsKey(s(o, "bonus_id"))) {
				coupons.get(s(o, "bonus_id")).put("used", "0").remove("order_id");
			}
			return null;
		});
		routes.put("mall:users/delete_order", r -> {
			ObjectNode o = mine(orders, r.get("order_id"), me(r), "订单不存在");
			if (!status(o).equals("4") && !status(o).equals("5")) {
				throw new Refuse("110", "该订单不能删除");
			}
			orders.remove(s(o, "order_id"));
			return null;
		});
		routes.put("mall:users/receiving", r -> {
			ObjectNode o = mine(orders, r.get("order_id"), me(r), "订单不存在");
			if (!s(o, "state").equals("paid")) {
				throw new Refuse("110", "该订单不能确认收货");
			}
			o.put("state", "received");
			return null;
		});
		routes.put("mall:order/goods_list", r -> {
			ObjectNode o = mine(orders, r.get("order_id"), me(r), "订单不存在");
			if (!s(o, "state").equals("received")) {
				throw new Refuse("110", "确认收货后才能评价");
			}
			return rows(o.get("goods"), g -> s(g, "evaluated").equals("0"), g -> o("goods_id", s(g, "goods_id"), "goods_thumb", thumb(s(g, "goods_id")),
					"goods_name", s(g, "goods_name"), "goods_attr", s(g, "goods_attr"), "goods_price", yuan(g.get("goods_price").asDouble()),
					"order_sn", s(o, "order_sn")));
		});
		routes.put("mall:users/bonus", r -> {
			String uid = s(me(r), "uid");
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			List<ObjectNode> mine = coupons.values().stream().filter(c -> s(c, "uid").equals(uid)).collect(Collectors.toList());
			// each group is paged on its own, as its tab asks for its own pages
			Function<Predicate<ObjectNode>, ArrayNode> group = keep -> rows(page(mine.stream().filter(keep).collect(Collectors.toList()), r.page(), PAGE),
					c -> true, c -> bonus(c, "use_enddate"));
			return o("no_use", group.apply(this::usable), "use", group.apply(c -> s(c, "used").equals("1")),
					"overdue", group.apply(c -> s(c, "used").equals("0") && s(c, "use_end_date").compareTo(today) < 0));
		});
		routes.put("mall:users/add_bonus", r -> {
			ObjectNode u = me(r);
			ObjectNode c = couponBySn(r.get("bonus_sn"));
			if (c == null || !usable(c) || !s(c, "uid").isEmpty()) {
				throw new Refuse("106", c != null && s(c, "uid").equals(s(u, "uid")) ? "您已添加过该星劵" : "星劵无效");
			}
			c.put("uid", s(u, "uid"));
			return null;
		});
		routes.put("mall:users/collect", r -> found(rows(page(new ArrayList<String>(collects(s(me(r), "uid"))), r.page(), PAGE), x -> true,
				x -> collectRow(goods.get(x)))));
		routes.put("mall:users/info", r -> {
			ObjectNode u = me(r);
			String uid = s(u, "uid");
			int points = 0;
			int[] by = new int[6];
			for (ObjectNode o : ordersOf(u)) {
				by[Integer.parseInt(status(o))]++;
				points += paid(o) ? (int) o.get("order_amount").asDouble() : 0;
			}
			String[] ranks = { "普通会员", "银牌会员", "金牌会员" };
			int rank = points >= 2000 ? 2 : points >= 500 ? 1 : 0;
			return o("collect", String.valueOf(collects(uid).size()), "rank_name", ranks[rank], "user_rank", String.valueOf(rank + 1),
					"next_rank_name", rank < 2 ? ranks[rank + 1] : "", "next_rank", rank == 0 ? "500" : rank == 1 ? "2000" : "",
					"pay_points", String.valueOf(points), "rank_points", String.valueOf(points), "cart_count", cartCount(uid),
					"wait_pay", String.valueOf(by[1]), "wait_receiving", String.valueOf(by[2]), "wait_comment", String.valueOf(by[3]));
		});
		routes.put("mall:users/add_collect", r -> {
			collects(s(me(r), "uid")).add(id(goods(r.get("goods_id"))));
			return null;
		});
		routes.put("mall:users/cancel_collect", r -> {
			collects(s(me(r), "uid")).removeAll(Arrays.asList(r.get("goods_id").split("\\s*,\\s*")));
			return null;
		});
		routes.put("mall:brand/list", r -> {
			List<ObjectNode> list = sorted(stars.values(), by(x -> -sales(s(x, "uid"))));
			int max = Math.max(1, sales(s(list.get(0), "uid")));
			return rows(list, x -> true, x -> o("brand_uid", s(x, "uid"), "thumb", img("star/" + s(x, "uid")), "brand_ename", s(x, "brand_ename"),
					"brand_logo2", img("brand/" + s(x, "uid")), "brand_click", s(x, "clicks"), "brand_rate", String.valueOf(sales(s(x, "uid")) * 100 / max),
					"brand_url", shopUrl("star-" + s(x, "uid"))));
		});
		routes.put("mall:goods/users_buy", r -> {
			String uid = uid(r);
			List<ObjectNode> fans = sorted(users.values(), by(u -> -bought(s(u, "uid")))).stream().filter(u -> bought(s(u, "uid")) > 0).collect(Collectors.toList());
			ArrayNode list = arr();
			String mine = "0";
			for (int i = 0; i < fans.size(); i++) {
				ObjectNode u = fans.get(i);
				list.add(o("uid", s(u, "uid"), "face", face(u), "nickname", s(u, "nickname"), "sort", String.valueOf(i + 1), "goods_number", String.valueOf(bought(s(u, "uid")))));
				mine = s(u, "uid").equals(uid) ? String.valueOf(i + 1) : mine;
			}
			return o("list", list, "my_face", uid == null ? "" : face(users.get(uid)), "num", mine, "goods_number", uid == null ? "0" : String.valueOf(bought(uid)));
		});
		routes.put("mall:goods/get_keywords", r -> found(rows(keywords.getOrDefault(r.get("app_id"), new LinkedList<String>()), k -> true, k -> o("keyword", k))));
		routes.put("mall:goods/clean_keywords", r -> {
			keywords.remove(r.get("app_id"));
			return null;
		});
	}

	// ---- account: i.appservice.example/iapi.php, api.appservice.example/app.php ----

	private void account() {
		routes.put("public/login", r -> {
			ObjectNode u = byName(r.get("username"));
			if (u == null || r.get("password").isEmpty() || !s(u, "password").equals(r.get("password"))) {
				throw new Refuse("101", "用户名或密码错误");
			}
			return login(u);
		});
		routes.put("auth/login", r -> {
			String type = r.get("authtype"), openid = r.get("authopenid");
			String name = r.p.containsKey("authname") ? r.p.get("authname") : "null";
			if (openid.isEmpty() || !md5(name + openid + SALT).equalsIgnoreCase(r.get("authsecret"))) {
				throw new Refuse("111", "第三方授权验证失败");
			}
			for (ObjectNode u : users.values()) {
				if (s(u, "auth").equals(type + ":" + openid)) {
					return login(u);
				}
			}
			ObjectNode u = o("uid", next(), "username", type + "_" + openid, "password", "", "auth", type + ":" + openid,
					"nickname", r.get("nickname").isEmpty() ? name : r.get("nickname"),
					"gender", r.get("gender").matches("[12]") ? r.get("gender") : r.get("gender").equals("男") || r.get("gender").equals("m") ? "1" : r.get("gender").equals("女") || r.get("gender").equals("f") ? "2" : "0",
					"userface", r.get("avatar"), "province", r.get("location"), "city", "", "area", "", "qid", "0", "bought", "0");
			u.putArray("follows");
			users.put(s(u, "uid"), u);
			return login(u);
		});
		routes.put("public/logout", r -> {
			if (r.sid != null) {
				sessions.remove(r.sid);
			}
			return null;
		});
		routes.put("public/sendverify", r -> {
			if (byName(phone(r)) != null) {
				throw new Refuse("103", "该手机号已注册");
			}
			return sms(phone(r));
		});
		routes.put("public/send_phone_msg", r -> {
			if (!tokens.containsKey(r.get("device_token")) || !devices.get(tokens.get(r.get("device_token"))).equals(r.get("device_no"))) {
				throw new Refuse("112", "设备验证失败，请重试");
			}
			return sms(phone(r));
		});
		routes.put("public/forget_pass_phone_msg", r -> {
			if (!tokens.containsKey(r.get("device_token")) || !devices.get(tokens.get(r.get("device_token"))).equals(r.get("device_no"))) {
				throw new Refuse("112", "设备验证失败，请重试");
			}
			registered(phone(r));
			return sms(phone(r));
		});
		routes.put("public/phoneverify", r -> {
			registered(phone(r));
			return sms(phone(r));
		});
		routes.put("public/registerphone", r -> {
			String phone = phone(r);
			if (byName(phone) != null) {
				throw new Refuse("103", "该手机号已注册");
			}
			password(r, phone);
			ObjectNode u = o("uid", next(), "username", phone, "password", r.get("password"), "email", "", "nickname", "星友" + phone.substring(7),
					"gender", "0", "qid", "0", "province", "", "city", "", "area", "", "bought", "0");
			u.putArray("follows");
			users.put(s(u, "uid"), u);
			return new Whole(user(u));
		});
		routes.put("public/getpwdbyphone", r -> {
			ObjectNode u = registered(phone(r));
			password(r, phone(r));
			u.put("password", r.get("password"));
			return new Whole(user(u));
		});
		routes.put("public/emailverify", r -> {
			String token = UUID.randomUUID().toString().replace("-", "");
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(token, code);
			send(token, code, "captcha");
			return o("secimage", img("captcha/" + token), "sectoken", token);
		});
		routes.put("public/getpwdbyemail", r -> {
			if (r.get("seccode").isEmpty() || !r.get("seccode").equals(codes.remove(r.get("sectoken")))) {
				throw new Refuse("102", "验证码错误");
			}
			ObjectNode u = users.values().stream().filter(x -> !r.get("email").isEmpty() && s(x, "email").equalsIgnoreCase(r.get("email"))).findFirst()
					.orElseThrow(() -> new Refuse("108", "该邮箱未注册"));
			send(s(u, "email"), "重置密码：http://i.appservice.example/mobile/resetpwd-" + UUID.randomUUID() + ".html", "mail");
			return null;
		});
		routes.put("public/add_device", r -> {
			String key = UUID.randomUUID().toString().replace("-", "");
			devices.put(key, r.get("device_no"));
			return o("device_no", r.get("device_no"), "device_key", key);
		});
		routes.put("public/in_code_view", r -> {
			if (!devices.containsKey(r.get("device_key"))) {
				throw new Refuse("112", "设备未登记");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, r.get("device_key"));
			return o("device_token", token);
		});
		routes.put("user/getmember", r -> user(me(r)));
		routes.put("public/getdistrict", r -> rows(seed.get("regions"), x -> s(x, "parent").equals(r.get("disid")), x -> o("id", s(x, "id"), "name", s(x, "name"))));
		routes.put("address/city", r -> o("list", rows(seed.get("regions"), x -> s(x, "parent").equals(r.get("parent").isEmpty() ? "0" : r.get("parent")),
				x -> o("region_id", s(x, "id"), "region_name", s(x, "name"), "parent_id", s(x, "parent"), "region_type", r.get("type")))));
		routes.put("user/modify", r -> {
			ObjectNode u = me(r);
			switch (r.get("field")) {
			case "nickname":
				if (r.get("nickname").isEmpty() || r.get("nickname").matches("\\d+")) {
					throw new Refuse("107", r.get("nickname").isEmpty() ? "昵称不能为空" : "昵称不能为纯数字！");
				}
				u.put("nickname", r.get("nickname"));
				break;
			case "gender":
				if (!r.get("gender").matches("[012]")) {
					throw new Refuse("107", "性别不正确");
				}
				u.put("gender", r.get("gender"));
				break;
			case "address":
				u.put("province", r.get("province")).put("city", r.get("city")).put("area", r.get("area"));
				break;
			default:
				throw new Refuse("107", "不支持修改该项");
			}
			return null;
		});
		routes.put("user/uploadface", r -> {
			String uid = uid(r);
			byte[] face = r.files.isEmpty() ? null : r.files.values().iterator().next();
			if (uid == null || face == null || face.length == 0) {
				return new Raw("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><ret>1</ret><msg>" + xml(uid == null ? "请先登录" : "请选择图片")
						+ "</msg></root>");
			}
			users.get(uid).put("userface", upload(face));
			return new Raw("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><ret>0</ret><msg>ok</msg><data name=\"userface\">"
					+ s(users.get(uid), "userface") + "</data></root>");
		});
		routes.put("public/idea", r -> {
			if (r.get("message").isEmpty()) {
				throw new Refuse("107", "内容不能为空");
			}
			feedback.add(o("uid", String.valueOf(uid(r)), "message", r.get("message"), "time", now()));
			StubServer.log("feedback: " + r.get("message"));
			return null;
		});
		routes.put("user/setpushstatus", r -> {
			ObjectNode u = me(r);
			if (!r.get("pushtype").matches("news_push|zan_push") || !r.get("onoff").matches("[01]")) {
				throw new Refuse("107", "参数错误");
			}
			u.put(r.get("pushtype"), r.get("onoff"));
			return null;
		});
		routes.put("public/version", r -> o("android", seed.get("version")));
	}

	// ---- shows and stars: i.photo-api.example, www.photo-api.example /iapi.php ----

	private void social() {
		routes.put("istar/index", r -> {
			ArrayNode specail = rows(seed.get("specials"), x -> true, x -> o("thumb", img("special/" + s(x, "id")), "title", s(x, "title"),
					"desc", s(x, "description"), "url", shareUrl("special-" + s(x, "id"))));
			return o("index_star_commend", rows(stars.values(), x -> true, x -> o("uid", s(x, "uid"), "star_name", s(x, "star_name"), "thumb", img("starthumb/" + s(x, "uid")),
							"goods", rows(page(starGoods(s(x, "uid")), 1, 3), g -> true, this::goodsTile))),
					"index_specail", page(specail, 1, 1),
					"index_goods", rows(page(sorted(goods.values(), latest("last_update")), r.page(), 6), g -> true, this::goodsTile),
					"index_new_star", rows(sorted(stars.values(), latest("regdate")), x -> true, x -> o("uid", s(x, "uid"), "thumb", img("star/" + s(x, "uid")), "star_name", s(x, "star_name"))));
		});
		routes.put("fragment/index", r -> banners("index"));
		routes.put("fragment/goods", r -> banners("goods"));
		routes.put("fragment/star", r -> banners("star"));
		routes.put("fragment/", r -> o("list", rows(stars.values(), x -> true, x -> o("image", img("tile/" + s(x, "uid")), "image_selected", img("tile/" + s(x, "uid") + "-on"),
				"url", shopUrl("star-" + s(x, "uid"))))));
		routes.put("istar/specail", r -> {
			List<JsonNode> all = new ArrayList<JsonNode>();
			seed.get("specials").forEach(all::add);
			return found(rows(page(all, r.page(), PAGE), x -> true, x -> o("id", s(x, "id"), "thumb", img("special/" + s(x, "id")),
					"inputtime", s(x, "inputtime"), "title", s(x, "title"), "description", s(x, "description"), "url", shareUrl("special-" + s(x, "id")))),
					"pages", String.valueOf((all.size() + PAGE - 1) / PAGE), "page", String.valueOf(r.page()), "limit", String.valueOf(PAGE), "mobile_url", shareUrl("special"));
		});
		routes.put("public/getlistbytagclass", r -> {
			List<String> tags = Arrays.asList(r.get("tagClass").split("\\s*,\\s*"));
			List<ObjectNode> list = sorted(shows.values(), by(x -> -x.get("tid").asInt())).stream()
					.filter(x -> (r.get("tagClass").isEmpty() || tags.contains(s(x, "tagClass"))) && (r.get("uid").isEmpty() || s(x, "uid").equals(r.get("uid")))
							&& (r.get("goodsId").isEmpty() || has(x.get("goods"), r.get("goodsId"))))
					.collect(Collectors.toList());
			String uid = uid(r);
			ArrayNode shown = rows(page(list, r.page(), PAGE), x -> true, x -> show(x, uid));
			// a star's own page (uid) takes no data for a failure, so it keeps the empty list
			return r.get("uid").isEmpty() ? found(shown) : o("list", shown);
		});
		routes.put("topic/getmytopic", r -> {
			String uid = s(me(r), "uid");
			return found(rows(page(sorted(shows.values(), by(x -> -x.get("tid").asInt())).stream().filter(x -> s(x, "uid").equals(uid)).collect(Collectors.toList()), r.page(), PAGE),
					x -> true, x -> show(x, uid)));
		});
		routes.put("public/showtopic", r -> show(topic(r.get("tid")), uid(r)));
		routes.put("public/commentlist", r -> {
			ObjectNode t = topic(r.get("tid"));
			List<JsonNode> list = new ArrayList<JsonNode>();
			t.get("comments").forEach(c -> list.add(0, c));
			return o("total", String.valueOf(list.size()), "list", rows(page(list, r.page(), PAGE), c -> true, c -> o("uid", s(c, "uid"),
					"userface", face(users.get(s(c, "uid"))), "nickname", s(users.get(s(c, "uid")), "nickname"), "content", s(c, "content"), "datetime", s(c, "datetime"))));
		});
		routes.put("topic/add", r -> {
			ObjectNode u = me(r);
			if (r.get("type").equals("reply")) {
				ObjectNode t = topic(r.get("totid"));
				if (r.get("content").isEmpty()) {
					throw new Refuse("107", "评论内容不能为空");
				}
				((ArrayNode) t.get("comments")).add(o("uid", s(u, "uid"), "content", r.get("content"), "datetime", now()));
				return o("list", arr());
			}
			return o("list", arr().add(post(u, r.get("content"), r.get("content2"), r.get("imageid"), r.get("tag_class"), r.get("goods_id"), r.get("order_sn"))));
		});
		routes.put("topic/addmore", r -> {
			ObjectNode u = me(r);
			ArrayNode list = arr();
			for (int i = 0; r.p.containsKey("content[" + i + "]"); i++) {
				list.add(post(u, r.get("content[" + i + "]"), "", r.get("imageid[" + i + "]"), r.get("tag_class[" + i + "]"), r.get("goods_id[" + i + "]"), ""));
			}
			return o("list", list);
		});
		routes.put("topic/topicpic", r -> {
			String uid = s(me(r), "uid");
			if (r.files.isEmpty()) {
				throw new Refuse("107", "请选择图片");
			}
			ArrayNode list = arr();
			for (byte[] f : r.files.values()) {
				int w = 300, h = 300;
				try {
					BufferedImage bi = ImageIO.read(new ByteArrayInputStream(f));
					w = bi.getWidth();
					h = bi.getHeight();
				} catch (Exception e) {
					// not an image ImageIO reads: keep the default size
				}
				String url = upload(f), id = next();
				images.put(id, image(id, url, w, h).put("uid", uid));
				list.add(o("imagesid", id, "imagesurl", url, "imagehost", UPLOAD));
			}
			return o("list", list);
		});
		routes.put("topic/adddig", r -> {
			ArrayNode digs = (ArrayNode) topic(r.get("tid")).get("digs");
			String uid = s(me(r), "uid");
			if (!has(digs, uid)) {
				digs.add(uid);
			}
			return null;
		});
		routes.put("topic/canceldig", r -> {
			ArrayNode digs = (ArrayNode) topic(r.get("tid")).get("digs");
			String uid = s(me(r), "uid");
			for (int i = digs.size() - 1; i >= 0; i--) {
				if (digs.get(i).asText().equals(uid)) {
					digs.remove(i);
				}
			}
			return null;
		});
		routes.put("topic/delete", r -> {
			ObjectNode t = topic(r.get("tid"));
			if (!s(t, "uid").equals(s(me(r), "uid"))) {
				throw new Refuse("110", "只能删除自己的晒单");
			}
			shows.remove(s(t, "tid"));
			return null;
		});
		routes.put("user/report", r -> {
			ObjectNode u = me(r);
			topic(r.get("tid"));
			feedback.add(o("uid", s(u, "uid"), "tid", r.get("tid"), "reason", r.get("reason"), "message", r.get("content"), "time", now()));
			StubServer.log("report on show " + r.get("tid") + ": " + r.get("reason"));
			return null;
		});
		routes.put("public/starpeople", r -> {
			String uid = uid(r);
			return found(rows(page(new ArrayList<ObjectNode>(stars.values()), r.page(), PAGE), x -> true, x -> o("uid", s(x, "uid"), "truename", s(x, "star_name"),
					"is_follow", follows(uid, s(x, "uid")), "userface", img("star/" + s(x, "uid")), "star_remark", s(x, "title"), "regdate", s(x, "regdate"),
					"regdatetamp", String.valueOf(time(s(x, "regdate"))))));
		});
		routes.put("user/follow", r -> {
			ArrayNode f = (ArrayNode) me(r).get("follows");
			String uid = star(r.get("uid")).get("uid").asText();
			if (r.get("act").equals("add") && !has(f, uid)) {
				f.add(uid);
			} else if (r.get("act").equals("del")) {
				for (int i = f.size() - 1; i >= 0; i--) {
					if (f.get(i).asText().equals(uid)) {
						f.remove(i);
					}
				}
			}
			return null;
		});
		routes.put("istar/star", r -> {
			ObjectNode x = star(r.get("uid"));
			List<ObjectNode> mine = starGoods(s(x, "uid"));
			return o("thumb", img("starthumb/" + s(x, "uid")), "info", s(x, "info"), "mobile_url", shopUrl("star-" + s(x, "uid")),
					"list", rows(mine, g -> true, this::recommend), "commend", rows(page(sorted(mine, by(g -> -g.get("salenum").asInt())), 1, 2), g -> true, this::recommend));
		});
		routes.put("user/starfavorite", r -> rows(me(r).get("follows"), x -> stars.containsKey(x.asText()), x -> {
			ObjectNode st = stars.get(x.asText());
			return o("uid", s(st, "uid"), "brand_name", s(st, "brand_name"), "star_name", s(st, "star_name"), "brand_logo", img("brand/" + s(st, "uid")),
					"goods_list", rows(starGoods(s(st, "uid")), g -> true, this::collectRow));
		}));
		routes.put("istar/star_info", r -> {
			ObjectNode x = star(r.get("uid"));
			x.put("clicks", String.valueOf(x.get("clicks").asInt() + 1));
			return o("uid", s(x, "uid"), "thumb", img("starthumb/" + s(x, "uid")), "star_name", s(x, "star_name"), "brand_name", s(x, "brand_name"),
					"title", s(x, "title"), "desc", s(x, "desc"));
		});
		routes.put("public/showuser", r -> {
			ObjectNode u = users.get(r.get("uid"));
			if (u == null) {
				throw new Refuse("108", "用户不存在");
			}
			return o("uid", s(u, "uid"), "nickname", s(u, "nickname"), "userface", stars.containsKey(s(u, "uid")) ? img("star/" + s(u, "uid")) : face(u),
					"fans_count", String.valueOf(fans(s(u, "uid"))), "follow_count", String.valueOf(u.get("follows").size()), "is_follow", follows(uid(r), s(u, "uid")));
		});
	}

	// ---- the pieces the routes share ----

	private ObjectNode post(ObjectNode u, String content, String content2, String imageIds, String tag, String goodsIds, String orderSn) {
		if (content.isEmpty()) {
			throw new Refuse("107", "内容不能为空");
		}
		if (tag.equals("4") && (s(u, "qid").isEmpty() || s(u, "qid").equals("0"))) {
			throw new Refuse("110", "只有明星可以发布推荐");
		}
		ArrayNode gl = arr(), il = arr();
		for (String g : goodsIds.split("\\s*,\\s*")) {
			if (!g.isEmpty()) {
				gl.add(id(goods(g)));
			}
		}
		for (String i : imageIds.split("\\s*,\\s*")) {
			if (!i.isEmpty()) {
				ObjectNode img = images.get(i);
				if (img == null || !s(img, "uid").equals(s(u, "uid"))) {
					throw new Refuse("107", "图片不存在");
				}
				il.add(img.deepCopy().without("uid"));
			}
		}
		if (tag.equals("5")) {
			ObjectNode o = ordersOf(u).stream().filter(x -> s(x, "order_sn").equals(orderSn) && s(x, "state").equals("received")).findFirst()
					.orElseThrow(() -> new Refuse("110", "确认收货后才能评价"));
			for (JsonNode g : o.get("goods")) {
				if (has(gl, s(g, "goods_id"))) {
					((ObjectNode) g).put("evaluated", "1");
				}
			}
		}
		ObjectNode t = o("tid", next(), "uid", s(u, "uid"), "tagClass", tag.isEmpty() ? "1" : tag, "content", content, "content2", content2,
				"goods", gl, "image_list", il, "datetime", now(), "order_sn", orderSn);
		t.putArray("digs");
		t.putArray("comments");
		shows.put(s(t, "tid"), t);
		return show(t, s(u, "uid"));
	}

	private ObjectNode show(ObjectNode t, String viewer) {
		ObjectNode u = users.get(s(t, "uid"));
		ArrayNode gl = rows(t.get("goods"), g -> goods.containsKey(g.asText()), g -> {
			ObjectNode x = goods.get(g.asText());
			return o("goods_id", id(x), "goodsname", s(x, "goods_name"), "goodsimage", thumb(id(x)), "goodsthumb", thumb(id(x)), "goodsprice", yuan(price(x)),
					"marketprice", yuan(x.get("market_price").asDouble()), "discount", discount(x), "goodsbrand", brand(x), "goodsurl", shopUrl("goods-" + id(x)),
					"mobileurl", shopUrl("goods-" + id(x)), "goods_attr", s(t, "content2"));
		});
		JsonNode g0 = gl.path(0);
		return o("tid", s(t, "tid"), "uid", s(u, "uid"), "username", s(u, "username"), "nickname", s(u, "nickname"), "userface", face(u), "qid", s(u, "qid"),
				"content", s(t, "content"), "content2", s(t, "content2"), "datetime", s(t, "datetime"), "datetimetamp", String.valueOf(time(s(t, "datetime"))),
				"forwards", "0", "replys", String.valueOf(t.get("comments").size()), "recommend", "0", "digcounts", String.valueOf(t.get("digs").size()),
				"isdig", viewer != null && has(t.get("digs"), viewer) ? "1" : "0", "tagClass", s(t, "tagClass"),
				"goodsid", s(g0, "goods_id"), "goodsname", s(g0, "goodsname"), "goodsprice", s(g0, "goodsprice"), "goodsbrand", s(g0, "goodsbrand"),
				"brandlogo", g0.isMissingNode() ? "" : img("brand/" + s(goods.get(s(g0, "goods_id")), "uid")), "goodsimage", s(g0, "goodsimage"),
				"goodsurl", s(g0, "goodsurl"), "mobileurl", s(g0, "mobileurl"), "goodsId2", s(gl.path(1), "goods_id"),
				"image_list", t.get("image_list"), "goods_list", gl,
				"dig_list", rows(t.get("digs"), d -> users.containsKey(d.asText()), d -> o("uid", d.asText(), "face", face(users.get(d.asText())), "nickname", s(users.get(d.asText()), "nickname"))));
	}

	private static ObjectNode image(String id, String url, int w, int h) {
		return o("image_id", id, "image_small", url, "image_small_width", String.valueOf(w), "image_small_height", String.valueOf(h), "image_original", url,
				"image_width", String.valueOf(w), "image_height", String.valueOf(h));
	}

	private ObjectNode banners(String where) {
		return found(rows(seed.get("banners").get(where), b -> true, b -> o("image", img("banner/" + where + "-" + Integer.toHexString(s(b, "title").hashCode())),
				"title", s(b, "title"), "targetpage", s(b, "targetpage"), "identifier", s(b, "identifier"), "url", s(b, "url"), "width", "640", "height", "300")));
	}

	private ObjectNode user(ObjectNode u) {
		String uid = s(u, "uid");
		long mine = shows.values().stream().filter(x -> s(x, "uid").equals(uid)).count();
		return o("uid", uid, "qid", s(u, "qid"), "username", s(u, "username"), "nickname", s(u, "nickname"), "gender", s(u, "gender"), "userface", face(u),
				"province", s(u, "province"), "city", s(u, "city"), "area", s(u, "area"), "topiccount", String.valueOf(mine), "myshow", String.valueOf(mine),
				"fanscount", String.valueOf(fans(uid)), "followcount", String.valueOf(u.get("follows").size()), "mall_uid", uid,
				"news_push", u.has("news_push") ? s(u, "news_push") : "1", "zan_push", u.has("zan_push") ? s(u, "zan_push") : "1", "android", seed.get("version"));
	}

	private Session login(ObjectNode u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, s(u, "uid"));
		return new Session(sid, user(u));
	}

	private String uid(Req r) {
		return r.sid == null ? null : sessions.get(r.sid);
	}

	private ObjectNode me(Req r) {
		String uid = uid(r);
		if (uid == null) {
			throw new Refuse("100", "请先登录");
		}
		return users.get(uid);
	}

	private ObjectNode byName(String name) {
		for (ObjectNode u : users.values()) {
			if (!name.isEmpty() && s(u, "username").equals(name)) {
				return u;
			}
		}
		return null;
	}

	private String phone(Req r) {
		if (!r.get("phone").matches("1\\d{10}")) {
			throw new Refuse("107", "请输入正确的手机号");
		}
		return r.get("phone");
	}

	private ObjectNode registered(String phone) {
		ObjectNode u = byName(phone);
		if (u == null) {
			throw new Refuse("108", "该手机号未注册");
		}
		return u;
	}

	/** Checks the SMS code and the new password of a register or reset call, and uses up the code. */
	private void password(Req r, String phone) {
		if (r.get("msgid").isEmpty() || !r.get("msgid").equals(codes.get(phone))) {
			throw new Refuse("102", "验证码错误");
		}
		if (r.get("password").length() < 6) {
			throw new Refuse("107", "密码不能少于6位");
		}
		if (r.p.containsKey("password2") && !r.get("password2").equals(r.get("password"))) {
			throw new Refuse("107", "两次输入的密码不一致");
		}
		codes.remove(phone);
	}

	private Object sms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		send(phone, code, "SMS");
		return null;
	}

	private void send(String to, String text, String how) {
		outbox.put(to, text);
		StubServer.log(how + " to " + to + ": " + text);
	}

	private String upload(byte[] b) {
		String name = next() + ".jpg";
		uploads.put(name, b);
		return UPLOAD + name;
	}

	private ObjectNode goods(String id) {
		ObjectNode g = goods.get(id);
		if (g == null) {
			throw new Refuse("104", "商品不存在");
		}
		return g;
	}

	private ObjectNode star(String uid) {
		ObjectNode x = stars.get(uid);
		if (x == null) {
			throw new Refuse("108", "明星不存在");
		}
		return x;
	}

	private ObjectNode topic(String tid) {
		ObjectNode t = shows.get(tid);
		if (t == null) {
			throw new Refuse("108", "该内容不存在");
		}
		return t;
	}

	/** An entry of a per-user table, refused unless it is the caller's. */
	private static ObjectNode mine(Map<String, ObjectNode> table, String id, ObjectNode u, String missing) {
		ObjectNode x = table.get(id);
		if (x == null || !s(x, "uid").equals(s(u, "uid"))) {
			throw new Refuse("108", missing);
		}
		return x;
	}

	private static int number(String n) {
		try {
			if (Integer.parseInt(n) >= 1) {
				return Integer.parseInt(n);
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refuse("107", "数量不正确");
	}

	private String specId(ObjectNode g, int spec, int value) {
		return String.valueOf(g.get("goods_id").asInt() * 100 + spec * 10 + value);
	}

	private String specLabel(ObjectNode g, String id) {
		JsonNode specs = g.get("specs");
		for (int i = 0; i < specs.size(); i++) {
			for (int j = 1; j < specs.get(i).size(); j++) {
				if (specId(g, i, j).equals(id)) {
					return specs.get(i).get(0).asText() + ":" + specs.get(i).get(j).asText();
				}
			}
		}
		return null;
	}

	private List<ObjectNode> cartOf(String uid, boolean checked) {
		return cart.values().stream().filter(c -> s(c, "uid").equals(uid) && (!checked || s(c, "is_checked").equals("yes"))).collect(Collectors.toList());
	}

	private List<ObjectNode> checkedCart(String uid) {
		List<ObjectNode> items = cartOf(uid, true);
		if (items.isEmpty()) {
			throw new Refuse("105", "购物车中没有选中的商品");
		}
		return items;
	}

	private String cartCount(String uid) {
		return String.valueOf(cartOf(uid, false).stream().mapToInt(c -> c.get("goods_number").asInt()).sum());
	}

	private double amount(List<ObjectNode> items) {
		return items.stream().mapToDouble(c -> price(goods.get(s(c, "goods_id"))) * c.get("goods_number").asInt()).sum();
	}

	private ObjectNode cartRow(ObjectNode c) {
		ObjectNode g = goods.get(s(c, "goods_id"));
		return o("rec_id", s(c, "rec_id"), "goods_id", id(g), "goods_thumb", thumb(id(g)), "goods_name", s(g, "goods_name"), "goods_price", yuan(price(g)),
				"goods_attr", s(c, "goods_attr"), "goods_number", s(c, "goods_number"), "goods_stock", g.get("stock").asInt() >= c.get("goods_number").asInt() ? "1" : "0",
				"is_checked", s(c, "is_checked"));
	}

	private List<ObjectNode> addressesOf(String uid) {
		return addresses.values().stream().filter(a -> s(a, "uid").equals(uid)).collect(Collectors.toList());
	}

	private ObjectNode defaultAddress(String uid) {
		List<ObjectNode> all = addressesOf(uid);
		return all.stream().filter(a -> s(a, "is_default").equals("yes")).findFirst().orElse(all.isEmpty() ? null : all.get(0));
	}

	private void setDefault(ObjectNode a, boolean yes) {
		if (yes) {
			addressesOf(s(a, "uid")).forEach(x -> x.put("is_default", "no"));
		}
		a.put("is_default", yes ? "yes" : "no");
	}

	private ObjectNode address(ObjectNode a) {
		ObjectNode v = a.deepCopy();
		v.remove("uid");
		List<String> names = new ArrayList<String>();
		for (String k : new String[] { "province", "city", "district" }) {
			for (JsonNode x : seed.get("regions")) {
				if (s(x, "id").equals(s(a, k))) {
					names.add(s(x, "name"));
				}
			}
		}
		return v.put("cityname", String.join(" ", names));
	}

	private ObjectNode couponBySn(String sn) {
		return coupons.values().stream().filter(c -> !sn.isEmpty() && s(c, "bonus_sn").equalsIgnoreCase(sn)).findFirst().orElse(null);
	}

	private boolean usable(ObjectNode c) {
		return s(c, "used").equals("0") && s(c, "use_end_date").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
	}

	/** Takes a coupon for the caller's checkout, refusing one that is not theirs to use or does not apply. */
	private ObjectNode chooseBonus(ObjectNode u, ObjectNode c) {
		String uid = s(u, "uid");
		double amount = amount(checkedCart(uid));
		if (c == null || !usable(c) || !(s(c, "uid").isEmpty() || s(c, "uid").equals(uid))) {
			throw new Refuse("106", "星劵无效");
		}
		if (c.get("min_amount").asDouble() > amount) {
			throw new Refuse("106", "订单金额未满" + s(c, "min_amount") + "元，不能使用该星劵");
		}
		c.put("uid", uid);
		checkoutBonus.put(uid, s(c, "bonus_id"));
		return o("bonus_id", s(c, "bonus_id"), "type_name", s(c, "type_name"), "bonus_money_formated", yuan(c.get("type_money").asDouble()),
				"amount_formated", yuan(Math.max(0, amount - c.get("type_money").asDouble())));
	}

	private static ObjectNode bonus(ObjectNode c, String endKey) {
		return o("bonus_id", s(c, "bonus_id"), "bonus_sn", s(c, "bonus_sn"), "type_name", s(c, "type_name"), "type_money", s(c, "type_money"),
				"condition", c.get("min_amount").asDouble() > 0 ? "满" + s(c, "min_amount") + "元可用" : "无门槛", endKey, s(c, "use_end_date"),
				"bonus_money_formated", yuan(c.get("type_money").asDouble()));
	}

	private List<ObjectNode> ordersOf(ObjectNode u) {
		return orders.values().stream().filter(o -> s(o, "uid").equals(s(u, "uid"))).collect(Collectors.toList());
	}

	private static boolean paid(ObjectNode o) {
		return s(o, "state").equals("paid") || s(o, "state").equals("received");
	}

	/** 1 to pay, 2 to receive, 3 to evaluate, 4 done, 5 cancelled (the app's tabs ask for 1-3). */
	private static String status(ObjectNode o) {
		switch (s(o, "state")) {
		case "unpaid":
			return "1";
		case "paid":
			return "2";
		case "received":
			for (JsonNode g : o.get("goods")) {
				if (s(g, "evaluated").equals("0")) {
					return "3";
				}
			}
			return "4";
		default:
			return "5";
		}
	}

	private ObjectNode order(ObjectNode o) {
		Map<String, ObjectNode> brands = new LinkedHashMap<String, ObjectNode>();
		int n = 0;
		for (JsonNode g : o.get("goods")) {
			ObjectNode st = stars.get(s(goods.get(s(g, "goods_id")), "uid"));
			ObjectNode b = brands.computeIfAbsent(s(st, "uid"), k -> o("uid", k, "brand_name", s(st, "brand_name"), "star_name", s(st, "star_name"),
					"brand_logo", img("brand/" + k), "goods_list", arr()));
			((ArrayNode) b.get("goods_list")).add(o("goods_id", s(g, "goods_id"), "order_id", s(o, "order_id"), "goods_thumb", thumb(s(g, "goods_id")),
					"goods_name", s(g, "goods_name"), "goods_price", yuan(g.get("goods_price").asDouble()), "goods_number", s(g, "goods_number"), "goods_attr", s(g, "goods_attr")));
			n += g.get("goods_number").asInt();
		}
		String st = status(o);
		return o("order_id", s(o, "order_id"), "order_sn", s(o, "order_sn"), "status", st,
				"status_name", new String[] { "", "待付款", "待收货", "待评价", "已完成", "已取消" }[Integer.parseInt(st)],
				"pay_status", paid(o) ? "2" : "0", "add_time", s(o, "add_time"), "goods_number", String.valueOf(n), "goods_amount", s(o, "goods_amount"),
				"bonus", s(o, "bonus"), "shipping_fee", s(o, "shipping_fee"), "order_amount", s(o, "order_amount"), "pay_code", s(o, "pay_code"),
				"postscript", s(o, "postscript"), "brand_list", arr().addAll(brands.values()));
	}

	private static ObjectNode addOrder(ObjectNode o) {
		return o("order_id", s(o, "order_id"), "order_sn", s(o, "order_sn"), "order_amount", s(o, "order_amount"), "pay_code", s(o, "pay_code"),
				"pay_status", paid(o) ? "2" : "0");
	}

	private int sales(String starUid) {
		int n = stars.get(starUid).get("sales").asInt();
		for (ObjectNode o : orders.values()) {
			for (JsonNode g : o.get("goods")) {
				n += paid(o) && s(goods.get(s(g, "goods_id")), "uid").equals(starUid) ? g.get("goods_number").asInt() : 0;
			}
		}
		return n;
	}

	private int bought(String uid) {
		int n = users.get(uid).path("bought").asInt();
		for (ObjectNode o : orders.values()) {
			for (JsonNode g : o.get("goods")) {
				n += paid(o) && s(o, "uid").equals(uid) ? g.get("goods_number").asInt() : 0;
			}
		}
		return n;
	}

	private int fans(String uid) {
		int n = stars.containsKey(uid) ? stars.get(uid).get("fans").asInt() : 0;
		for (ObjectNode u : users.values()) {
			n += has(u.get("follows"), uid) ? 1 : 0;
		}
		return n;
	}

	private String follows(String fan, String star) {
		return fan != null && has(users.get(fan).get("follows"), star) ? "1" : "0";
	}

	private Set<String> collects(String uid) {
		return collects.computeIfAbsent(uid, k -> new LinkedHashSet<String>());
	}

	private List<ObjectNode> starGoods(String uid) {
		return goods.values().stream().filter(g -> s(g, "uid").equals(uid)).collect(Collectors.toList());
	}

	private ObjectNode goodsTile(ObjectNode g) {
		return o("goods_id", id(g), "thumb", thumb(id(g)), "goods_thumb", thumb(id(g)), "goods_name", s(g, "goods_name"), "brand_name", brand(g), "shop_price", yuan(price(g)));
	}

	private ObjectNode recommend(ObjectNode g) {
		return o("goods_id", id(g), "thumb", thumb(id(g)), "goods_name", s(g, "goods_name"), "brand_name", brand(g), "shop_price", yuan(price(g)));
	}

	private ObjectNode collectRow(ObjectNode g) {
		return o("goods_id", id(g), "goods_thumb", thumb(id(g)), "goods_name", s(g, "goods_name"), "brand_name", brand(g), "shop_price", yuan(price(g)));
	}

	private String brand(ObjectNode g) {
		return s(stars.get(s(g, "uid")), "brand_name");
	}

	private String face(ObjectNode u) {
		return s(u, "userface").isEmpty() ? img("face/" + s(u, "uid")) : s(u, "userface");
	}

	private static String discount(ObjectNode g) {
		return String.format("%.1f折", g.get("shop_price").asDouble() * 10 / g.get("market_price").asDouble());
	}

	private static String id(ObjectNode g) {
		return s(g, "goods_id");
	}

	private static double price(ObjectNode g) {
		return g.get("shop_price").asDouble();
	}

	private static String thumb(String goodsId) {
		return img("goods/" + goodsId);
	}

	private static String img(String name) {
		return IMG + name + ".png";
	}

	private static String shopUrl(String page) {
		return "http://shop.example/mobile/" + page + ".html";
	}

	private static String shareUrl(String page) {
		return "http://share.example/mobile/" + page + ".html";
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String yuan(double d) {
		return "￥" + money(d);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static long time(String date) {
		try {
			return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Non-ASCII text as character references: the app reads the XML reply byte by byte. */
	private static String xml(String s) {
		StringBuilder b = new StringBuilder();
		s.codePoints().forEach(c -> b.append(c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
		return b.toString();
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static boolean has(JsonNode array, String value) {
		for (JsonNode x : array) {
			if (x.asText().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String s(JsonNode n, String k) {
		return n == null ? "" : n.path(k).asText();
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static ArrayNode page(ArrayNode all, int page, int size) {
		ArrayNode a = arr();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			a.add(all.get(i));
		}
		return a;
	}

	private static List<ObjectNode> sorted(Collection<ObjectNode> all, Comparator<ObjectNode> order) {
		List<ObjectNode> list = new ArrayList<ObjectNode>(all);
		list.sort(order);
		return list;
	}

	private static Comparator<ObjectNode> by(ToIntFunction<ObjectNode> key) {
		return Comparator.comparingInt(key);
	}

	private static Comparator<ObjectNode> latest(String key) {
		return Comparator.comparing((ObjectNode x) -> s(x, key)).reversed();
	}

	private static <T> ArrayNode rows(Iterable<T> items, Predicate<T> keep, Function<T, ObjectNode> view) {
		ArrayNode a = arr();
		for (T x : items) {
			if (keep.test(x)) {
				a.add(view.apply(x));
			}
		}
		return a;
	}

	/** A list with the fields beside it, or no data when nothing is found: the app's screens test for no data to show their empty state. */
	private static ObjectNode found(ArrayNode list, Object... beside) {
		return list.size() == 0 ? null : o(beside).set("list", list);
	}

	private static ArrayNode arr() {
		return StubServer.M.createArrayNode();
	}

	/** An object from key/value pairs; values are strings or JSON trees. */
	static ObjectNode o(Object... kv) {
		ObjectNode n = StubServer.M.createObjectNode();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof JsonNode) {
				n.set((String) kv[i], (JsonNode) kv[i + 1]);
			} else {
				n.put((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		return n;
	}

	private static Map<String, ObjectNode> index(JsonNode list, String key) {
		Map<String, ObjectNode> m = new LinkedHashMap<String, ObjectNode>();
		for (JsonNode x : list) {
			m.put(x.get(key).asText(), ((ObjectNode) x).deepCopy());
		}
		return m;
	}
}
