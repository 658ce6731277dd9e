/*
 * Serializable holder for a medicine reminder list reply: retcode holds the server's result code
 * and drugremind the list of MedicineInfo items, kept in public fields with simple getters and
 * setters alongside.
 */
package com.bralara.gpswatchtracker.bean;

import com.bralara.gpswatchtracker.entity.MedicineInfo;

import java.io.Serializable;
import java.util.List;

/** 获取药物列表数据实体类 */

public class DrugremindListPaser implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retcode;
	public List<MedicineInfo> drugremind;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public List<MedicineInfo> getDrugremind() {
		return drugremind;
	}

	public void setDrugremind(List<MedicineInfo> drugremind) {
		this.drugremind = drugremind;
	}

}
