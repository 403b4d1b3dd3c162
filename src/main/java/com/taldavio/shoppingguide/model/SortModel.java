/*
 * Plain holder with two public strings, null until assigned.
 */
package com.taldavio.shoppingguide.model;

/**
 * One entry of the city list: the city name and the letter group it is in.
 */
public class SortModel {
    public String name;
    public String alias;
}
