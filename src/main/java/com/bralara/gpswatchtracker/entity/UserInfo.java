/*
 * Holds one account's profile as plain fields. Each field has a getter and setter with no checks,
 * so Gson or a caller can fill any subset of them in any order. Being Serializable, an instance
 * can go into an object stream or an Intent extra as a whole.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

/** 用户信息: the account's profile, also filled by Gson from the server's "person" object. */
public class UserInfo implements Serializable{

	private int id;
	private String email;
	private String pwd;
	/**
	 * Stays 0 until set; nothing here ties it to a range or to any list.
	 */
	private int deviceIndex;
	private String imgPic; // 头像
	private String name;
	private int sex; // 1: 男 (man), 0: 女 (woman)
	/**
	 * Stored on its own and not recomputed from birthday; Byte2HexUtil.getAgeFromBirthday can
	 * derive an age from a date string.
	 */
	private int age;
	private String birthday;
	private int height;
	private int weight;
	private String phone;
	private String idcard;
	private String place;

	/**
	 * Fields that neither a caller nor the JSON sets stay at 0 for ints and null for Strings.
	 */
	public UserInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public int getDeviceIndex() {
		return deviceIndex;
	}
	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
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
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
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

}
