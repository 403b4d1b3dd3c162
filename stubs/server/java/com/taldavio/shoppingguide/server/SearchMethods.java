// Stand-in for the shop's backend: product search (history, hot words; GetProduct records the searched word).
package com.taldavio.shoppingguide.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchMethods {
    /** The page size the live result list asks for: everything at once, so not a confirmed search. */
    static final int LOAD_ALL_SIZE = 1000;
    /** How many of the words users searched most GetHotS adds to the merchant's hot words. */
    static final int TOP_SEARCHED = 5;

    public static void register(ShopServer s) {
        // The user's search history, newest first (recordSearch keeps each word once).
        s.add("GetSearch", r -> {
            int userId = r.paramInt("userid");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            List<State.SearchRecord> records = r.state().searches;
            for (int i = records.size() - 1; i >= 0; i--) {
                State.SearchRecord rec = records.get(i);
                if (rec.userid == userId) {
                    list.add(word(rec.context, rec.userid));
                }
            }
            return ShopServer.ok("", "list", list);
        });
        // The merchant's default word (searchMessger) and hot words (list1), and the words most users searched
        // at the merchant (list), leaving out the hot words.
        s.add("GetHotS", r -> {
            int mid = r.paramInt("mid");
            State.HotSearch hot = null;
            for (State.HotSearch h : r.state().hotSearches) {
                if (h.mid == mid) {
                    hot = h;
                }
            }
            List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
            if (hot != null) {
                for (String w : hot.words) {
                    Map<String, Object> j = new LinkedHashMap<String, Object>();
                    j.put("hotContext", w);
                    list1.add(j);
                }
            }
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            for (State.SearchRecord rec : r.state().searches) {
                if (rec.mid == mid && (hot == null || !hot.words.contains(rec.context))) {
                    Integer n = counts.get(rec.context);
                    counts.put(rec.context, n == null ? 1 : n + 1);
                }
            }
            List<String> top = new ArrayList<String>(counts.keySet());
            top.sort((a, b) -> counts.get(b) - counts.get(a));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String w : top.subList(0, Math.min(TOP_SEARCHED, top.size()))) {
                list.add(word(w, 0));
            }
            return ShopServer.ok("", "searchMessger", hot == null ? "" : hot.searchMessger, "list", list, "list1", list1);
        });
        // Clears the user's history.
        s.add("DelSearch", r -> {
            int userId = r.paramInt("userid");
            r.state().searches.removeIf(rec -> rec.userid == userId);
            return ShopServer.ok("清空成功");
        });
    }

    /**
     * Called by GetProduct when it filters by ProductName: a user's (userId > 0) confirmed search, the first page
     * of a paged list (pagesize under LOAD_ALL_SIZE), records the word in the history; a word searched again moves
     * to the newest place. The live result list (pagesize LOAD_ALL_SIZE) and later pages record nothing.
     */
    static void recordSearch(Request r) {
        String name = r.param("ProductName");
        int userId = r.paramInt("userId");
        int pageSize = r.param("pagesize") != null ? r.paramInt("pagesize") : r.paramInt("pageSize");
        if (name == null || name.trim().isEmpty() || userId <= 0 || r.paramInt("pageIndex") > 1
                || pageSize <= 0 || pageSize >= LOAD_ALL_SIZE) {
            return;
        }
        for (Iterator<State.SearchRecord> it = r.state().searches.iterator(); it.hasNext(); ) {
            State.SearchRecord rec = it.next();
            if (rec.userid == userId && rec.context.equals(name)) {
                it.remove();
            }
        }
        State.SearchRecord rec = new State.SearchRecord();
        rec.context = name;
        rec.userid = userId;
        rec.mid = r.paramInt("mid");
        r.state().searches.add(rec);
    }

    private static Map<String, Object> word(String context, int userId) {
        Map<String, Object> j = new LinkedHashMap<String, Object>();
        j.put("context", context);
        j.put("userid", userId);
        return j;
    }
}
