/*
 * A single public field, null until assigned.
 */
package com.taldavio.shoppingguide.model;

/**
 * One row of PickerView: the place name it draws.
 */
public class AddressEntity {
    public String addrName;
}
