// Stand-in for the shop's backend: paying (IsPayPwd, SetPayPwd, AmountPay, UpdatePayment_id) and balance top-ups (WeiPay, GetRechargeLog).
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PayMethods {
    public static void register(ShopServer s) {
        s.add("IsPayPwd", PayMethods::isPayPwd);
        s.add("SetPayPwd", PayMethods::setPayPwd);
        s.add("AmountPay", PayMethods::amountPay);
        s.add("UpdatePayment_id", PayMethods::updatePaymentId);
        s.add("WeiPay", PayMethods::weiPay);
        s.add("GetRechargeLog", PayMethods::getRechargeLog);
    }

    /** issuccess true when the user has a pay password. */
    private static Object isPayPwd(Request r) {
        State.User u = r.state().userById(r.paramInt("userid"));
        if (u == null) {
            return ShopServer.fail("用户不存在");
        }
        return u.payPwd != null && !u.payPwd.isEmpty() ? ShopServer.ok("已设置支付密码") : ShopServer.fail("未设置支付密码");
    }

    /** The user is found by phone; pwd must be the login password. */
    private static Object setPayPwd(Request r) {
        State.User u = r.state().userByPhone(r.param("phone"));
        if (u == null) {
            return ShopServer.fail("用户不存在");
        }
        if (u.password == null || !u.password.equals(r.param("pwd"))) {
            return ShopServer.fail("登录密码错误");
        }
        String payPwd = r.param("paypwd");
        if (payPwd == null || payPwd.isEmpty()) {
            return ShopServer.fail("请输入支付密码");
        }
        u.payPwd = payPwd;
        return ShopServer.ok("支付密码设置成功");
    }

    /** Pays an order from the balance: the balance falls by the payable amount and the order becomes paid. */
    private static Object amountPay(Request r) {
        State st = r.state();
        State.Order o = orderByNo(st, r.param("orderNo"));
        if (o == null) {
            return ShopServer.fail("订单不存在");
        }
        if (OrderMethods.paid(o)) {
            return ShopServer.fail("该订单已支付");
        }
        if (!"1".equals(o.status)) {
            return ShopServer.fail("该订单不能支付");
        }
        State.User u = st.userById(o.userId);
        if (u == null || u.payPwd == null || u.payPwd.isEmpty()) {
            return ShopServer.fail("请先设置支付密码");
        }
        if (!u.payPwd.equals(r.param("payPwd"))) {
            return ShopServer.fail("支付密码错误");
        }
        if (u.balance < o.payable_amount) {
            return ShopServer.fail("余额不足");
        }
        u.balance = CartMethods.round(u.balance - o.payable_amount);
        o.payment_id = 2;
        o.payment_status = "2";
        o.pay_time = OrderMethods.now();
        return ShopServer.ok("支付成功");
    }

    /** Changes an unpaid order's payment method and answers what that method's pay step needs. */
    private static Object updatePaymentId(Request r) {
        State st = r.state();
        State.Order o = OrderMethods.orderById(st, r.paramInt("orderId"));
        if (o == null) {
            return ShopServer.fail("订单不存在");
        }
        if (OrderMethods.paid(o)) {
            return ShopServer.fail("该订单已支付");
        }
        int paymentId = r.paramInt("Payment_id");
        if (paymentId < 2 || paymentId > 4) {
            return ShopServer.fail("不支持的支付方式");
        }
        o.payment_id = paymentId;
        return CartMethods.payReply(r, "", o);
    }

    /** A top-up order: recorded as pending (status 0) until a payment notice, which no app call sends. */
    private static Object weiPay(Request r) {
        State st = r.state();
        State.User u = st.userById(r.paramInt("user_id"));
        if (u == null) {
            return ShopServer.fail("用户不存在");
        }
        double fee = CartMethods.parse(r.param("total_fee"));
        if (fee <= 0) {
            return ShopServer.fail("充值金额不正确");
        }
        State.Recharge c = new State.Recharge();
        c.id = st.nextId++;
        c.order_no = "CZ" + CartMethods.orderNo(c.id);
        c.user_id = u.id;
        c.user_name = r.param("user_name") == null ? u.phone : r.param("user_name");
        c.value = CartMethods.round(fee);
        c.payment_id = r.paramInt("payment_id");
        c.remark = r.param("body") == null ? "充值" : r.param("body");
        c.add_time = OrderMethods.now();
        st.recharges.add(c);
        return CartMethods.payReply(r, "", c.order_no, c.remark, c.value, "prepay" + c.order_no,
                UUID.randomUUID().toString().replace("-", ""), String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** The user's top-ups, newest first. */
    private static Object getRechargeLog(Request r) {
        List<State.Recharge> list = new ArrayList<State.Recharge>();
        for (State.Recharge c : r.state().recharges) {
            if (c.user_id == r.paramInt("userId")) {
                list.add(0, c);
            }
        }
        return ShopServer.ok("", "List", list);
    }

    static State.Order orderByNo(State st, String orderNo) {
        for (State.Order o : st.orders) {
            if (o.order_no != null && o.order_no.equals(orderNo)) {
                return o;
            }
        }
        return null;
    }
}
