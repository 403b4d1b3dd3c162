// Stand-in for the shop's backend: the user's delivery addresses (GetCity is StoreMethods').
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.List;

public class AddressMethods {
    public static void register(ShopServer s) {
        s.add("GetUserAddressList", AddressMethods::userAddressList);
        s.add("EditAddress", AddressMethods::editAddress);
        s.add("DeleteAdress", AddressMethods::deleteAddress);
    }

    static State.Address addressById(State st, int id) {
        for (State.Address a : st.addresses) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** GetUserAddressList&userId&pageIndex&pageSize: the user's addresses, oldest first. */
    static Object userAddressList(Request r) {
        int userId = r.paramInt("userId");
        List<State.Address> found = new ArrayList<State.Address>();
        for (State.Address a : r.state().addresses) {
            if (a.userId == userId) {
                found.add(a);
            }
        }
        int pageSize = Math.max(1, r.paramInt("pageSize"));
        return ShopServer.ok("", "pageCount", ShopServer.pageCount(found.size(), pageSize),
                "AddressList", ShopServer.page(found, r.paramInt("pageIndex"), pageSize));
    }

    /** EditAddress&userId&sex&userName&id&province&City&Area&Address&phone&X&Y: adds when id is empty or 0, else updates. */
    static Object editAddress(Request r) {
        State st = r.state();
        int userId = r.paramInt("userId");
        if (st.userById(userId) == null) {
            return ShopServer.fail("请先登录");
        }
        State.Address a;
        int id = r.paramInt("id");
        if (id == 0) {
            a = new State.Address();
            a.id = st.nextId++;
            a.userId = userId;
            a.addTime = OrderMethods.now();
        } else {
            a = addressById(st, id);
            if (a == null || a.userId != userId) {
                return ShopServer.fail("地址不存在");
            }
        }
        a.sex = r.paramInt("sex");
        a.userName = r.param("userName");
        a.Provice = r.param("province");
        a.City = r.param("City");
        a.Area = r.param("Area");
        a.Address = r.param("Address");
        a.Phone = r.param("phone");
        a.X = r.param("X");
        a.Y = r.param("Y");
        if (id == 0) {
            st.addresses.add(a);
            return ShopServer.ok("添加成功");
        }
        return ShopServer.ok("修改成功");
    }

    /** DeleteAdress&id */
    static Object deleteAddress(Request r) {
        State st = r.state();
        State.Address a = addressById(st, r.paramInt("id"));
        if (a == null) {
            return ShopServer.fail("地址不存在");
        }
        st.addresses.remove(a);
        return ShopServer.ok("删除成功");
    }
}
