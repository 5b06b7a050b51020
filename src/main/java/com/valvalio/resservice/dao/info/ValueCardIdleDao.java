/*
 * Static data-access helpers for value cards: mostly the TF_R_VALUECARD_IDLE table, plus a few
 * calls on TF_R_VALUECARD_USE and TI_R_TRADECARD_DTL_UP. Most methods pass the caller's IData
 * straight to ResDao with a table name and a named SQL code, so the statement text lives in a SQL
 * store keyed by that code rather than here. Some methods first copy selected keys into a fresh
 * DataMap, so other keys in the caller's map never reach the statement. Two methods build SQL
 * themselves: one substitutes a string into stored SQL, and the other assembles an UPDATE with
 * SQLParser. The only state the class holds is its logger, so the order of calls is left to
 * callers, such as filling the batch temp table for a TRADE_ID before updates that read it.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.util.SQLParser;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.config.AssignRuleDao;

import org.apache.log4j.Logger;

public class ValueCardIdleDao {
    public static final Logger log = Logger.getLogger(ValueCardIdleDao.class);

    /**
     * 根据主键查询翼卡发卡空闲表
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset getValueCardIdleByPK(IData param) throws Exception {
        // Only VALUE_CARD_NO is copied, so SEL_BY_PK is bound with nothing but the card number,
        // whatever else the caller's map holds.
        IData tempData = new DataMap();
        tempData.put("VALUE_CARD_NO", param.getString("VALUE_CARD_NO"));
        IDataset qryList = ResDao.qryByCode("TF_R_VALUECARD_IDLE",
                "SEL_BY_PK", tempData);
        return qryList;
    }

    public static boolean deleleByKey(IData params) throws Exception {
        // The key array names PARTITION_ID and VALUE_CARD_NO as the columns to match, so params
        // needs both values to target a row.
        return ResDao.delete("TF_R_VALUECARD_IDLE", params, new String[]{"PARTITION_ID", "VALUE_CARD_NO"});
    }

    public static IDataset checkWlanCardValid(IData params) throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_IDLE_CHECK_WLANCARD_VALID", params);
    }

    public static IDataset getRandomValidWlanCard(IData params)
            throws Exception {
        // This runs the same SEL_IDLE_VALID_WLANCARD code as queryValidWlanCard, so both return
        // the same rows for the same params.
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_IDLE_VALID_WLANCARD", params);
    }

    public static IDataset queryValidWlanCard(IData params) throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_IDLE_VALID_WLANCARD", params);
    }

    public static int[] insertWlanCard(IDataset params) throws Exception {
        // Each element of the dataset is one row to insert into the idle table; the returned int
        // array comes straight from ResDao.inserts.
        return ResDao.inserts("TF_R_VALUECARD_IDLE", params);
    }

    public static int checkWlanCardExist(IData param) throws Exception {
        // Despite the check in its name, this runs an update statement and returns its
        // affected-row count, not a query result.
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UPD_TMP_WLANCARD_EXIST", param);
    }

    public static IDataset queryValueCardInfo(IData params) throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_VCARD_SEGMENT_IDLE", params);
    }

    public static int insRecInfoToIdle(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "INSERT_RECINFO_TOIDLE", data);
    }

    public static int updCenAssignCardInfos(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UPD_ASSIGN_TAG_BY_TEMP", data);
    }
    
    public static int updCenAssignCardInfosBack(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UPD_ASSIGN_TAGBACK_BY_TEMP", data);
    }
    
    public static int updsCRAPCardInfosBack(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UPD_SCRAP_TAGBACK", data);
    }
    
    /**
     * This overload pages the results through the Pagination; the overload below runs the same
     * code without paging.
     */
    public static IDataset queryValueCardInfoByCardNo(IData param, Pagination pagination)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "QUERY_VALUECARD_BYCARDNO", param, pagination);
    }
    
    public static IDataset queryValueCardInfoByCardNo(IData param)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "QUERY_VALUECARD_BYCARDNO", param);
    }
    
    public static IDataset queryValueCardInfoByCards(IData param, Pagination pagination)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "QUERY_VALUECARD_BYCARDS", param, pagination);
    }

    public static IDataset queryValueCardInfoByDept(IData param, Pagination pagination)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "QUERY_VALUECARD_BYDEPT", param,pagination);
    }
    public static IDataset getValueCardIdleSegInfo(IData param, Pagination page)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_SEG_VALUECARD_IDLEINFO", param, page);
    }
    
    /**
     * 预制卡反向查询
     */
    public static IDataset getValueCardIdleSegPriv(IData param, Pagination page,String resTypeCodeStr)
            throws Exception {
        // The raw SQL text is fetched first so that the placeholder can be replaced before the
        // parser binds the other parameters.
        String vcSql = ResDao.getSqlByCodeCode("TF_R_VALUECARD_IDLE",
                "SEL_SEG_VALUECARD_IDLEPRIV");
        // Every occurrence of :RES_TYPE_CODE_STR is replaced with resTypeCodeStr exactly as
        // written. replaceAll reads the first argument as a regex and the second as a replacement
        // pattern, so a '$' or '\' in resTypeCodeStr is treated as a replacement escape. A null
        // resTypeCodeStr makes replaceAll throw NullPointerException.
        vcSql=vcSql.replaceAll(":RES_TYPE_CODE_STR", resTypeCodeStr);        
        // The remaining named parameters are bound from param, and the query is paged with page.
        return ResDao.queryListByParser(vcSql, param, page);
    }

    public static IDataset getValueCardIdleSegInfo1(IData param, Pagination page)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_SEG_VALUECARD_IDLEINFO1", param, page);
    }

    public static IDataset getValueCardIdleSegInfoDelay(IData param, Pagination page)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "SEL_SEG_VALUECARD_IDLEINFODELAY", param,page);
    }
    /**
     * 更新配号卡状态
     * @param data
     * @return
     * @throws Exception
     */
    public static int updateCardIdleAssignState(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UPD_CENASSIGN_BY_TEMP", data);
    }

    public static int updateCardIdleByTable(String tradeId, IData param)
            throws Exception {
        // A new map is built with renamed keys: STOCK_ID_P is sent as STOCK_ID and EPARCHY_CODE as
        // TRADE_EPARCHY_CODE. TRADE_ID is read from param.
        IData data = new DataMap();
        data.put("STOCK_ID_O", param.getString("STOCK_ID_O"));
        data.put("STOCK_ID", param.getString("STOCK_ID_P"));
        data.put("CITY_CODE_P", param.getString("CITY_CODE_P"));
        data.put("STOCK_LEVEL_P", param.getString("STOCK_LEVEL_P"));
        data.put("TRADE_ID", param.getString("TRADE_ID"));
        // REMARK falls back to an empty string when it is absent. The other keys pass through
        // whatever getString returns.
        data.put("REMARK", param.getString("REMARK",""));
        data.put("PART_CODE_P", param.getString("PART_CODE_P"));
        
        data.put("TRADE_EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        data.put("TRADE_STAFF_ID",param.getString("TRADE_STAFF_ID"));
        data.put("TRADE_DEPART_ID", param.getString("TRADE_DEPART_ID"));
        data.put("TRADE_CITY_CODE", param.getString("TRADE_CITY_CODE"));
        // The stock row is looked up by the target stock STOCK_ID_P. Its EPARCHY_CODE becomes
        // N_EPARCHY_CODE, and "HNAN" is used when that row has no EPARCHY_CODE.
        IData temp = AssignRuleDao.getStockInfo("3", param.getString("STOCK_ID_P"));
        data.put("N_EPARCHY_CODE", temp.getString("EPARCHY_CODE","HNAN"));
        // Putting the constant first keeps a missing TRADE_TYPE_CODE from throwing. Only "7032"
        // runs UP_SCRAP_CARDINFO; any other value, null included, runs UP_VALUECARD_STOCKINFO.
        if ("7032".equals(param.getString("TRADE_TYPE_CODE"))) {
            return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                    "UP_SCRAP_CARDINFO", data); 
        } else {
            return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UP_VALUECARD_STOCKINFO", data);
        }        
    }

    public static  int updVcIdleBatch(IData param) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UPD_LOGID_FOR_SALE", param);
    }
    
    public static int insertAgentSaleReturn(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "INS_BY_USE_SALERETURN", data);
    }
    
    public static IDataset queryVcIdleByTempLogId(IData param)
    	throws Exception{
    	return ResDao.qryByCode("TF_R_VALUECARD_IDLE",
                "SEL_NO_BY_TLOGID_SALE",param);
    }
    public static int delByTradeID(String tradeId) throws Exception {
        // Only TRADE_ID is bound, so DEL_BY_TRADEID is scoped entirely by the trade id.
        IData param = new DataMap();
        param.put("TRADE_ID", tradeId);
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "DEL_BY_TRADEID", param);
    }
    
    //复用翼卡报废确认
    public static int scrapComfirmValueCard(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UP_SCRAPCONFIRM_CARDINFO", data);
    }
    
    public static int valuecardDataClean(IData data)throws Exception {
        // Only TRADE_ID is copied from data. valuecardCenDataClean and vitualcardDataClean do the
        // same, and the three differ only in their SQL code.
        IData param = new DataMap();
        param.put("TRADE_ID", data.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "CRM_DATA_CLEAN", param);
    }

    public static int insTempInfoToIdle(IData data)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "INSERT_ENTITYINFO_TOIDLE", data);
    }

    public static int insTempInfoToIdle1(IData data)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "INSERT_ENTITYINFO_TOIDLE1", data);
    }
    
    public static int insGGTempInfoToIdle(IData data)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "INSERT_GGINFO_TOIDLE", data);
    }
    
    public static  int updateIntfInfo(IData param) throws Exception {
        IData data = new DataMap();
        // This writes to TI_R_TRADECARD_DTL_UP rather than the idle table, keyed by TRADE_ID
        // alone.
        data.put("TRADE_ID", param.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TI_R_TRADECARD_DTL_UP",
                "UPD_DTL_INFO", data);
    }

    /**
     * 翼卡锁定检查
     * @param data
     * @return
     * @throws Exception
     */
    public static IDataset checkValuecardLock(IData data) throws Exception
    {
        // This checks the idle table. checkValuecardLock1 runs the same CHECK_LOCK_STATE code
        // against TF_R_VALUECARD_USE, so callers that need both tables must call both methods.
        return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE", "CHECK_LOCK_STATE", data);
    }

    public static IDataset checkValuecardLock1(IData data) throws Exception
    {
        return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "CHECK_LOCK_STATE", data);
    }

    /**
     * 翼卡锁定/解锁
     * @param param
     * @return
     */
    public static int valuecardLock(IData param) throws Exception
    {
        // This updates the idle table only. valuecardLock1 runs the same VALUE_CARD_LOCK code on
        // TF_R_VALUECARD_USE.
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "VALUE_CARD_LOCK", param);
    }

    public static int valuecardLock1(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "VALUE_CARD_LOCK", param);
    }

    /**
     * 翼卡锁定/解锁（反向）
     * @param param
     * @return
     */
    public static int valuecardLockOpp(IData param) throws Exception
    {
        // This is the counterpart of valuecardLock, using VALUE_CARD_LOCK_OPP. valuecardLockOpp1
        // applies the same code to TF_R_VALUECARD_USE.
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "VALUE_CARD_LOCK_OPP", param);
    }

    public static int valuecardLockOpp1(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "VALUE_CARD_LOCK_OPP", param);
    }
    
    public static int valuecardCenDataClean(IData data)throws Exception {
        IData param = new DataMap();
        param.put("TRADE_ID", data.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "CEN_DATA_CLEAN", param);
    }
    
    public static int vitualcardDataClean(IData data)throws Exception {
        IData param = new DataMap();
        param.put("TRADE_ID", data.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "VIRTUALCARD_DATA_CLEAN", param);
    }

    //TODO 检查此逻辑
    /**
     * 按批量临时表中的卡号更新卡属性，只更新传入了值的字段
     */
    public static int updateValuecardAttr(IData data) throws Exception {
        // The parser is built on data, so every :NAME placeholder in the SQL below is bound from
        // the same map.
        SQLParser parser = new  SQLParser(data);
        parser.addSQL("UPDATE TF_R_VALUECARD_IDLE A SET ");
        // The update time and staff are always set, so the SET list is never empty and each
        // optional column below can be added after a comma.
        parser.addSQL(" A.UPDATE_TIME = SYSDATE , A.UPDATE_STAFF_ID=:STAFF_ID_IN ");


        // Each optional column is added only when StringUtil.isNotNull accepts its value, so an
        // absent key leaves that column unchanged. For example, if only RES_COST is present, the
        // SET list is UPDATE_TIME, UPDATE_STAFF_ID and ADVISE_PRICE.
        if(StringUtil.isNotNull(data.getString("RES_KIND_CODE"))){
            if(parser.toString().length()>0){parser.addSQL(",");}
            parser.addSQL("A.RES_KIND_CODE=:RES_KIND_CODE");
        }

        if(StringUtil.isNotNull(data.getString("RES_COST"))){
            if(parser.toString().length()>0){parser.addSQL(",");}
            // The input key RES_COST is written to the ADVISE_PRICE column, so the key and the
            // column have different names.
            parser.addSQL("A.ADVISE_PRICE=:RES_COST");
        }

        if(StringUtil.isNotNull(data.getString("FACTORY_CODE"))){
            if(parser.toString().length()>0){parser.addSQL(",");}
            parser.addSQL("A.FACTORY_CODE=:FACTORY_CODE");
        }

        if(StringUtil.isNotNull(data.getString("REMARK"))){
            if(parser.toString().length()>0){parser.addSQL(",");}
            parser.addSQL("A.REMARK=:REMARK");
        }
        // EXISTS limits the update to cards listed in TF_B_RES_BATCH_TMP under :TRADE_ID, so those
        // temp rows must be written before this call.
        parser.addSQL("  WHERE 1=1  AND  EXISTS(  ");
        parser.addSQL("  SELECT 1 FROM TF_B_RES_BATCH_TMP P ");
        parser.addSQL("  WHERE P.TRADE_ID = :TRADE_ID ");
        // The partition is taken from the last two characters of RES_NO. For example, '1234567890'
        // has length 10, so SUBSTR starts at position 9 and gives '90', which becomes PARTITION_ID
        // 90. If those last two characters are not digits, TO_NUMBER raises an error.
        parser.addSQL("  AND A.PARTITION_ID = TO_NUMBER(SUBSTR(P.RES_NO, LENGTH(P.RES_NO)-1))");
        parser.addSQL("  AND A.VALUE_CARD_NO = P.RES_NO ) ");
        // The result is the number of idle rows updated. Cards in the batch that have no idle row
        // are not counted.
        return ResDao.executeUpdate(parser);
    }
    
    public static IDataset queryValueCardSaleInfo(IData param)
    	throws Exception{
    	return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "QUERY_SALE_CARDINFO", param);
    }
    
    public static int updateValuecardData(IData data)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "VIRTUALCARD_DELAY", data);
    }
    
    public   static int modifyValueCardSaleInfo(IData param)
    	throws Exception{
    	return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "UP_SALE_CARDINFO", param); 
    }
    
    public	static int deleteIdleInfoByLogId(IData data) throws Exception{
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "DEL_IDLEINFO_BYLOGID", data);
    }

    public static int insertUseInfoTOIdel(IData param)
    	throws Exception{
    	return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE",
                "INS_USEINFO_TOIDLE", param);
    }
    
    public	static int insertIdleInfoTOBad(IData param) throws Exception{
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "INS_IDLEINFO_TOBAD", param);
    }

    public	static IDataset getResPaycardInfos(String begId, String endId)
    	throws Exception{
    	IData data = new DataMap();
    	// begId and endId are bound as RES_NO_S and RES_NO_E, the range bounds for
    	// QUERY_VALUECARD_BYCARDNO1.
    	data.put("RES_NO_S", begId);
    	data.put("RES_NO_E", endId);
    	return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE",
                "QUERY_VALUECARD_BYCARDNO1", data);
    }

    public static int updateResPayCardValues(IData data) throws Exception{
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_VALUECARD_CHGSTATE", data);
    }
    
    public static IDataset queryValidEleCard(IData params) throws Exception{
    	return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE", "SEL_IDLE_VALID_ELECARD", params);
    }

    public static IDataset queryByTradeId(IData params, Pagination page) throws Exception {
        // Unlike most queries here, this uses qryByCode rather than the parser variant, and it is
        // paged through page.
        return ResDao.qryByCode("TF_R_VALUECARD_IDLE", "SEL_BY_TRADEID", params, page);
    }

    public static int updPaycardIdleCheckDateState(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_VALUECARD_DATESTATE", data);
    }
    
    /**
     * 查询占用资源信息
     */
    public static IDataset queryStaffResouce(IData param) throws Exception {
    	return ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE", "QUERY_VALUECARD_OCCUPY", param);
    }
    
    public static int updateLostCardInfo(IData param) throws Exception {
    	return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_VALUECARD_LOSTSTATE", param);
    }

    public static int updateCardsReceiver(IData data) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_VALUECARD_RECEIVER", data);
    }

    public static IDataset queryIdleValueCards1(IData params, Pagination pagination)
    		throws Exception
    {
    	IDataset datas = ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE", "SEL_IDLE_CARD1", params, pagination);    	    	
    	return datas;
    }

    public static int checkValueAssignToStaff(IData params) throws Exception
    {
    	// Like checkWlanCardExist, this check runs an update statement and returns its
    	// affected-row count.
    	return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_TMP_INVALID_CARD3", params);
    }

    public static int assignToStaffOnWay(IData params) throws Exception
    {
    	// The count is returned so callers can compare how many cards were actually pre-assigned
    	// with how many they requested.
    	int updateNum = ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_PREASSIGN_STAFF", params);
    	return updateNum;
    }
    
    public static int dealStaffBillByTrade3(IData params) throws Exception
    {
    	return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_IDLE_BY_STAFFTRADE_3", params);
    }
    
    public static IDataset queryIdleValueCards2(IData params, Pagination pagination)
    		throws Exception
    {
    	IDataset datas = ResDao.qryByCodeParser("TF_R_VALUECARD_IDLE", "SEL_IDLE_CARD2", params, pagination);
    	return datas;
    }
    
    public static int checkValueBackFromStaff(IData params) throws Exception
    {
    	// This runs the update statement UPD_TMP_INVALID_CARD4 and returns its row count,
    	// mirroring checkValueAssignToStaff for cards coming back from staff.
    	return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_TMP_INVALID_CARD4", params);
    }
    
    public static int dealStaffBillByTrade2(IData params) throws Exception
	{
		// The UPD_IDLE_BY_STAFFTRADE_2 update pairs with dealStaffBillByTrade3 and differs only in
		// its SQL code.
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_IDLE", "UPD_IDLE_BY_STAFFTRADE_2", params);
	}
    
    /**
	 * 批量修改TF_R_VALUECARD_IDLE表
	 * 
	 * @param dataset
	 * @param columns
	 * @param keys
	 * @return
	 * @throws Exception
	 */
	public static int[] updateValueCardByKeys(IDataset dataset,String[] columns,String[] keys) throws Exception {
		// For each row in dataset, the listed columns are updated from that row's values, matched
		// on the key columns. The returned array comes straight from ResDao.update.
		return ResDao.update("TF_R_VALUECARD_IDLE", dataset,columns,keys);
		
	}
}
