// Stand-in for the shop's backend: the home feed, the catalogue and adding to or changing the cart.
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogMethods {
    static final String[] BANNER_LISTS = {"AdXList", "AdRList", "AdSList", "AdSTList"};

    public static void register(ShopServer s) {
        s.add("GetIndex", CatalogMethods::getIndex);
        s.add("GetProduct", CatalogMethods::getProduct);
        s.add("GetProductList", CatalogMethods::getProductList);
        s.add("AddCart", CatalogMethods::addCart);
        s.add("UpCart", CatalogMethods::upCart);
    }

    /** The merchant's banners in their four lists (shape B), in seed order. */
    static Object getIndex(Request r) {
        int mid = r.paramInt("mid");
        Map<String, Object> m = ShopServer.ok("");
        for (String list : BANNER_LISTS) {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (State.Banner b : r.state().banners) {
                if (b.mid == mid && list.equals(b.list)) {
                    Map<String, Object> j = new LinkedHashMap<String, Object>();
                    j.put("Id", b.Id);
                    j.put("Name", b.Name);
                    j.put("ImgUrl", r.fileUrl(b.img));
                    j.put("Url", b.Url);
                    j.put("type", b.type);
                    j.put("ObjectId", b.ObjectId);
                    j.put("ObjectType", b.ObjectType);
                    items.add(j);
                }
            }
            m.put(list, items);
        }
        return m;
    }

    /**
     * Products of mid (on sale only with upselling=1), filtered by categoryId, recommended=1 and a ProductName
     * substring, paged by pageIndex and pagesize (or pageSize), grouped by category in category order.
     * Nothing found answers issuccess false.
     */
    static Object getProduct(Request r) {
        List<State.Product> found = select(r);
        if (r.paramInt("categoryId") > 0) {
            found.removeIf(p -> p.categoryId != r.paramInt("categoryId"));
        }
        if (r.paramInt("recommended") == 1) {
            found.removeIf(p -> p.recommended != 1);
        }
        String name = r.param("ProductName");
        if (name != null && !name.isEmpty()) {
            found.removeIf(p -> p.productName == null || !p.productName.contains(name));
            SearchMethods.recordSearch(r);
        }
        int pageSize = r.paramInt("pagesize") > 0 ? r.paramInt("pagesize") : r.paramInt("pageSize");
        List<State.Product> page = ShopServer.page(found, r.paramInt("pageIndex"), pageSize);
        List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
        for (State.Category c : r.state().categories) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (State.Product p : page) {
                if (p.categoryId == c.id) {
                    list.add(productJson(r, p, c));
                }
            }
            if (!list.isEmpty()) {
                Map<String, Object> j = new LinkedHashMap<String, Object>();
                j.put("CategoryId", c.id);
                j.put("CategoryName", c.name);
                j.put("List", list);
                classes.add(j);
            }
        }
        int pageCount = ShopServer.pageCount(found.size(), pageSize);
        if (classes.isEmpty()) {
            return ShopServer.fail("暂无商品", "pageCount", pageCount, "error", "暂无商品", "ClassList", classes);
        }
        return ShopServer.ok("", "pageCount", pageCount, "error", "", "ClassList", classes);
    }

    /** New arrivals (latest=1) or promotions (specialOffer=1) of mid as one flat list. */
    static Object getProductList(Request r) {
        List<State.Product> found = select(r);
        if (r.paramInt("latest") == 1) {
            found.removeIf(p -> p.latest != 1);
        }
        if (r.paramInt("specialOffer") == 1) {
            found.removeIf(p -> p.specialOffer != 1);
        }
        int pageSize = r.paramInt("pageSize") > 0 ? r.paramInt("pageSize") : r.paramInt("pagesize");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Product p : ShopServer.page(found, r.paramInt("pageIndex"), pageSize)) {
            State.Category c = r.state().categoryById(p.categoryId);
            int num = cartNum(r, p.id);
            Map<String, Object> j = new LinkedHashMap<String, Object>();
            j.put("id", p.id);
            j.put("productName", p.productName);
            j.put("categoryId", p.categoryId);
            j.put("categoryName", c == null ? "" : c.name);
            j.put("CartNum", String.valueOf(num));
            j.put("num", num);
            j.put("BuyNum", 0);
            j.put("FreeNum", 0);
            j.put("IsSpecialOffer", p.specialOffer);
            j.put("IsSpecial", p.specialOffer);
            j.put("specialOfferContext", p.specialOfferContext == null ? "" : p.specialOfferContext);
            j.put("Specifications", p.Specifications == null ? "" : p.Specifications);
            j.put("imgUrl", r.fileUrl(p.img));
            j.put("marketPrice", p.marketPrice);
            j.put("salePrice", p.salePrice);
            j.put("shortDesc", p.shortDesc);
            j.put("sku", p.sku);
            j.put("stock", p.stock);
            list.add(j);
        }
        if (list.isEmpty()) {
            return ShopServer.fail("暂无数据", "pageCount", 0, "ClassList", list);
        }
        return ShopServer.ok("", "pageCount", ShopServer.pageCount(found.size(), pageSize), "ClassList", list);
    }

    /** Adds productNum of the product to the cart of wid (or openid) at mid, within stock. */
    static Object addCart(Request r) {
        State st = r.state();
        State.Product p = st.productById(r.paramInt("productId"));
        int mid = r.paramInt("mid");
        if (p == null || p.mid != mid) {
            return ShopServer.fail("商品不存在");
        }
        int userId = r.paramInt("wid");
        String openid = r.param("openid");
        if (userId <= 0 && (openid == null || openid.isEmpty())) {
            return ShopServer.fail("请先登录");
        }
        int add = Math.max(1, r.paramInt("productNum"));
        State.CartItem item = cartItem(st, userId, openid, mid, p.id);
        if ((item == null ? 0 : item.num) + add > p.stock) {
            return ShopServer.fail("库存不足");
        }
        if (item == null) {
            item = new State.CartItem();
            item.id = st.nextId++;
            item.userId = Math.max(0, userId);
            item.openid = openid;
            item.mid = mid;
            item.storeId = r.paramInt("store_id");
            item.productId = p.id;
            st.cart.add(item);
        }
        item.num += add;
        return ShopServer.ok("添加成功");
    }

    /** type 0 adds one (within stock), type 1 takes one away; a row reaching 0 is removed. */
    static Object upCart(Request r) {
        State st = r.state();
        int mid = r.paramInt("mid");
        State.CartItem item = cartItem(st, r.paramInt("userId"), r.param("openid"), mid, r.paramInt("productId"));
        if (item == null) {
            return ShopServer.fail("购物车中没有该商品");
        }
        if (r.paramInt("type") == 0) {
            State.Product p = st.productById(item.productId);
            if (p == null || item.num + 1 > p.stock) {
                return ShopServer.fail("库存不足");
            }
            item.num++;
        } else {
            item.num--;
            if (item.num <= 0) {
                st.cart.remove(item);
            }
        }
        return ShopServer.ok("修改成功");
    }

    /** Products of mid, in seed order; on sale only when upselling=1. */
    private static List<State.Product> select(Request r) {
        int mid = r.paramInt("mid");
        boolean onSale = r.paramInt("upselling") == 1;
        List<State.Product> found = new ArrayList<State.Product>();
        for (State.Product p : r.state().products) {
            if (p.mid == mid && (!onSale || p.upselling == 1)) {
                found.add(p);
            }
        }
        return found;
    }

    /** A product in shape P, with CartNum and num from the cart of userId at mid. */
    static Map<String, Object> productJson(Request r, State.Product p, State.Category c) {
        int num = cartNum(r, p.id);
        Map<String, Object> j = new LinkedHashMap<String, Object>();
        j.put("id", p.id);
        j.put("productName", p.productName);
        j.put("categoryId", p.categoryId);
        j.put("CategoryName", c.name);
        j.put("sku", p.sku);
        j.put("shortDesc", p.shortDesc);
        j.put("imgUrl", r.fileUrl(p.img));
        j.put("stock", p.stock);
        j.put("SoldStock", p.SoldStock);
        j.put("PurchaseNum", 0);
        j.put("BuyNum", 0);
        j.put("FreeNum", 0);
        j.put("IsFree", 0);
        j.put("salePrice", p.salePrice);
        j.put("marketPrice", p.marketPrice);
        j.put("costPrice", p.costPrice);
        j.put("CartNum", String.valueOf(num));
        j.put("num", num);
        return j;
    }

    /** The quantity of the product in the cart of the request's userId at its mid (0 for guests). */
    private static int cartNum(Request r, int productId) {
        int userId = r.paramInt("userId");
        if (userId <= 0) {
            return 0;
        }
        State.CartItem item = cartItem(r.state(), userId, null, r.paramInt("mid"), productId);
        return item == null ? 0 : item.num;
    }

    private static State.CartItem cartItem(State st, int userId, String openid, int mid, int productId) {
        for (State.CartItem item : st.cart) {
            if (item.productId == productId && StoreMethods.owns(item, userId, openid, mid)) {
                return item;
            }
        }
        return null;
    }
}
