/*
 * Answers one shop-backend request from its act/op parameters and returns a finished HTTP
 * response. `call` builds an Api over the shared Data and the request map, joins act and op into a
 * name (op defaults to "index"), and hands it to `answer`. Names that need no login are routed
 * first; the rest first resolve the seller through the session row matching the "key" parameter
 * and then that seller's store. Handlers read and change the Data rows in place and return a
 * "datas" map built by `ok` or `fail`. `call` wraps that map in an envelope with status "200", a
 * hasmore flag taken out of datas, and an error field for index/sms alone. index/member_ment is
 * the only name answered with the agreement HTML instead of JSON.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;

import stubserver.StubServer.Response;

/** Part of the shop-backend stand-in: the act/op calls of .../mobile/stoping/index.php/ (see API.md), each computed from the data and the request. */
final class Api {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String[] ORDER_FIELDS = { "order_id", "order_sn", "store_id", "store_name", "goods_id",
			"goods_name", "goods_image", "license_number", "order_amount", "order_state", "finnshed_time", "gc_name",
			"gc_id", "settle_amount" };
	private static final String[] ORDER_DETAIL_FIELDS = { "order_sn", "store_id", "store_name", "goods_name",
			"goods_image", "license_number", "finnshed_time", "order_amount", "verifycode", "add_time", "order_state",
			"goods_project", "goods_tool" };
	private static final String[] STORE_INFO_FIELDS = { "store_name", "store_phone", "area_info", "store_address",
			"store_class_names", "store_class_ids", "store_workingtime", "province_id", "city_id", "area_id",
			"city_name", "store_latitude", "store_longitude", "store_avatar", "store_slide" };
	private static final String[] STORE_EDIT_FIELDS = { "store_class_ids", "store_phone", "province_id", "city_id",
			"area_id", "area_info", "store_address", "store_slide", "store_avatar", "store_longitude",
			"store_latitude", "store_workingtime" };
	private static final String[] GOODS_FORM_FIELDS = { "goods_name", "gc_id", "gc_name", "gc_parent_id",
			"gc_parent_name", "goods_price", "goods_marketprice", "goods_project", "goods_tool", "goods_jingle",
			"car_type", "valid_date", "ncan_use_date", "km_price" };
	private static final String[] SMS_ACTIONS = { "updatePassword", "storemodifyPayPassword" };
	private static final String NO_LOGIN = "登录已失效，请重新登录";

	private final Data d;
	private final Map<String, String> p;

	private Api(Data d, Map<String, String> p) {
		this.d = d;
		this.p = p;
	}

	static Response call(Data d, Map<String, String> params) {
		Api a = new Api(d, params);
		String op = a.p("op").isEmpty() ? "index" : a.p("op");
		String name = a.p("act") + "/" + op;
		if (name.equals("index/member_ment")) {
			String html = d.rows("agreement").get(0).get("html");
			return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		Map<String, Object> datas = a.answer(name);
		Map<String, Object> envelope = new LinkedHashMap<>();
		envelope.put("status", "200");
		envelope.put("hasmore", Boolean.TRUE.equals(datas.remove("hasmore")));
		if (name.equals("index/sms")) {
			envelope.put("error", datas.get("error"));
		}
		envelope.put("datas", datas);
		return new Response(200, "application/json; charset=utf-8", Data.json(envelope).getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> answer(String name) {
		switch (name) {
		case "login/login": return login();
		case "login/login_Verify": return seller() == null ? fail(NO_LOGIN) : ok();
		case "index/sms": return sms();
		case "login/updatePassword": return updatePassword();
		case "member_index/modifyPayPassword": return modifyPayPassword();
		case "logout/index": return logout();
		case "index/apk_version": return version();
		case "index/getAllGoodsClassList": return ok("class_list", d.rows("scope"));
		case "login/getAreaList": return ok("arealist", d.rows("area"));
		case "login/upload": return upload();
		case "login/storeRegister": return storeRegister();
		}
		Map<String, String> seller = seller();
		if (seller == null) {
			return fail(NO_LOGIN);
		}
		Map<String, String> store = d.find("store", "store_id", seller.get("store_id"));
		switch (name) {
		case "store/getSalesValue": return salesValue(seller, store);
		case "store/getGoodsClassList": return ok("class_list", d.rows("class"));
		case "store/getRobBuyTime": return ok("info", d.rows("rob_time"));
		case "store/getGcidList": return ok("gc_list", d.rows("gc"));
		case "store/getOrderBystoreid": return orders(store);
		case "store/order_onfo": return order(store);
		case "store/updateOrderPrice": return updateOrderPrice(store);
		case "store/verificationOrder": return verify(store);
		case "store/getCommentList": return comments(store);
		case "store/replyComment": return replyComment(store);
		case "store/getSettleLog": return settleLog(store);
		case "store/appalySettle": return applySettle(store);
		case "store/goods_list": return goodsList(store);
		case "store/updateState": return updateState(store);
		case "store/delGoods": return deleteGoods(store);
		case "store/addGoodsV2":
		case "store/addGoods":
		case "store/addGoodsHelp": return saveGoods(store);
		case "store/addActivity": return addActivity(store);
		case "store/getActivityList": return activities(store);
		case "store/cancelActivity": return cancelActivity(store);
		case "store/getStoreInfo": return ok("store_info", pick(store, STORE_INFO_FIELDS));
		case "store/editStore": return editStore(seller, store);
		case "login/delpic": return deletePicture(store);
		case "store/storeMsg": return page("msg_list", d.where("msg", "store_id", store.get("store_id")));
		case "store/feedback_add": return feedback(store);
		default: return fail("未知接口：" + name);
		}
	}

	// ---- account

	private Map<String, Object> login() {
		Map<String, String> seller = d.find("seller", "seller_name", p("seller_name"));
		if (seller == null || !seller.get("password").equalsIgnoreCase(p("password"))) {
			return fail("账号或密码错误");
		}
		Map<String, Object> datas = ok();
		datas.put("key", newKey(seller));
		datas.put("phone", seller.get("seller_name"));
		datas.put("store_name", d.find("store", "store_id", seller.get("store_id")).get("store_name"));
		datas.put("is_pic", seller.get("is_pic"));
		return datas;
	}

	/** The SMS gateway: a code per phone and action, printed to System.out. */
	private Map<String, Object> sms() {
		String phone = p("phone");
		String action = p("action");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (!List.of(SMS_ACTIONS).contains(action)) {
			return fail("未知的短信类型");
		}
		if (action.equals("updatePassword") && d.find("seller", "seller_name", phone) == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		d.sms.put(phone + " " + action, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok();
	}

	private Map<String, Object> updatePassword() {
		String phone = p("seller_name");
		Map<String, String> seller = d.find("seller", "seller_name", phone);
		if (seller == null) {
			return fail("该手机号未注册");
		}
		if (p("code").isEmpty() || !p("code").equals(d.sms.get(phone + " updatePassword"))) {
			return fail("验证码错误");
		}
		if (p("password").isEmpty()) {
			return fail("请输入新密码");
		}
		d.sms.remove(phone + " updatePassword");
		seller.put("password", p("password"));
		Map<String, Object> datas = ok();
		datas.put("key", newKey(seller));
		datas.put("phone", phone);
		return datas;
	}

	private Map<String, Object> modifyPayPassword() {
		Map<String, String> seller = seller();
		if (seller == null) {
			return fail(NO_LOGIN);
		}
		String sentTo = null;
		for (Map.Entry<String, String> sms : d.sms.entrySet()) {
			if (sms.getKey().endsWith(" storemodifyPayPassword") && sms.getValue().equals(p("code"))) {
				sentTo = sms.getKey();
			}
		}
		if (sentTo == null) {
			return fail("验证码错误");
		}
		if (p("pay_password").isEmpty()) {
			return fail("请输入支付密码");
		}
		d.sms.remove(sentTo);
		seller.put("pay_password", p("pay_password"));
		seller.put("is_paypwd", "1");
		return ok();
	}

	private Map<String, Object> logout() {
		if (seller() == null) {
			return fail(NO_LOGIN);
		}
		d.rows("session").removeIf(s -> s.get("key").equals(p("key")));
		return ok();
	}

	private Map<String, Object> version() {
		Map<String, String> v = d.rows("version").get(0);
		Map<String, Object> datas = ok();
		datas.putAll(v);
		datas.put("fsize", String.valueOf(d.apk.length));
		return datas;
	}

	// ---- home, orders, comments, settlement

	private Map<String, Object> salesValue(Map<String, String> seller, Map<String, String> store) {
		long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		double all = 0;
		double yesterday = 0;
		for (Map<String, String> order : d.where("order", "store_id", store.get("store_id"))) {
			if (order.get("order_state").equals("30")) {
				double amount = Double.parseDouble(order.get("settle_amount"));
				long finished = Long.parseLong(order.get("finnshed_time"));
				all += amount;
				if (finished >= dayStart - 86400 && finished < dayStart) {
					yesterday += amount;
				}
			}
		}
		Map<String, Object> datas = ok();
		datas.put("yesterday_amount", money(yesterday));
		datas.put("all_amount", money(all));
		datas.put("nosettle_amount", store.get("can_settle_amount"));
		datas.put("is_paypwd", seller.get("is_paypwd"));
		return datas;
	}

	private Map<String, Object> orders(Map<String, String> store) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> order : d.where("order", "store_id", store.get("store_id"))) {
			if (p("order_state").isEmpty() || p("order_state").equals(order.get("order_state"))) {
				Map<String, Object> item = pick(order, ORDER_FIELDS);
				item.put("store_name", store.get("store_name"));
				list.add(item);
			}
		}
		return page("order_list", list);
	}

	private Map<String, String> storeOrder(Map<String, String> store, String column, String value) {
		Map<String, String> order = d.find("order", column, value);
		return order != null && order.get("store_id").equals(store.get("store_id")) ? order : null;
	}

	private Map<String, Object> order(Map<String, String> store) {
		Map<String, String> order = storeOrder(store, "order_id", p("order_id"));
		if (order == null) {
			return fail("订单不存在");
		}
		Map<String, Object> item = pick(order, ORDER_DETAIL_FIELDS);
		item.put("store_name", store.get("store_name"));
		return ok("order_list", item);
	}

	private Map<String, Object> updateOrderPrice(Map<String, String> store) {
		Map<String, String> order = storeOrder(store, "order_id", p("order_id"));
		if (order == null) {
			return fail("订单不存在");
		}
		if (!order.get("order_state").equals("10")) {
			return fail("只有未付款的订单可以改价");
		}
		double amount = number(p("amount"));
		if (!(amount > 0)) {
			return fail("请输入正确的价格");
		}
		order.put("order_amount", money(amount));
		return ok("msg", "修改成功");
	}

	private Map<String, Object> verify(Map<String, String> store) {
		Map<String, String> order = storeOrder(store, "verifycode", p("verifycode").replaceAll("\\s", ""));
		if (order == null) {
			return fail("消费码无效");
		}
		if (!order.get("order_state").equals("20")) {
			return fail(order.get("order_state").equals("30") ? "该消费码已使用" : "订单未付款");
		}
		order.put("order_state", "30");
		order.put("finnshed_time", String.valueOf(now()));
		store.put("can_settle_amount", money(number(store.get("can_settle_amount")) + number(order.get("settle_amount"))));
		return ok("msg", "验码成功：" + order.get("goods_name"));
	}

	private Map<String, Object> comments(Map<String, String> store) {
		List<Map<String, String>> list = d.where("comment", "store_id", store.get("store_id"));
		double sum = 0;
		for (Map<String, String> comment : list) {
			sum += number(comment.get("score"));
		}
		Map<String, Object> datas = page("comment_list", list);
		datas.put("store_credit", String.format(Locale.ROOT, "%.1f", list.isEmpty() ? 5.0 : sum / list.size()));
		return datas;
	}

	private Map<String, Object> replyComment(Map<String, String> store) {
		Map<String, String> comment = d.find("comment", "comment_id", p("comment_id"));
		if (comment == null || !comment.get("store_id").equals(store.get("store_id"))) {
			return fail("评价不存在");
		}
		if (comment.get("is_answer").equals("1")) {
			return fail("该评价已回复");
		}
		if (p("store_answer").isEmpty()) {
			return fail("请输入回复内容");
		}
		comment.put("store_answer", p("store_answer"));
		comment.put("is_answer", "1");
		return ok();
	}

	private Map<String, Object> settleLog(Map<String, String> store) {
		List<Map<String, String>> log = d.where("settle_log", "store_id", store.get("store_id"));
		double settled = 0;
		for (Map<String, String> entry : log) {
			if (!entry.get("settle_state").equals("0")) {
				settled += number(entry.get("settle_amount"));
			}
		}
		Map<String, Object> datas = ok();
		datas.put("can_settle_amount", store.get("can_settle_amount"));
		datas.put("history_all_settle", money(settled));
		datas.put("balance", store.get("balance"));
		datas.put("is_settle", store.get("is_settle"));
		datas.put("settle_log", log);
		return datas;
	}

	private Map<String, Object> applySettle(Map<String, String> store) {
		double amount = number(store.get("can_settle_amount"));
		if (!store.get("is_settle").equals("1")) {
			return fail("暂不可申请结算");
		}
		if (amount < 0.01) {
			return fail("没有可结算的金额");
		}
		List<Map<String, String>> log = d.where("settle_log", "store_id", store.get("store_id"));
		Map<String, String> entry = d.newRow("settle_log");
		entry.put("store_id", store.get("store_id"));
		entry.put("settle_amount", money(amount));
		entry.put("settle_start_time", log.isEmpty() ? "" : log.get(0).get("settle_end_time"));
		entry.put("settle_end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		entry.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		entry.put("settle_state", "0");
		d.rows("settle_log").add(0, entry);
		store.put("can_settle_amount", money(0));
		return ok("msg", "申请成功，请等待审核");
	}

	// ---- goods and activities

	private Map<String, String> storeGoods(Map<String, String> store, String goodsId) {
		Map<String, String> goods = d.find("goods", "goods_id", goodsId);
		return goods != null && goods.get("store_id").equals(store.get("store_id")) ? goods : null;
	}

	private Map<String, Object> goodsList(Map<String, String> store) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> goods : d.where("goods", "store_id", store.get("store_id"))) {
			String state = goods.get("goods_state");
			// The app shows "0" and "40" alike as 已下架, and its tab asks for "40".
			if (p("goods_state").isEmpty() || p("goods_state").equals(state)
					|| p("goods_state").equals("40") && state.equals("0")) {
				Map<String, Object> item = new LinkedHashMap<>(goods);
				item.remove("store_id");
				List<Object> terms = new ArrayList<>();
				for (String term : goods.get("goods_term").split("\\|")) {
					if (term.contains("=")) {
						Map<String, Object> t = new LinkedHashMap<>();
						t.put("term_name", term.substring(0, term.indexOf('=')));
						t.put("term_price", term.substring(term.indexOf('=') + 1));
						terms.add(t);
					}
				}
				item.put("goods_term", terms);
				list.add(item);
			}
		}
		return ok("goods_list", list);
	}

	private Map<String, Object> updateState(Map<String, String> store) {
		Map<String, String> goods = storeGoods(store, p("goods_id"));
		if (goods == null) {
			return fail("商品不存在");
		}
		if (!p("state").matches("\\d+")) {
			return fail("状态不正确");
		}
		goods.put("goods_state", p("state"));
		return ok("msg", p("state").equals("0") ? "下架成功" : "修改成功");
	}

	private Map<String, Object> deleteGoods(Map<String, String> store) {
		Map<String, String> goods = storeGoods(store, p("goods_id"));
		if (goods == null) {
			return fail("商品不存在");
		}
		d.rows("goods").remove(goods);
		d.rows("activity").removeIf(a -> a.get("goods_id").equals(goods.get("goods_id")));
		return ok("msg", "删除成功");
	}

	/** addGoodsV2, addGoods, addGoodsHelp: with goods_id that goods is replaced, else a new one; either waits for review. */
	private Map<String, Object> saveGoods(Map<String, String> store) {
		Map<String, String> goods;
		if (p("goods_id").isEmpty()) {
			goods = d.newRow("goods");
			goods.put("goods_id", d.nextId("goods", "goods_id"));
			goods.put("store_id", store.get("store_id"));
			goods.put("is_activity", "0");
		} else {
			goods = storeGoods(store, p("goods_id"));
			if (goods == null) {
				return fail("商品不存在");
			}
		}
		if (p("goods_name").isEmpty()) {
			return fail("请填写商品名称");
		}
		if (!(number(p("goods_price")) > 0)) {
			return fail("请填写正确的价格");
		}
		for (String field : GOODS_FORM_FIELDS) {
			if (p.containsKey(field)) {
				goods.put(field, p(field).equals("null") ? "" : p(field));
			}
		}
		if (p.containsKey("goods_term")) {
			StringBuilder terms = new StringBuilder();
			for (Map<?, ?> term : new Gson().fromJson(p("goods_term"), Map[].class)) {
				terms.append(terms.length() > 0 ? "|" : "").append(term.get("term_name")).append('=').append(term.get("term_price"));
			}
			goods.put("goods_term", terms.toString());
		}
		goods.put("goods_addtime", String.valueOf(now()));
		goods.put("goods_state", "20");
		goods.put("goods_verify", "10");
		goods.put("verify_reason", "");
		goods.put("verify_time", "");
		if (p("goods_id").isEmpty()) {
			d.rows("goods").add(0, goods);
		}
		Map<String, Object> datas = ok("msg", "发布成功，等待审核");
		datas.put("goods_id", goods.get("goods_id"));
		return datas;
	}

	private Map<String, Object> addActivity(Map<String, String> store) {
		Map<String, String> goods = storeGoods(store, p("goods_id"));
		if (goods == null) {
			return fail("商品不存在");
		}
		if (!goods.get("goods_state").equals("1")) {
			return fail("只有出售中的商品可以设为活动");
		}
		if (!goods.get("is_activity").equals("0")) {
			return fail("该商品已在活动中");
		}
		if (!p("activity_num").matches("\\d+") || Integer.parseInt(p("activity_num")) <= 0) {
			return fail("请填写活动数量");
		}
		if (!p("start_time").matches("\\d+") || d.find("rob_time", "value", p("rob_hour")) == null) {
			return fail("请选择活动时间");
		}
		Map<String, String> activity = d.newRow("activity");
		activity.put("id", d.nextId("activity", "id"));
		activity.put("store_id", store.get("store_id"));
		activity.put("goods_id", goods.get("goods_id"));
		activity.put("add_time", String.valueOf(now()));
		activity.put("activity_num", p("activity_num"));
		activity.put("residue_num", p("activity_num"));
		activity.put("start_time", p("start_time"));
		activity.put("end_time", p("end_time"));
		activity.put("rob_hour", p("rob_hour"));
		activity.put("handle", Long.parseLong(p("start_time")) > now() ? "cancel" : "ing");
		d.rows("activity").add(0, activity);
		goods.put("is_activity", "1");
		return ok("msg", "设置成功");
	}

	private Map<String, Object> activities(Map<String, String> store) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> activity : d.where("activity", "store_id", store.get("store_id"))) {
			Map<String, Object> item = new LinkedHashMap<>(activity);
			Map<String, String> goods = d.find("goods", "goods_id", activity.get("goods_id"));
			item.put("goods_name", goods == null ? "" : goods.get("goods_name"));
			item.put("goods_price", goods == null ? "" : goods.get("goods_price"));
			list.add(item);
		}
		return ok("activity_list", list);
	}

	private Map<String, Object> cancelActivity(Map<String, String> store) {
		Map<String, String> activity = d.find("activity", "id", p("activity_id"));
		if (activity == null || !activity.get("store_id").equals(store.get("store_id"))) {
			return fail("活动不存在");
		}
		d.rows("activity").remove(activity);
		Map<String, String> goods = d.find("goods", "goods_id", activity.get("goods_id"));
		if (goods != null) {
			boolean running = false;
			for (Map<String, String> other : d.where("activity", "goods_id", goods.get("goods_id"))) {
				running |= !other.get("handle").equals("del");
			}
			goods.put("is_activity", running ? "1" : "0");
		}
		return ok("msg", activity.get("handle").equals("del") ? "删除成功" : "取消成功");
	}

	// ---- shop profile, sign-up, pictures

	private Map<String, Object> editStore(Map<String, String> seller, Map<String, String> store) {
		List<String> slides = new ArrayList<>();
		for (String slide : p("store_slide").split(",")) {
			if (!slide.isBlank()) {
				slides.add(slide.trim());
			}
		}
		if (p("store_avatar").isEmpty() || slides.isEmpty()) {
			return fail("请上传店铺头像和形象照片");
		}
		for (String field : STORE_EDIT_FIELDS) {
			if (p.containsKey(field)) {
				store.put(field, p(field));
			}
		}
		store.put("store_slide", String.join(",", slides));
		store.put("store_class_names", classNames(store.get("store_class_ids")));
		store.put("city_name", areaName(store.get("city_id")));
		seller.put("is_pic", "1");
		return ok("msg", "修改成功");
	}

	/** The scope names (as index/getAllGoodsClassList lists them) of comma-separated gc_ids. */
	private String classNames(String ids) {
		List<String> names = new ArrayList<>();
		for (String id : ids.split(",")) {
			Map<String, String> scope = d.find("scope", "gc_id", id.trim());
			if (scope != null) {
				names.add(scope.get("gc_name"));
			}
		}
		return String.join(",", names);
	}

	private Map<String, Object> storeRegister() {
		String phone = p("seller_name");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (d.find("seller", "seller_name", phone) != null) {
			return fail("该手机号已注册");
		}
		for (String field : new String[] { "seller_password", "contacts_name", "business_people_number", "store_name" }) {
			if (p(field).isEmpty()) {
				return fail("请填写完整的入驻信息");
			}
		}
		Map<String, String> store = d.newRow("store");
		for (String field : store.keySet()) {
			store.put(field, p(field));
		}
		store.put("store_id", d.nextId("store", "store_id"));
		store.put("store_class_names", classNames(p("store_class_ids")));
		store.put("city_name", areaName(p("city_id")));
		store.put("store_avatar", "");
		store.put("store_slide", "");
		store.put("can_settle_amount", money(0));
		store.put("balance", money(0));
		store.put("is_settle", "0");
		Map<String, String> seller = d.newRow("seller");
		for (String field : seller.keySet()) {
			seller.put(field, p(field));
		}
		seller.put("seller_id", d.nextId("seller", "seller_id"));
		seller.put("password", p("seller_password"));
		seller.put("is_pic", "0");
		seller.put("is_paypwd", "0");
		seller.put("store_id", store.get("store_id"));
		d.rows("store").add(store);
		d.rows("seller").add(seller);
		return ok("re", "1");
	}

	/** Stores the Base64 picture (line breaks, spaces for '+', leftover percent-encoding tolerated) and serves it under /pic/. */
	private Map<String, Object> upload() {
		String pic = p.getOrDefault("pic", "");
		if (pic.contains("%")) {
			pic = URLDecoder.decode(pic.replace("+", "%2B"), StandardCharsets.UTF_8);
		}
		if (pic.startsWith("data:")) {
			pic = pic.substring(pic.indexOf(',') + 1);
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(pic.replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0 || p("type").isEmpty()) {
			return fail("图片上传失败");
		}
		Map<String, String> row = d.newRow("upload");
		row.put("type", p("type"));
		row.put("key", p("key"));
		row.put("name", "up" + ++d.uploads + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg"));
		row.put("pic_address", Data.PIC_BASE + row.get("name"));
		d.rows("upload").add(row);
		d.images.put(row.get("name"), bytes);
		return ok("pic_address", row.get("pic_address"));
	}

	private Map<String, Object> deletePicture(Map<String, String> store) {
		String url = p("image_name");
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (!url.startsWith(Data.PIC_BASE) || d.images.remove(name) == null) {
			return fail("图片不存在", "is_del", "0");
		}
		d.rows("upload").removeIf(u -> u.get("name").equals(name));
		List<String> slides = new ArrayList<>(List.of(store.get("store_slide").split(",")));
		slides.remove(url);
		store.put("store_slide", String.join(",", slides));
		return ok("is_del", "1");
	}

	private Map<String, Object> feedback(Map<String, String> store) {
		if (p("feedback").isEmpty()) {
			return fail("请填写反馈内容");
		}
		Map<String, String> row = d.newRow("feedback");
		row.put("store_id", store.get("store_id"));
		row.put("feedback", p("feedback"));
		row.put("phone", p("phone"));
		row.put("add_time", String.valueOf(now()));
		d.rows("feedback").add(row);
		return ok();
	}

	// ---- helpers

	/** The request value, trimmed; "" when absent. */
	private String p(String name) {
		return p.getOrDefault(name, "").trim();
	}

	private Map<String, String> seller() {
		Map<String, String> session = d.find("session", "key", p("key"));
		return session == null || p("key").isEmpty() ? null : d.find("seller", "seller_id", session.get("seller_id"));
	}

	private String newKey(Map<String, String> seller) {
		Map<String, String> session = d.newRow("session");
		session.put("key", String.format("%032x", new java.math.BigInteger(128, RANDOM)));
		session.put("seller_id", seller.get("seller_id"));
		d.rows("session").add(session);
		return session.get("key");
	}

	private String areaName(String areaId) {
		Map<String, String> area = d.find("area", "area_id", areaId);
		return area == null ? "" : area.get("area_name");
	}

	/** datas with an empty error plus the given name/value pairs. */
	private static Map<String, Object> ok(Object... pairs) {
		Map<String, Object> datas = new LinkedHashMap<>();
		datas.put("error", "");
		for (int i = 0; i < pairs.length; i += 2) {
			datas.put((String) pairs[i], pairs[i + 1]);
		}
		return datas;
	}

	/** A failure as every caller reads it: error and msg carry the text, er_status "2001". */
	private static Map<String, Object> fail(String text, Object... pairs) {
		Map<String, Object> datas = ok(pairs);
		datas.put("er_status", "2001");
		datas.put("error", text);
		datas.put("msg", text);
		return datas;
	}

	/** Items [(page-1)*pagesize, page*pagesize) under the name; hasmore when more follow. */
	private Map<String, Object> page(String name, List<?> items) {
		int page = p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(p("page"))) : 1;
		int size = p("pagesize").matches("\\d+") && Integer.parseInt(p("pagesize")) > 0 ? Integer.parseInt(p("pagesize")) : 10;
		int from = (int) Math.min((long) (page - 1) * size, items.size());
		int to = (int) Math.min((long) page * size, items.size());
		Map<String, Object> datas = ok(name, new ArrayList<>(items.subList(from, to)));
		datas.put("hasmore", to < items.size());
		return datas;
	}

	private static Map<String, Object> pick(Map<String, String> row, String[] fields) {
		Map<String, Object> item = new LinkedHashMap<>();
		for (String field : fields) {
			item.put(field, row.getOrDefault(field, ""));
		}
		return item;
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
