/*
 * Holds one contact entry: an int _id and a separate String id, a name with its pinyin and sort
 * letter, a phone number, picture fields, a check flag and the MAC of the watch it belongs to.
 * Every field goes through plain accessors with no validation, and PinyinComparator orders
 * instances by sortletter.
 */
package com.bralara.gpswatchtracker.entity.address;

import java.io.Serializable;

public class Person implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * this class; change it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = -3240654772960951674L;
    /**
     * _id is an int and id is a String; they are separate fields and nothing here keeps them in
     * step.
     */
    private int _id;
    private String id;
    private String name;
    private String pinyin;


    /**
     * PinyinComparator calls equals on this value, so it must be non-null on both entries before
     * sorting.
     */
    private String sortletter;// 显示数据拼音的首字母
    private String picnum;
    private String imgPic;

    public String getImgPic() {
        return imgPic;
    }

    public void setImgPic(String imgPic) {
        this.imgPic = imgPic;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    private String phone;
    /**
     * Starts false for each new instance.
     */
    private boolean check = false;
    private String GPSWatchMac; //对应的手表号码

    public String getSortletter() {
        return sortletter;
    }

    public String getPicnum() {
        return picnum;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public void setSortletter(String sortletter) {
        this.sortletter = sortletter;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGPSWatchMac() {
        return GPSWatchMac;
    }

    public void setGPSWatchMac(String gPSWatchMac) {
        GPSWatchMac = gPSWatchMac;
    }

    @Override
    public String toString() {
        return "Person [_id=" + _id + ", id=" + id + ", name=" + name + ", pinyin=" + pinyin + ", sortletter="
                + sortletter + ", picnum=" + picnum + ", imgPic=" + imgPic + ", phone=" + phone + ", check=" + check
                + ", GPSWatchMac=" + GPSWatchMac + "]";
    }



}
