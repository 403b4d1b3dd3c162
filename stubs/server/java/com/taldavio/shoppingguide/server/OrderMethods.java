// Stand-in for the shop's backend: the user's orders, their counts, cancel, buy again, detail and reviews.
package com.taldavio.shoppingguide.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderMethods {
    /** An unpaid order may be paid within this many seconds of being placed (GetOrderInfo RemainingTime). */
    static final int PAY_SECONDS = 30 * 60;

    public static void register(ShopServer s) {
        s.add("GetMyOrderList", OrderMethods::myOrderList);
        s.add("GetOrderSum", OrderMethods::orderSum);
        s.add("CancelOrder", OrderMethods::cancelOrder);
        s.add("AddCopyOrderCart", OrderMethods::copyOrderToCart);
        s.add("GetOrderInfo", OrderMethods::orderInfo);
        s.add("GetProductReview", OrderMethods::productReviews);
        s.add("AddProductReview", OrderMethods::addProductReview);
    }

    static boolean paid(State.Order o) {
        return "2".equals(o.payment_status);
    }

    static boolean reviewed(State.Order o) {
        try {
            return Integer.parseInt(o.isContext.trim()) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static State.Order orderById(State st, int id) {
        for (State.Order o : st.orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** GetMyOrderList&userId&express_id(-1 = all)&pageIndex&pageSize[&ispay=1][&state][&isReview=1]&orderBy. */
    static Object myOrderList(Request r) {
        State st = r.state();
        int userId = r.paramInt("userId");
        String express = r.param("express_id");
        String state = r.param("state");
        boolean unpaidOnly = "1".equals(r.param("ispay"));
        boolean unreviewedOnly = "1".equals(r.param("isReview"));
        List<State.Order> found = new ArrayList<State.Order>();
        for (int i = st.orders.size() - 1; i >= 0; i--) {
            State.Order o = st.orders.get(i);
            if (o.userId != userId) {
                continue;
            }
            if (express != null && !express.isEmpty() && !"-1".equals(express) && r.paramInt("express_id") != o.express_id) {
                continue;
            }
            if (state != null && !state.isEmpty() && !state.equals(o.status)) {
                continue;
            }
            if (unpaidOnly && paid(o)) {
                continue;
            }
            if (unreviewedOnly && reviewed(o)) {
                continue;
            }
            found.add(o);
        }
        int pageSize = Math.max(1, r.paramInt("pageSize"));
        List<Object> page = new ArrayList<Object>();
        for (State.Order o : ShopServer.page(found, r.paramInt("pageIndex"), pageSize)) {
            page.add(listOrder(r, o));
        }
        return ShopServer.ok("", "pageCount", ShopServer.pageCount(found.size(), pageSize), "List", page);
    }

    /** An order as the app's order list reads it. */
    static Map<String, Object> listOrder(Request r, State.Order o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", o.id);
        m.put("order_no", o.order_no);
        m.put("status", o.status);
        m.put("payment_status", o.payment_status);
        m.put("express_status", o.express_status);
        m.put("isContext", o.isContext);
        m.put("order_amount", o.order_amount);
        m.put("payable_amount", o.payable_amount);
        m.put("payment_id", o.payment_id);
        m.put("paymentName", paymentName(o.payment_id));
        m.put("express_id", o.express_id);
        m.put("expressName", o.express_id == 1 ? "送货上门" : "到店自提");
        m.put("sid", o.sid);
        m.put("List", lines(r, o));
        m.put("prepayid", nz(o.prepayid));
        m.put("nonce_str", nz(o.nonce_str));
        m.put("time_stamp", nz(o.time_stamp));
        return m;
    }

    static String paymentName(int paymentId) {
        switch (paymentId) {
            case 2:
                return "余额支付";
            case 3:
                return "支付宝支付";
            case 4:
                return "微信支付";
            default:
                return "";
        }
    }

    /** An order's product lines as the app reads them, with the product's category, unit and weight. */
    static List<Object> lines(Request r, State.Order o) {
        State st = r.state();
        List<Object> list = new ArrayList<Object>();
        for (State.OrderLine l : o.List) {
            State.Product p = st.productById(l.goods_id);
            State.Category c = p == null ? null : st.categoryById(p.categoryId);
            String img = l.img != null && !l.img.isEmpty() ? l.img : p == null ? null : p.img;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("goods_id", l.goods_id);
            m.put("goods_title", l.goods_title);
            m.put("goods_price", l.goods_price);
            m.put("real_price", l.real_price);
            m.put("quantity", l.quantity);
            m.put("thumbnailsUrll", img == null ? "" : r.fileUrl(img));
            m.put("CatalogName", c == null ? "" : c.name);
            m.put("unit", p == null ? "" : p.unit);
            m.put("weight", p == null ? "" : p.weight);
            m.put("point", p == null ? 0 : p.point);
            m.put("upselling", l.upselling);
            m.put("evaluation", l.evaluation);
            m.put("evalutionText", l.evalutionText);
            list.add(m);
        }
        return list;
    }

    /** GetOrderSum&userId: the counts agree with GetMyOrderList's filters. */
    static Object orderSum(Request r) {
        int userId = r.paramInt("userId");
        int all = 0, unpaid = 0, stocking = 0, pickup = 0, complete = 0, evaluate = 0, cancelled = 0;
        for (State.Order o : r.state().orders) {
            if (o.userId != userId) {
                continue;
            }
            all++;
            if ("1".equals(o.status)) {
                if (paid(o)) {
                    stocking++;
                } else {
                    unpaid++;
                }
            } else if ("2".equals(o.status)) {
                pickup++;
            } else if ("3".equals(o.status)) {
                complete++;
                if (!reviewed(o)) {
                    evaluate++;
                }
            } else if ("4".equals(o.status)) {
                cancelled++;
            }
        }
        return ShopServer.ok("", "OrderCount", all, "NoPaymentCount", unpaid, "NoStockingCount", stocking,
                "NoPickupCount", pickup, "CompleteCount", complete, "EvaluateCount", evaluate, "CancelCount", cancelled);
    }

    /** CancelOrder&OrderId&user_id: a placed order (status 1) becomes cancelled (4); a paid one is refunded to the balance. */
    static Object cancelOrder(Request r) {
        State st = r.state();
        State.Order o = orderById(st, r.paramInt("OrderId"));
        if (o == null || o.userId != r.paramInt("user_id")) {
            return ShopServer.fail("订单不存在");
        }
        if (!"1".equals(o.status)) {
            return ShopServer.fail("该订单不能取消");
        }
        o.status = "4";
        State.User u = st.userById(o.userId);
        if (paid(o) && u != null) {
            u.balance += o.payable_amount;
        }
        return ShopServer.ok("订单已取消");
    }

    /** AddCopyOrderCart&orderId&openid&wid&telphone: the order's lines on sale go into the user's cart at the order's merchant. */
    static Object copyOrderToCart(Request r) {
        State st = r.state();
        int userId = r.paramInt("wid");
        State.Order o = orderById(st, r.paramInt("orderId"));
        if (o == null || o.userId != userId) {
            return ShopServer.fail("订单不存在");
        }
        int added = 0;
        for (State.OrderLine l : o.List) {
            State.Product p = st.productById(l.goods_id);
            if (p == null || p.upselling != 1) {
                continue;
            }
            State.CartItem row = null;
            for (State.CartItem c : st.cart) {
                if (c.userId == userId && c.mid == o.sid && c.productId == p.id) {
                    row = c;
                }
            }
            if (row == null) {
                row = new State.CartItem();
                row.id = st.nextId++;
                row.userId = userId;
                row.openid = r.param("openid");
                row.mid = o.sid;
                row.storeId = o.storeId;
                row.productId = p.id;
                st.cart.add(row);
            }
            row.num += l.quantity;
            added++;
        }
        if (added == 0) {
            return ShopServer.fail("订单中的商品已下架");
        }
        return ShopServer.ok("已加入购物车");
    }

    /** GetOrderInfo&id, or GetOrderInfo&order_no&userId&mid (group orders): the flat detail of one order. */
    static Object orderInfo(Request r) {
        State st = r.state();
        State.Order o = null;
        if (r.param("order_no") != null) {
            for (State.Order each : st.orders) {
                if (r.param("order_no").equals(each.order_no) && each.userId == r.paramInt("userId")) {
                    o = each;
                }
            }
        } else {
            o = orderById(st, r.paramInt("id"));
        }
        if (o == null) {
            Map<String, Object> m = ShopServer.fail("订单不存在");
            m.put("msg", "订单不存在");
            return m;
        }
        State.Store store = st.storeById(o.storeId);
        Map<String, Object> m = ShopServer.ok("");
        m.put("msg", "");
        m.put("order_no", o.order_no);
        m.put("status", Integer.parseInt(o.status));
        m.put("payment_status", Integer.parseInt(o.payment_status));
        m.put("express_status", Integer.parseInt(o.express_status));
        m.put("payment_id", o.payment_id);
        m.put("add_time", o.add_time);
        m.put("order_amount", String.format(Locale.US, "%.2f", o.order_amount));
        m.put("payable_amount", String.format(Locale.US, "%.2f", o.payable_amount));
        m.put("order_AwardAmount", o.couponPrice);
        m.put("express_id", o.express_id);
        m.put("express_fee", String.format(Locale.US, "%.2f", o.express_fee));
        m.put("RemainingTime", "1".equals(o.status) && !paid(o) ? String.valueOf(remainingSeconds(o)) : "");
        m.put("address", o.express_id == 1 ? nz(o.address) : store == null ? "" : store.addr);
        m.put("telphone", nz(o.telphone));
        m.put("tel", store == null ? "" : store.tel);
        m.put("username", nz(o.accept_name));
        m.put("picktime", store == null ? "" : store.picktime);
        m.put("fendian", store == null ? "" : store.Fendianname);
        m.put("mid", String.valueOf(o.sid));
        m.put("message", nz(o.message));
        m.put("InvoiceTitle", nz(o.invoice_title));
        m.put("InvoiceContent", nz(o.invoice_content));
        m.put("prepayid", nz(o.prepayid));
        m.put("nonce_str", nz(o.nonce_str));
        m.put("time_stamp", nz(o.time_stamp));
        m.put("list", lines(r, o));
        return m;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static long remainingSeconds(State.Order o) {
        try {
            long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(o.add_time).getTime();
            return Math.max(0, PAY_SECONDS - (System.currentTimeMillis() - placed) / 1000);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** GetProductReview&userId&orderId&pageIndex&pageSize: the reviews of one order. */
    static Object productReviews(Request r) {
        int orderId = r.paramInt("orderId");
        int userId = r.paramInt("userId");
        List<State.Review> found = new ArrayList<State.Review>();
        for (State.Review v : r.state().reviews) {
            if (v.orderId == orderId && v.userId == userId) {
                found.add(v);
            }
        }
        int pageSize = Math.max(1, r.paramInt("pageSize"));
        List<Object> page = new ArrayList<Object>();
        for (State.Review v : ShopServer.page(found, r.paramInt("pageIndex"), pageSize)) {
            page.add(reviewJson(v));
        }
        return ShopServer.ok("", "pageCount", ShopServer.pageCount(found.size(), pageSize), "List", page);
    }

    static Map<String, Object> reviewJson(State.Review v) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Id", v.Id);
        m.put("ProductId", v.ProductId);
        m.put("orderId", v.orderId);
        m.put("userId", v.userId);
        m.put("level", v.level);
        m.put("Context", v.Context);
        m.put("addTime", v.addTime);
        m.put("productName", v.productName);
        return m;
    }

    /**
     * AddProductReview, form field strjsons = {"orderId","ProductId":"12" or "12,15","userId","level","Context","reviewType","IsShow"}:
     * one review per product of a completed order; each line reviewed becomes evaluation "true", and once every
     * line is reviewed the order's isContext becomes 1 (it leaves 待评价).
     */
    static Object addProductReview(Request r) {
        State st = r.state();
        JsonObject json;
        try {
            json = JsonParser.parseString(r.param("strjsons") == null ? "" : r.param("strjsons")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return ShopServer.fail("参数错误");
        }
        int orderId = intOf(json, "orderId");
        int userId = intOf(json, "userId");
        State.Order o = orderById(st, orderId);
        if (o == null || o.userId != userId) {
            return ShopServer.fail("订单不存在");
        }
        if (!"3".equals(o.status)) {
            return ShopServer.fail("订单未完成，不能评价");
        }
        String ids = json.has("ProductId") && !json.get("ProductId").isJsonNull() ? json.get("ProductId").getAsString() : "";
        List<State.OrderLine> lines = new ArrayList<State.OrderLine>();
        for (String id : ids.split(",")) {
            State.OrderLine line = null;
            for (State.OrderLine l : o.List) {
                if (String.valueOf(l.goods_id).equals(id.trim())) {
                    line = l;
                }
            }
            if (line == null) {
                return ShopServer.fail("请选择要评价的商品");
            }
            if ("true".equals(line.evaluation)) {
                return ShopServer.fail(line.goods_title + "已评价");
            }
            lines.add(line);
        }
        int level = intOf(json, "level");
        String text = json.has("Context") && !json.get("Context").isJsonNull() ? json.get("Context").getAsString() : "";
        for (State.OrderLine l : lines) {
            State.Review v = new State.Review();
            v.Id = st.nextId++;
            v.ProductId = l.goods_id;
            v.orderId = o.id;
            v.userId = userId;
            v.level = level;
            v.Context = text;
            v.addTime = now();
            v.productName = l.goods_title;
            v.reviewType = intOf(json, "reviewType");
            v.IsShow = intOf(json, "IsShow");
            st.reviews.add(v);
            l.evaluation = "true";
            l.evalutionText = String.valueOf(level);
        }
        boolean all = true;
        for (State.OrderLine l : o.List) {
            all &= "true".equals(l.evaluation);
        }
        if (all) {
            o.isContext = "1";
        }
        return ShopServer.ok("评价成功");
    }

    static int intOf(JsonObject json, String key) {
        try {
            return json.has(key) && !json.get(key).isJsonNull() ? Integer.parseInt(json.get(key).getAsString().trim()) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
