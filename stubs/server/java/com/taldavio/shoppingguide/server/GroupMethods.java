// Stand-in for the shop's backend: group buying (GetProduct_ActivityList, GetProduct_Activityinfo, AddActivityOrder, UpdateActivityOrder, ActivityOrderList, GetActivityOrderInfo).
package com.taldavio.shoppingguide.server;

import static com.taldavio.shoppingguide.server.CartMethods.intOf;
import static com.taldavio.shoppingguide.server.OrderMethods.nz;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupMethods {
    /** A member's entry (and the group) as ActivityOrderList and GetActivityOrderInfo report it. */
    static final int WAIT_OPEN = 1, RUNNING = 2, DONE = 3, FAILED = 4;

    public static void register(ShopServer s) {
        s.add("GetProduct_ActivityList", GroupMethods::activityList);
        s.add("GetProduct_Activityinfo", GroupMethods::activityInfo);
        s.add("AddActivityOrder", GroupMethods::addActivityOrder);
        s.add("UpdateActivityOrder", GroupMethods::updateActivityOrder);
        s.add("ActivityOrderList", GroupMethods::activityOrderList);
        s.add("GetActivityOrderInfo", GroupMethods::activityOrderInfo);
    }

    static State.GroupActivity activityById(State st, int id) {
        for (State.GroupActivity a : st.groupActivities) {
            if (a.Id == id) {
                return a;
            }
        }
        return null;
    }

    static State.GroupMember memberById(State st, int id) {
        for (State.GroupMember m : st.groupMembers) {
            if (m.Id == id) {
                return m;
            }
        }
        return null;
    }

    /** The entries of one group, the opener's first. */
    static List<State.GroupMember> group(State st, int groupId) {
        List<State.GroupMember> list = new ArrayList<State.GroupMember>();
        for (State.GroupMember m : st.groupMembers) {
            if (m.groupId == groupId) {
                list.add(m);
            }
        }
        return list;
    }

    /** An entry is paid once its order is (AmountPay, or a payment notice). */
    static boolean paid(State st, State.GroupMember m) {
        State.Order o = PayMethods.orderByNo(st, m.Order_No);
        return o != null && OrderMethods.paid(o);
    }

    static int paidCount(State st, int groupId) {
        int n = 0;
        for (State.GroupMember m : group(st, groupId)) {
            if (paid(st, m)) {
                n++;
            }
        }
        return n;
    }

    /**
     * 3 when the group has as many paid members as the activity asks; otherwise 4 once the activity has ended,
     * 1 while this entry is unpaid, 2 while the group waits for members.
     */
    static int status(State st, State.GroupMember m) {
        State.GroupActivity a = activityById(st, m.ActivityId);
        if (a != null && paidCount(st, m.groupId) >= a.ActivityUserNum) {
            return paid(st, m) ? DONE : FAILED;
        }
        if (a == null || a.ActivityType != 0) {
            return FAILED;
        }
        return paid(st, m) ? RUNNING : WAIT_OPEN;
    }

    /** An activity as the app reads it. */
    static Map<String, Object> activityJson(Request r, State.GroupActivity a, Map<String, Object> m) {
        State.Product p = r.state().productById(a.ProductId);
        m.put("Id", a.Id);
        m.put("ProductId", a.ProductId);
        m.put("ProductName", p == null ? "" : p.productName);
        m.put("ActivityName", nz(a.ActivityName));
        m.put("shortDesc", p == null ? "" : nz(p.shortDesc));
        m.put("salePrice", p == null ? "0" : price(p.salePrice));
        m.put("ActivityPrice", a.ActivityPrice);
        m.put("ActivityUserNum", a.ActivityUserNum);
        m.put("ActivityStock", a.ActivityStock);
        m.put("virtuaStock", a.virtuaStock);
        m.put("SoldStock", a.SoldStock);
        m.put("Specifications", p == null ? "" : nz(p.Specifications));
        m.put("thumbnailsUrll", p == null ? "" : r.fileUrlOrEmpty(p.img));
        m.put("ActivityStime", nz(a.ActivityStime));
        m.put("ActivityEtime", nz(a.ActivityEtime));
        m.put("ActivityType", a.ActivityType);
        m.put("Remark", nz(a.Remark));
        m.put("AddTime", nz(a.AddTime));
        m.put("AddUserName", nz(a.AddUserName));
        m.put("AddUserId", a.AddUserId);
        m.put("AddDate", a.AddDate);
        m.put("PayDdate", a.PayDdate);
        return m;
    }

    /** The activities of merchant mid; pageCount is the number of activities. */
    private static Object activityList(Request r) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (State.GroupActivity a : r.state().groupActivities) {
            if (a.mid == r.paramInt("mid")) {
                all.add(activityJson(r, a, new LinkedHashMap<String, Object>()));
            }
        }
        return ShopServer.ok("", "pageCount", all.size(),
                "List", ShopServer.page(all, r.paramInt("pageIndex"), Math.max(1, r.paramInt("pageSize"))));
    }

    private static Object activityInfo(Request r) {
        State.GroupActivity a = activityById(r.state(), r.paramInt("id"));
        if (a == null) {
            return ShopServer.fail("该拼团活动不存在");
        }
        return activityJson(r, a, ShopServer.ok(""));
    }

    /**
     * list = {fendianId, mid, userId, ..., ProductId, express_id, express_fee, ActivityId, IsAdd, Openactivityid}:
     * Openactivityid 0 opens a new group, otherwise the user joins the group whose opener's entry has that Id.
     * Either way an order of one item at the activity price is placed; the reply is the order reply (shape R).
     */
    private static Object addActivityOrder(Request r) {
        State st = r.state();
        JsonObject j = json(r.param("list"));
        if (j == null) {
            return ShopServer.fail("订单参数错误");
        }
        State.User user = st.userById(intOf(j, "userId"));
        if (user == null) {
            return ShopServer.fail("请先登录");
        }
        State.GroupActivity a = activityById(st, intOf(j, "ActivityId"));
        if (a == null) {
            return ShopServer.fail("该拼团活动不存在");
        }
        if (a.ActivityType != 0) {
            return ShopServer.fail("该拼团活动已结束");
        }
        if (a.ActivityStock <= 0) {
            return ShopServer.fail("该拼团活动已售完");
        }
        State.Product p = st.productById(a.ProductId);
        if (p == null) {
            return ShopServer.fail("商品已下架");
        }
        int groupId = intOf(j, "Openactivityid");
        if (groupId != 0) {
            State.GroupMember opener = memberById(st, groupId);
            if (opener == null || opener.groupId != opener.Id || opener.ActivityId != a.Id) {
                return ShopServer.fail("该团不存在");
            }
            if (status(st, opener) != RUNNING) {
                return ShopServer.fail("该团不能参加");
            }
            List<State.GroupMember> members = group(st, groupId);
            if (members.size() >= a.ActivityUserNum) {
                return ShopServer.fail("该团人数已满");
            }
            for (State.GroupMember m : members) {
                if (m.UserId == user.id) {
                    return ShopServer.fail("您已参加该团");
                }
            }
        }

        State.Order o = new State.Order();
        o.id = st.nextId++;
        o.order_no = CartMethods.orderNo(o.id);
        o.userId = user.id;
        o.sid = intOf(j, "mid") != 0 ? intOf(j, "mid") : a.mid;
        o.storeId = intOf(j, "fendianId");
        o.payment_id = intOf(j, "payment_id");
        o.add_time = OrderMethods.now();
        o.List.add(CartMethods.line(p, a.ActivityPrice, 1));
        o.order_amount = CartMethods.round(a.ActivityPrice);
        CartMethods.prepay(o);

        State.GroupMember m = new State.GroupMember();
        m.Id = st.nextId++;
        m.groupId = groupId != 0 ? groupId : m.Id;
        m.IsAdd = groupId != 0 ? 0 : 1;
        m.ActivityId = a.Id;
        m.UserId = user.id;
        m.Order_No = o.order_no;
        m.Sid = o.sid;
        m.AddTime = o.add_time;
        fill(m, o, j);
        a.ActivityStock--;
        a.SoldStock++;
        st.orders.add(o);
        st.groupMembers.add(m);
        return CartMethods.payReply(r, "下单成功", o);
    }

    /** list = {fendianId, payment_id, ..., express_id, express_fee, Id}: new pickup and payment details of an unpaid entry. */
    private static Object updateActivityOrder(Request r) {
        State st = r.state();
        JsonObject j = json(r.param("list"));
        if (j == null) {
            return ShopServer.fail("订单参数错误");
        }
        State.GroupMember m = memberById(st, intOf(j, "Id"));
        State.Order o = m == null ? null : PayMethods.orderByNo(st, m.Order_No);
        if (o == null) {
            return ShopServer.fail("拼团订单不存在");
        }
        if (paid(st, m)) {
            return ShopServer.fail("该订单已支付");
        }
        if (status(st, m) != WAIT_OPEN) {
            return ShopServer.fail("该团已结束");
        }
        o.payment_id = intOf(j, "payment_id");
        o.storeId = intOf(j, "fendianId");
        fill(m, o, j);
        return CartMethods.payReply(r, "", o);
    }

    /** The pickup or delivery details both the entry and its order keep. */
    private static void fill(State.GroupMember m, State.Order o, JsonObject j) {
        CartMethods.delivery(o, j);
        o.payable_amount = CartMethods.round(o.order_amount + o.express_fee);
        m.fendianId = o.storeId;
        m.PickUserName = o.accept_name;
        m.PickMobile = o.telphone;
        m.PickAddress = o.address;
        m.express_id = o.express_id;
        m.express_fee = o.express_fee;
        m.PaymentId = o.payment_id;
        m.Remark = o.message;
    }

    /** The user's entries, newest first; IsAdd 1 / 0 keeps only groups opened / joined, empty keeps all. */
    private static Object activityOrderList(Request r) {
        State st = r.state();
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (State.GroupMember m : st.groupMembers) {
            if (m.UserId != r.paramInt("userId")) {
                continue;
            }
            if (r.param("IsAdd") != null && !r.param("IsAdd").isEmpty() && m.IsAdd != r.paramInt("IsAdd")) {
                continue;
            }
            all.add(0, entryJson(r, m));
        }
        return ShopServer.ok("", "pageCount", all.size(),
                "List", ShopServer.page(all, r.paramInt("pageIndex"), Math.max(1, r.paramInt("pageSize"))));
    }

    private static Map<String, Object> entryJson(Request r, State.GroupMember m) {
        State st = r.state();
        State.GroupActivity a = activityById(st, m.ActivityId);
        State.Product p = a == null ? null : st.productById(a.ProductId);
        State.Order o = PayMethods.orderByNo(st, m.Order_No);
        State.User u = st.userById(m.UserId);
        State.GroupMember opener = memberById(st, m.groupId);
        State.User openerUser = opener == null ? null : st.userById(opener.UserId);
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("Id", m.Id);
        e.put("Order_No", m.Order_No);
        e.put("Trade_no", "");
        e.put("ActivityId", m.ActivityId);
        e.put("ActivityName", a == null ? "" : nz(a.ActivityName));
        e.put("ActivityPrice", a == null ? "0" : price(a.ActivityPrice));
        e.put("ActivityUserNum", a == null ? "0" : String.valueOf(a.ActivityUserNum));
        e.put("UserId", m.UserId);
        e.put("UserName", u == null ? "" : nz(u.nick_name));
        e.put("AddUserName", openerUser == null ? "" : nz(openerUser.nick_name));
        e.put("AddUserId", opener == null ? 0 : opener.UserId);
        e.put("Sid", m.Sid);
        e.put("fendianId", m.fendianId);
        e.put("PickAddress", nz(m.PickAddress));
        e.put("PickMobile", nz(m.PickMobile));
        e.put("PickUserName", nz(m.PickUserName));
        e.put("ProductId", p == null ? 0 : p.id);
        e.put("productName", p == null ? "" : p.productName);
        e.put("shortDesc", p == null ? "" : nz(p.shortDesc));
        e.put("Specifications", p == null ? "" : nz(p.Specifications));
        e.put("thumbnailsUrll", p == null ? "" : r.fileUrlOrEmpty(p.img));
        e.put("express_id", m.express_id);
        e.put("express_fee", m.express_fee);
        e.put("PaymentId", m.PaymentId);
        e.put("PaymentPrice", o == null ? 0 : o.payable_amount);
        e.put("PaymentExpenses", m.express_fee);
        e.put("IsPay", paid(st, m) ? 1 : 0);
        e.put("status", status(st, m));
        e.put("IsAdd", m.IsAdd);
        e.put("AddTime", nz(m.AddTime));
        e.put("Remark", nz(m.Remark));
        return e;
    }

    /**
     * GetActivityOrderInfo&id=<entry Id>&userId: the group of one of the user's entries with its members
     * (GroupDetailListEntity); UStatus is the entry's status as in ActivityOrderList.
     */
    private static Object activityOrderInfo(Request r) {
        State st = r.state();
        State.GroupMember m = memberById(st, r.paramInt("id"));
        if (m == null || m.UserId != r.paramInt("userId")) {
            return ShopServer.fail("该拼团不存在");
        }
        State.GroupActivity a = activityById(st, m.ActivityId);
        State.Product p = a == null ? null : st.productById(a.ProductId);
        State.GroupMember opener = memberById(st, m.groupId);
        Map<String, Object> d = ShopServer.ok("");
        d.put("id", m.Id);
        d.put("ActivityId", m.ActivityId);
        d.put("UserId", opener == null ? 0 : opener.UserId);
        d.put("Order_No", m.Order_No);
        d.put("status", 0);
        d.put("ActivityStime", a == null ? "" : nz(a.ActivityStime));
        d.put("ActivityEtime", a == null ? "" : nz(a.ActivityEtime));
        d.put("Sid", m.Sid);
        d.put("shortDesc", p == null ? "" : nz(p.shortDesc));
        d.put("salePrice", p == null ? "0" : price(p.salePrice));
        d.put("productName", p == null ? "" : p.productName);
        d.put("ActivityName", a == null ? "" : nz(a.ActivityName));
        d.put("Specifications", p == null ? "" : nz(p.Specifications));
        d.put("url", r.baseUrl() + "/group?id=" + m.groupId);
        d.put("thumbnailsUrll", p == null ? "" : r.fileUrlOrEmpty(p.img));
        d.put("ActivityPrice", a == null ? "0" : price(a.ActivityPrice));
        d.put("ActivityUserNum", a == null ? "0" : String.valueOf(a.ActivityUserNum));
        d.put("AddDate", a == null ? "0" : String.valueOf(a.AddDate));
        d.put("PayDdate", a == null ? "0" : String.valueOf(a.PayDdate));
        d.put("STime", 0);
        d.put("PayTime", a == null ? 0 : a.PayDdate * 60);
        d.put("UStatus", status(st, m));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.GroupMember x : group(st, m.groupId)) {
            State.User u = st.userById(x.UserId);
            State.Order o = PayMethods.orderByNo(st, x.Order_No);
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("id", String.valueOf(x.Id));
            e.put("fendianId", String.valueOf(x.fendianId));
            e.put("IsAdd", String.valueOf(x.IsAdd));
            e.put("IsPay", paid(st, x) ? "1" : "0");
            e.put("PaymentPrice", o == null ? "0" : price(o.payable_amount));
            e.put("PickAddress", nz(x.PickAddress));
            e.put("PickMobile", nz(x.PickMobile));
            e.put("PickUserName", nz(x.PickUserName));
            e.put("status", String.valueOf(status(st, x)));
            State.Store store = st.storeById(x.fendianId);
            e.put("CName", store == null ? "" : nz(store.Fendianname));
            e.put("avatar", u == null ? "" : r.fileUrlOrEmpty(u.avatar));
            e.put("userName", u == null ? "" : nz(u.nick_name));
            list.add(e);
        }
        d.put("List", list);
        return d;
    }

    /** 6.9 as "6.9", 49 as "49". */
    static String price(double v) {
        double rounded = CartMethods.round(v);
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }

    private static JsonObject json(String s) {
        try {
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
