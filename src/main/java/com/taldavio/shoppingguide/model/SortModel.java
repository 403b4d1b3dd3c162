package com.taldavio.shoppingguide.model;

/**
 * 城市列表的一项：城市名与其所在字母分组
 */
public class SortModel {
    public String name;
    public String alias;
}
