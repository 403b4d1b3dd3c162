// Stand-in for the shop's backend: points (GetPoint); the coupon list GetMyTickList is answered by CartMethods.
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.List;

public class CouponMethods {
    public static void register(ShopServer s) {
        s.add("GetPoint", CouponMethods::getPoint);
    }

    /** The user's point changes, newest first, one page of pageSize. */
    private static Object getPoint(Request r) {
        State st = r.state();
        if (st.userById(r.paramInt("userId")) == null) {
            return ShopServer.fail("用户不存在");
        }
        List<State.PointRecord> all = new ArrayList<State.PointRecord>();
        for (State.PointRecord p : st.points) {
            if (p.user_id == r.paramInt("userId")) {
                all.add(0, p);
            }
        }
        return ShopServer.ok("", "pageCount", all.size(),
                "List", ShopServer.page(all, r.paramInt("pageIndex"), Math.max(1, r.paramInt("pageSize"))));
    }
}
