/*
 * Exposes phone-book entries, held as Person objects, through a DAO created from the Context per
 * instance. Entries are read in full, per mac, or singly by mac and phoneStr, with a matching
 * existence check. Writes add, update, remove one entry by id, or clear all entries through
 * removeAllPhoneBook. Results are returned unchanged.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.database.dal.PhoneBookDao;

import java.util.ArrayList;

public class PhoneBookBiz {
	
	private PhoneBookDao dao;

	public PhoneBookBiz(Context context) {
		dao = new PhoneBookDao(context);
	}

	
	public ArrayList<Person> getPhoneBooks() {
		return dao.getPhoneBooks();
	}
	
	public ArrayList<Person> getPhoneBooksByMac(String mac) {
		return dao.getPhoneBooksByMac(mac);
	}
	
	public boolean isHaveThisPhoneBook(String mac, String phoneStr) {
		return dao.isHaveThisPhoneBook(mac, phoneStr);
	}
	
	public Person getThisPhoneBook(String mac, String phoneStr) {
		return dao.getThisPhoneBook(mac, phoneStr);
	}
	
	public long addPhoneBook(Person person) {
		return dao.addPhoneBook(person);
	}

	public int updatePhoneBook(Person person) {
		return dao.updatePhoneBook(person);
	}

	public int removePhoneBook(int id) {
		return dao.removePhoneBook(id);
	}
	
	public int removeAllPhoneBook() {
		return dao.removeAllPhoneBook();
	}

}
