// Stand-in for Baidu search SDK's SuggestionSearch (only declared as a field type by the app).
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    /**
     * There is no newInstance here, so no instance can be made, unlike Baidu's SuggestionSearch.
     */
    private SuggestionSearch() {
    }
}
