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
    public List<Category> categories = new ArrayList<Category>();
    public List<Product> products = new ArrayList<Product>();
    public List<Banner> banners = new ArrayList<Banner>();
    public List<CartItem> cart = new ArrayList<CartItem>();
    public List<Order> orders = new ArrayList<Order>();
    public List<Address> addresses = new ArrayList<Address>();
    /** Users' coupons (GetMyTickList); keys as the app reads a coupon. */
    public List<Coupon> coupons = new ArrayList<Coupon>();
    /** Users' point changes (GetPoint); keys as the app reads a record. */
    public List<PointRecord> points = new ArrayList<PointRecord>();
    /** Group-buying activities (GetProduct_ActivityList); the product's own fields come from products. */
    public List<GroupActivity> groupActivities = new ArrayList<GroupActivity>();
    /** Each user's entry in a group (AddActivityOrder), with the order it pays through. */
    public List<GroupMember> groupMembers = new ArrayList<GroupMember>();
    /** Balance top-ups (WeiPay); keys as GetRechargeLog answers them. */
    public List<Recharge> recharges = new ArrayList<Recharge>();
    /** The merchant's WeChat Pay identity that order replies carry (stand-in values from the seed). */
    public WeChatPay wechat = new WeChatPay();
    /** Provinces with their cities (GetCity). */
    public List<Province> provinces = new ArrayList<Province>();
    /** Pickup contacts users saved for stores (AddUserStore). */
    public List<UserStore> userStores = new ArrayList<UserStore>();
    /** Product reviews (AddProductReview); keys as GetProductReview answers them. */
    public List<Review> reviews = new ArrayList<Review>();
    public List<Folder> folders = new ArrayList<Folder>();
    /** Words users searched (GetProduct with ProductName, see SearchMethods), oldest first. */
    public List<SearchRecord> searches = new ArrayList<SearchRecord>();
    /** Each merchant's default search word and hot words (GetHotS). */
    public List<HotSearch> hotSearches = new ArrayList<HotSearch>();
    /** Next id for anything created at run time (cart rows, orders, addresses, ...). */
    public int nextId = 1000;
    /** SMS codes sent and not yet used, by phone (GetIsUserName, GetCode). */
    public java.util.Map<String, String> codes = new java.util.HashMap<String, String>();
    /** Help topics by type (GetHelpLeve). */
    public List<HelpType> helps = new ArrayList<HelpType>();
    /** The newest app version the server offers (GetCheck). */
    public AppVersion app = new AppVersion();
    /** Beacons in the shops that hold a prize (GetRandPrize). */
    public List<Beacon> beacons = new ArrayList<Beacon>();

    public static class HelpType {
        public int id;
        public String helpTypeName;
        public List<HelpItem> HelpList = new ArrayList<HelpItem>();
    }

    public static class HelpItem {
        public int id;
        public int helpID;
        public String helpName;
        public String context;
    }

    public static class AppVersion {
        public int versionCode;
        public String versionName;
        /** What is new, lines separated by ';'. */
        public String content;
        /** The APK's file name under /files/. */
        public String apk;
    }

    /** An iBeacon and the coupon a shake near it wins. */
    public static class Beacon {
        public String uuid;
        public int major;
        public int minor;
        public String TickName;
        public String Price;
        public int consumeMoney;
    }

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

    /** Keys as the app reads a store, so a Store can be answered as is. */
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

    /** One search of a user at a merchant; keys as GetSearch answers them. */
    public static class SearchRecord {
        public String context;
        public int userid;
        public int mid;
    }

    /** A merchant's default search word (searchMessger) and hot words. */
    public static class HotSearch {
        public int mid;
        public String searchMessger;
        public List<String> words = new ArrayList<String>();
    }

    /** A province of GetCity's answer; List holds its cities. */
    public static class Province {
        public int id;
        public int level = 1;
        public int upid;
        public String name;
        public List<City> List = new ArrayList<City>();
    }

    public static class City {
        public int id;
        public int level = 2;
        public int upid;
        public String name;
    }

    /** A pickup contact of a user at a store; province and city are GetCity ids. */
    public static class UserStore {
        public int id;
        public int userId;
        public int storeId;
        public String contacts;
        public String telephone;
        public String address;
        public String province;
        public String city;
        public String area;
    }

    public static class Category {
        public int id;
        public String name;
    }

    /** A product of one merchant (mid); keys as the app reads a product. */
    public static class Product {
        public int id;
        public int mid;
        public String productName;
        public int categoryId;
        public String sku;
        public String shortDesc;
        /** File name served under /files/. */
        public String img;
        public int stock;
        public int SoldStock;
        public double salePrice;
        public double marketPrice;
        public double costPrice;
        /** 1 = on sale. */
        public int upselling = 1;
        public int recommended;
        public int latest;
        public int specialOffer;
        public String specialOfferContext;
        public String Specifications;
        public String unit;
        public String weight;
        public int point;
    }

    /** A banner or ad (shape B) in one of GetIndex's lists: AdXList, AdRList, AdSList, AdSTList. */
    public static class Banner {
        public int Id;
        public int mid;
        public String list;
        public String Name;
        /** File name served under /files/. */
        public String img;
        public String Url;
        public int type;
        public int ObjectId;
        public int ObjectType;
    }

    /** One product in a user's cart at a merchant. */
    public static class CartItem {
        public int id;
        public int userId;
        public String openid;
        public int mid;
        public int storeId;
        public int productId;
        public int num;
    }

    /** An order (shape O) with its lines (shape L). */
    public static class Order {
        public int id;
        public String order_no;
        public int userId;
        /** Merchant mid. */
        public int sid;
        public int storeId;
        /** 1 placed, 2 awaiting pickup, 3 completed, 4 cancelled, 5 voided. */
        public String status = "1";
        /** "2" = paid. */
        public String payment_status = "1";
        public String express_status = "1";
        /** >0 = reviewed. */
        public String isContext = "0";
        public double order_amount;
        public double payable_amount;
        public double express_fee;
        public int payment_id;
        public int express_id;
        public int couponId;
        public double couponPrice;
        public String accept_name;
        public String telphone;
        public String address;
        public String message;
        public String invoice_title;
        public String invoice_content;
        public String add_time;
        public String pay_time;
        /** WeChat Pay prepay of the order (shape O: prepayid, nonce_str, time_stamp). */
        public String prepayid = "";
        public String nonce_str = "";
        public String time_stamp = "";
        public List<OrderLine> List = new ArrayList<OrderLine>();
    }

    /** One coupon of one user. */
    public static class Coupon {
        public int Id;
        public int TickId;
        public String TickName;
        public String SN;
        /** The discount, a numeric string. */
        public String Price;
        /** The minimum spend. */
        public int consumeMoney;
        public String ExpileDate;
        /** 1 = valid, 0 = expired. */
        public int IsExpileDate = 1;
        /** 0 = unused, 1 = used. */
        public int hasLingQu;
        public int IsReceive = 1;
        public int usedContent;
        public String AddTime;
        public String Mobile;
        public int UserId;
        /** 1 = product-coupon style, 2 = cash style. */
        public int typeId = 2;
        /** With typeId 2: 0 or 4 general, 1 products, 2 categories, 3 general. */
        public int type;
        public String typeObjectId = "";
    }

    /** One change of a user's points; value is negative when points were spent. */
    public static class PointRecord {
        public int id;
        public int user_id;
        public String user_name;
        public int value;
        public String remark;
        public String add_time;
    }

    /** A group-buying activity of merchant mid for one product: ActivityUserNum members at ActivityPrice each. */
    public static class GroupActivity {
        public int Id;
        public int mid;
        public int ProductId;
        public String ActivityName;
        public double ActivityPrice;
        public int ActivityUserNum;
        public int ActivityStock;
        public int virtuaStock;
        public int SoldStock;
        public String ActivityStime;
        public String ActivityEtime;
        /** 0 = running, 1 = ended. */
        public int ActivityType;
        public String Remark;
        public String AddTime;
        public String AddUserName;
        public int AddUserId;
        /** Days a group stays open. */
        public int AddDate;
        /** Minutes a member has to pay. */
        public int PayDdate;
    }

    /** One user's entry in a group: the opener's (IsAdd 1) has groupId = its own Id, a joiner's (IsAdd 0) the opener's Id. */
    public static class GroupMember {
        public int Id;
        public int groupId;
        public int ActivityId;
        public int UserId;
        public int IsAdd;
        /** The order paying for this entry; the entry is paid when the order is. */
        public String Order_No;
        public int Sid;
        public int fendianId;
        public String PickAddress;
        public String PickMobile;
        public String PickUserName;
        public int express_id;
        public double express_fee;
        public int PaymentId;
        public String Remark;
        public String AddTime;
    }

    /** One balance top-up (WeiPay); status 0 = pending, 1 = paid. */
    public static class Recharge {
        public int id;
        public String order_no;
        public int user_id;
        public String user_name;
        public double value;
        public int payment_id;
        public int status;
        public String remark;
        public String add_time;
        public String complete_time = "";
    }

    public static class WeChatPay {
        public String appid = "";
        public String mch_id = "";
    }

    public static class OrderLine {
        public int goods_id;
        public String goods_title;
        public double goods_price;
        public double real_price;
        public int quantity;
        /** File name served under /files/. */
        public String img;
        public String upselling = "1";
        public String evaluation = "false";
        public String evalutionText = "";
    }

    /** A delivery address (GetUserAddressList's AddressList shape). */
    public static class Address {
        public int id;
        public int userId;
        public String userName;
        public int sex;
        public String Phone;
        public String Provice;
        public String City;
        public String Area;
        public String Address;
        public String X;
        public String Y;
        public String addTime;
    }

    /** A product in a user's favourites (AddFolder / GetFolderProduct). */
    public static class Folder {
        /** The favourite's own id. */
        public int Tid;
        public int userId;
        public int productId;
        public int mid;
        public int storeId;
    }

    /** One product's review within an order. */
    public static class Review {
        public int Id;
        public int ProductId;
        public int orderId;
        public int userId;
        public int level;
        public String Context;
        public String addTime;
        public String productName;
        /** 0 = one review for the whole order, 1 = one product of several. */
        public int reviewType;
        /** 1 = anonymous. */
        public int IsShow;
    }

    public Product productById(int id) {
        for (Product p : products) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public Category categoryById(int id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Store storeById(int id) {
        for (Store s : stores) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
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
