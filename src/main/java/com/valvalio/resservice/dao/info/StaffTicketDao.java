/*
 * Reads and writes staff ticket print records in TF_R_STAFF_TICKET through ResDao statement codes.
 * The primary key lookup sends only STAFF_ID, while the other methods pass the caller's map
 * unchanged. The insert and update return ResDao's int result.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class StaffTicketDao {

	public static final Logger log = Logger.getLogger(StaffTicketDao.class);

	public static IDataset getStaffTicketByPK(IData param) throws Exception {
		IData tempData = new DataMap();// 防止param传值错误，缓存数据
		// Only STAFF_ID is copied into the new map, so no other entry in param is passed to
		// SEL_BY_PK.
		tempData.put("STAFF_ID", param.getString("STAFF_ID"));

		IDataset qryList = ResDao.qryByCode("TF_R_STAFF_TICKET", "SEL_BY_PK",
				tempData);

		return qryList;

	}
    public static IDataset queryStaffTicketByStaffId(IData params) throws Exception
    {

        return ResDao.qryByCodeParser("TF_R_STAFF_TICKET", "SEL_STAFF_TICKET_BY_STAFF", params);
    }
    
    public static int addStaffPrintInfo(IData params) throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_STAFF_TICKET", "INS_STAFF_TICKET",params);
    }
    
    public static int updStaffPrintInfo(IData params) throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_STAFF_TICKET", "UPD_STAFF_TICKET_BY_STAFF",params);
    }
}
