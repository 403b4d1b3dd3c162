/*
 * Collects small helpers: a per-install random identifier kept in the "device" preferences, MD5
 * hashing of passwords, decimal and distance formatting, package version lookups, and checks for
 * empty text and mobile numbers. Only the identifier touches stored state, and it needs the
 * application instance; the rest are stateless static functions.
 */
package com.taldavio.shoppingguide.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备标识、密码加密与格式化
 */
public class OpenIdUtil {
    /**
     * Matches 11 digits starting with 1, after trimming, so " 12345678901 " passes, while
     * "22345678901" and ten-digit strings fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 本设备的标识，第一次取时生成并保存
     */
    public static String getOpenId() {
        SharedPreferences prefs = FoodApplication.getInstance().getSharedPreferences("device", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            // A random UUID with the hyphens removed, giving 32 lowercase hex characters.
            openId = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString("openid", openId).commit();
        }
        return openId;
    }

    /**
     * 密码以 MD5 十六进制小写发送
     */
    public static String encrypt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive so each prints as exactly two
                // hex digits, for example -1 becomes ff, giving 32 characters in total.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on standard Java and Android, so these checked exceptions
            // are rethrown unchecked. A null password throws NullPointerException before this
            // point.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 经纬度等保留 scale 位小数
     */
    public static String formatCoordinate(double value, int scale) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.345 at scale 2 rounds
        // half up to 2.35, and (116.4, 3) gives "116.400".
        return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 以米为单位的距离，一千米以上显示为千米
     */
    public static String formatDistance(String meters) {
        try {
            double m = Double.parseDouble(meters);
            if (m < 1000) {
                // Below 1000 the fraction is dropped, so 999.9 gives "999m". From 1000 the result
                // is in kilometres with one decimal: 1250 gives "1.3km" and 1000 gives "1.0km".
                // Non-numeric text is returned unchanged, while null throws NullPointerException,
                // which is not caught.
                return (int) m + "m";
            }
            return formatCoordinate(m / 1000, 1) + "km";
        } catch (NumberFormatException e) {
            return meters;
        }
    }

    public static int getAppNo(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 here and the empty string in getVersionName are the fallbacks when the package cannot
        // be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
