// Stand-in for the shop's backend: the cart screen and checkout (GetShopCart, UpdateCart, GetOrderHost, GetMyTickList, GetMStore, NewOrderNumber, AddNewOrderNumber).
package com.taldavio.shoppingguide.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CartMethods {
    public static void register(ShopServer s) {
        s.add("GetShopCart", CartMethods::getShopCart);
        s.add("UpdateCart", CartMethods::updateCart);
        s.add("GetOrderHost", CartMethods::getOrderHost);
        s.add("GetMyTickList", CartMethods::getMyTickList);
        s.add("GetMStore", CartMethods::getMStore);
        s.add("NewOrderNumber", r -> newOrder(r, true));
        s.add("AddNewOrderNumber", r -> newOrder(r, false));
    }

    /** The cart rows of a user (userId > 0) or else of a device (openid) at one merchant (StoreMethods.owns). */
    static List<State.CartItem> cartOf(State st, int userId, String openid, int mid) {
        List<State.CartItem> rows = new ArrayList<State.CartItem>();
        for (State.CartItem c : st.cart) {
            if (StoreMethods.owns(c, userId, openid, mid)) {
                rows.add(c);
            }
        }
        return rows;
    }

    private static Object getShopCart(Request r) {
        State st = r.state();
        State.User user = st.userById(r.paramInt("uid"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.CartItem c : cartOf(st, r.paramInt("uid"), r.param("openid"), r.paramInt("mid"))) {
            State.Product p = st.productById(c.productId);
            if (p == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", c.id);
            row.put("productId", p.id);
            row.put("categoryId", p.categoryId);
            row.put("productNum", c.num);
            row.put("wid", c.userId);
            row.put("stock", p.stock);
            row.put("salePrice", p.salePrice);
            row.put("totPrice", round(p.salePrice * c.num));
            row.put("openid", c.openid == null ? "" : c.openid);
            row.put("telphone", user == null ? "" : user.phone);
            row.put("address", user == null || user.address == null ? "" : user.address);
            row.put("productName", p.productName);
            row.put("Specifications", p.Specifications == null ? "" : p.Specifications);
            row.put("StoreId", String.valueOf(c.storeId));
            row.put("thumbnailsUrll", r.fileUrlOrEmpty(p.img));
            list.add(row);
        }
        return ShopServer.ok("", "point", user == null ? 0 : user.point,
                "TickCount", user == null ? 0 : usableCoupons(st, user.id), "list", list);
    }

    /** strjson = {"List":[{"Id":cart row id,"num":quantity}, ...]}: sets each row's quantity. */
    private static Object updateCart(Request r) {
        State st = r.state();
        JsonArray items;
        try {
            items = JsonParser.parseString(r.param("strjson")).getAsJsonObject().getAsJsonArray("List");
        } catch (RuntimeException e) {
            return ShopServer.fail("参数错误");
        }
        if (items == null || items.size() == 0) {
            return ShopServer.fail("购物车为空");
        }
        List<State.CartItem> rows = new ArrayList<State.CartItem>();
        List<Integer> nums = new ArrayList<Integer>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            State.CartItem c = cartRow(st, o.get("Id").getAsInt());
            int num = o.get("num").getAsInt();
            if (c == null) {
                return ShopServer.fail("购物车中没有该商品");
            }
            State.Product p = st.productById(c.productId);
            if (p == null || num > p.stock) {
                return ShopServer.fail((p == null ? "" : p.productName) + "库存不足");
            }
            rows.add(c);
            nums.add(num);
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).num = nums.get(i);
        }
        return ShopServer.ok("更新成功");
    }

    static State.CartItem cartRow(State st, int id) {
        for (State.CartItem c : st.cart) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static Object getOrderHost(Request r) {
        State.User u = r.state().userById(r.paramInt("userId"));
        if (u == null) {
            return ShopServer.fail("用户不存在");
        }
        return ShopServer.ok("", "username", u.nick_name, "tel", u.phone, "address", u.address == null ? "" : u.address);
    }

    /** IsUseful / IsExpired: -1 all, 1 only unused / only expired, 0 only used / only valid. */
    private static Object getMyTickList(Request r) {
        State st = r.state();
        int useful = r.param("IsUseful") == null ? -1 : r.paramInt("IsUseful");
        int expired = r.param("IsExpired") == null ? -1 : r.paramInt("IsExpired");
        List<State.Coupon> all = new ArrayList<State.Coupon>();
        for (State.Coupon c : st.coupons) {
            if (c.UserId != r.paramInt("userId")) {
                continue;
            }
            if (useful >= 0 && (c.hasLingQu == 0) != (useful == 1)) {
                continue;
            }
            if (expired >= 0 && (c.IsExpileDate == 0) != (expired == 1)) {
                continue;
            }
            all.add(c);
        }
        int size = Math.max(1, r.paramInt("pageSize") > 0 ? r.paramInt("pageSize") : r.paramInt("pagesize"));
        return ShopServer.ok("", "pageCount", all.size(), "List", ShopServer.page(all, r.paramInt("pageIndex"), size));
    }

    static int usableCoupons(State st, int userId) {
        int n = 0;
        for (State.Coupon c : st.coupons) {
            if (c.UserId == userId && c.IsExpileDate == 1 && c.hasLingQu == 0) {
                n++;
            }
        }
        return n;
    }

    /** The stores of merchant mid, nearest first when lat/lon are given; pickJuli in metres. */
    private static Object getMStore(Request r) {
        double lat = parse(r.param("lat"));
        double lon = parse(r.param("lon"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Store s : r.state().stores) {
            if (s.mid == r.paramInt("mid")) {
                list.add(StoreMethods.storeJson(s, lat == 0 && lon == 0 ? (long) parse(s.pickJuli)
                        : Math.round(StoreMethods.distance(lat, lon, s.xPoint, s.yPoint))));
            }
        }
        list.sort((a, b) -> Double.compare(parse((String) a.get("pickJuli")), parse((String) b.get("pickJuli"))));
        return ShopServer.ok("", "list", list);
    }

    /**
     * list = the order JSON. From the cart its "list" holds cart row ids and
     * the rows leave the cart; otherwise it holds product ids with quantities.
     */
    private static Object newOrder(Request r, boolean fromCart) {
        State st = r.state();
        JsonObject j;
        try {
            j = JsonParser.parseString(r.param("list")).getAsJsonObject();
        } catch (RuntimeException e) {
            return ShopServer.fail("订单参数错误");
        }
        int userId = intOf(j, "userId");
        State.User user = st.userById(userId);
        if (user == null) {
            return ShopServer.fail("请先登录");
        }
        JsonArray items = j.getAsJsonArray("list");
        if (items == null || items.size() == 0) {
            return ShopServer.fail("没有要购买的商品");
        }
        List<State.CartItem> cartRows = new ArrayList<State.CartItem>();
        List<State.Product> products = new ArrayList<State.Product>();
        List<Integer> nums = new ArrayList<Integer>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            State.Product p;
            int num;
            if (fromCart) {
                State.CartItem c = cartRow(st, intOf(o, "id"));
                if (c == null || c.userId != userId) {
                    return ShopServer.fail("购物车已更新，请重新下单");
                }
                cartRows.add(c);
                p = st.productById(c.productId);
                num = c.num;
            } else {
                p = st.productById(intOf(o, "id"));
                num = intOf(o, "num");
            }
            if (p == null || p.upselling != 1) {
                return ShopServer.fail("商品已下架");
            }
            if (num <= 0 || num > p.stock) {
                return ShopServer.fail(p.productName + "库存不足");
            }
            products.add(p);
            nums.add(num);
        }

        State.Order o = new State.Order();
        o.id = st.nextId++;
        o.order_no = orderNo(o.id);
        o.userId = userId;
        o.sid = intOf(j, "mid");
        o.storeId = intOf(j, "fendianId");
        o.payment_id = intOf(j, "payment_id");
        delivery(o, j);
        o.invoice_title = strOf(j, "InvoiceTitle");
        o.invoice_content = strOf(j, "InvoiceContent");
        o.add_time = OrderMethods.now();
        double amount = 0;
        for (int i = 0; i < products.size(); i++) {
            State.Product p = products.get(i);
            o.List.add(line(p, p.salePrice, nums.get(i)));
            amount += p.salePrice * nums.get(i);
        }
        o.order_amount = round(amount);

        // The coupon (AwardId) takes its discount off the goods; the delivery fee is added after it.
        State.Coupon coupon = null;
        int awardId = intOf(j, "AwardId");
        if (awardId != 0) {
            for (State.Coupon c : st.coupons) {
                if (c.Id == awardId && c.UserId == userId) {
                    coupon = c;
                }
            }
            if (coupon == null || coupon.hasLingQu != 0 || coupon.IsExpileDate != 1) {
                return ShopServer.fail("优惠券不可用");
            }
            if (coupon.consumeMoney > amount) {
                return ShopServer.fail("订单金额未满" + coupon.consumeMoney + "元，不能使用该优惠券");
            }
            o.couponId = coupon.Id;
            o.couponPrice = round(discount(coupon, products));
        }
        o.payable_amount = round(Math.max(0, o.order_amount - o.couponPrice) + o.express_fee);
        prepay(o);

        if (coupon != null) {
            coupon.hasLingQu = 1;
        }
        for (int i = 0; i < products.size(); i++) {
            products.get(i).stock -= nums.get(i);
            products.get(i).SoldStock += nums.get(i);
        }
        st.cart.removeAll(cartRows);
        st.orders.add(o);
        return payReply(r, "下单成功", o);
    }

    /** The order number of the order or top-up with that id: the time to the second, then the id. */
    static String orderNo(int id) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + id;
    }

    /** The pickup or delivery details of the order JSON. */
    static void delivery(State.Order o, JsonObject j) {
        o.express_id = intOf(j, "express_id");
        o.express_fee = o.express_id == 1 ? parse(strOf(j, "express_fee")) : 0;
        o.accept_name = strOf(j, "accept_name");
        o.telphone = strOf(j, "mobile");
        o.address = strOf(j, "accept_address");
        o.message = strOf(j, "remark");
    }

    static State.OrderLine line(State.Product p, double price, int quantity) {
        State.OrderLine line = new State.OrderLine();
        line.goods_id = p.id;
        line.goods_title = p.productName;
        line.goods_price = price;
        line.real_price = price;
        line.quantity = quantity;
        line.img = p.img;
        return line;
    }

    /** A new WeChat Pay prepay for the order. */
    static void prepay(State.Order o) {
        // In this stub the prepay id is built from the order number, and the nonce and timestamp
        // are made here; with WeChat Pay, the prepay_id is issued by WeChat Pay's unified order
        // API.
        o.prepayid = "prepay" + o.order_no;
        o.nonce_str = UUID.randomUUID().toString().replace("-", "");
        o.time_stamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A cash coupon takes its Price off; a product coupon (typeId 1) takes Price times the unit price of a product it names. */
    private static double discount(State.Coupon c, List<State.Product> products) {
        if (c.typeId != 1) {
            return parse(c.Price);
        }
        double d = 0;
        for (State.Product p : products) {
            if (c.typeObjectId != null && c.typeObjectId.matches(".*(?<!\\d)" + p.id + "(?!\\d).*")) {
                d = parse(c.Price) * p.salePrice;
            }
        }
        return d;
    }

    static String subject(State.Order o) {
        String title = o.List.isEmpty() ? "" : o.List.get(0).goods_title;
        return o.List.size() > 1 ? title + "等" + o.List.size() + "件商品" : title;
    }

    static Map<String, Object> payReply(Request r, String context, State.Order o) {
        return payReply(r, context, o.order_no, subject(o), o.payable_amount, o.prepayid, o.nonce_str, o.time_stamp);
    }

    /** The reply to an order or a payment step: the Alipay / balance fields and the WeChat Pay fields together. */
    static Map<String, Object> payReply(Request r, String context, String orderNo, String productName, double total,
                                        String prepayId, String nonce, String timeStamp) {
        State.WeChatPay w = r.state().wechat;
        // In this stub the sign field is always empty and return_code is always SUCCESS, whereas
        // the parameters for a WeChat Pay app payment carry a signature over these fields.
        return ShopServer.ok(context, "order_no", orderNo, "productName", productName,
                "totalPrice", String.format(Locale.US, "%.2f", total),
                "notify_url", r.baseUrl() + "/notify/alipay",
                "return_code", "SUCCESS", "return_msg", "OK",
                "appid", w.appid, "mch_id", w.mch_id, "prepay_id", prepayId, "nonce_str", nonce,
                "time_stamp", timeStamp, "sign", "", "trade_type", "APP");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int intOf(JsonObject o, String key) {
        return (int) parse(strOf(o, key));
    }

    static String strOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
