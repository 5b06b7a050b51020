/*
 * Holds every statement this program runs against TF_R_EMPTYCARD_IDLE: card lookups, ROWID-based
 * update, save and delete, paged condition searches, SALE and RETSALE queries and updates, central
 * and staff assignment checks and actions, and statement-driven inserts. Methods pass the table
 * name, a statement code and the caller's data to ResDao and return its result unchanged. The
 * exceptions are queryEmptyCardByNo, which reduces the dataset to its first row, and
 * getEmptyCardIdleByPK, which narrows the parameters to EMPTY_CARD_ID. No method here calls
 * another, so any order between a check statement and its matching action is up to the caller.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class EmptyCardIdleDao {

	public static final Logger log = Logger.getLogger(EmptyCardIdleDao.class);

	/**
	 * @Function: queryEmptyCardByNo
	 * @Description: 根据空卡编码查找空卡信息
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static IData queryEmptyCardByNo(IData params) throws Exception {
		IDataset dataset = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE", "SEL_EMPTYCARD_BY_ID",
				params);
		// A null and an empty result both give null, so callers must null-check; when several rows
		// match, just the first (index 0) is returned.
		return (dataset == null || dataset.size() < 1) ? null : dataset.getData(0);

	}

	/**
	 * @Function: updateEmptyCardIdleByRowid
	 * @Description: 根据 ROWID修改空卡数据
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static boolean updateEmptyCardIdleByRowid(IData data) throws Exception {
		// The key array names ROWID as the column that identifies the row, so the map must carry
		// ROWID.
		return ResDao.update("TF_R_EMPTYCARD_IDLE", data, new String[]{"ROWID"});
	}
    
	public static IDataset getEmptyCardIdleByPK(IData param) throws Exception {
        IData tempData = new DataMap();
            // EMPTY_CARD_ID is the one value copied into the statement parameters.
            tempData.put("EMPTY_CARD_ID",param.getString("EMPTY_CARD_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE","SEL_BY_PK",tempData);
        return qryList;
    }

	
    public static IDataset queryEmptyCardByNoCond(IData data, Pagination pg)
            throws Exception {
    	// The three condition searches differ only in statement code (SEL_BY_COND, SEL_BY_COND1,
    	// SEL_BY_COND2); all pass the caller's map and a Pagination to qryByCodeParser.
    	IDataset dataset = ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_COND", data, pg);
    	return dataset;
    }

    public static IDataset queryEmptyCardByNoCond1(IData data, Pagination pg)
            throws Exception {
    	IDataset dataset = ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_COND1", data, pg);
    	return dataset;
    }

    public static IDataset queryEmptyCardByNoCond2(IData data, Pagination pg)
            throws Exception {
    	IDataset dataset = ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_COND2", data, pg);
    	return dataset;
    }

    public static int addEmptyIdleByTemp(IData param) throws Exception {
    	// Returns the int from executeUpdateByCodeCode rather than the boolean that the insert
    	// method below gives.
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "INS_BY_EMPTY_TEMP",
                param);
    }

    public static int tmpAddEmptyIdleByInrec(IData param) throws Exception {
    	// TMPINS_BY_EMPTY_INREC is a separate statement from INS_BY_EMPTY_INREC in the next
    	// method; this method runs only the former.
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
                "TMPINS_BY_EMPTY_INREC", param);
    }

    public static int addEmptyIdleByInrec(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
    			"INS_BY_EMPTY_INREC", param);
    }

    public static IDataset queryEmptyIdleBySale(IData param, Pagination p)
            throws Exception {
    	// Paged, but through qryByCode with a Pagination rather than through qryByCodeParser as in
    	// the condition searches.
    	IDataset idleList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_SALE", param, p);
    	return idleList;
    }

    public static IDataset queryEmptyIdleBySaleRownum(IData param)
            throws Exception {
    	// The two _ROWNUM variants take no Pagination and pass the map straight to qryByCode.
    	IDataset idleList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_SALE_ROWNUM", param);
    	return idleList;
    }

    public static IDataset queryEmptyIdleByRetSale(IData param, Pagination p)
            throws Exception {
    	IDataset idleList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_RETSALE", param, p);
    	return idleList;
    }

    public static IDataset queryEmptyIdleByRetSaleRownum(IData param)
            throws Exception {
    	IDataset idleList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE",
    			"SEL_BY_RETSALE_ROWNUM", param);
    	return idleList;
    }

    public static IDataset queryCountDisBySale(IData param) throws Exception {
    	// SEL_CDKIND_BY_TRADEID backs this method and SEL_CDKIND_BY_TRADERT the next; their names
    	// and statement codes differ, so match them by the code string when changing one.
    	IDataset idleList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE",
    			"SEL_CDKIND_BY_TRADEID", param);
    	return idleList;
    }

    public static IDataset queryCountDisByRetSale(IData param) throws Exception {
    	IDataset idleList = ResDao.qryByCode("TF_R_EMPTYCARD_IDLE",
    			"SEL_CDKIND_BY_TRADERT", param);
    	return idleList;
    }

    public static int updateBySale(IData param) throws Exception {
    	// UPD_BY_SALE here and UPD_BY_RETSALE below correspond to the SEL_BY_SALE and
    	// SEL_BY_RETSALE queries by name alone; nothing in this class ties them together.
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_BY_SALE", param);
    }

    public static int updateByRetSale(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_BY_RETSALE",
                param);
    }

    public static IDataset queryEmptyInfoDuan(IData param, Pagination page)
            throws Exception {
    	// Two paged variants, over SEL_DUAN_EMPTYCARD_IDLE and SEL_DUAN_EMPTYCARD_IDLE2, both
    	// through qryByCodeParser.
    	return ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE",
    			"SEL_DUAN_EMPTYCARD_IDLE", param, page);

    }

    public static IDataset queryEmptyInfoDuan2(IData param, Pagination page)
            throws Exception {
    	return ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE",
    			"SEL_DUAN_EMPTYCARD_IDLE2", param, page);

    }

    public static int emptyCenBackCheck(IData param) throws Exception {
    	// Runs just the EMPTY_CEN_BACK_CHECK statement and returns its int; no action statement
    	// follows from here.
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
                "EMPTY_CEN_BACK_CHECK", param);
    }

    public static int emptyCenAssignCheck(IData param) throws Exception {
    	// The check runs on its own; EMPTY_CEN_ASSIGN is a separate call in the next method.
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
                "EMPTY_CEN_ASSIGN_CHECK", param);
    }

    public static int emptyCenAssign(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "EMPTY_CEN_ASSIGN",
                param);
    }

    public static int assinCheck(IData param) throws Exception {
    	// assinCheck runs EMPTY_ASSIGN_CHECK and assinCheck1 runs EMPTY_ASSIGN_CHECK1, while
    	// assignEmptyCard below runs EMPTY_ASSIGN.
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
                "EMPTY_ASSIGN_CHECK", param);
    }

    public static int assinCheck1(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
                "EMPTY_ASSIGN_CHECK1", param);
    }

    public static int assignEmptyCard(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "EMPTY_ASSIGN",
                param);
    }

    public static int cenClearCheck(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
                "EMPTY_CLEAR_CHECK", param);
    }

    public static int emptyCenDel(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "EMPTY_CEN_DEL",
                param);
    }

    public static boolean insert(IData param) throws Exception {
    	// Inserts the caller's map as one row and returns ResDao's boolean.
    	return ResDao.insert("TF_R_EMPTYCARD_IDLE", param);
    }

	public static boolean saveEmptyCardByRowId(IData params) throws Exception {
		// Save and delete both key on ROWID, so the map must carry ROWID for either to find its
		// row.
		return ResDao.save("TF_R_EMPTYCARD_IDLE", params,new String[]{"ROWID"} );
	}

	public static boolean deleteEmptyCardByRowId(IData params) throws Exception {
		return ResDao.delete("TF_R_EMPTYCARD_IDLE", params, new String[]{"ROWID"});
	}

		public static int updateLostCardInfo(IData param) throws Exception {
			// Runs the UPD_VALUECARD_LOSTSTATE statement against TF_R_EMPTYCARD_IDLE and returns
			// its int.
			return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE",
					"UPD_VALUECARD_LOSTSTATE", param);
		}

	    public static IDataset queryIdleEmptyCards1(IData params, Pagination pagination) throws Exception
	    {
	        // SEL_IDLE_CARD1 here and SEL_IDLE_CARD2 below are both paged through qryByCodeParser.
	        IDataset datas = ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE", "SEL_IDLE_CARD1", params, pagination);
	        return datas;
	    }
	    
	    public static int checkEmptyAssignToStaff(IData params) throws Exception
	    {
	        // UPD_TMP_INVALID_CARD3 here and UPD_TMP_INVALID_CARD4 in checkEmptyBackFromStaff are
	        // separate statements.
	        return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_TMP_INVALID_CARD3", params);
	    }
	    
	    public static int assignToStaffOnWay(IData params) throws Exception
	    {
	        // Returns the int from UPD_PREASSIGN_STAFF unchanged.
	        int updateNum = ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_PREASSIGN_STAFF", params);
	        return updateNum;
	    }
	    
	    public static int dealStaffBillByTrade3(IData params) throws Exception
	    {
	        // dealStaffBillByTrade3 runs UPD_IDLE_BY_STAFFTRADE_3 and dealStaffBillByTrade2 runs
	        // UPD_IDLE_BY_STAFFTRADE_2; the suffix picks the statement.
	        return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_IDLE_BY_STAFFTRADE_3", params);
	    }
	    
	    public static IDataset queryIdleEmptyCards2(IData params, Pagination pagination) throws Exception
	    {
	        IDataset datas = ResDao.qryByCodeParser("TF_R_EMPTYCARD_IDLE", "SEL_IDLE_CARD2", params, pagination);
	        return datas;
	    }
	    
	    public static int checkEmptyBackFromStaff(IData params) throws Exception
	    {
	        return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_TMP_INVALID_CARD4", params);
	    }
	    
	    public static int dealStaffBillByTrade2(IData params) throws Exception
	    {
	        return ResDao.executeUpdateByCodeCode("TF_R_EMPTYCARD_IDLE", "UPD_IDLE_BY_STAFFTRADE_2", params);
	    }
	    
	    public static int[] updateEmptyCardByKeys(IDataset dataset,String[] columns, String[] keys) throws Exception {
	        // Batch form: the whole dataset with its columns and keys arrays goes to
	        // ResDao.update, which returns an int array instead of the single-row boolean.
	        return ResDao.update("TF_R_EMPTYCARD_IDLE", dataset, columns, keys);
	    }

}
