/*
 * Reads and updates TF_R_TICKET_BAD through ResDao statement codes. Every method passes the
 * caller's map unchanged except the primary key lookup, which keeps only TICKET_ID and TAX_NO. The
 * check methods run update statements and return ResDao's int result instead of query rows, and
 * the two list queries are paged.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class TicketBadDao
{

    public static final Logger log = Logger.getLogger(TicketBadDao.class);

    public static IDataset getTicketBadByPK(IData param) throws Exception
    {
    	IData tempData = new DataMap();//防止param传值错误，缓存数据
    	// TICKET_ID and TAX_NO together form the lookup key, and nothing else from param is
    	// forwarded.
    	tempData.put("TICKET_ID", param.getString("TICKET_ID"));
    	tempData.put("TAX_NO", param.getString("TAX_NO"));
        
        IDataset qryList = ResDao.qryByCode("TF_R_TICKET_BAD", "SEL_BY_PK", tempData);

        return qryList;

    }
    
    public static int insertBadFromUseByKey(IData params)  throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD", "INS_BAD_FROM_USE_BY_KEY", params);
    }
    
    public static int ticketInvalidAgree(IData params) throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD", "UPD_BAD_TICKET_AGREE", params);
    }
    
    public static IDataset getBadTicketStock(IData params)  throws Exception
    {
    	return ResDao.qryByCode("TF_R_TICKET_BAD", "SEL_BAD_TICKET_STOCK", params);
    }

 /*
 * 校验发票是否已作废同意，如果为1，不能重复做作废同意
 */

    public static int checkTicketAgreeInvalid(IData params)  throws Exception
    {
    	// Runs UPD_TMP_INVALID_TICKET8 through the update path and returns the int that ResDao
    	// reports for it, not a row list.
    	return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD", "UPD_TMP_INVALID_TICKET8", params);
    }
    
/*
 * 将发票数量更新到作废申请表中、同时写作废原因和操作员工信息
 */
    public static int invalidTicketApply(IData params) throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD", "UPD_BAD_TICEKT_INVALID_APPLY", params);
    }
    
   //校验发票是否在作废表中已存在
    public static int checkTicketNotExistInBadTab(IData params) throws Exception
    {
    	// Runs UPD_TMP_INVALID_TICKET9 through the update path and returns ResDao's int result.
    	return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD", "UPD_TMP_INVALID_TICKET9", params);
    } 
    
    public static int checkTicketInvalidApply(IData params) throws Exception
    {
    	// Runs UPD_TMP_INVALID_TICKET6 through the update path and returns ResDao's int result.
    	return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD", "UPD_TMP_INVALID_TICKET6", params);
    }

	public static IDataset queryTicketBadInfos(IData params, Pagination pagination) throws Exception {
		return ResDao.qryByCodeParser("TF_R_TICKET_BAD", "SEL_BAD_TICKET",
				params, pagination);
	}
	
	public static IDataset queryBadTickets(IData params,Pagination pagination) throws Exception{
		IDataset datas =ResDao.qryByCodeParser("TF_R_TICKET_BAD", "SEL_BAD_TICKETNEW", params,pagination);
		return datas;
	}
	
	public static int checkTicketExistInBadTab(IData params) throws Exception
	{
		// Runs UPD_TMP_INVALID_TICKET12 and returns ResDao's int result as existNum.
		int existNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD","UPD_TMP_INVALID_TICKET12", params);
		return existNum;
	}
	
	public static int insertFromIdleToBadTab(IData params) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_BAD","INS_BAD_FROM_IDLE",params);
	}
}
