/*
 * Receives the parsed category data. Implementations must handle the all-null case before indexing
 * the arrays.
 */
package com.taldavio.shoppingguide.listener;

import com.taldavio.shoppingguide.model.ProductClassEntity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;

import java.util.ArrayList;

/**
 * 商品分类数据解析完成的回调；没有数据时四个参数都为null
 */
public interface CategoryDataListener {
    void onDataLoaded(String[] classNames, int[] counts, ArrayList<ProductClassEntity> productClasses,
                      ArrayList<ProductSubClassEntity> productSubClasses);
}
