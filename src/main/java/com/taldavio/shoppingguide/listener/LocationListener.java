package com.taldavio.shoppingguide.listener;

/**
 * 定位标题栏的定位监听
 */
public interface LocationListener {
}
