/*
 * Static data-access helpers for SIM card resources: the idle card table TF_R_SIMCARD_IDLE, the
 * import staging table TF_R_SIMCARD_INREC, the batch temp table TF_B_RES_BATCH_TMP, the IMSI pool
 * and the SIM trade log. Most methods hand an IData of bind values to a named statement through
 * ResDao. Query calls return an IDataset, some paginated. Update-style calls through
 * executeUpdateByCodeCode return the count ResDao reports, and several "check" methods use that
 * count as their answer. Three methods build SQL themselves: insInrecTableBySet batch-inserts over
 * JDBC, modifyData assembles an UPDATE with optional SET columns, and querySimcardInfo assembles a
 * filtered select that can be unioned over three tables. The class keeps no instance state, but
 * several methods write extra keys into the caller's IData before executing.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.database.util.SQLParser;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResSimcardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;

/** 
 * 类名称： SimCardIdleDao 
 */
public class SimCardIdleDao {
    /**
     * Session connection name that insInrecTableBySet passes to SessionManager to get the
     * connection it prepares its batch insert on.
     */
    public final static String resConnName = "res";
    public final static String cenConnName = "cen1";


    /**
     * Copies only SIM_CARD_NO into a fresh map, so no other key in param reaches SEL_BY_PK. It
     * uses qryByCode rather than the parser variant used by the String overload, and it returns
     * every matching row, not just the first.
     */
    public static IDataset getSimCardIdleByPK(IData param) throws Exception
    {
        IData tempData = new DataMap();
        tempData.put("SIM_CARD_NO", param.getString("SIM_CARD_NO"));
        IDataset qryList = ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_BY_PK", tempData);
        return qryList;
    }
    
    /**
     * 根据SimCardNo(sim卡序列号)查询信息
     */
    public static IData getSimCardIdleByPK(String simCardNo) throws Exception {
        IData params = new DataMap();
        params.put("SIM_CARD_NO", simCardNo);
        IDataset infos = ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_BY_PK", params);
        return null!=infos && infos.size()>0? infos.getData(0):null;
    }
    
    
    /**
     * Despite sharing the by-PK name, this overload runs the paginated SEL_DUAN_SIMCARD_IDLE
     * statement with the caller's whole param map, not a single-key lookup.
     */
    public static IDataset getSimCardIdleByPK(IData param, Pagination page) throws Exception
    {
        IDataset qryList = ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_DUAN_SIMCARD_IDLE", param, page);
        return qryList;
    }
    
    /**
     *根据SN段、地市等信息查询死号阶段的待分配SN信息 
     */
    public static IDataset querySimcardAssignList(IData param, Pagination pagination)
            throws Exception {
        // Same table and paging as querySimcardCenBackList. Only the statement code differs
        // (SEL_DUAN_SIMCARD_IDLE2 here, SEL_DUAN_SIMCARD_IDLE1 there), so the
        // assign-versus-recycle filtering lives in those statements.
        return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_DUAN_SIMCARD_IDLE2", param, pagination);
    }
    
    /**
     *根据SN段、地市等信息查询死号阶段的待回收SN信息 
     */
    public static IDataset querySimcardCenBackList(IData param, Pagination pagination)
            throws Exception {
        return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_DUAN_SIMCARD_IDLE1", param, pagination);
    }
    
    /**
	 * 参数存入集合,批量入库
	 * 
	 */
	public static String insInrecTableBySet(IDataset params, IData param) throws Exception {
		
		// Size guard: more than 100000 rows reports RES_SIMCARD_1100 through CSAppException.apperr
		// before any SQL is prepared. Exactly 100000 rows is still accepted.
		if(params!=null && params.size()>100000){//调用方法控制数量
			CSAppException.apperr(ResSimcardException.RES_SIMCARD_1100);
		}
		
		// The statement has 19 placeholders. INRE_STATE is fixed to '0', and IN_TIME and
		// UPDATE_TIME to sysdate, in the SQL itself. So bind positions 14 and up fall after the
		// two sysdate columns: position 14 is UPDATE_STAFF_ID, and the last three positions feed
		// MANAGE_STATE, RSRV_STR2 and RSRV_STR3.
		String sql=" "
		+" INSERT INTO TF_R_SIMCARD_INREC"
		+"(BATCH_CODE, INRE_STATE, SIM_CARD_NO,"
		+"RES_TYPE_CODE, RES_KIND_CODE,IMSI,PIN,PUK,PIN2,PUK2,KI,OPC,RES_STATE,"
		+"EPARCHY_CODE,IN_TIME, UPDATE_TIME,UPDATE_STAFF_ID,UPDATE_DEPART_ID,RSRV_STR1,MANAGE_STATE,RSRV_STR2,RSRV_STR3) "
		+" VALUES(?,'0',?,?,?,?,?,?,?,?,?,?,?,?,sysdate,sysdate,?,?,?,?,?,?) ";    
	    
	    // One trade id from SeqUtilBean is bound as BATCH_CODE for every inserted row and is
	    // returned. The caller can therefore address the whole import by that single value.
	    String logId          = SeqUtilBean.getTradeId(param);
	    int count = 0;
	    
	    DBConnection conn = null; 
	    PreparedStatement pstmt = null; 
	    // Prepares on the session connection for resConnName. The method itself neither commits
	    // nor closes that connection.
	    conn = SessionManager.getInstance().getSessionConnection(resConnName); 
	    pstmt = conn.prepareStatement(sql); 
	    
	    for(int i=0;i<params.size();i++){
		    // Positions 1, 3, 4, 12, 13, 14 and 15 come from the shared param map and are
		    // identical for every row; the others come from the current row of params. Position 13
		    // binds AIM_EPARCHY_CODE into the EPARCHY_CODE column, not a key named EPARCHY_CODE.
		    pstmt.setString(1, logId); 
		    pstmt.setString(2, params.getData(i).getString("SIM_CARD_NO")); 
		    pstmt.setString(3, param.getString("RES_TYPE_CODE")); 
		    pstmt.setString(4, param.getString("RES_KIND_CODE")); 
		    pstmt.setString(5, params.getData(i).getString("IMSI"));  
		    pstmt.setString(6, params.getData(i).getString("PIN"));  
		    pstmt.setString(7, params.getData(i).getString("PUK"));  
		    pstmt.setString(8, params.getData(i).getString("PIN2"));  
		    pstmt.setString(9, params.getData(i).getString("PUK2"));  
		    pstmt.setString(10, params.getData(i).getString("KI"));  
		    pstmt.setString(11, params.getData(i).getString("OPC"));
		    pstmt.setString(12, param.getString("RES_STATE")); 
		    pstmt.setString(13, param.getString("AIM_EPARCHY_CODE")); 
		    pstmt.setString(14, param.getString("STAFF_ID")); 
		    pstmt.setString(15, param.getString("DEPART_ID")); 
		    
		    pstmt.setString(16, params.getData(i).getString("RSRV_STR1"));
		    // MANAGE_STATE is written as "1" for every row, whatever the input holds.
		    pstmt.setString(17, "1");
		    // The row's EMPTY_CARD_ID is stored in RSRV_STR2 and its SERIAL_NUMBER in RSRV_STR3.
		    // Anything reading the staging table must look for those values in the reserved
		    // columns.
		    pstmt.setString(18, params.getData(i).getString("EMPTY_CARD_ID"));
		    pstmt.setString(19, params.getData(i).getString("SERIAL_NUMBER"));
		   
		    
		    pstmt.addBatch();
		    // Executes and clears the batch every 50000 queued rows to bound its size. For
		    // example, 70000 rows run one batch of 50000 inside the loop, and the remaining 20000
		    // run in the tail block below.
		    if(++count == 50000) {
			    pstmt.executeBatch();
			    pstmt.clearBatch();
			    count = 0;
		    } 
	    }   
	    // Sends the final partial batch. When the row count is zero or an exact multiple of 50000,
	    // count is 0 here and nothing more is executed.
	    if(count > 0) {
		    pstmt.executeBatch();
		    pstmt.clearBatch();
		} 
	    pstmt.close();
	    pstmt = null;  
		return logId;
	}
    
    /**
	 * 验证sim卡重复
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkSimNoUnique(IData param)throws Exception  
	{
		// Runs the named check as an update statement, so the int is the count ResDao reports, not
		// a row set. The caller decides what a non-zero value means.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "CHECKSIMUNIQUE", param);
	}    
    
	/**
	 * 验证sim卡已在可用sim卡表存在
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkSimNoHasIn(IData param)throws Exception  
	{
		// Same pattern as checkSimNoUnique, against the CHECKSIMEXISTED statement for card numbers
		// already in the idle table.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "CHECKSIMEXISTED", param);
	} 
	
	/**
	 * 验证imsi已在可用sim卡表存在
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkImsiHasIn(IData param)throws Exception  
	{
		// Same pattern as checkSimNoHasIn, but through CHECKIMSIEXISTED, keyed on IMSI rather than
		// card number.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "CHECKIMSIEXISTED", param);
	}
	
	
	

	/*
	 * 批量录入SIM卡
	 */	
	public static int addSimIdleByInrec(IData param) throws Exception
	{
		// Copies staged rows into TF_R_SIMCARD_IDLE through INS_BY_SIM_INREC and returns the count
		// ResDao reports for that insert.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "INS_BY_SIM_INREC", param);
	}

	public static int regResSimCardTradeByTempTab(String tradeId, IData param) throws Exception
    {
		// ACCEPT_MONTH comes from param when it is non-empty. Otherwise it is derived from tradeId
		// by StringUtil.getAcceptMonthById and written back into the caller's map, so the caller
		// sees the derived value after the call.
		String acceptMonth = param.getString("ACCEPT_MONTH","");
		if( null==acceptMonth || "".equals(acceptMonth) )
		{
			acceptMonth = StringUtil.getAcceptMonthById(tradeId);
			param.put("ACCEPT_MONTH", acceptMonth);
		}
        // TRADE_ID is always overwritten with tradeId, even when param already carried a different
        // one.
        param.put("TRADE_ID", tradeId);
        param.put("LOG_ID", param.getString("LOG_ID"));
        return ResDao.executeUpdateByCodeCode("TF_B_RES_TRADE_SIMCARD", "INSERT_SIMCARD_LOGDETAILIN", param);
    }
	
	
	public static IDataset queryInStockErrorList(IData param) throws Exception {
		
		// Runs the unpaginated SEL_ERROR_LIST statement against the staging table with the
		// caller's whole map and returns all rows.
		IDataset listError= ResDao.qryByCodeParser("TF_R_SIMCARD_INREC", "SEL_ERROR_LIST", param);
		return listError;
	}

	public static int simCenAssign(IData param) throws Exception {
		// simCenAssign and receiveSim run the same UPD_ASSIGN_TAG_BY_TEMP statement, so editing
		// that statement changes both flows.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_ASSIGN_TAG_BY_TEMP", param);
	}

	/**
	 * 验证sim卡不存在
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkSCardNotExists(IData param)throws Exception  
	{
		// Check against the batch temp table. Like the other check methods, the answer is the
		// count returned by the update-style call.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "CHECK_SIM_EXISTED", param);
	}	
	
	/**
	 * 验证sim卡在用状态
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkSimInUse(IData param)throws Exception  
	{
		// Same pattern as checkSCardNotExists, through CHECK_SIM_INUSE on the batch temp table.
		return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "CHECK_SIM_INUSE", param);
	}
	
	public static IDataset querySimcardIdleByDeptId(IData param, Pagination pagination) throws Exception
    {
        // Paginated form; querySimcardIdleByDeptIdRownum runs a separate ROWNUM statement without
        // a Pagination object.
        return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_BY_LOGDEPTID", param, pagination);
    }

    public static IDataset querySimcardIdleByDeptIdRownum(IData param) throws Exception
    {
        return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_BY_LOGDEPTID_ROWNUM", param);
    }
    
    public static IDataset queryCountDistinctSaleByLogId(IData param) throws Exception
    {
        // Runs SEL_COUNTDISTINCT_BY_LOGID and returns its rows unchanged; any count value has to
        // be read out of the first row by the caller.
        return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_COUNTDISTINCT_BY_LOGID", param);
    }
    
    /**
	 * 更新TF_R_SIMCARD_IDLE ORDER_ID字段 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int saleSimcardAgent(IData param) throws Exception
	{
		// saleSimcardAgent and returnSaleSimcardAgent form a pair: UPD_SALE_BY_RESNO here,
		// UPD_RETU_BY_RESNO for the reverse.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_SALE_BY_RESNO", param);
	}
	
	public static IData statMaxMinSimCardNo(IData param) throws Exception
	{
		// Unlike the single-row lookups elsewhere, this does not guard against a null dataset. It
		// returns the first row, or null when the dataset is empty.
		IDataset numberList = ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_MAXMIN_BY_LOGID", param);
		return numberList.size()>0?numberList.getData(0):null;
	}
	
	/**
	 * 更新TF_R_SIMCARD_IDLE CANCEL_TAG字段 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int returnSaleSimcardAgent(IData param) throws Exception
	{
		// Reverse of saleSimcardAgent, through UPD_RETU_BY_RESNO; returns ResDao's count.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_RETU_BY_RESNO", param);
	}
	
	/**
	 * 查询某批次销售的SIM卡
	 */
	public static IDataset queryReturnIdleByAgentId(IData param, Pagination pagination) throws Exception
    {
		// Paginated form; queryReturnIdleByAgentIdRownum runs the matching ROWNUM statement
		// without paging.
		return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_BY_LOGID_RT", param, pagination);
	}
    
    /**
	 * 查询某批次销售的SIM卡
	 */
	public static IDataset queryReturnIdleByAgentIdRownum(IData param) throws Exception {
		
		// Unpaginated ROWNUM counterpart of queryReturnIdleByAgentId.
		return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_BY_LOGID_RT_ROWNUM", param);
	}
	
    /**
     * 查询某批次已退机Sim卡个数
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset queryCountDistReturnSaleByLogId(IData param) throws Exception{
    	
    	// Returns the raw rows of SEL_COUNTDT_RT_BY_LOGID; any count is inside the first row.
    	return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_COUNTDT_RT_BY_LOGID", param);
    	
    }
    
    /**
	 * 验证sim卡存在
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkSCardISExists(IData param)throws Exception  
	{
		// checkSCardISExists and checkSCardISExists1 differ only in the statement code run
		// (CHECK_SIM_EXISTED1 versus CHECK_SIM_EXISTED2).
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "CHECK_SIM_EXISTED1", param);
	}
	
	/**
	 * 验证sim卡存在
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkSCardISExists1(IData param)throws Exception  
	{
		// Second existence check on the idle table, through CHECK_SIM_EXISTED2.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "CHECK_SIM_EXISTED2", param);
	}
	
	
	public static String insNumTempTableBySim(IData param, String logIdNum)
            throws Exception
    {
        // Writes logIdNum into the caller's map under LOG_IDNUM, ignores the update count and
        // returns logIdNum unchanged. The caller therefore learns nothing here about how many rows
        // were inserted.
        param.put("LOG_IDNUM", logIdNum);
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "INS_NUM_BY_SIM", param);
        return logIdNum;
    }
	
	/**
	 * 更新TF_R_SIMCARD_IDLE中对应记录
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateSCardIdleByTTable(IData param) throws Exception
	{
		// Updates idle rows from the batch temp table through UPD_BY_TEMP and returns ResDao's
		// count.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_BY_TEMP", param);
	}
	
	/**
	 * 更新TF_R_MPHONECODE_IDLE中对应记录
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateMphoneIdleByTTable(IData param) throws Exception
	{
		// Looks up the department kind with the caller's param. An empty result reports
		// RES_SIMCARD_2140 through CSAppException.apperr.
		IDataset typeList = ResDao.qryByCode("TD_M_DEPARTKIND", "SEL_BY_CODETYPE1", param);
		if(typeList.size()==0){
			CSAppException.apperr(ResException.RES_SIMCARD_2140);
		}
		// Only the first returned row is consulted. CODE_TYPE_CODE "0" or "1" sets POOL_CODE to
		// "2", and any other value sets "0"; for example "3" gives "0". The choice is written into
		// the caller's map before UPD_BY_NUM runs.
		if(((IData)typeList.get(0)).getString("CODE_TYPE_CODE").equals("1") 
	       || ((IData)typeList.get(0)).getString("CODE_TYPE_CODE").equals("0"))
		{
			param.put("POOL_CODE", "2");
		}
		else
		{
			param.put("POOL_CODE", "0");
		}
		
		return ResDao.executeUpdateByCodeCode("TF_R_MPHONECODE_IDLE", "UPD_BY_NUM", param);
	}
	
	/**
     * 死号阶段SIM卡/UIM卡回收分配验证
     * <p/>
     * 
     */
    public static int checkCenBack(IData param) throws Exception
    {

        // Validation step for recycling, run against the batch temp table; the count it returns is
        // the check result.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "CENBACK_CHECK", param);

    }
    
    public static int simCenBack(IData param) throws Exception
    {
        
        // Recycling update through UPD_ASSIGN_TAG_BY_TEMP_BACK, the counterpart of the assign
        // statement used by simCenAssign.
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_ASSIGN_TAG_BY_TEMP_BACK", param);
        
    }
    /**
	 * 自动获取一条IMSI信息，没有时返回null
	 * @param param
	 * @return
	 */
    public static IData autoFetchImsiInfo(IData param) throws Exception {
                    
        // Returns the first row from AUTO_ONEMORE_IMSI, or null when none is found. It does not
        // lock the row; lockImsi and unLockImsi are separate calls.
        IDataset result = ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "AUTO_ONEMORE_IMSI", param);
        if(result != null && result.size() > 0){
            return result.getData(0);
        }
        return null;
    }
    
    
    /**
	 * 锁定IMSI
	 * @param param
	 * @return
	 */
    public static int lockImsi(IData param) throws Exception {
    	// Runs LOCK_ONEMORE_IMSI and returns ResDao's count, which the caller can compare with
    	// zero to see whether anything was locked.
    	return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "LOCK_ONEMORE_IMSI", param);
	}
    
    /**
	 * 解锁IMSI
	 * @param param
	 * @return
	 */
    public static int unLockImsi(IData param) throws Exception {
    	// Runs UNLOCK_ONEMORE_IMSI, the counterpart of lockImsi; returns ResDao's count.
    	return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UNLOCK_ONEMORE_IMSI", param);
	}
    
    public static int simDelCheck(IData param) throws Exception
    {
        
        // Deletion check against the batch temp table; simCenDel below performs the matching
        // update on the idle table.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "DEL_CHECK", param);
        
    }
    
    public static int simCenDel(IData param) throws Exception
    {
        
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "SIM_CEN_DEL", param);
        
    }
    
    public static int receiveCheck(IData param) throws Exception
    {
        
        // Receive check against the batch temp table; receiveSim below performs the update.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "RECEIVECHECK", param);
        
    }
    
    public static int receiveSim(IData param) throws Exception
    {
        
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_ASSIGN_TAG_BY_TEMP", param);
        
    }
    
    public static int modifyCheck(IData param) throws Exception
    {
        
        // MODIFY_CHECK runs as an update-style call returning a count, while modifyCondCheck
        // queries rows with MODIFY_COND_CHECK.
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "MODIFY_CHECK", param);
        
    }
    
    public static IDataset modifyCondCheck(IData param) throws Exception
    {
        
        return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "MODIFY_COND_CHECK", param);
        
    }
    
    public static int modifyData(IData param) throws Exception
    {
    	// Builds the UPDATE text by hand so that optional columns can be left out of the SET list.
    	StringBuilder sql = new StringBuilder();
         

        sql.append(" UPDATE TF_R_SIMCARD_IDLE V ");
        sql.append("  SET ");
        // UPDATE_TIME and UPDATE_STAFF_ID are always set. UPDATE_STAFF_ID binds the TRADE_STAFF_ID
        // key, not UPDATE_STAFF_ID.
        sql.append(" UPDATE_TIME = SYSDATE, ");
        sql.append("  UPDATE_STAFF_ID =:TRADE_STAFF_ID, ");
        
        // Each optional column is added only when StringUtil.isNotNull accepts its value. An
        // absent or empty key leaves the stored column unchanged rather than clearing it.
        if(StringUtil.isNotNull(param.getString("NET_TYPE_CODE")))  
        {
            sql.append(" NET_TYPE_CODE =:NET_TYPE_CODE, ");
            
        }
        
        if(StringUtil.isNotNull(param.getString("RES_TYPE_CODE")))  
        {
            sql.append(" RES_TYPE_CODE =:RES_TYPE_CODE, ");
           
        }
        
        if(StringUtil.isNotNull(param.getString("RES_KIND_CODE"))) 
        {
            sql.append(" RES_KIND_CODE =:RES_KIND_CODE, ");
            
        }
        
        if(StringUtil.isNotNull(param.getString("COST"))) 
        {
            sql.append(" COST =:COST, ");
              
        }
        
        if(StringUtil.isNotNull(param.getString("FACTORY_CODE"))) 
        {
            sql.append(" FACTORY_CODE =:FACTORY_CODE, ");
            
        }
        
        // TRADE_ID and REMARK are appended last and unconditionally. This lets every optional
        // fragment end in a comma without leaving one dangling before WHERE, and REMARK is written
        // from whatever is bound.
        sql.append("   TRADE_ID = :LOG_ID, ");
        sql.append("   REMARK = :REMARK ");
        // Target rows are chosen by ROWID from a join with the batch temp table on TRADE_ID =
        // LOG_ID and CHECK_CODE '0'. Only staged card numbers of this batch with that check code
        // are updated.
        sql.append("  WHERE V.ROWID IN (SELECT T.ROWID ");
    	sql.append("  FROM TF_R_SIMCARD_IDLE T, TF_B_RES_BATCH_TMP P ");
        // PARTITION_ID is matched to the last two characters of RES_NO taken as a number. For
        // example, a RES_NO ending in "07" selects partition 7.
        sql.append("  WHERE T.PARTITION_ID = TO_NUMBER(SUBSTR(P.RES_NO, LENGTH(P.RES_NO) - 1)) ");
        sql.append("  AND P.RES_NO = T.SIM_CARD_NO ");
        sql.append("  AND P.TRADE_ID = :LOG_ID ");
        sql.append("  AND P.CHECK_CODE = '0' ");
        // ACCEPT_DAY must equal characters 9 and 10 of LOG_ID taken as a number. A LOG_ID shorter
        // than ten characters yields no match.
        sql.append("  AND P.ACCEPT_DAY = TO_NUMBER(SUBSTR(:LOG_ID, 9, 2))) ");

        // Runs the assembled text through ResDao.executeUpdate; param supplies every named bind
        // and the result is the reported count.
        return ResDao.executeUpdate(sql, param);
        
        
    }
    
    public static IDataset querySimcardIdleList(IData param, Pagination pagination)
            throws Exception
    {
        // Named, paginated counterpart of the hand-built querySimcardInfo, through SEL_BY_COND.
        return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_BY_COND", param, pagination);
    }
    
    /**
     * 根据sim卡编码、本地网号码查询信息
     * @param simCardNo
     * @param eparchyCode
     * @return
     * @throws Exception
     */
    public static IData qrySimCardByCardNo(String simCardNo,String eparchyCode) throws Exception {
    	 //  根据sim卡调用
		 IData params = new DataMap();
	     params.put("SIM_CARD_NO", simCardNo);
	     params.put("EPARCHY_CODE", eparchyCode);
	     // Filters by EPARCHY_CODE as well as card number and returns only the first matching row,
	     // or null.
	     IDataset infos = ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_BY_SIM", params);
	     return null!=infos && infos.size()>0? infos.getData(0):null;
    }
    
    public static IData qrySimCardByImsi(String imsi)throws Exception{
    	IData params = new DataMap();
	     params.put("IMSI", imsi);
	     // Uses qryByCode rather than the parser variant and returns the first row for the IMSI,
	     // or null.
	     IDataset infos = ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMCARD_BY_IMSI", params);
	     return null!=infos && infos.size()>0? infos.getData(0):null;
    	
    }
    
    /**
     * 根据sim卡起始序列号查询状态为待分配的sim卡号
     */
    public static IDataset querySimCardPreRange(IData param) throws Exception {
    	
    	return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_INFOS_BY_SIMPRE_RANG", param);
    }
    
    
    /**
     * 根据sim卡号查询状态为等待分配的sim卡号
     */
    public static IDataset querySimCardPreImport(IData param) throws Exception {
    	
    	return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_INFOS_BY_SIMPRE_IMPORT", param);
    }
    
    /**
     * 更新sim卡与手机号码的预分配表
     */
    public static int[] updSimCardPreRange(IDataset params) throws Exception {
    	
    	// Batch form: one entry of params per card. The int[] is ResDao's result for the batch.
    	return ResDao.executeBatchByCodeCode("TF_R_SIMCARD_IDLE", "UPD_PHONE_BY_CARD_PRE", params);
    }
    
    public static IDataset querySimcardInfo(IData param, Pagination page)throws Exception{
    	
    	// When IDLE_QUERY is non-empty, the hand-built query below is skipped and the named
    	// SEL_BY_COND1 statement runs instead.
    	if (StringUtil.isNotNull(param.getString("IDLE_QUERY")))
		{
			return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_BY_COND1", param,
					page);
		}
    	// One parser collects the conditions. Its getSQL text is appended after WHERE 1=1 in each
    	// SELECT, so every unioned branch carries the same filters.
    	SQLParser parser = new SQLParser(param);
    	
        // Requiring equal length before the >= and <= tests makes text comparison follow numeric
        // order. As text, "99" >= "100" is true, but the lengths differ, so that card is excluded.
        parser.addSQL("AND length(A.SIM_CARD_NO)=length(:X_RES_NO_S) AND A.SIM_CARD_NO >= :X_RES_NO_S ");

        parser.addSQL("AND A.SIM_CARD_NO <= :X_RES_NO_E ");

        // Appending '' makes the left side an expression, which in Oracle keeps a plain index on
        // EPARCHY_CODE from being used. The comparison result itself does not change.
        parser.addSQL("AND A.EPARCHY_CODE||'' = :TRADE_EPARCHY_CODE ");
        

        parser.addSQL("AND A.NET_TYPE_CODE = :NET_TYPE_CODE ");
        
        parser.addSQL("AND A.PRECODE_TAG = :PRECODE_TAG ");
        

        parser.addSQL("AND A.PREOPEN_TAG = :PREOPEN_TAG ");

        parser.addSQL("AND A.MOFFICE_ID = :MOFFICE_ID ");

        parser.addSQL("AND A.RES_TYPE_CODE = :RES_TYPE_CODE ");

        
        // The state filter binds the SIM_STATE_CODE key against the RES_STATE column.
        parser.addSQL("AND A.RES_STATE = :SIM_STATE_CODE ");

        parser.addSQL("AND A.RES_KIND_CODE = :RES_KIND_CODE ");

        // IMSI ranges use the same equal-length guard as card numbers, so IMSIs of a different
        // length from X_IMSI_NO_S are excluded.
        parser.addSQL("AND length(A.IMSI)=length(:X_IMSI_NO_S) AND A.IMSI >= :X_IMSI_NO_S ");

        parser.addSQL("AND A.IMSI <= :X_IMSI_NO_E ");
        
        parser.addSQL("AND A.STOCK_LEVEL != 'P' ");
		
		
		
		// The three department-name subqueries read TD_S_ASSIGNRULE with COMPARE_RES_TYPE_CODE and
		// EPARCHY_CODE, separate from the TRADE_EPARCHY_CODE filter, so both should be bound.
		// SWITCH_NAME yields "SWITCH_ID|SWITCH_NAME" for one switch linked to the card's office.
		// DECODE turns tags '0' and '1' into labels, and any other value into null. COST is
		// divided by 100 and formatted, e.g. 1250 becomes "12.50".
		String sql = "SELECT A.SIM_CARD_NO, A.EPARCHY_CODE, "
				+ "\tA.SERIAL_NUMBER, A.IMSI, A.NET_TYPE_CODE, "
				+ "\tA.MOFFICE_ID, (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.STOCK_ID AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) STOCK_ID,    (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.STOCK_ID_P AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) STOCK_ID_P,   (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.AGENT_ID AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) AGENT_NAME,\tA.RES_TYPE_CODE, "
				+ "\tA.RES_STATE, "
				+ "\tA.RES_KIND_CODE, "
				
				 
				+ "   (select SWITCH_ID||'|'||SWITCH_NAME  "
				+ "FROM  TD_M_SWITCH F WHERE F.EPARCHY_CODE=A.EPARCHY_CODE "
				+ "AND ROWNUM<=1 "
				+ "AND EXISTS(SELECT NULL "
				+ "FROM  TD_M_MOFFICE E "
				+ " WHERE F.SWITCH_ID=E.SWITCH_ID "
				+ "AND A.MOFFICE_ID=E.MOFFICE_ID "
				+ "AND EPARCHY_CODE=A.EPARCHY_CODE "
				+ "AND ROWNUM<=1 ))  SWITCH_NAME, "
				
				+ "\tDECODE(A.PRECODE_TAG, '0', '未预配', '1', '已预配') PRECODE_TAG, DECODE(A.PREOPEN_TAG, '0', '未预开', '1', '已预开') PREOPEN_TAG, "
				+ "\tA.PIN, A.PUK, A.PIN2, A.PUK2, TO_CHAR(A.IN_TIME, 'yyyy-mm-dd HH24:MI') IN_TIME, A.IN_STAFF_ID, TO_CHAR(A.PRECODE_TIME, 'yyyy-mm-dd HH24:MI') PRECODE_TIME, "
				+ "\tA.PRECODE_STAFF_ID, A.SERIAL_NUMBER_CODE, TO_CHAR(A.PREOPEN_TIME, 'yyyy-mm-dd HH24:MI') PREOPEN_TIME, A.PREOPEN_STAFF_ID, "
				+ "\tA.AGENT_ID, TO_CHAR(A.SALE_TRADE_ID) SALE_TRADE_ID, TO_CHAR(A.OPEN_TIME, 'yyyy-mm-dd HH24:MI') OPEN_TIME, TO_CHAR(A.COST / 100, '999990.00') COST, A.REMARK "
				+ "\tFROM TF_R_SIMCARD_IDLE A WHERE 1=1 "
                + parser.getSQL();
		// The STOCK_ID filter is added outside the parser, after its output, and only when
		// STOCK_ID is non-empty.
		if (StringUtil.isNotNull(param.getString("STOCK_ID")))
		{
			sql += " AND A.STOCK_ID=:STOCK_ID";
		}
		// X_GET_MODE "0" appends rows with the same column list from TF_R_SIMCARD_USE and
		// TF_R_SIMCARD_BAD via UNION ALL. A card present in more than one table therefore appears
		// once per table.
		if ("0".equals(param.getString("X_GET_MODE")))
		{
			sql += " UNION ALL SELECT A.SIM_CARD_NO, A.EPARCHY_CODE, "
					+ "   A.SERIAL_NUMBER, A.IMSI,A.NET_TYPE_CODE, "
					+ "   A.MOFFICE_ID, (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.STOCK_ID AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) STOCK_ID,    (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.STOCK_ID_P AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) STOCK_ID_P,   (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.AGENT_ID AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) AGENT_NAME,   A.RES_TYPE_CODE, "
					+ "   A.RES_STATE, "
					+ "   A.RES_KIND_CODE, "
					
					 
					+ "   (select SWITCH_ID||'|'||SWITCH_NAME  "
					+ "FROM  TD_M_SWITCH F WHERE F.EPARCHY_CODE=A.EPARCHY_CODE "
					+ "AND ROWNUM<=1 "
					+ "AND EXISTS(SELECT NULL "
					+ "FROM  TD_M_MOFFICE E "
					+ " WHERE F.SWITCH_ID=E.SWITCH_ID "
					+ "AND A.MOFFICE_ID=E.MOFFICE_ID "
					+ "AND EPARCHY_CODE=A.EPARCHY_CODE "
					+ "AND ROWNUM<=1 ))  SWITCH_NAME, "
					
					+ "   DECODE(A.PRECODE_TAG, '0', '未预配', '1', '已预配') PRECODE_TAG, DECODE(A.PREOPEN_TAG, '0', '未预开', '1', '已预开') PREOPEN_TAG, "
					+ "   A.PIN, A.PUK, A.PIN2, A.PUK2, TO_CHAR(A.IN_TIME, 'yyyy-mm-dd HH24:MI') IN_TIME, A.IN_STAFF_ID, TO_CHAR(A.PRECODE_TIME, 'yyyy-mm-dd HH24:MI') PRECODE_TIME, "
					+ "   A.PRECODE_STAFF_ID, A.SERIAL_NUMBER_CODE, TO_CHAR(A.PREOPEN_TIME, 'yyyy-mm-dd HH24:MI') PREOPEN_TIME, A.PREOPEN_STAFF_ID, "
					+ "   A.AGENT_ID, TO_CHAR(A.SALE_TRADE_ID) SALE_TRADE_ID, TO_CHAR(A.OPEN_TIME, 'yyyy-mm-dd HH24:MI') OPEN_TIME, TO_CHAR(A.COST / 100, '999990.00') COST, A.REMARK "
					+ "   FROM TF_R_SIMCARD_USE A WHERE 1=1 "
					+ parser.getSQL();
			// The STOCK_ID filter is repeated per branch because each WHERE clause in a UNION ALL
			// applies only to its own SELECT.
			if (StringUtil.isNotNull(param.getString("STOCK_ID")))
			{
				sql += " AND A.STOCK_ID=:STOCK_ID";
			}
			// In the TF_R_SIMCARD_BAD branch, the STOCK_ID output column is the department name
			// for AGENT_ID, and the STOCK_ID filter below compares AGENT_ID rather than STOCK_ID.
			sql += " UNION ALL SELECT A.SIM_CARD_NO,A.EPARCHY_CODE, "
					+ "   A.SERIAL_NUMBER, A.IMSI, A.NET_TYPE_CODE, "
					+ "   A.MOFFICE_ID, (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.AGENT_ID AND RES_TYPE_CODE =  :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) STOCK_ID,    (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.STOCK_ID_P AND RES_TYPE_CODE =  :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) STOCK_ID_P,   (SELECT DEPART_NAME FROM TD_S_ASSIGNRULE WHERE DEPART_ID = A.AGENT_ID AND RES_TYPE_CODE = :COMPARE_RES_TYPE_CODE and eparchy_code=:EPARCHY_CODE) AGENT_NAME,   A.RES_TYPE_CODE, "
					+ "   A.RES_STATE, "
					+ "   A.RES_KIND_CODE, "
					
					 
					+ "   (select SWITCH_ID||'|'||SWITCH_NAME  "
					+ "FROM  TD_M_SWITCH F WHERE F.EPARCHY_CODE=A.EPARCHY_CODE "
					+ "AND ROWNUM<=1 "
					+ "AND EXISTS(SELECT NULL "
					+ "FROM  TD_M_MOFFICE E "
					+ " WHERE F.SWITCH_ID=E.SWITCH_ID "
					+ "AND A.MOFFICE_ID=E.MOFFICE_ID "
					+ "AND EPARCHY_CODE=A.EPARCHY_CODE "
					+ "AND ROWNUM<=1 ))  SWITCH_NAME, "
					
					+ "   DECODE(A.PRECODE_TAG, '0', '未预配', '1', '已预配') PRECODE_TAG, DECODE(A.PREOPEN_TAG, '0', '未预开', '1', '已预开') PREOPEN_TAG, "
					+ "   A.PIN, A.PUK, A.PIN2, A.PUK2, TO_CHAR(A.IN_TIME, 'yyyy-mm-dd HH24:MI') IN_TIME, A.IN_STAFF_ID, TO_CHAR(A.PRECODE_TIME, 'yyyy-mm-dd HH24:MI') PRECODE_TIME, "
					+ "   A.PRECODE_STAFF_ID, A.SERIAL_NUMBER_CODE, TO_CHAR(A.PREOPEN_TIME, 'yyyy-mm-dd HH24:MI') PREOPEN_TIME, A.PREOPEN_STAFF_ID, "
					+ "   A.AGENT_ID, TO_CHAR(A.SALE_TRADE_ID) SALE_TRADE_ID, TO_CHAR(A.OPEN_TIME, 'yyyy-mm-dd HH24:MI') OPEN_TIME, TO_CHAR(A.COST / 100, '999990.00') COST, A.REMARK "
					+ "   FROM TF_R_SIMCARD_BAD A WHERE 1=1 "
					+ parser.getSQL();
			if (StringUtil.isNotNull(param.getString("STOCK_ID")))
			{			
				sql += " AND A.AGENT_ID||''=:STOCK_ID";
			}
		}
		StringBuilder sb = new StringBuilder(sql);
		// Runs the assembled text with paging through qryBySql; the same param map supplies every
		// named bind in all branches.
		return ResDao.qryBySql(sb, param, page);
    }
    /**
     * 根据手机号码查询SIM卡信息
     * @param param
     * @param page
     * @return
     * @throws Exception
     */
    public static IDataset querySimcardInfoByNum(IData param, Pagination page)throws Exception{
    	
    	// Reads TF_R_SIMCARD_USE rather than the idle table, through SEL_SIMINFO_BY_STATE, with
    	// paging.
    	return ResDao.qryByCodeParser("TF_R_SIMCARD_USE", "SEL_SIMINFO_BY_STATE", param,page);
    }
    
    /**
     *  根据sim卡序列号查询待分配状态的sim卡信息
     * @param param
     * @param page
     * @return
     * @throws Exception
     */
    public static IDataset queryPhoneSimcardPre(IData param, Pagination page)throws Exception{
    	
    	return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_INFOS_BY_PHONE_PRE", param,page);
    }
    
    /**
     * 根据条件格式化查询
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset querySimCardByAgentSky(IData param)throws Exception{
    	return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_BY_AGENTSKY", param);
    }
    
    /**
     * 
     * <br/>
     * 功能描述：SIM卡资源主资源表记录更新
     * @param params
     * @throws Exception
     */
    public static boolean updateSimcardByRowId(IData params) throws Exception{
    	// The map must carry ROWID, passed as the sole key column; saveSimcardByRowId and
    	// deleteSimcardByRowId use the same key. Returns ResDao's boolean.
    	return ResDao.update("TF_R_SIMCARD_IDLE", params, new String[]{"ROWID"});
    }
    
    /**
     * 
     * <br/>
     * 功能描述：SIM卡资源主资源表记录保存
     * @param params
     * @throws Exception
     */
    public static boolean saveSimcardByRowId(IData params) throws Exception{
    	// Same ROWID key as the update and delete helpers; what save does with a row that has no
    	// match is decided by ResDao.save.
    	return ResDao.save("TF_R_SIMCARD_IDLE", params, new String[]{"ROWID"});
    }
    
    /**
     * 
     * <br/>
     * 功能描述：SIM卡资源主资源表记录删除
     * @param params
     * @throws Exception
     */
    public static boolean deleteSimcardByRowId(IData params)throws Exception {
		return ResDao.delete("TF_R_SIMCARD_IDLE", params, new String[]{"ROWID"});
	}
    
    /**
     * <br/>
     * 功能描述：根据SIM卡序列号查询SIM卡资源表记录
     * @param simCardNo
     * @return
     * @throws Exception
     */
    public static IData qrySimCardByCardNo(String simCardNo) throws Exception {
    	 //  根据sim卡调用
		 IData params = new DataMap();
	     params.put("SIM_CARD_NO", simCardNo);
	     // Uses SEL_SIMCARD_BY_NO, a different statement from the SEL_BY_PK lookup at the top, and
	     // returns the first row or null.
	     IDataset infos = ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMCARD_BY_NO", params);
	     return null!=infos && infos.size()>0? infos.getData(0):null;
    }
    
    /**
     * 
     * <br/>
     * 功能描述：根据地市ID、SIM卡状态获取该地市下的SIM卡资源信息
     * @param mofficeId
     * @param simCardState
     * @param eparchyCode
     * @param cardDataType
     * @param cardModeType
     * @return
     * @throws Exception
     */
    public static IDataset qrySimCardByMoffice(String mofficeId,String simCardState,String eparchyCode,String cardDataType,String cardModeType) throws Exception {
		 IData params = new DataMap();
	     params.put("MOFFICE_ID", mofficeId);
	     params.put("SIM_STATE_CODE", simCardState);
	     params.put("EPARCHY_CODE", eparchyCode);		     
	     params.put("CARD_DATA_TYPE", cardDataType);
	     params.put("CARD_MODE_TYPE", cardModeType);
	     // qrySimCardByMoffice and qrySimCardByMofficeAll bind the same five keys and differ only
	     // in statement code.
	     return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMCARD_BY_MOFFICE", params);
    }
    
    
    /**
     * 
     * <br/>
     * 功能描述：根据地市ID获取可用SIM卡
     * @param mofficeId
     * @param simCardState
     * @param eparchyCode
     * @param cardDataType
     * @param cardModeType
     * @return
     * @throws Exception
     */
    public static IDataset qrySimCardByMofficeAll(String mofficeId,String simCardState,String eparchyCode,String cardDataType,String cardModeType) throws Exception {
		 IData params = new DataMap();
	     params.put("MOFFICE_ID", mofficeId);
	     params.put("SIM_STATE_CODE", simCardState);
	     params.put("EPARCHY_CODE", eparchyCode);		     
	     params.put("CARD_DATA_TYPE", cardDataType);
	     params.put("CARD_MODE_TYPE", cardModeType);
	     return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMCARD_BY_MOFFICE_ALL", params);
    }
    
    
    /**
     * 
     * <br/>
     * 功能描述：根据地市ID获取可用SIM卡
     * @param mofficeId
     * @param eparchyCode
     * @return
     * @throws Exception
     */
    public static IDataset qrySimCardByMofficeTmp(String mofficeId,String eparchyCode) throws Exception {
		 IData params = new DataMap();
	     params.put("MOFFICE_ID", mofficeId);
	     params.put("EPARCHY_CODE", eparchyCode);		     
	     // The Tmp variants bind only office and EPARCHY_CODE. The paired _ALL statement differs
	     // only in code, as with the five-key pair above.
	     return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMCARD_BY_MOFFICETMP", params);
    }
    
    
    /**
     * 
     * <br/>
     * 功能描述：根据地市ID获取可用SIM卡
     * @param mofficeId
     * @param eparchyCode
     * @return
     * @throws Exception
     */
    public static IDataset qrySimCardByMofficeTmpAll(String mofficeId,String eparchyCode) throws Exception {
		 IData params = new DataMap();
	     params.put("MOFFICE_ID", mofficeId);
	     params.put("EPARCHY_CODE", eparchyCode);		     
	     return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMCARD_BY_MOFFICETMP_ALL", params);
    }
    
    
    /**
     * 
     * <br/>
     * 功能描述：SIM卡资源表记录插入
     * @param param
     * @throws Exception
     */
    public static boolean insert(IData param) throws Exception
    {
        // Generic insert of the map's keys as columns of TF_R_SIMCARD_IDLE; returns ResDao's
        // boolean.
        return ResDao.insert("TF_R_SIMCARD_IDLE", param);
    }
    /**
     * 更新SIM卡状态
     * @param param
     * @return
     * @throws Exception
     */
    public static int updateByWhiteFactory(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_BY_WHITE_FAC", param);
    }
    
    
    /**
     * 根据IMSI更新SIM卡号
     * @param param ICC_ID , TRADE_ID,UPDATE_TIME,UPDATE_STAFF_ID,REMARK
     * @return
     * @throws Exception
     */
    public static int updateSimCardNoByImsi(IData param) throws Exception
    {
        // Rewrites the card number for a row found by IMSI through UPD_SIMNO_BY_IMSI; returns
        // ResDao's count.
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_SIMNO_BY_IMSI", param);
    }
    
    
    /**
     * 批量入库与白卡厂家校验
     * @param param
     * @return
     * @throws Exception
     */
    public static int checkWriteTag(IData param)throws Exception  
	{
		// Staging-table check against the white-card factory data; the returned count is the
		// answer.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "CHECK_WHITETAG", param);
	}

    
    /**
     * 批量入库与imsi池校验
     * @param param
     * @return
     * @throws Exception
     */
    public static int checkImsiPoolExisted(IData param)throws Exception  
	{
		// Staging-table check against the IMSI pool through CHECK_POOL_EXISTED; same
		// count-as-answer pattern.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_INREC", "CHECK_POOL_EXISTED", param);
	}
    
    
    /**
     * SIM卡信息查询（双模卡信息）
     * @param param
     * @param page
     * @return
     * @throws Exception
     */
    public static IDataset querySimcardDouble(IData param, Pagination page)throws Exception{
    	
    	return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_DOUBLE_SIMCARD", param,page);
    }

    
    /**
     * 根据SIM卡号更新SIM卡状态和是否挂失标志
     */
    public static int updateLostCardInfo(IData param) throws Exception {
    	
    	return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_VALUECARD_LOSTSTATE", param);
    	
    }

    /**
     * 更新TF_R_SIMCARD_IDLE中预开通信息
     */     
    public static int[] updPreOpenTempSN(IDataset params) throws Exception
    {
        // Batch update, one entry of params per card, through UPD_PREOPEN_BY_RESNO; returns
        // ResDao's int[].
        return ResDao.executeBatchByCodeCode("TF_R_SIMCARD_IDLE", "UPD_PREOPEN_BY_RESNO", params);
    }
    
    /**
     * 根据SIM_CARD，更新他的状态
     * 
     * @param simCardNo
     * @param state
     * @param staffID
     * @param remark
     * @return
     * @throws Exception
     */
    public static int updateState(String simCardNo, String state, String staffID, String remark)
            throws Exception
    {
        // Builds a fresh map so that only these four keys are bound to UPD_SIMSTATE_BY_SIMCARD.
        IData param = new DataMap();
        param.put("SIM_CARD_NO", simCardNo);
        param.put("RES_STATE", state);
        param.put("UPDATE_STAFF_ID", staffID);
        param.put("REMARK", remark);
        
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_SIMSTATE_BY_SIMCARD", param);
    }
    
    /**
     * 临时号接口销卡的时候更改SIM卡资源状态
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public static int destroyTempSim(IData param)
            throws Exception
    {        
        // Runs UPD_SIMSTATE_FOR_DESTROY with the caller's map as given and returns ResDao's count.
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_SIMSTATE_FOR_DESTROY", param);
    }
   
    /**
     * @param emptyCardNo 空卡ICCID
     * @return
     */
    public static IData qrySimCardByEmptyCardNo(String emptyCardNo) throws Exception {
    	 //  根据sim卡调用
		 IData params = new DataMap();
	     params.put("EMPTY_CARD_ID", emptyCardNo);
	     // Looks up by EMPTY_CARD_ID and returns the first row, or null when none match.
	     IDataset infos = ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_SIMINFO_BY_EMPTYID", params);
	     return null!=infos && infos.size()>0? infos.getData(0):null;
    }
    /**
     * @param params
     *  BATCH_ID 批次号
     *  IMEI SN号
     * @return
     */
    public static int checkSimAssignToStaff(IData params)throws Exception  
	{
		// Named as a check, but runs the update-style UPD_TMP_INVALID_CARD3 statement; the count
		// it returns is the result.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_TMP_INVALID_CARD3", params);
	}
    /**
     * @param params
     *  BATCH_ID 批次号
     *  IMEI SN号
     * @return
     */
    public static int checkSimBackFromStaff(IData params)throws Exception  
	{
		// Counterpart of checkSimAssignToStaff through UPD_TMP_INVALID_CARD4, with the same
		// count-as-answer pattern.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_TMP_INVALID_CARD4", params);
	}
	/**
     * @param params
     *  BATCH_ID 批次号  ： 空卡批次号
     *  EPARCHY_CODE 账期
     * @return
     */
    public static int assignToStaffOnWay(IData params)throws Exception  
    {
        // Returns the count from UPD_SIM_PREASSIGN_STAFF unchanged.
        int updateNum =ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_SIM_PREASSIGN_STAFF", params);
        return updateNum;
    }
    /**
     * @param params
     * TRADE_ID  流水
     * INVALID_TAG 是否有效 
     * ACCT_DAY 账期  
     * @return
     */     
    public static int dealStaffBillByTrade2(IData params)throws Exception  
    {
        
        // dealStaffBillByTrade2 and dealStaffBillByTrade3 differ only in statement code and in the
        // keys their statements read.
        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_IDLE_BY_STAFFTRADE_2", params);
    }
    /**
     * 根据条件 查询 未绑定的且有效的iccid
     * @param params
     *   REAL_NAME_TAG true/false 是否没有入网证件
     *   STAFF_ID
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryIdleSimCards1(IData params,Pagination pagination)throws Exception  
    {
        // queryIdleSimCards1 and queryIdleSimCards2 share table and paging and differ in statement
        // code.
        IDataset datas=ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_IDLE_CARD1", params ,pagination);
        return datas;
    }
    /**
     * 根据条件 查询 未绑定的且有效的iccid
     * @param params     
     *   STAFF_ID
     * @param pagination
     * @return
     * @throws Exception
     */
    public static IDataset queryIdleSimCards2(IData params,Pagination pagination)throws Exception  
    {
        IDataset datas=ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_IDLE_CARD2", params ,pagination);
        return datas;
    }  
    /** 
     * @param params
     * TRADE_ID  流水
     * IDX_TYPE  是否有效 
     * ACCT_DAY 账期  
     * @return
     */     
    public static int dealStaffBillByTrade3(IData params)throws Exception  
    {

        return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_IDLE_BY_STAFFTRADE_3", params);
    }
    /**
     * 批量更新sim卡信息
     * @param dataset
     * @param columns
     * @param keys
     * @return
     * @throws Exception
     */
	public static int[] updateSimCardByKeys(IDataset dataset, String[] columns,String[] keys)
			throws Exception {
		// Passes the column and key lists straight to ResDao.update. Each row of dataset must
		// supply values for both lists, and the int[] is ResDao's per-batch result.
		return ResDao.update("TF_R_SIMCARD_IDLE",  dataset,  columns, keys);
	}
	
	public static int updTempSnPre(IData param) throws Exception{
		// updTempSnPre writes temporary-card data through UPD_TEMPSN_SIMINFO; selTempSnByTradeID
		// below reads rows back through SEL_TEMPSIM_BY_TRADE.
		return ResDao.executeUpdateByCodeCode("TF_R_SIMCARD_IDLE", "UPD_TEMPSN_SIMINFO", param);
	}
	
	public static IDataset selTempSnByTradeID(IData param) throws Exception{
		return ResDao.qryByCode("TF_R_SIMCARD_IDLE", "SEL_TEMPSIM_BY_TRADE", param);
	}
	
	 
	/**
	 * 设置可用imsi池中该记录    IMSI_POOL_ID 为有效
	 * @param param    IMSI_POOL_ID   TRADE_ID  TRADE_EPARCHY_CODE
	 * @return
	 * @throws Exception
	 */
	public static int updatePoolState(IData param)throws Exception  
	{
		// Updates the TF_R_IMSI_POOL row through UPD_POOL_STATE and returns ResDao's count.
		return ResDao.executeUpdateByCodeCode("TF_R_IMSI_POOL", "UPD_POOL_STATE", param);
	}
	/**
	 * 删除imsi池中该记录
	 * @param param    IMSI_POOL_ID   UPDATE_TIME    UPDATE_STAFF_ID UPDATE_DEPART_ID  TRADE_ID  REMARK
	 * @return
	 * @throws Exception
	 */
	public static int deleteImsiPoolByImsi(IData param)throws Exception  
	{
		// Runs DEL_POOL_STATE on TF_R_IMSI_POOL with the caller's map and returns ResDao's count.
		return ResDao.executeUpdateByCodeCode("TF_R_IMSI_POOL", "DEL_POOL_STATE", param);
	}
	/**
	 * 根据imsi信息向 TF_R_IMSI_POOL 表插入一条记录
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int insertImsiPoolByImsi(IData param)throws Exception  
	{
		// Fills a pool row from idle-card data through INS_POOL_BY_SIMIDLE and returns the
		// reported count.
		return ResDao.executeUpdateByCodeCode("TF_R_IMSI_POOL", "INS_POOL_BY_SIMIDLE", param);
	}


    /**
     * sim卡信息查询
     * @param param
     * @param page
     * @return
     * @throws Exception
     */
    public static IDataset querySimcardInfoEparchy(IData param, Pagination page)throws Exception{
    	
    	// Paginated query through SEL_MOFFICE_ID_COUNT; any count values come back as columns of
    	// the returned rows.
    	return ResDao.qryByCodeParser("TF_R_SIMCARD_IDLE", "SEL_MOFFICE_ID_COUNT", param,page);
    }
}
