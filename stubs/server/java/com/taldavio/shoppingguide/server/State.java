// Stand-in for the shop's backend: the shop's data, kept in memory and loaded from seed.json.
package com.taldavio.shoppingguide.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** JSON keys of seed.json are the field names below. Image fields hold names of files served under /files/. */
public class State {
    /** Solid-colour PNGs the server makes at start and serves under /files/NAME. */
    public List<Image> images = new ArrayList<Image>();
    public Adv adv;
    public List<User> users = new ArrayList<User>();
    public List<Store> stores = new ArrayList<Store>();

    public static class Image {
        public String name;
        /** RRGGBB */
        public String color;
    }

    /** The launch ad (GetIndexImg). */
    public static class Adv {
        public String img;
        public String url;
        public String name;
    }

    public static class User {
        public int id;
        public String phone;
        /** As the app sends it (already encoded by the app). */
        public String password;
        public String nick_name;
        public String avatar;
        public String sex;
        public String birthday;
        public String address;
        public double balance;
        public int point;
        /** As the app sends it; "" = not set. */
        public String payPwd;
    }

    /** Keys as the app reads a store (server-api.md shape S), so a Store can be answered as is. */
    public static class Store {
        public int id;
        public int mid;
        public String Fendianname;
        public String addr;
        public String area;
        public String tel;
        public String telephone;
        public String user_name;
        public String picktime;
        public String pickJuli;
        public double xPoint;
        public double yPoint;
        public String IsDistribution;
        public String Distance;
        public String DistancePrice;
    }

    public User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Reads the seed: the system property shop.seed, else stubs/server/seed.json under the working directory. */
    public static State load() {
        File f = new File(System.getProperty("shop.seed", "stubs/server/seed.json"));
        try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            State s = new Gson().fromJson(in, State.class);
            if (s == null) {
                throw new IllegalStateException("empty seed file " + f.getAbsolutePath());
            }
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + f.getAbsolutePath(), e);
        }
    }
}
