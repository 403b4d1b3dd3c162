/*
 * Describes a cart for one user: product id and quantity, delivery details, total price, stock,
 * points, a coupon count, and the list of ShoppingCartSubEntity lines. writeToParcel writes the
 * eleven scalar fields, then the line list. The protected constructor reads them back in that same
 * order and rebuilds each line through ShoppingCartSubEntity.CREATOR.
 */
package com.taldavio.shoppingguide.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShoppingCartEntity implements Parcelable {

    public int id;//Id

    public int productId;//产品Id

    public int productNum;//产品数量

    public int wid; //用户Id

    public String address; //收货地址

    public String openid; //OpenId

    public String telphone; //联系电话

    /**
     * A float, so the total keeps single-precision rounding when parceled.
     */
    public float totPrice; //总价

    public int stock; //库存


    public int point;//积分


    public int TickCount;//卡券


    /**
     * Starts empty so a freshly built cart can take lines at once. After unparceling it holds
     * whatever was written, or null if null was written.
     */
    public ArrayList<ShoppingCartSubEntity> list = new ArrayList<>();


    public ShoppingCartEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.productId);
        dest.writeInt(this.productNum);
        dest.writeInt(this.wid);
        dest.writeString(this.address);
        dest.writeString(this.openid);
        dest.writeString(this.telphone);
        dest.writeFloat(this.totPrice);
        dest.writeInt(this.stock);
        dest.writeInt(this.point);
        dest.writeInt(this.TickCount);
        // The list is written last, so any new field written after it must also be read after the
        // list read in the constructor.
        dest.writeTypedList(this.list);
    }

    protected ShoppingCartEntity(Parcel in) {
        this.id = in.readInt();
        this.productId = in.readInt();
        this.productNum = in.readInt();
        this.wid = in.readInt();
        this.address = in.readString();
        this.openid = in.readString();
        this.telphone = in.readString();
        this.totPrice = in.readFloat();
        this.stock = in.readInt();
        this.point = in.readInt();
        this.TickCount = in.readInt();
        this.list = in.createTypedArrayList(ShoppingCartSubEntity.CREATOR);
    }

    public static final Creator<ShoppingCartEntity> CREATOR = new ShoppingCartEntityCreator();
}
