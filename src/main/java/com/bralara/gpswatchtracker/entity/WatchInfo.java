/*
 * Carries one watch's identity and settings, mixing ints and Strings. Height, weight and step are
 * Strings here, while height and weight are ints in UserInfo, so these values need parsing before
 * any arithmetic. Gson matches JSON keys to field names exactly, so the capitalised GPSWatch
 * fields expect keys spelled the same way. Every getter and setter is a plain read or write, and
 * toString prints every field for logging.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 手表(宝贝)信息: a row of watchInfoTab, also filled by Gson from the server's device list. */
public class WatchInfo implements Serializable{

	private int id;
	private String imgPic; // 头像
	private String name;
	private int sex; // 0: 男 (man), 1: 女 (woman)
	private int age;
	private String step; // 计步目标
	private String height;
	private String weight;
	private String phone;
	/**
	 * Matches the dash-separated form that CalendarUtil.DateCompare and
	 * Byte2HexUtil.getAgeFromBirthday parse, e.g. "2010-03-06".
	 */
	private String birthday; // yyyy-MM-dd
	/**
	 * Kept as an int code next to its display text in connectionName; nothing here keeps the two
	 * in step.
	 */
	private int connection; // 关系 (relation to the user)
	private String connectionName;
	private int GPSWatchType; // 手表类型
	private String GPSWatchMac; // imei / mac
	private String GPSWatchBLEMac; // not stored in the DB
	/**
	 * A String rather than a boolean, so an absent value is null; a check such as
	 * "true".equals(getIsBind()) reads null as not bound.
	 */
	private String isBind; // "true" / "false"
	private String idcard;
	private String place; // 设备来源

	public WatchInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgPic() {
		return imgPic;
	}
	public void setImgPic(String imgPic) {
		this.imgPic = imgPic;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getConnection() {
		return connection;
	}
	public void setConnection(int connection) {
		this.connection = connection;
	}
	public String getConnectionName() {
		return connectionName;
	}
	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}
	public int getGPSWatchType() {
		return GPSWatchType;
	}
	/**
	 * The parameter name differs from the capitalised field, which is why the assignment needs no
	 * this.
	 */
	public void setGPSWatchType(int gPSWatchType) {
		GPSWatchType = gPSWatchType;
	}
	public String getGPSWatchMac() {
		return GPSWatchMac;
	}
	public void setGPSWatchMac(String gPSWatchMac) {
		GPSWatchMac = gPSWatchMac;
	}
	public String getGPSWatchBLEMac() {
		return GPSWatchBLEMac;
	}
	public void setGPSWatchBLEMac(String gPSWatchBLEMac) {
		GPSWatchBLEMac = gPSWatchBLEMac;
	}
	public String getIsBind() {
		return isBind;
	}
	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	@Override
	public String toString() {
		// Lists all 18 fields in declaration order; a null field prints as "null", and phone and
		// idcard appear in full wherever this string is logged.
		return "WatchInfo [id=" + id
				+ ", imgPic=" + imgPic
				+ ", name=" + name
				+ ", sex=" + sex
				+ ", age=" + age
				+ ", step=" + step
				+ ", height=" + height
				+ ", weight=" + weight
				+ ", phone=" + phone
				+ ", birthday=" + birthday
				+ ", connection=" + connection
				+ ", connectionName=" + connectionName
				+ ", GPSWatchType=" + GPSWatchType
				+ ", GPSWatchMac=" + GPSWatchMac
				+ ", GPSWatchBLEMac=" + GPSWatchBLEMac
				+ ", isBind=" + isBind
				+ ", idcard=" + idcard
				+ ", place=" + place + "]";
	}

}
