// Stand-in for the shop's backend: the shake prize near the shops' iBeacons (GetRandPrize).
package com.taldavio.shoppingguide.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class PrizeMethods {
    public static void register(ShopServer s) {
        s.add("GetRandPrize", r -> randPrize(s, r));
    }

    /**
     * List = {"user_id", "List": [{uuid, major, minor, device_id}]}. When a seeded beacon is among
     * them the user gets its coupon and the answer is an array with the prize page; otherwise an
     * object with the message only.
     */
    private static Object randPrize(ShopServer s, Request r) {
        State st = r.state();
        JsonObject data;
        try {
            data = new JsonParser().parse(r.param("List") == null ? "" : r.param("List")).getAsJsonObject();
        } catch (RuntimeException e) {
            return noPrize("参数错误");
        }
        State.User u = st.userById(data.has("user_id") ? data.get("user_id").getAsInt() : 0);
        if (u == null) {
            return noPrize("登录后才能领取优惠哦");
        }
        JsonArray seen = data.has("List") && data.get("List").isJsonArray() ? data.getAsJsonArray("List") : new JsonArray();
        for (JsonElement e : seen) {
            JsonObject b = e.getAsJsonObject();
            for (State.Beacon beacon : st.beacons) {
                if (b.has("uuid") && beacon.uuid.equalsIgnoreCase(b.get("uuid").getAsString())
                        && b.has("major") && b.get("major").getAsInt() == beacon.major
                        && b.has("minor") && b.get("minor").getAsInt() == beacon.minor) {
                    State.Coupon c = grant(st, u, beacon);
                    String page = "prize_" + c.Id + ".html";
                    s.putFile(page, ("<html><body><h1>" + c.TickName + "</h1><p>券号 " + c.SN
                            + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("context", "恭喜您摇到" + c.TickName);
                    m.put("prize_url", r.fileUrl(page));
                    m.put("page_url", r.fileUrl(page));
                    return Collections.singletonList(m);
                }
            }
        }
        return noPrize("很遗憾，附近暂时没有商家优惠");
    }

    private static Map<String, Object> noPrize(String message) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("context", message);
        return m;
    }

    private static State.Coupon grant(State st, State.User u, State.Beacon beacon) {
        State.Coupon c = new State.Coupon();
        c.Id = st.nextId++;
        c.TickId = 0;
        c.TickName = beacon.TickName;
        c.SN = "Y" + c.Id;
        c.Price = beacon.Price;
        c.consumeMoney = beacon.consumeMoney;
        c.ExpileDate = "2099-12-31";
        c.AddTime = OrderMethods.now();
        c.Mobile = u.phone;
        c.UserId = u.id;
        st.coupons.add(c);
        return c;
    }
}
