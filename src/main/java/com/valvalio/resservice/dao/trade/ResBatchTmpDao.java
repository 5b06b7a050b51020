/*
 * Stages batches of resource numbers in the TF_B_RES_BATCH_TMP table and runs named query, check
 * and update statements against that table through ResDao. Each insert method takes or draws a
 * trade id and derives an ACCEPT_DAY from it. It then binds one row per number into a JDBC batch
 * on the session's "res" connection, flushes at a fixed row count, and returns the trade id. That
 * trade id is the key the TRADE_ID- or LOG_ID-based queries and checks here take, so rows are
 * staged before they are checked or read. All methods are static and keep no state of their own,
 * so the table and the session connection are the only things they share.
 */
package com.valvalio.resservice.dao.trade;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.database.dbconn.DBConnection;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class ResBatchTmpDao {
    public static final Logger log = Logger.getLogger(ResBatchTmpDao.class);
    /**
     * 根据TRADE_ID查询临时表记录
     * */
    public static IDataset getResBatchTmpByPK(IData param) throws Exception
    {
        // Only TRADE_ID is copied into a new map, so other keys in the caller's param never reach
        // the SEL_BY_PK statement and the caller's map is not changed.
        IData tempData = new DataMap();
        tempData.put("TRADE_ID", param.getString("TRADE_ID"));
        IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP", "SEL_BY_PK", tempData);
        return qryList;
    }
    
    /**
     * 查询tmp表中数据
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset exportErrorList(IData param) throws Exception
    {
        // The caller's map goes to the statement unchanged, so every key it holds is available as
        // a bind value.
        return ResDao.qryByCode("TF_B_RES_BATCH_TMP", "SEL_TMP_ERROR_RES", param);
    }
    /**
     * 根据log_id获得最大、最小号码
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset getMaxMinSerByTradeId(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP", "SEL_MAX_BY_LOG_ID", param);
        return qryList;
    }

    /**
     * 根据log_id获得无效记录的资源号码和原因描述
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset getResInfosByTradeId(IData param) throws Exception
    {
        IDataset qryList = ResDao.qryByCode("TF_B_RES_BATCH_TMP", "SEL_RES_NO_BY_LOGID", param);
        return qryList;
    }

    /**
     * 批量导入时查询本地校验表中已存在的资源号码数
     * @param param
     * @return
     * @throws Exception
     */
    public static int getFitCount(IData param) throws Exception
    {
    	IDataset datas = ResDao.qryByCode("TF_B_RES_BATCH_TMP", "SEL_FIT_COUNT", param);
        // Yields 0 when the statement returns no row; otherwise only the FITCOUNT of the first row
        // is read and any further rows are ignored.
        return datas.size()==0?0:datas.getData(0).getInt("FITCOUNT");
    }


    /**
     * 不执行删除，始终返回1
     * @param tradeId
     * @return
     * @throws Exception
     */
    public static int deleteResTempBatchByLogId(String tradeId) throws Exception
    {
        // The trade id argument is never read and no statement runs, so the result says nothing
        // about the table's contents.
        return 1;
    }
    
    /**
     * 通过开始、结束号码向TF_B_RES_BATCH_TMP表插入资源数据
     * @param starNoStr
     * @param endNoStr
     * @return 返回此次插入资源数据的TRADE_ID
     * @throws Exception
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr) throws Exception
    {
        // Draws a fresh trade id and lets the three-argument overload do all the work, so the
        // caller gets back the key under which the rows were stored.
        String tradeId = SeqUtilBean.getTradeId();
        return insTempTableByNos(starNoStr, endNoStr, tradeId);
    }
    /**
     * 通过开始、结束号码向TF_B_RES_BATCH_TMP表插入资源数据
     * @param starNoStr
     * @param endNoStr
     * @param tradeId
     * @return
     * @throws Exception
     */
    public static String insTempTableByNos(String starNoStr, String endNoStr,String tradeId) throws Exception
    {
    	// When no trade id is supplied, a new one is drawn here, so the id returned and written to
    	// every row is never the empty value passed in.
    	if(StringUtil.isNull(tradeId)){
    		tradeId = SeqUtilBean.getTradeId();
    	}
        
        // ACCEPT_DAY is taken from the trade id through StringUtil.toNeededStr with 8 and 10. It
        // is bound through TO_NUMBER, so that part of the id must be numeric text or the insert
        // fails in the database.
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        String prefix = StringUtil.getPrefix(starNoStr, endNoStr); // 前缀，起始号码、结束号码前相符的部分
        // The count of numbers between start and end decides the branch below: exactly 1 inserts
        // the start number verbatim, and any other value runs the generating loop that many times.
        Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr); // 要生成记录的数量
        
        Long startTailNo=null;
        // The tail after the prefix is parsed only when more than one number is generated. In that
        // case it must be decimal digits within long range, or Long.parseLong throws
        // NumberFormatException before any row is bound.
        if(num!=1){
        	startTailNo = Long.parseLong(starNoStr.substring(prefix.length())); // 不带前缀的起始号码尾数
        }
        // The width of the end number's tail is the fill width for every generated tail, so
        // generated numbers match the end number's length even when the start tail is shorter.
        int endTailL = endNoStr.substring(prefix.length()).length();
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        // Only trade id, accept day and number are bound; CHECK_CODE is written as the literal 0
        // for every staged row.
        String sql = "INSERT INTO TF_B_RES_BATCH_TMP (TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE) VALUES(?, TO_NUMBER(?), ?, 0)";
        // The connection comes from the session manager for the "res" source rather than being
        // opened here; only the statement is closed below.
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);

        //循环插入资源数据
        if (num == 1)
        {
            // With a single number, the start number string is inserted as given and the end
            // number is not used.
            pstmt.setString(1, tradeId);
            pstmt.setString(2, acceptDay);
            pstmt.setString(3, starNoStr);
            pstmt.addBatch();
            count++;
        }
        else
        {
            // Each pass builds prefix plus the zero-filled tail and then adds one to the tail. For
            // example, with prefix "AB", start "AB098" and end "AB102", the tail starts at 98 with
            // width 3, giving AB098, AB099, AB100, AB101 and AB102 if the count is 5.
            for (int i = 0; i < num; i++)
            {
                pstmt.setString(1, tradeId);
                pstmt.setString(2, acceptDay);
                pstmt.setString(3, prefix + StringUtil.fillStr("" + startTailNo, "0", endTailL, true));
                pstmt.addBatch();
                startTailNo++;
                count++;
                // The batch is sent and emptied each time 50000 rows are pending, so no more than
                // that many rows wait in one batch. For 120000 numbers, two flushes of 50000
                // happen here and the last 20000 go out below.
                if (count == 50000)
                {
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                    count = 0;
                }
            }
        }
        // Sends the rows left after the last full batch. Without this step a remainder such as the
        // 20000 in 120000 would never be written; when the total is an exact multiple, count is
        // already 0 and nothing is sent.
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        // 关闭资源
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        return tradeId;	
    }
    
    /**
     * 通过无规则资源列表向TF_B_RES_BATCH_TMP表插入资源数据
     * @param params
     * @param resNoKey
     * @return
     * @throws Exception
     */
    public static String insTempTableBySet(IDataset params,String resNoKey) throws Exception
    {
    	// A null or empty list returns null before any trade id is drawn, so callers must check
    	// for null rather than an id with no rows.
    	if(params == null || params.size() ==0){
    		return null;
    	}
    	if(StringUtil.isNull(resNoKey)){
    		// RES_NO is the default key used to read each row's number when no key name is given.
    		resNoKey = "RES_NO";
    	}
    	
        String tradeId = SeqUtilBean.getTradeId();
        
        return insTempTableBySetWithTradeId(params,resNoKey,tradeId);
    }

    /**
     * 通过无规则资源列表向TF_B_RES_BATCH_TMP表插入资源数据
     * @param params
     * @param resNoKey
     * @param tradeId
     * @return
     * @throws Exception
     */
    public static String insTempTableBySetWithTradeId(IDataset params,String resNoKey ,String tradeId) throws Exception
    {
        
        
        // Unlike the public wrapper, this method does not check the list: params must be non-null,
        // and an empty list inserts nothing but still returns a trade id.
        if(StringUtil.isNull(tradeId)){
    		tradeId = SeqUtilBean.getTradeId();
    	}

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        
        // CHECK_CODE is written as the string literal '0' here, where the range insert uses the
        // numeric literal 0.
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)VALUES(?, TO_NUMBER(?), ?, '0') ";
        
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        
        for(int i=0;i<params.size();i++)
        {
             IData temp = params.getData(i);
             pstmt.setString(1, tradeId);
             pstmt.setString(2, acceptDay);
             // The number comes from the row under the key name the caller chose, so the same
             // method serves lists whose rows name the number differently.
             pstmt.setString(3, temp.getString(resNoKey));
             pstmt.addBatch();
             count++;
             if (count == 50000)
             {
                 pstmt.executeBatch();
                 pstmt.clearBatch();
                 count = 0;
             }
        }
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        // 关闭资源
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        
        return tradeId;
        
        		
    }
    
    /**
     * 通过无规则资源列表向TF_B_RES_BATCH_TMP表插入资源数据
     * @param params
     * @param resNoKey
     * @param rsrvStr1
     * @return
     * @throws Exception
     */
    public static String insTempTableBySet(IDataset params,String resNoKey,String rsrvStr1) throws Exception
    {
    	if(params == null || params.size() ==0){
    		return null;
    	}
    	if(StringUtil.isNull(resNoKey)){
    		resNoKey = "RES_NO";
    	}
    	// rsrvStr1 names the key read from each row, not the value stored, and defaults to
    	// RSRV_STR1. The value found under that key goes into the RSRV_STR1 column.
    	if(StringUtil.isNull(rsrvStr1)){
    		rsrvStr1 = "RSRV_STR1";
    	}
    	
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE, RSRV_STR1)VALUES(?, TO_NUMBER(?), ?, '0', ?) ";
        
        // This overload always draws its own trade id; there is no way to pass one in.
        String tradeId = SeqUtilBean.getTradeId();

        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        
        for(int i=0;i<params.size();i++)
        {
             IData temp = params.getData(i);
             pstmt.setString(1, tradeId);
             pstmt.setString(2, acceptDay);
             pstmt.setString(3, temp.getString(resNoKey));
             // The fourth placeholder binds the reserve value read from the same row as the
             // number, so each staged number carries its own RSRV_STR1.
             pstmt.setString(4, temp.getString(rsrvStr1));
             pstmt.addBatch();
             count++;
             if (count == 50000)
             {
                 pstmt.executeBatch();
                 pstmt.clearBatch();
                 count = 0;
             }
        }
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        // 关闭资源
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        
        return tradeId;
        
        		
    }
    
    /**
     * 以给定的tradeId向tmp表插入号码数组中的数据
     * @param tradeId
     * @param nosArr
     * @return
     * @throws Exception
     */
    public static String insTempTableByNos(String tradeId, String[] nosArr) throws Exception
    {
        // The trade id is used exactly as given, with no fallback to a generated one. Note that
        // the first argument here is the trade id, while in the two-string overload it is the
        // start number.
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE)VALUES(?, TO_NUMBER(?), ?, '0') ";
        
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        
        // nosArr must be non-null. Each element becomes one row in array order, and duplicate
        // numbers are staged as separate rows.
        for(int i=0;i<nosArr.length;i++)
        {
             pstmt.setString(1, tradeId);
             pstmt.setString(2, acceptDay);
             pstmt.setString(3, nosArr[i]);
             pstmt.addBatch();
             count++;
             if (count == 50000)
             {
                 pstmt.executeBatch();
                 pstmt.clearBatch();
                 count = 0;
             }
        }
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        // 关闭资源
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        
        return tradeId;
    }
    
    /**
     * 检查系统中是否已经存在，使用于TF_B_INPUTGOODS等静态表
     * @param param
     * @return
     * @throws Exception
     */
    public static int checkGoodsInSystem(IData param) throws Exception
    {
        // The caller's map goes straight to the named statement, and the int returned by
        // executeUpdateByCodeCode is passed back unchanged; its meaning comes from that statement.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALIDATE_INPUTGOODS_EXISTS", param);
    }    

    /**
     * 检查是否正在使用，适用于TF_F_INPUTGOODS等动态表
     * @param param
     * @return
     * @throws Exception
     */
    public static int checkGoodsInUsing(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALIDATE_USEGOODS_EXISTS", param);
    }      
    
    /**
     * 检验空卡
     * @param param
     * @return
     * @throws Exception
     */
    public static int emptyCardInCheckByTemp(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "EMPTYCARD_IN_CHECK_BY_TEMP", param);
    }    
    
    /**
     * 检验卡号信息是否存在
     * @param param
     * @return
     * @throws Exception
     */
    public static int ValidateCardInfoExists(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALIDATE_IDELCARD_CENEXISTS", param);
    }
    
    /**
     * 充值卡资源检验
     * @param data
     * @return
     * @throws Exception
     */
    public static int ValidateValueCardInfoExists(IData data) throws Exception   
    {
    	 return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALIDATE_IDELCARD_EXISTS", data);

    }
    
    
    /**
     * 充值卡资源检验
     * @param data
     * @return
     * @throws Exception
     */
    public static int ValidateValueCardInfoExists1(IData data) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALIDATE_IDELCARD_EXISTS1", data);

    }
    
    /**
     * 充值卡资源检验
     * @param data
     * @return
     * @throws Exception
     */
    public static int ValidateValueCardInfoExists2(IData data) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALIDATE_IDELCARD_EXISTS2", data);

    }

    
    /**
     * 检验实体卡是否已导入
     * @param param
     * @return
     * @throws Exception
     */
    public static int checkEntityCardISExists(IData param) throws Exception
    {
    	// Only TRADE_ID is forwarded, so the check runs on exactly one staged batch and ignores
    	// any other keys the caller set.
    	IData data = new DataMap();
    	data.put("TRADE_ID", param.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "CHECK_ENTITYCARD_EXISTS",data);
    }   
    
    /**
     * 检验实体卡编码是否是已预制
     * @param param
     * @return
     * @throws Exception
     */
    public static int checkEntityCardISExists1(IData param) throws Exception
    {
    	 IData data = new DataMap();
    	 data.put("TRADE_ID", param.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "CHECK_ENTITYCARD_EXISTS1",data);
    }    

    /**
     * @param param
     * @return
     */
    public static int checkEntityCardISExistsInItf(IData param) throws Exception
    {
    	IData data = new DataMap();
    	data.put("TRADE_ID", param.getString("TRADE_ID"));
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "CHECK_ENTITYCARD_EXISTSInItf",data);
    }   
    
    /**
     * 按TRADE_ID执行CHECK_ENTITYCARD_EXISTSInItf1校验
     * @param param
     * @return
     * @throws Exception
     * 
     */
    public static int getValidEndDate(IData param) throws Exception
    {
        IData data = new DataMap();
        data.put("TRADE_ID", param.getString("TRADE_ID"));
        // Like the other entity-card checks, only TRADE_ID from the caller is passed on to the
        // statement.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","CHECK_ENTITYCARD_EXISTSInItf1",data);
    }
    /**
     * 更新资源正在使用标记
     * @param data
     * @return
     */
    public static int updateTempUnOccupyInfo(IData data) throws Exception
    {
        // The whole caller map is forwarded, so the statement's bind names must be present in it.
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_OCCUPY_INFO",data);
    }
    
    /**
     * 根据log_id，更新资源临时表的卡密码，适应于Paycard
     * @return
     * @throws Exception
     */
    public static String insPaycardVCCheckChv() throws Exception
    {
        IData data = new DataMap();
        // Draws a new trade id and passes it under the key LOG_ID together with ACCEPT_DAY. The
        // update count is discarded and the id is what the caller gets back.
        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        data.put("LOG_ID", tradeId);
        data.put("ACCEPT_DAY", acceptDay);
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_CHECKINFO_BYVC",data);
        return tradeId;        
    }

    /**
     * @return
     * @throws Exception
     */
    public static String insPaycardChargeCheckChv() throws Exception
    {
        IData data = new DataMap();
        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        data.put("LOG_ID", tradeId);
        data.put("ACCEPT_DAY", acceptDay);
        // Two statements run in this order with the same map and the same trade id; a failure in
        // the first throws before the second runs.
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_CHECKINFO_BYCHV",data);
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_CHECKINFO_BYCHV1",data);
        return tradeId;
    }

    /**
     * @return
     */
    public static String insPaycardACTCheckChv() throws Exception
    {
        IData data = new DataMap();
        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        data.put("LOG_ID", tradeId);
        data.put("ACCEPT_DAY", acceptDay);
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_CHECKINFO_BYACT",data);
        return tradeId;
    }

    /**
     * @return
     */
    public static String insPaycardDISACTCheckChv() throws Exception
    {
        IData data = new DataMap();
        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        // This variant puts the new id under TRADE_ID instead of LOG_ID, so its statement binds a
        // different key name than the other paycard updates.
        data.put("TRADE_ID", tradeId);
        data.put("ACCEPT_DAY", acceptDay);
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_CHECKINFO_BYDISACT",data);
        return tradeId;
    }

    /**
     * 更新卡密码
     * @param param
     * @return
     */
      public static int ValidateCardInfoExists1(IData param) throws Exception   
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALID_LOSTREG_INFO2", param);

    }
      
      public static int ValidateCardInfoExists2(IData param) throws Exception   
      {
          return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALID_EXISITSBY_VALUECARDNO", param);

      }
      

    /**
     * 更新卡密码
     * @param data
     * @return
     */
    public static int updateVirtualCardDelayInfo(IData data) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_TEMPINFO_BYDELAY2",data);
    }


    /**
     * 更新卡密码
     * @param data
     * @return
     */
    public static int updateVirtualCardDelayInfo1(IData data) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_TEMPINFO_BYDELAY3",data);
    }


    /**
     * 更新卡密码
     * @param data
     * @return
     */
      public static int updateVirtualCardDelayInfo3(IData data) throws Exception   
      {
          return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "UPDATE_TEMPINFO_BYVIRTUAL_DELAY", data);

      }


      /**
       * 更新卡密码
       * @param data
       * @return
       */
        public static int updateVirtualCardDelayInf4(IData data) throws Exception   
        {
            return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "UPDATE_TEMPINFO_BYVIRTUAL_DELAY1", data);

        }
    /**
     * 根据log_id，更新资源临时表的卡密码，适应于补贴领取.
     * @return
     * @throws Exception
     */
    public static String insPaycardVCCheckDel() throws Exception
    {
        IData data = new DataMap();
        String tradeId = SeqUtilBean.getTradeId();
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        data.put("LOG_ID", tradeId);
        data.put("ACCEPT_DAY", acceptDay);
        // Same pattern as the other paycard updates: a fresh id under LOG_ID plus ACCEPT_DAY, with
        // the update count ignored.
        ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP","UPDATE_CHECKINFO_DEL",data);
        return tradeId;        
    }

    /**
     * 根据TradeId获取错误信息.
     * 
     * @param data
     * @return
     */
    public static IDataset getErrorInfo(IData data) throws Exception
    {
    	// Copies only TRADE_ID, so the error query sees no other caller keys.
    	IData tempData = new DataMap();
        tempData.put("TRADE_ID", data.getString("TRADE_ID"));
        return ResDao.qryByCode("TF_B_RES_BATCH_TMP", "GET_ERROR_INFO",tempData);
    }

    /**
     * 资源号码校验，校验虚拟卡的主叫号码，主叫分钟数，主叫次数，被叫分钟数，被叫次数是否合法.
     * @param param
     * @return
     */
    public static int ValidateVCTest(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALID_VC_TEST", param);
    }

    /**
     * 立即生效时间.
     * @param param
     * @return
     */
    public static int ValidateVCTestDelay(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALID_VC_TESTDELAY", param);
    }
    
    
    
    
    /**
     * 通过文件资源列表向TF_B_RES_BATCH_TMP表插入资源数据
     * @param params
     * @param data
     * @return
     * @throws Exception
     */
    public static String insTempTableByFileInfo(IDataset params, IData data) throws Exception
    {
    	if(params == null || params.size() ==0){
    		return null;
    	}
    	// data must be non-null. A TRADE_ID already in it is reused, so several lists can be
    	// staged under one key; otherwise a new id is drawn.
    	String tradeId = StringUtil.isNotNull(data.getString("TRADE_ID")) ? data.getString("TRADE_ID") : SeqUtilBean.getTradeId();
        
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        
        // Besides the number, each row stores the card password in CHECK_INFO and a reserve value
        // in RSRV_STR1, with CHECK_CODE fixed at '0'.
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE,CHECK_INFO,RSRV_STR1) VALUES(?, TO_NUMBER(?), ?, '0',?,?) ";
        
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;

        //循环插入资源数据
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        for(int i=0;i<params.size();i++)
        {
             IData temp = params.getData(i);
    	     
    	        pstmt.setString(1, tradeId);
    	        pstmt.setString(2, acceptDay);
    	        pstmt.setString(3, temp.getString("RES_NO"));
    	        // When a row has no CARD_PASSWD, the default "-1" is stored; RSRV_STR2 below falls
    	        // back to "-1" the same way.
    	        pstmt.setString(4, temp.getString("CARD_PASSWD","-1"));
    	        pstmt.setString(5, temp.getString("RSRV_STR2","-1"));
    	        pstmt.addBatch();
    	        count++;
    	        // These file inserts flush every 5000 rows instead of 50000. For example, 12000
    	        // rows go out as 5000, 5000 and then a final 2000 after the loop.
    	        if (count == 5000)
    	        {
    	            pstmt.executeBatch();
    	            pstmt.clearBatch();
    	            count = 0;
    	        }
        }
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        // 关闭资源
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        
        return tradeId;
    }

    /**
     * @Description: 通过文件资源列表向TF_B_RES_BATCH_TMP表插入资源数据，RSRV_STR1附带EPACHY_CODE</br>
     * @param params
     * @param data
     * @return</br>
     * @throws Exception</br>
     */
    public static String insGGTempTableByFileInfo(IDataset params, IData data) throws Exception
    {
    	if(params == null || params.size() ==0){
    		return null;
    	}
    	String tradeId = StringUtil.isNotNull(data.getString("TRADE_ID")) ? data.getString("TRADE_ID") : SeqUtilBean.getTradeId();
        
        String acceptDay = StringUtil.toNeededStr(tradeId, 8, 10);
        
        String sql = " INSERT INTO TF_B_RES_BATCH_TMP(TRADE_ID, ACCEPT_DAY, RES_NO, CHECK_CODE,CHECK_INFO,RSRV_STR1) VALUES(?, TO_NUMBER(?), ?, '0',?,?) ";
        
        int count = 0;
        DBConnection conn = null;
        PreparedStatement pstmt = null;

        //循环插入资源数据
        conn = SessionManager.getInstance().getSessionConnection("res", true);
        pstmt = conn.prepareStatement(sql);
        for(int i=0;i<params.size();i++)
        {
             IData temp = params.getData(i);
    	     
    	        pstmt.setString(1, tradeId);
    	        pstmt.setString(2, acceptDay);
    	        pstmt.setString(3, temp.getString("RES_NO"));
    	        pstmt.setString(4, temp.getString("CARD_PASSWD","-1"));
    	        // RSRV_STR1 joins the reserve value and EPACHY_CODE with "#". For example, a row
    	        // with RSRV_STR2 "X" and EPACHY_CODE "Y" stores "X#Y", and a row without RSRV_STR2
    	        // stores "-1#Y".
    	        pstmt.setString(5, temp.getString("RSRV_STR2","-1")+ "#" +
                                   temp.getString("EPACHY_CODE"));
    	        pstmt.addBatch();
    	        count++;
    	        if (count == 5000)
    	        {
    	            pstmt.executeBatch();
    	            pstmt.clearBatch();
    	            count = 0;
    	        }
        }
        if (count > 0)
        {
            pstmt.executeBatch();
            pstmt.clearBatch();
        }
        // 关闭资源
        pstmt.close();
        if (pstmt != null)
        {
            pstmt.close();
            pstmt = null;
        }
        
        return tradeId;
    }

    /**
     * 条形码检验
     * @param param
     * @return
     * @throws Exception
     */
    public static IDataset valuecardQryBySubsection(IData param) throws Exception
    {
        // The caller's map goes straight to the CARD_NO_SECTION query, and its rows are returned
        // unchanged.
        return ResDao.qryByCode("TF_B_RES_BATCH_TMP", "CARD_NO_SECTION", param);
    }

    /**
     * 更新手机卡密码资源
     * @param param
     * @return
     * @throws Exception
     */
    public static int validResLostReginfo(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALID_LOSTREG_INFO", param);
    }
    
    /**
     * 更新空白卡卡号校验
     * @param param
     * @return
     * @throws Exception
     */
    public static int validResLostReginfo1(IData param) throws Exception
    {
        return ResDao.executeUpdateByCodeCode("TF_B_RES_BATCH_TMP", "VALID_LOSTREG_INFO1", param);
    }

    /**
     * 根据校验码获得数量
     * @param param
     * @param checkCode
     * @return
     * @throws Exception
     */
    public static int getCountByCheckCode(IData param,String checkCode) throws Exception
    {	
    	// CHECK_CODE is written into the caller's own map and stays there after the call returns.
    	param.put("CHECK_CODE", checkCode);
        // Only the first result row is read, and getInt falls back to 0 when that row has no
        // CHECK_NUM.
        return ResDao.qryByCode("TF_B_RES_BATCH_TMP","SEL_COUNT_BY_CHECKCODE",param).getData(0).getInt("CHECK_NUM",0);
    }
}
