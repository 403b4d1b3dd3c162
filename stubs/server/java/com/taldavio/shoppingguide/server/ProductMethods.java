// Stand-in for the shop's backend: product detail, a product's reviews, and the user's favourites.
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductMethods {
    public static void register(ShopServer s) {
        s.add("GetProductInfo", ProductMethods::productInfo);
        s.add("GetProductReviewList", ProductMethods::productReviewList);
        s.add("AddFolder", ProductMethods::addFolder);
        s.add("GetFolderProduct", ProductMethods::folderProducts);
    }

    /**
     * GetProductInfo&id&mid&userId&openid: one product (ResponseParser.parseProductDetail's flat keys).
     * CartNum is this user's (or, for guests, this openid's) quantity at mid; IsFolder whether the user keeps it
     * in favourites. Album paths are relative, as the app expects (it puts its own host before them); the other
     * images are absolute.
     */
    static Object productInfo(Request r) {
        State st = r.state();
        State.Product p = st.productById(r.paramInt("id"));
        if (p == null) {
            return ShopServer.fail("该商品不存在或已下架");
        }
        int userId = r.paramInt("userId");
        State.Category c = st.categoryById(p.categoryId);
        Map<String, Object> album = new LinkedHashMap<String, Object>();
        album.put("id", p.id);
        album.put("original_path", "files/" + p.img);
        album.put("thumb_path", "files/" + p.img);
        List<Object> albums = new ArrayList<Object>();
        albums.add(album);
        List<Object> attr = new ArrayList<Object>();
        addAttr(attr, p, 1, "规格", p.Specifications);
        addAttr(attr, p, 2, "单位", p.unit);
        addAttr(attr, p, 3, "重量", p.weight);
        List<Object> description = new ArrayList<Object>();
        description.add(r.fileUrl(p.img));
        return ShopServer.ok("",
                "id", p.id,
                "productName", p.productName,
                "sku", p.sku,
                "unit", p.unit,
                "weight", p.weight,
                "stock", p.stock,
                "salePrice", p.salePrice,
                "marketPrice", p.marketPrice,
                "costPrice", p.costPrice,
                "CartNum", String.valueOf(cartNum(st, p.id, userId, r.param("openid"), r.paramInt("mid"))),
                "PurchaseNum", 0,
                "IsFolder", folderOf(st, userId, p.id) != null,
                "ExpiryEndDate", "",
                "storage", "",
                "brandId", 0,
                "brandName", "",
                "catalogId", p.categoryId,
                "catalogName", c == null ? "" : c.name,
                "categoryId", p.categoryId,
                "categoryName", c == null ? "" : c.name,
                "shortDesc", p.shortDesc,
                "descriptionUrl", "",
                "productUrl", "",
                "description", description,
                "focusImgUrl", r.fileUrl(p.img),
                "thumbnailsUrll", r.fileUrl(p.img),
                "specialOffer", p.specialOffer == 1,
                "specialOfferContext", p.specialOfferContext,
                "vistiCounts", 0,
                "albums", albums,
                "attr", attr);
    }

    private static void addAttr(List<Object> attr, State.Product p, int attributeId, String name, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", p.id * 10 + attributeId);
        m.put("attributeId", attributeId);
        m.put("productId", p.id);
        m.put("paName", name);
        m.put("paValue", value);
        attr.add(m);
    }

    static int cartNum(State st, int productId, int userId, String openid, int mid) {
        int num = 0;
        for (State.CartItem c : CartMethods.cartOf(st, userId, openid, mid)) {
            if (c.productId == productId) {
                num += c.num;
            }
        }
        return num;
    }

    static State.Folder folderOf(State st, int userId, int productId) {
        for (State.Folder f : st.folders) {
            if (f.userId == userId && f.productId == productId) {
                return f;
            }
        }
        return null;
    }

    /**
     * GetProductReviewList&ProductId&pageIndex&pageSize: the product's reviews, newest first
     * (ResponseParser.parseProductEvaluation). goodC / goodZ / goodH are the shares of good (4-5), middling (3)
     * and bad (1-2) levels, goods the share of good ones; an anonymous review (IsShow 1) shows no name or avatar.
     */
    static Object productReviewList(Request r) {
        State st = r.state();
        int productId = r.paramInt("ProductId");
        if (st.productById(productId) == null) {
            return ShopServer.fail("该商品不存在或已下架");
        }
        List<State.Review> found = new ArrayList<State.Review>();
        int good = 0;
        int middling = 0;
        for (State.Review v : st.reviews) {
            if (v.ProductId == productId) {
                found.add(0, v);
                if (v.level >= 4) {
                    good++;
                } else if (v.level == 3) {
                    middling++;
                }
            }
        }
        int bad = found.size() - good - middling;
        int pageSize = Math.max(1, r.paramInt("pageSize"));
        List<Object> page = new ArrayList<Object>();
        for (State.Review v : ShopServer.page(found, r.paramInt("pageIndex"), pageSize)) {
            State.User u = v.IsShow == 1 ? null : st.userById(v.userId);
            Map<String, Object> m = OrderMethods.reviewJson(v);
            m.put("userName", u == null ? "匿名用户" : u.phone);
            m.put("avatar", u == null ? "" : r.fileUrlOrEmpty(u.avatar));
            page.add(m);
        }
        return ShopServer.ok("",
                "goodC", percent(good, found.size()),
                "goodZ", percent(middling, found.size()),
                "goodH", percent(bad, found.size()),
                "goods", percent(good, found.size()),
                "pageCount", ShopServer.pageCount(found.size(), pageSize),
                "List", page);
    }

    /** "100%", "66.7%", "0.0%" */
    private static String percent(int part, int whole) {
        if (whole > 0 && part == whole) {
            return "100%";
        }
        return String.format(Locale.US, "%.1f%%", whole == 0 ? 0.0 : part * 100.0 / whole);
    }

    /**
     * AddFolder&FavoritesId=0&Goods_Id&UserId&mid&stroeId&id: a toggle. The user's favourite with that id (when not
     * 0), else with that product, is removed; otherwise the product is added to the user's favourites.
     */
    static Object addFolder(Request r) {
        State st = r.state();
        int userId = r.paramInt("UserId");
        if (st.userById(userId) == null) {
            return ShopServer.fail("请先登录");
        }
        int productId = r.paramInt("Goods_Id");
        int id = r.paramInt("id");
        State.Folder found = null;
        for (State.Folder f : st.folders) {
            if (f.userId == userId && id != 0 && f.Tid == id) {
                found = f;
            }
        }
        if (found == null) {
            found = folderOf(st, userId, productId);
        }
        if (found != null) {
            st.folders.remove(found);
            return ShopServer.ok("已取消收藏");
        }
        if (st.productById(productId) == null) {
            return ShopServer.fail("该商品不存在或已下架");
        }
        State.Folder f = new State.Folder();
        f.Tid = st.nextId++;
        f.userId = userId;
        f.productId = productId;
        f.mid = r.paramInt("mid");
        f.storeId = r.paramInt("stroeId");
        st.folders.add(f);
        return ShopServer.ok("收藏成功");
    }

    /** GetFolderProduct&FavoritesId=0&UserId&pageIndex&pageSize: the user's favourites, newest first (parseCollections). */
    static Object folderProducts(Request r) {
        State st = r.state();
        int userId = r.paramInt("UserId");
        if (st.userById(userId) == null) {
            return ShopServer.fail("请先登录");
        }
        List<State.Folder> found = new ArrayList<State.Folder>();
        for (State.Folder f : st.folders) {
            if (f.userId == userId && st.productById(f.productId) != null) {
                found.add(0, f);
            }
        }
        List<Object> page = new ArrayList<Object>();
        for (State.Folder f : ShopServer.page(found, r.paramInt("pageIndex"), Math.max(1, r.paramInt("pageSize")))) {
            State.Product p = st.productById(f.productId);
            State.Store store = st.storeById(f.storeId);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", p.id);
            m.put("Tid", f.Tid);
            m.put("mid", f.mid);
            m.put("StroreId", f.storeId);
            m.put("productName", p.productName);
            m.put("imgUrl", r.fileUrl(p.img));
            m.put("price", p.salePrice);
            m.put("upselling", p.upselling);
            m.put("picktime", store == null ? "" : store.picktime);
            m.put("addr", store == null ? "" : store.addr);
            m.put("fendianname", store == null ? "" : store.Fendianname);
            page.add(m);
        }
        return ShopServer.ok("", "List", page);
    }
}
