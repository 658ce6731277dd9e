/*
 * Serializable holder for a contacts list reply: retcode holds the server's result code and
 * telephone the list of Person entries, exposed both as public fields and through matching getters
 * and setters.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.address.Person;

import java.io.Serializable;
import java.util.List;

/** 获取通讯录列表数据实体类 */

public class ContactsListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<Person> telephone;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<Person> getTelephone() {
		return telephone;
	}

	public void setTelephone(List<Person> telephone) {
		this.telephone = telephone;
	}

	

}
