/*
 * Offers write-only access to medicine records, with no read methods here. Add, update and remove
 * by id are each forwarded to a DAO built from the Context.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

import android.content.Context;

import com.bralara.gpswatchtracker.entity.MedicineInfo;
import com.bralara.gpswatchtracker.libs.database.dal.MedicineInfoDao;

public class MedicineInfoBiz {
	
	private MedicineInfoDao dao;

	public MedicineInfoBiz(Context context) {
		dao = new MedicineInfoDao(context);
	}
	
	public long addMedicineInfo(MedicineInfo data) {
		return dao.addMedicineInfo(data);
	}

	public int updateMedicineInfo(MedicineInfo data) {
		return dao.updateMedicineInfo(data);
	}

	public int removeMedicineInfo(int id) {
		return dao.removeMedicineInfo(id);
	}

}
