// Stand-in for the shop's backend: pickup stores, cities, the cart count and clearing, users' store contacts.
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreMethods {
    /** GetAround without a positive raidus answers the stores of this area around the point. */
    static final double AREA_METRES = 50000;
    private static final double EARTH_RADIUS_METRES = 6371008.8;

    public static void register(ShopServer s) {
        s.add("GetAround", StoreMethods::getAround);
        s.add("GetCity", r -> r.state().provinces);
        s.add("GetMyCartCount", StoreMethods::getMyCartCount);
        s.add("DelCart", StoreMethods::delCart);
        s.add("AddUserStore", StoreMethods::addUserStore);
        s.add("DelUserStore", StoreMethods::delUserStore);
    }

    /** Stores of any merchant within raidus metres (the area when raidus is missing or not positive) of lat/lon, nearest first, one page. */
    static Object getAround(Request r) {
        final double lat;
        final double lon;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lon = Double.parseDouble(r.param("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            return ShopServer.fail("定位信息有误");
        }
        int radius = r.paramInt("raidus");
        double limit = radius > 0 ? radius : AREA_METRES;
        final Map<State.Store, Double> distances = new LinkedHashMap<State.Store, Double>();
        for (State.Store store : r.state().stores) {
            double d = distance(lat, lon, store.xPoint, store.yPoint);
            if (d <= limit) {
                distances.put(store, d);
            }
        }
        List<State.Store> near = new ArrayList<State.Store>(distances.keySet());
        Collections.sort(near, new Comparator<State.Store>() {
            @Override
            public int compare(State.Store a, State.Store b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });
        int pageSize = r.paramInt("pagesize") > 0 ? r.paramInt("pagesize") : 10;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Store store : ShopServer.page(near, r.paramInt("pageIndex"), pageSize)) {
            list.add(storeJson(store, Math.round(distances.get(store))));
        }
        return ShopServer.ok("", "list", list);
    }

    static Map<String, Object> storeJson(State.Store s, long metres) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", s.id);
        m.put("mid", s.mid);
        m.put("Fendianname", s.Fendianname);
        m.put("addr", s.addr);
        m.put("area", s.area);
        m.put("tel", s.tel);
        m.put("telephone", s.telephone);
        m.put("user_name", s.user_name);
        m.put("picktime", s.picktime);
        m.put("pickJuli", String.valueOf(metres));
        m.put("xPoint", s.xPoint);
        m.put("yPoint", s.yPoint);
        m.put("IsDistribution", s.IsDistribution);
        m.put("Distance", s.Distance);
        m.put("DistancePrice", s.DistancePrice);
        return m;
    }

    /** Haversine distance in metres, as Baidu's DistanceUtil gives it. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** The cart is keyed by the user id when it is above 0, else by openid, together with mid. */
    static boolean owns(State.CartItem item, int userId, String openid, int mid) {
        if (item.mid != mid) {
            return false;
        }
        return userId > 0 ? item.userId == userId : openid != null && openid.equals(item.openid);
    }

    /** count = rows, sum = total quantity (the badge). */
    static Object getMyCartCount(Request r) {
        int userId = r.paramInt("userId");
        String openid = r.param("openid");
        int mid = r.paramInt("mid");
        int count = 0;
        int sum = 0;
        for (State.CartItem item : r.state().cart) {
            if (owns(item, userId, openid, mid)) {
                count++;
                sum += item.num;
            }
        }
        return ShopServer.ok("", "count", count, "sum", sum);
    }

    /**
     * Three forms by the parameters present: id = one cart row; productId = that product's row of the user at mid;
     * neither = the whole cart of the user and of the openid, at every mid.
     */
    static Object delCart(Request r) {
        List<State.CartItem> cart = r.state().cart;
        int userId = r.paramInt("userId");
        String openid = r.param("openid");
        String id = r.param("id");
        String productId = r.param("productId");
        int removed = 0;
        for (Iterator<State.CartItem> it = cart.iterator(); it.hasNext(); ) {
            State.CartItem item = it.next();
            boolean match;
            if (id != null && !id.isEmpty()) {
                match = item.id == r.paramInt("id");
            } else if (productId != null && !productId.isEmpty()) {
                match = item.productId == r.paramInt("productId") && owns(item, userId, openid, r.paramInt("mid"));
            } else {
                match = (userId > 0 && item.userId == userId)
                        || (openid != null && !openid.isEmpty() && openid.equals(item.openid));
            }
            if (match) {
                it.remove();
                removed++;
            }
        }
        boolean whole = (id == null || id.isEmpty()) && (productId == null || productId.isEmpty());
        if (removed == 0 && !whole) {
            return ShopServer.fail("购物车中没有该商品");
        }
        return ShopServer.ok("删除成功");
    }

    /** id 0 adds a contact for the user at storeid; another id updates that contact of the user. */
    static Object addUserStore(Request r) {
        State st = r.state();
        int userId = r.paramInt("userid");
        if (st.userById(userId) == null) {
            return ShopServer.fail("请先登录");
        }
        State.UserStore us = null;
        int id = r.paramInt("id");
        if (id != 0) {
            for (State.UserStore u : st.userStores) {
                if (u.id == id && u.userId == userId) {
                    us = u;
                }
            }
            if (us == null) {
                return ShopServer.fail("地址不存在");
            }
        } else {
            us = new State.UserStore();
            us.id = st.nextId++;
            us.userId = userId;
            st.userStores.add(us);
        }
        us.storeId = r.paramInt("storeid");
        us.contacts = r.param("contacts");
        us.telephone = r.param("telephone");
        us.address = r.param("address");
        us.province = r.param("provnce");
        us.city = r.param("city");
        us.area = r.param("area");
        return ShopServer.ok("保存成功");
    }

    static Object delUserStore(Request r) {
        int id = r.paramInt("id");
        int userId = r.paramInt("userid");
        for (Iterator<State.UserStore> it = r.state().userStores.iterator(); it.hasNext(); ) {
            State.UserStore u = it.next();
            if (u.id == id && u.userId == userId) {
                it.remove();
                return ShopServer.ok("删除成功");
            }
        }
        return ShopServer.fail("地址不存在");
    }
}
