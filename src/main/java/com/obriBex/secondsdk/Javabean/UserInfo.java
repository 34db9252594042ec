/*
 * Keeps one order's product, order, server, role, amount, pay time and pay ids as instance fields,
 * and makes them Parcelable so they can be written to and rebuilt from an Android Parcel.
 * getUserinfoInstance hands out one lazily created shared object, while the public constructor
 * still allows separate ones. writeToParcel and the Parcel constructor must handle the thirteen
 * fields in the same order, because a Parcel stores values by position. CREATOR links that
 * constructor to Android's Parcelable handling.
 */
package com.obriBex.secondsdk.Javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriBex.secondsdk.StringCipher;

public class UserInfo implements Parcelable {

    public String productId;
    public String orderId;
    public String serverId;//区服ID
    public String roleLevel;
    public String payTime;
    public String orderMoney;
    public String userId;
    public String roleId;

    public String optorId;

    public String getOptorId() {
        return optorId;
    }

    public void setOptorId(String optorId) {
        this.optorId = optorId;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * Values set on it stay until they are overwritten, since nothing here clears them.
     */
    public static UserInfo getUserinfoInstance() {
        if (mInstance == null) {
            mInstance = new UserInfo();
        }
        return mInstance;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    private static UserInfo mInstance;


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * An unset field appears as the text null. payId, extra, paySige and googleOrderId are
     * declared further down, but they are ordinary instance fields and can be used here.
     */
    @Override
    public String toString() {
        return StringCipher.decode("")+ productId +
                "'" + StringCipher.decode("")+ orderId +
                "'" + StringCipher.decode("")+ serverId +
                "'" + StringCipher.decode("")+ payTime +
                StringCipher.decode("")+ orderMoney +
                "'" + StringCipher.decode("")+ userId +
                "'" + StringCipher.decode("")+ roleId +
                "'" + StringCipher.decode("")+ payId +
                "'" + StringCipher.decode("")+ optorId +
                "'" + StringCipher.decode("")+ roleLevel +
                "'" + StringCipher.decode("")+ extra +
                "'" + StringCipher.decode("")+ paySige +
                "'" + StringCipher.decode("")+ googleOrderId +
                "'}";
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPaySige() {
        return paySige;
    }

    public void setPaySige(String paySige) {
        this.paySige = paySige;
    }
    public String extra;
    public String paySige;

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String googleOrderId;


    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String payId;


    /**
     * Lets an instance be created empty and filled in through the setters, alongside the Parcel
     * constructor.
     */
    public UserInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Writes the thirteen fields in a fixed order. Adding or reordering a field here needs the
     * same change in UserInfo(Parcel), or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.orderId);
        dest.writeString(this.serverId);
        dest.writeString(this.payTime);
        dest.writeString(this.orderMoney);
        dest.writeString(this.userId);
        dest.writeString(this.roleId);
        dest.writeString(this.payId);
        dest.writeString(this.optorId);
        dest.writeString(this.roleLevel);
        dest.writeString(this.extra);
        dest.writeString(this.paySige);
        dest.writeString(this.googleOrderId);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A null that was written
     * comes back as null from readString, so unset fields stay unset after the round trip.
     */
    protected UserInfo(Parcel in) {
        this.productId = in.readString();
        this.orderId = in.readString();
        this.serverId = in.readString();
        this.payTime = in.readString();
        this.orderMoney = in.readString();
        this.userId = in.readString();
        this.roleId = in.readString();
        this.payId = in.readString();
        this.optorId = in.readString();
        this.roleLevel = in.readString();
        this.extra = in.readString();
        this.paySige = in.readString();
        this.googleOrderId = in.readString();
    }

    /**
     * Required by Parcelable: Android uses it to rebuild a UserInfo from a Parcel and to allocate
     * arrays of them.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
