// Stand-in for the shop's backend: the launch ad (GetIndexImg).
package com.taldavio.shoppingguide.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdvMethods {
    public static void register(ShopServer s) {
        s.add("GetIndexImg", r -> {
            State.Adv adv = r.state().adv;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            if (adv == null || adv.img == null || adv.img.isEmpty()) {
                m.put("imgUrl", "");
                return m;
            }
            m.put("imgUrl", r.fileUrl(adv.img));
            m.put("url", adv.url);
            m.put("name", adv.name);
            return m;
        });
    }
}
