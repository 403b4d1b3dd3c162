/*
 * Mutable holder of the logged-in user's data. String fields start empty rather than null, and the
 * two distance fields start at 0.0.
 */
package com.taldavio.shoppingguide.model;

/**
 * The current user's information, with the chosen pickup store and the location.
 */
public class UserInfo {
    /**
     * Sent as userId in requests such as the group detail query.
     */
    public int id;
    public boolean issuccess;
    public String messger = "";
    public String mobile = "";
    public String nick_name = "";
    public String telphone = "";
    public String address = "";
    public String avatar = "";
    public String sex = "";
    public String birthday = "";
    public int point;
    public int type;
    public String tokenId = "";
    public int agentId;

    public String province = "";
    public String city = "";
    public int mid;
    public int store_id;
    public String pick_up_point = "";
    public String pick_up_time = "";
    public String pick_up_distance = "";
    public String pick_up_address = "";
    /**
     * Numbers kept as strings, both starting at 0.0.
     */
    public String Distance = "0.0";
    public String DistancePrice = "0.0";
    public String IsDistribution = "";
    public double xPoint;
    public double yPoint;
    public double latitude;
    public double longitude;
    public String lastLocation = "";

    public String versionName = "";
    public int versionCode;
    /**
     * Starts true, so notifications stay on until changed.
     */
    public boolean isReceiveNotifications = true;
}
