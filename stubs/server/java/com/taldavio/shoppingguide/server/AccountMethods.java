// Stand-in for the shop's backend: accounts (log in, SMS codes, register, reset the password).
package com.taldavio.shoppingguide.server;

import java.util.Map;
import java.util.Random;

public class AccountMethods {
    private static final Random RANDOM = new Random();

    public static void register(ShopServer s) {
        // Password login (Pwd) or, from the quick-login screen, login by SMS code (code).
        s.add("ZLLogin", AccountMethods::login);
        // Automatic login after registering.
        s.add("Login", AccountMethods::login);
        // Register screen: the phone must not be registered yet.
        s.add("GetIsUserName", r -> {
            String phone = r.param("strName");
            if (!isPhone(phone)) {
                return ShopServer.fail("手机号码不正确");
            }
            if (r.state().userByPhone(phone) != null) {
                return ShopServer.fail("该手机号已注册");
            }
            issueCode(r.state(), phone);
            return ShopServer.ok("验证码已发送");
        });
        // Forgotten password and quick login: the phone must be registered.
        s.add("GetCode", r -> {
            String phone = r.param("Phone");
            if (!isPhone(phone)) {
                return ShopServer.fail("手机号码不正确");
            }
            if (r.state().userByPhone(phone) == null) {
                return ShopServer.fail("该手机号尚未注册");
            }
            issueCode(r.state(), phone);
            return ShopServer.ok("验证码已发送");
        });
        s.add("GetZLLRegistered", r -> {
            State state = r.state();
            String phone = r.param("Phone");
            String pwd = r.param("Pwd");
            if (!isPhone(phone)) {
                return ShopServer.fail("手机号码不正确");
            }
            if (state.userByPhone(phone) != null) {
                return ShopServer.fail("该手机号已注册");
            }
            if (!takeCode(state, phone, r.param("code"))) {
                return ShopServer.fail("验证码错误");
            }
            if (pwd == null || pwd.isEmpty()) {
                return ShopServer.fail("密码不能为空");
            }
            State.User u = new State.User();
            u.id = state.nextId++;
            u.phone = phone;
            u.password = pwd;
            u.nick_name = phone;
            u.avatar = "";
            u.sex = "";
            u.birthday = "";
            u.address = "";
            u.payPwd = "";
            state.users.add(u);
            return ShopServer.ok("注册成功");
        });
        s.add("resetUserPwd", r -> {
            State state = r.state();
            String phone = r.param("phone");
            String pwd = r.param("newPwd");
            State.User u = state.userByPhone(phone);
            if (u == null) {
                return ShopServer.fail("该手机号尚未注册");
            }
            if (!takeCode(state, phone, r.param("code"))) {
                return ShopServer.fail("验证码错误");
            }
            if (pwd == null || pwd.isEmpty()) {
                return ShopServer.fail("密码不能为空");
            }
            u.password = pwd;
            return ShopServer.ok("密码修改成功");
        });
    }

    private static Object login(Request r) {
        State state = r.state();
        State.User u = state.userByPhone(r.param("Phone"));
        String code = r.param("code");
        if (code != null) {
            if (u == null) {
                return ShopServer.fail("该手机号尚未注册");
            }
            if (!takeCode(state, u.phone, code)) {
                return ShopServer.fail("验证码错误");
            }
        } else if (u == null || u.password == null || !u.password.equals(r.param("Pwd"))) {
            return ShopServer.fail("用户名或密码错误");
        }
        Map<String, Object> m = ShopServer.ok("登录成功",
                "id", u.id,
                "mobile", u.phone,
                "nick_name", u.nick_name == null ? "" : u.nick_name,
                "telphone", u.phone,
                "address", u.address == null ? "" : u.address,
                "avatar", r.fileUrlOrEmpty(u.avatar),
                "sex", u.sex == null ? "" : u.sex,
                "birthday", u.birthday == null ? "" : u.birthday,
                "point", u.point,
                "type", 1,
                "tokenId", "token" + u.id,
                "agentId", 0);
        return m;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** A new six-digit code for the phone; it replaces any earlier one. */
    private static void issueCode(State state, String phone) {
        state.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** True if the code is the one issued for the phone; a right code is used up. */
    private static boolean takeCode(State state, String phone, String code) {
        String issued = state.codes.get(phone);
        if (issued == null || code == null || !issued.equals(code.trim())) {
            return false;
        }
        state.codes.remove(phone);
        return true;
    }
}
