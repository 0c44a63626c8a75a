/*
 * Keeps the game's pay request in private fields behind getters and setters, and moves it across a
 * Parcel field by field. writeToParcel and the Parcel constructor share one fixed order of eleven
 * strings and two ints, so any field added, removed or reordered must change both in the same way.
 * currency has a getter but no setter, so the Parcel constructor is where this class assigns it.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's pay request (money in cents, game_money in game currency), handed to the cashier
 * screens as a parcelable extra.
 */
public class OrderReqModel implements Parcelable {
    private String origin_uid;
    private String username;
    private String role;
    /**
     * Price in cents, for example 6.48 is held as 648; as an int it tops out at 2147483647 cents.
     */
    private int money;
    /**
     * Amount of game currency for the order; nothing here converts between it and money.
     */
    private int game_money;
    private String out_trade_no;
    private String product_id;
    private String product_name;
    private String product_desc;
    private String extension_info;
    private String notify_url;
    private String order_sign;
    private String currency;

    public OrderReqModel() {
    }

    protected OrderReqModel(Parcel in) {
        origin_uid = in.readString();
        username = in.readString();
        role = in.readString();
        // The two ints are read between role and out_trade_no, as written. Reading them elsewhere
        // or as strings would shift every later field.
        money = in.readInt();
        game_money = in.readInt();
        out_trade_no = in.readString();
        product_id = in.readString();
        product_name = in.readString();
        product_desc = in.readString();
        extension_info = in.readString();
        notify_url = in.readString();
        order_sign = in.readString();
        currency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract the Parcel constructor reads by: three strings, two
        // ints, then eight strings.
        dest.writeString(origin_uid);
        dest.writeString(username);
        dest.writeString(role);
        dest.writeInt(money);
        dest.writeInt(game_money);
        dest.writeString(out_trade_no);
        dest.writeString(product_id);
        dest.writeString(product_name);
        dest.writeString(product_desc);
        dest.writeString(extension_info);
        dest.writeString(notify_url);
        dest.writeString(order_sign);
        dest.writeString(currency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the order through this static CREATOR when the parcelable extra is read
     * back.
     */
    public static final Creator<OrderReqModel> CREATOR = new Creator<OrderReqModel>() {
        @Override
        public OrderReqModel createFromParcel(Parcel in) {
            return new OrderReqModel(in);
        }

        @Override
        public OrderReqModel[] newArray(int size) {
            return new OrderReqModel[size];
        }
    };

    public String getOrigin_uid() {
        return origin_uid;
    }

    public void setOrigin_uid(String origin_uid) {
        this.origin_uid = origin_uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getMoney() {
        return money;
    }

    /**
     * No range check is done: zero or negative amounts are stored as given.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public int getGame_money() {
        return game_money;
    }

    public void setGame_money(int game_money) {
        this.game_money = game_money;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getExtension_info() {
        return extension_info;
    }

    public void setExtension_info(String extension_info) {
        this.extension_info = extension_info;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOrder_sign() {
        return order_sign;
    }

    public void setOrder_sign(String order_sign) {
        this.order_sign = order_sign;
    }

    public String getCurrency() {
        return currency;
    }
}
