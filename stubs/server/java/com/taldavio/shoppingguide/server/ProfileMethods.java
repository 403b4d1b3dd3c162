// Stand-in for the shop's backend: the profile tab, personal information, help and app update (GetTopMessger, UpdateUserInfo, GetHelpLeve, GetCheck).
package com.taldavio.shoppingguide.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ProfileMethods {
    public static void register(ShopServer s) {
        s.add("GetTopMessger", ProfileMethods::getTopMessger);
        s.add("UpdateUserInfo", r -> updateUserInfo(s, r));
        s.add("GetHelpLeve", r -> ShopServer.ok("", "List", r.state().helps));
        s.add("GetCheck", ProfileMethods::getCheck);
        if (s.state().app.apk != null) {
            s.putFile(s.state().app.apk, apk(s.state().app));
        }
    }

    /** Balance, points and the count of usable coupons of one user. */
    private static Object getTopMessger(Request r) {
        State st = r.state();
        State.User u = st.userById(r.paramInt("userId"));
        if (u == null) {
            return ShopServer.fail("用户不存在");
        }
        int tickets = CartMethods.usableCoupons(st, u.id);
        return ShopServer.ok("", "id", String.valueOf(u.id), "amount", String.format("%.2f", u.balance),
                "point", String.valueOf(u.point), "TickNum", String.valueOf(tickets));
    }

    /**
     * Changes the fields sent (nick_name, sex, birthday, avatar); the avatar is a file name the app
     * has put on the SMB share, which the server publishes under /files/ when the share folder
     * (system property shop.smb.dir) holds it. Answers the stored user.
     */
    private static Object updateUserInfo(ShopServer s, Request r) {
        State.User u = r.state().userById(r.paramInt("userId"));
        if (u == null) {
            return ShopServer.fail("用户不存在");
        }
        String avatar = r.param("avatar");
        if (avatar != null && !avatar.isEmpty()) {
            String dir = System.getProperty("shop.smb.dir");
            if (dir != null) {
                File f = new File(dir, avatar);
                if (!f.isFile()) {
                    return ShopServer.fail("头像上传失败");
                }
                try {
                    s.putFile(avatar, Files.readAllBytes(f.toPath()));
                } catch (IOException e) {
                    return ShopServer.fail("头像上传失败");
                }
            }
            u.avatar = avatar;
        }
        if (r.param("nick_name") != null) {
            u.nick_name = r.param("nick_name");
        }
        if (r.param("sex") != null) {
            u.sex = r.param("sex");
        }
        if (r.param("birthday") != null) {
            u.birthday = r.param("birthday");
        }
        Map<String, Object> m = ShopServer.ok("修改成功",
                "id", u.id,
                "mobile", u.phone,
                "telphone", u.phone,
                "nick_name", u.nick_name == null ? "" : u.nick_name,
                "avatar", r.fileUrlOrEmpty(u.avatar),
                "sex", u.sex == null ? "" : u.sex,
                "birthday", u.birthday == null ? "" : u.birthday,
                "address", u.address == null ? "" : u.address,
                "point", u.point);
        return m;
    }

    /** An update exists only when the server's version code is above the app's appNo. */
    private static Object getCheck(Request r) {
        State.AppVersion app = r.state().app;
        if (app.apk == null || app.versionCode <= r.paramInt("appNo")) {
            return ShopServer.fail("已是最新版本");
        }
        return ShopServer.ok("发现新版本" + app.versionName, "appContext", app.content, "appUrl", r.fileUrl(app.apk),
                "versionName", app.versionName, "versionCode", app.versionCode);
    }

    /** A small zip standing in for the new version's APK. */
    private static byte[] apk(State.AppVersion app) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("versionCode=" + app.versionCode + " versionName=" + app.versionName).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.setLevel(0);
                byte[] body = new byte[32 * 1024];
                for (int i = 0; i < body.length; i++) {
                    body[i] = (byte) (i * 31);
                }
                zip.write(body);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
