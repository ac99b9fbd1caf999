/*
 * Holds one shopping item: its name, count, a type code, a bought flag and a group. It can be
 * passed between components as a Parcelable.
 */
package com.fp.voiceshoper.items;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopItemData implements Parcelable{
    private String group = "";
    private String name;
    private Boolean isBuy;
    private int count = 1;
    private int type = 0;

    public static final Parcelable.Creator<ShopItemData> CREATOR = new Parcelable.Creator<ShopItemData>() {

        @Override
        public ShopItemData createFromParcel(Parcel in) {
            return new ShopItemData(in);
        }

        @Override
        public ShopItemData[] newArray(int size) {
            return new ShopItemData[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them: name, count, type, then the bought flag
     * as one byte. Changing either side alone misreads the parcel.
     */
    private ShopItemData(Parcel parcel) {
        name = parcel.readString();
        count = parcel.readInt();
        type = parcel.readInt();
        isBuy =  parcel.readByte()==1;
    }

    /**
     * New items start not bought, with count 1 and an empty group.
     */
    public ShopItemData(String name) {
        this.name = name;
        this.isBuy = false;
    }

    public ShopItemData(String name, int cnt) {
        this.name = name;
        this.isBuy = false;
        count = cnt;
    }

    public void setGroup(String grp) {
        group = grp;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Values of zero or below are stored as 0, so setCount(-3) stores 0.
     */
    public void setCount(int cnt) {
        count = cnt;
        if (count <= 0){
            count = 0;
        }
    }

    public int getCount(){
        return count;
    }

    public void setType(int tp){
        type = tp;
    }

    public int getType(){
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public boolean isBuyed() {
        return isBuy;
    }

    public void setBuyed(boolean selected) {
        this.isBuy = selected;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(type);
        // The boolean goes as one byte, 1 for bought and 0 otherwise.
        dest.writeByte((byte)(isBuy ? 1:0));

    }
}
