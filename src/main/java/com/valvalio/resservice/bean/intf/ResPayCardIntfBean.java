/*
 * Manages stock records for value cards: occupying WLAN and electronic cards, selling, returning,
 * swapping and extending batches of cards, checking passwords and reporting charge or reload
 * state. Most batch operations share one pattern. The range RES_NO_S..RES_NO_E is written to a
 * temporary batch table, and the returned id is stored as TRADE_ID in the request map so later DAO
 * calls receive it; rows for that id are deleted at the end. Successful batch changes are logged
 * through regLogByTTableLogId or its delay variant. Responses are shaped by returnUpData (count
 * only) or returnData (rows with a status header put into the first row).
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import org.apache.commons.lang3.StringUtils;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.paycard.ValueCardManagerIntfUtil;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.RhValueCardDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;
import com.valvalio.service.bean.BeanManager;

/**
 * Uses getOccupyTimeByMode, getValueByParams and getVisit from ResBizBean for occupation time,
 * required-parameter reads and the current staff context.
 */
public class ResPayCardIntfBean extends ResBizBean {
    /**
     * Exclusive upper bound on the Long from StringUtil.calculateCardsLength for range queries:
     * 9999 runs the query, 10000 does not.
     */
    public static final int MAX_QUERUY_COUNT = 10000;
    /**
     * Exclusive upper bound for delay and occupation ranges: a range yielding 100 is accepted, 101
     * is reported as too large.
     */
    public static final int MAX_DELAY_COUNT = 101;

    /**
     * First step of WLAN card occupation. It picks one valid idle card for the given type and kind
     * and reserves it in the temporary occupation table under the calling staff with occupy type
     * "1". It returns the card number and its RES_COST as VALUE_PRICE; wlanCardOccupy later
     * confirms the same card.
     */
    public IData wlanCardOccupySel(IData params) throws Exception{
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        String resTypeCode = params.getString("RES_TYPE_CODE");
        String resKindCode = params.getString("RES_KIND_CODE");
        if (StringUtil.isNull(resTypeCode)) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3005);
        if (StringUtil.isNull(resKindCode)) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3006);
        IData param = new DataMap();
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("RES_KIND_CODE", resKindCode);
        // Only the first row of the result is used, so one card is reserved per call.
        IDataset idleCard = ValueCardIdleDao.getRandomValidWlanCard(param);
        if (idleCard.size()<1) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3002,resTypeCode,resKindCode);
        IData wlanInfo=idleCard.getData(0);
        String resNo = wlanInfo.getString("VALUE_CARD_NO");
        String resCost=wlanInfo.getString("RES_COST");
        String resState=wlanInfo.getString("RES_STATE");
        String eparchyCode=wlanInfo.getString("EPARCHY_CODE");
        // param is reused for the occupation insert; clearing it drops RES_KIND_CODE, which the
        // insert does not receive.
        param.clear();
        param.put("RES_NO", resNo);
        param.put("RES_STATE_CODE", resState);
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("EPARCHY_CODE", eparchyCode);
        param.put("OCCUPY_TYPE_CODE", "1");
        param.put("OCCUPY_STAFF_ID", tradeStaffId);
        param.put("OCCUPY_DEPART_ID", tradeDepartId);
        // A count of zero means nothing was reserved, reported as 3000.
        int count=TempOccupyDao.insertTempOccupyByCodeCode(param);
        if(count<=0) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3000);
        IData retData = new DataMap();
        retData.put("RES_NO", resNo);
        retData.put("VALUE_PRICE", resCost);
        return retData;
    }

    /**
     * Second step of WLAN occupation. The card must still be a valid idle card and must already be
     * reserved in the temporary occupation table by the same staff. It is then marked in the use
     * table with state "2", its idle row is removed and the reservation is removed; each step
     * reports 3000 if it affects nothing.
     */
    public IData wlanCardOccupy(IData params) throws Exception{
        String tradeDepartId = params.getString("TRADE_DEPART_ID");
        String tradeStaffId = params.getString("TRADE_STAFF_ID");
        String resNo = params.getString("RES_NO");
        String resTypeCode = params.getString("RES_TYPE_CODE");
        String resKindCode = params.getString("RES_KIND_CODE");
        if (StringUtil.isNull(resNo)) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3001);
        if (StringUtil.isNull(resTypeCode)) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3005);
        if (StringUtil.isNull(resKindCode)) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3006);
        IData param = new DataMap();
        param.put("RES_NO", resNo);
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("RES_KIND_CODE", resKindCode);
        IDataset idleCard = ValueCardIdleDao.checkWlanCardValid(param);
        if (idleCard.size()<1) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3003,resNo,resTypeCode,resKindCode);
        IData wlanInfo=idleCard.getData(0);
        String resCost=wlanInfo.getString("RES_COST");
        param.clear();
        param.put("RES_NO", resNo);
        param.put("RES_TYPE_CODE", resTypeCode);
        IData occupySel=TempOccupyDao.checkTempOccupyByNos(param);
        // No reservation for this card and type is reported as 3004.
        if (occupySel==null) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3004,resNo);
        String occupyStaff=occupySel.getString("OCCUPY_STAFF_ID");
        // equals is called on TRADE_STAFF_ID, so that parameter must be present; a reservation
        // held by another staff is reported with that staff's id.
        if(!tradeStaffId.equals(occupyStaff)) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3007,resNo,occupyStaff);
        param.clear();
        param.put("UPDATE_STAFF_ID", tradeStaffId);
        param.put("UPDATE_DEPART_ID", tradeDepartId);
        param.put("VALUE_CARD_NO", resNo);
        param.put("RES_STATE", "2");
        int updateNum=ValueCardUseDao.occupyWlanCard(param);
        if(updateNum<=0) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3000);
        param.clear();
        param.put("VALUE_CARD_NO", resNo);
        // The partition key is derived from the card number with bounds length()-2 and length();
        // for a 12-character number those are 10 and 12.
        param.put("PARTITION_ID", StringUtil.toNeededStr(resNo, resNo.length()-2, resNo.length()));
        // The idle row is deleted only after the use-table update reported a change.
        boolean isSucc=ValueCardIdleDao.deleleByKey(param);
        if(!isSucc) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3000);
        param.clear();
        param.put("RES_NO", resNo);
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("OCCUPY_STAFF_ID", tradeStaffId);
        isSucc=TempOccupyDao.delTempOccupyByPK(param);
        if(!isSucc) CSAppException.apperr(ResPaycardException.RES_PAYCARD_3000);
        IData retData = new DataMap();
        retData.put("RES_NO", resNo);
        retData.put("VALUE_PRICE", resCost);
        return retData;
    }

    /**
     * Reserves one electronic card: it checks the kind code, takes the first valid card found for
     * the request and inserts a temporary occupation with type "3" and state "2". The request map
     * itself is extended with RES_NO, VALID_TIME, RES_TYPE_CODE and the codes, and that same map
     * is passed to the insert.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public IDataset eleCardOccupySel(IData data) throws Exception{
        
        if ("".equals(data.getString("RES_KIND_CODE"))){
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3042);
        }
        // The first two characters of RES_KIND_CODE must end with RES_KIND: for "30AB", RES_KIND
        // "30" or "0" passes and "31" does not. A kind code shorter than two characters makes
        // substring throw StringIndexOutOfBoundsException.
        if(!data.getString("RES_KIND_CODE").substring(0,2).endsWith(data.getString("RES_KIND"))){
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3043);
        }
        IDataset idleCard = ValueCardIdleDao.queryValidEleCard(data);
        if (idleCard.size()<1){
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3044);
        }
        data.put("RES_NO",idleCard.get(0, "VALUE_CARD_NO") );
        // An empty mode string is passed to getOccupyTimeByMode to get the reservation's valid
        // time.
        data.put("VALID_TIME", getOccupyTimeByMode(""));
        // The resource type is the first character of RES_KIND, e.g. "3" for "30".
        data.put("RES_TYPE_CODE", data.getString("RES_KIND").substring(0,1) );
        data.put("OCCUPY_TYPE_CODE", "3");
        data.put("RES_STATE_CODE", "2");
        
        boolean isSucc = TempOccupyDao.insertTempOccupy(data);
        if (!isSucc){
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3000);
        }
        // returnData puts the status header into the first card row, so the caller receives the
        // card rows themselves.
        IDataset retDataset = this.returnData(idleCard,"有价卡选占");
        return retDataset;
    }

    /**
     * Completes the sale of an electronic card range, taking the first character of RES_KIND_CODE
     * as the resource type. updateTempUnOccupyInfo returns a count of failing cards in the batch,
     * and the sale proceeds only when it is zero or less. The steps are: update reservations,
     * update idle rows, copy them into the use table, delete them from the idle table, and log
     * trade type 7023.
     */
    public IDataset modifyEleCardSaleInfo(IData data) throws Exception{
        ResTempOccupyBean tempBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
        String resTypeCode = getValueByParams(data, "RES_KIND_CODE").substring(0, 1);
        String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        data.put("TRADE_ID", tradeId);
        int SUC_NUM = 0;
        int errorNum = tempBean.updateTempUnOccupyInfo(tradeId, resTypeCode);
        if (errorNum<=0){
            tempBean.updateOccupyInfo(tradeId, resTypeCode);
            SUC_NUM = ValueCardIdleDao.modifyValueCardSaleInfo(data);
            // Copying into the use table precedes deleting the idle rows; both calls receive the
            // same map with TRADE_ID.
            ValueCardUseDao.insertIdleInfoTOUse(data);
            ValueCardIdleDao.deleteIdleInfoByLogId(data);
            data.put("SUC_NUM", SUC_NUM);
            data.put("TRADE_TYPE_CODE", "7023");
            // The kind code used for logging is looked up from the request; initMainLog takes its
            // first three characters as the resource type.
            data.put("RES_KIND_CODE", ResKindDao.getResKindCode(data));
            regLogByTTableLogId(data);
        }
        else{
            CSAppException.apperr(ResException.RES_PAYCARD_3008,tradeId);
        }
        // The batch rows are removed after logging, since regLogByTTableLogId receives the same
        // TRADE_ID.
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return returnUpData(SUC_NUM,"有价卡占用");
    }

    /**
     * Looks up cards in the given range in both idle and use tables and concatenates the rows,
     * idle ones first. A range whose count reaches MAX_QUERUY_COUNT skips the lookup, so the
     * caller gets the not-found header rather than an error.
     */
    public IDataset queryValuecardInfo(IData data) throws Exception
    {
        IDataset dataset = new DatasetList();

        if ("".equals(data.getString("RES_NO_S")) || "".equals(data.getString("RES_NO_E")))
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3006);
        }
        Long cardNum = StringUtil.calculateCardsLength(data.getString("RES_NO_S"),data.getString("RES_NO_E"));

        if(cardNum < MAX_QUERUY_COUNT){

            String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
            data.put("TRADE_ID", tradeId);
            dataset = ValueCardIdleDao.queryValueCardInfoByCardNo(data);
            dataset.addAll(ValueCardUseDao.queryValueCardInfoByCardNo1(data));



            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        }
        IDataset retDataset = this.returnData(dataset,"有价卡资料查询");
        return retDataset;
    }

    /**
     * The request map is passed unchanged to the DAO and the rows are wrapped by returnData.
     */
    public IDataset queryStaffResouce(IData data) throws Exception
    {

        IDataset dataset = ValueCardIdleDao.queryStaffResouce(data);
        IDataset retDataset = this.returnData(dataset,"员工占有资源查询");
        return retDataset;
    }

    /**
     * Queries the external card manager with interface code "G9005" for the card in RES_NO_S and
     * returns its RESULT_DATA map. The card number is added, CRDDAY is cut to its first 10
     * characters, and a status label is put into CRDFLG_T.
     */
    public IData queryVcInfo(IData param) throws Exception {

        param.put("VALUE_CARD_NO", param.getString("RES_NO_S"));
        IData data = ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(param, "G9005");
        IData temp = data.getData("RESULT_DATA");
            temp.put("VALUE_CARD_NO", data.getString("VALUE_CARD_NO"));
            if (temp.getString("CRDDAY","").length()>10){
                temp.put("CRDDAY", temp.getString("CRDDAY").substring(0, 10));
            }
            int flg = -1;
            if ("0".equals(temp.getString("CRDFLG",""))){
                // A CRDFLG other than "0" goes through Integer.parseInt, so an empty or
                // non-numeric value throws NumberFormatException.
                flg = 0;}else{flg = Integer.parseInt(temp.getString("CRDFLG","")) ;}
            // Flags 0 to 5 map to status labels; any other number leaves CRDFLG_T unset.
            switch (flg){
                case 0: temp.put("CRDFLG_T", "有效"); break;
                case 1: temp.put("CRDFLG_T", "已使用");break;
                case 2: temp.put("CRDFLG_T", "清理");break;
                case 3: temp.put("CRDFLG_T", "生成");break;
                case 4: temp.put("CRDFLG_T", "锁定");break;
                case 5: temp.put("CRDFLG_T", "过期");break;
                default:
            }
            return temp;
    }

    /**
     * Prepares a card swap. The old card must appear in the return query. The new card, put alone
     * into the batch table, must pass ValidateCardInfoExists1 and be found by the sale query with
     * the same RES_KIND_CODE as the old card. It is then reserved for the staff after that staff's
     * stale reservations are cleared, and the result count is the number of new-card rows found.
     */
    @SuppressWarnings("unchecked")
	public IDataset validateChangeCardInfo(IData data) throws Exception
    {
        int SUC_NUM = 0;
        String resTypeCode = getValueByParams(data, "RES_TYPE_CODE");
        String staffId = data.getString("TRADE_STAFF_ID");
        IData oldData = new DataMap();
        IDataset oldDataset = new DatasetList();
        oldData.put("RES_NO_S", data.getString("OLD_CARD_NO"));
        oldData.put("RES_NO_E", data.getString("OLD_CARD_NO"));
        oldDataset = ValueCardUseDao.queryValueCardReturnInfo1(oldData);
        if (oldDataset.size() <= 0){ CSAppException.apperr(ResException.RES_PAYCARD_3016);}

        IData newData = new DataMap();
        newData.put("RES_NO_S", data.getString("NEW_CARD_NO"));
        newData.put("RES_NO_E", data.getString("NEW_CARD_NO"));
        newData.put("STOCK_ID", data.getString("STOCK_ID"));
        IDataset newDataset = new DatasetList();
        String tradeId = ResBatchTmpDao.insTempTableByNos(newData.getString("RES_NO_S"),newData.getString("RES_NO_E"));
        // Converts the Long card count to int through its string form; start and end are the same
        // number here.
        int sucNum= Integer.valueOf(StringUtil.calculateCardsLength(newData.getString("RES_NO_S"),newData.getString("RES_NO_E")).toString());
        data.put("TRADE_ID", tradeId);
        int errorNum = ResBatchTmpDao.ValidateCardInfoExists1(data);
        // errorNum counts cards failing the existence check; with one card, one error leaves
        // nothing to swap and reports 3012.
        if((sucNum-errorNum)<=0){
            CSAppException.apperr(ResException.RES_PAYCARD_3012,data.getString("NEW_CARD_NO"),data.getString("NEW_CARD_NO"));
        }

        
        else
        {

            ResIntfCheckBean checkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
            // For resource types assigned to staff, the sale query is further limited to cards
            // received by this staff.
            if (checkBean.isAssignStaff(resTypeCode))
                data.put("RECEIVE_ID", staffId);
            newDataset = ValueCardIdleDao.queryValueCardSaleInfo(data);
            if (newDataset.size() > 0)
            {
                // Only the first row of each dataset is compared, so a swap must keep the card
                // kind.
                if (!newDataset.getData(0).getString("RES_KIND_CODE").equals(oldDataset.getData(0).getString("RES_KIND_CODE"))){
                    CSAppException.apperr(ResException.RES_PAYCARD_3018);
                }

                    String occupyTime = this.getOccupyTimeByMode("");
                    ResTempOccupyBean tempBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
                    tempBean.IsExistsTempOccupyByLogId(tradeId, "3", staffId, false);
                    tempBean.deleteOccupyCardUnvalidInfo(staffId, resTypeCode);
                    tempBean.insertTempOccupyValueCard(data, occupyTime);

            }else{
                CSAppException.apperr(ResException.RES_PAYCARD_3017);
            }
        }


        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        SUC_NUM = newDataset.size();
        return this.returnUpData(SUC_NUM,"有价卡换卡");
    }

    /**
     * Extends the validity of a range of up to 100 cards. The two delay updates run against the
     * batch table, and their summed counts must cover the whole range. Then idle and use rows are
     * updated, the external card manager is told of the deferral, and trade type 7021 is logged
     * with the delay-specific detail rows.
     */
    public IDataset valuecardDelay(IData data) throws Exception {
        IDataset dataset = null;
        int operNum = 0;
        int SUC_NUM = 0;
        if ("".equals(data.getString("RES_NO_S")) || "".equals(data.getString("RES_NO_E")))
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3006);
        }

        Long cardNum = StringUtil.calculateCardsLength(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        // A cardNum of 100 passes; 101 or more reports 3015 without touching the batch table.
        if(cardNum < MAX_DELAY_COUNT){

        
        String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        data.put("TRADE_ID", tradeId);
        
        operNum = ResBatchTmpDao.updateVirtualCardDelayInfo(data);
        // Two counts are summed: 30 cards from the first update and 20 from the second cover a
        // 50-card range, while a total of 49 reports 3014.
        operNum += ResBatchTmpDao.updateVirtualCardDelayInfo1(data);
        // every card in the range must have been marked for delay
        if (cardNum - operNum > 0L)
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3014);
        }
            SUC_NUM = ValueCardIdleDao.updateValuecardData(data);
            SUC_NUM += ValueCardUseDao.updateValuecardData(data);
            // The external deferral follows both table updates and precedes logging.
            ValueCardManagerIntfUtil.callValueCardManagerIntfDefer(data);
            data.put("SUC_NUM", SUC_NUM);
            data.put("TRADE_TYPE_CODE", "7021");
            data.put("RES_KIND_CODE", ResKindDao.getResKindCode(data));
            regLogByTTableLogIdDelay(data);
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
      }  else {
            CSAppException.apperr(ResException.RES_PAYCARD_3015);
        }
        return this.returnUpData(SUC_NUM,"有价卡延期");
    }

    /**
     * Checks the password of a single card. Start and end numbers must match; X_CHECK_TAG "0"
     * reads the idle table and "1" the use table. The card must exist and PASSWD must equal its
     * CARD_PASSWD.
     */
    public void checkPasswd(IData data) throws Exception {
    	String passwd      = getValueByParams(data, "PASSWD");
    	String checkTag    = getValueByParams(data, "X_CHECK_TAG");
    	String resNoS      = data.getString("RES_NO_S");
    	
    	IData  param = new DataMap();
    	IDataset vcList = null;
        param.put("VALUE_CARD_NO", resNoS);
    	
    	if (!resNoS.equals(data.getString("RES_NO_E"))) {
    		CSAppException.apperr(ResPaycardException.RES_PAYCARD_4104);
    	}

    	if ("0".equals(checkTag)) {
    		vcList=ValueCardIdleDao.getValueCardIdleByPK(param);
    		
    	}
    	else if ("1".equals(checkTag)) {
    		vcList=ValueCardUseDao.getValueCardUseByPK(param);
    	}
    	else {
    		CSAppException.apperr(ResPaycardException.RES_PAYCARD_4101);
    	}

    	if (vcList == null || vcList.size() == 0) {
    		CSAppException.apperr(ResPaycardException.RES_PAYCARD_4102);
    	}
    	
    	String cardPasswd = vcList.getData(0).getString("CARD_PASSWD");
    	// equals is called on PASSWD, so a missing CARD_PASSWD counts as a mismatch.
    	if (!passwd.equals(cardPasswd)) {
    		CSAppException.apperr(ResPaycardException.RES_PAYCARD_4103, resNoS);
    	}
    }
    /**
     * Reserves a range of cards for sale to the calling staff and returns their sale details. The
     * range needs start, end and STOCK_ID, and a given PASSWD is checked first. Ranges of 101 or
     * more report 3019, and an empty sale result reports 3012.
     */
    public IDataset getResInfo(IData data) throws Exception {
        String resTypeCode = getValueByParams(data, "RES_TYPE_CODE");
        String staffId = data.getString("TRADE_STAFF_ID");
        IDataset dataset = new DatasetList();
        if ("".equals(data.getString("RES_NO_S")) || "".equals(data.getString("RES_NO_E")))
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3006);
        }else if ("".equals(data.getString("STOCK_ID"))){
            CSAppException.apperr(ResException.RES_PAYCARD_3007);
        }
        
        // With a password and tag "1" (use table) the card is only verified and an empty dataset
        // is returned; tag "0" continues into reservation.
        if (data.containsKey("PASSWD")) {
        	checkPasswd(data);
        	if ("1".equals(data.getString("X_CHECK_TAG"))) {
        		return dataset;
        	}
        }
        
        int sucNum = Integer.valueOf(StringUtil.calculateCardsLength(data.getString("RES_NO_S"),data.getString("RES_NO_E")).toString());
        if(sucNum < MAX_DELAY_COUNT){
            String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
            data.put("TRADE_ID", tradeId);
            int errorNum = validateOccupyInfo(data, resTypeCode, staffId);
            // At least one card in the range must pass validation: 10 cards with 10 errors reports
            // 3012, and with 9 errors the reservation proceeds.
            if((sucNum-errorNum)>0){
                String occupyTime = this.getOccupyTimeByMode("");
                ResTempOccupyBean tempBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
                // Existing reservations for this batch are checked, the staff's stale reservations
                // removed and new ones inserted, in that order, before the sale details are read.
                tempBean.IsExistsTempOccupyByLogId(tradeId, resTypeCode, staffId, false);
                tempBean.deleteOccupyCardUnvalidInfo(staffId, resTypeCode);
                tempBean.insertTempOccupyValueCard(data, occupyTime);
                dataset = ValueCardIdleDao.queryValueCardSaleInfo(data);
            }else{
                CSAppException.apperr(ResException.RES_PAYCARD_3012,data.getString("RES_NO_S"),data.getString("RES_NO_E"));
            }
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        }  else {
            CSAppException.apperr(ResException.RES_PAYCARD_3019);
        }
        if (dataset.size() <= 0){ CSAppException.apperr(ResException.RES_PAYCARD_3012,data.getString("RES_NO_S"),data.getString("RES_NO_E"));}
        IDataset retDataset = this.returnData(dataset,"有价卡选占");
        return retDataset;
    }
    /**
     * Counts cards in the batch that fail validation. For staff-assigned types it first puts
     * RECEIVE_ID into the request map, so the caller's later queries carry that filter, and it
     * calls ValidateCardInfoExists2 instead of ValidateCardInfoExists1.
     */
    private int validateOccupyInfo(IData data, String resTypeCode, String staffId) throws Exception{
    	ResIntfCheckBean checkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
        if (checkBean.isAssignStaff(resTypeCode)) {
            data.put("RECEIVE_ID", staffId);
            return ResBatchTmpDao.ValidateCardInfoExists2(data);
        }else{
        	return ResBatchTmpDao.ValidateCardInfoExists1(data);
        }
    }
    /**
     * Lists sold cards in a range for return, using the review query when BOX_CODE is given and
     * the return query otherwise. Ranges at or above MAX_QUERUY_COUNT skip the query and yield the
     * not-found header.
     */
    public IDataset getReturnResInfo(IData data) throws Exception {
        if ("".equals(data.getString("RES_NO_S")) || "".equals(data.getString("RES_NO_E")))
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3006);
        }else if ("".equals(data.getString("STOCK_ID"))){
            CSAppException.apperr(ResException.RES_PAYCARD_3007);
        }
        IDataset dataset = new DatasetList();
        int sucNum = Integer.valueOf(StringUtil.calculateCardsLength(data.getString("RES_NO_S"),data.getString("RES_NO_E")).toString());
        if(sucNum < MAX_QUERUY_COUNT){
            String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
            data.put("TRADE_ID", tradeId);
            if (StringUtil.isNotNull(data.getString("BOX_CODE"))){
                dataset = ValueCardUseDao.queryValueCardReviewInfo(data);
            }else{
                dataset = ValueCardUseDao.queryValueCardReturnInfo(data);
            }
            ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        }
        IDataset retDataset = this.returnData(dataset,"有价卡资料查询");
        return retDataset;
    }

    /**
     * Updates review data for the range through the batch table and reports the changed count; no
     * size limit or empty check is applied to the range.
     */
    public IDataset updReviewResInfo(IData data) throws Exception {
        String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        data.put("TRADE_ID", tradeId);
        int SUC_NUM = ValueCardUseDao.modifyValueCardReviewInfo(data);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return returnUpData(SUC_NUM,"有价卡补录");
    }
    /**
     * Same sale flow as modifyEleCardSaleInfo, but the resource type is the whole RES_TYPE_CODE.
     * For RES_KIND "30" the external card manager is asked to activate the cards after they move
     * to the use table.
     */
    @SuppressWarnings("unchecked")
	public IDataset modifyValueCardSaleInfo(IData data) throws Exception {
        ResTempOccupyBean tempBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
        String resTypeCode = getValueByParams(data, "RES_TYPE_CODE");
        String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        data.put("TRADE_ID", tradeId);
        int SUC_NUM = 0;
        int errorNum = tempBean.updateTempUnOccupyInfo(tradeId, resTypeCode);
        if (errorNum <= 0)
        {
            tempBean.updateOccupyInfo(tradeId, resTypeCode);
            SUC_NUM = ValueCardIdleDao.modifyValueCardSaleInfo(data);
            ValueCardUseDao.insertIdleInfoTOUse(data);
            ValueCardIdleDao.deleteIdleInfoByLogId(data);
            if ("30".equals(data.getString("RES_KIND"))){
                ValueCardManagerIntfUtil.callValueCardManagerIntfActive(data);
            }
            data.put("SUC_NUM", SUC_NUM);
            data.put("TRADE_TYPE_CODE", "7023");
            data.put("RES_KIND_CODE", ResKindDao.getResKindCode(data));
            regLogByTTableLogId(data);
        }
        else
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3008,tradeId);
        }
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return returnUpData(SUC_NUM,"有价卡占用");
    }

    /**
     * Maps a card's stored states to a charge-state code, testing conditions in order so the first
     * match wins. "00" means state 2 or 3 with manage state 0 and no FILL_TIME; "02" state 4; "03"
     * state 1; "01" state 3 with a FILL_TIME; "04" manage state 2; "99" anything else. For
     * example, state 2 with manage state 0 and a FILL_TIME matches none and gives "99".
     */
    public String checkPayCardChargeStateByResId(String RequestTime, String ResId) throws Exception
    {
        IDataset cardInfos = ValueCardUseDao.getResPaycardInfos1(ResId, ResId);

        if (cardInfos.size() > 0
            && ((("2".equals(cardInfos.getData(0).getString("RES_STATE")) || "3".equals(cardInfos.getData(0).getString("RES_STATE"))) && "0".equals(cardInfos.getData(0).getString("MANAGE_STATE"))) && "".equals(cardInfos.getData(0).getString("FILL_TIME","")))){
            return "00";
        } else if (cardInfos.size() > 0 && "4".equals(cardInfos.getData(0).getString("RES_STATE"))){
            return "02";
        } else if (cardInfos.size() > 0 && "1".equals(cardInfos.getData(0).getString("RES_STATE"))){
            return "03";
        } else if (cardInfos.size() > 0 && "3".equals(cardInfos.getData(0).getString("RES_STATE")) && !"".equals(cardInfos.getData(0).getString("FILL_TIME",""))){
            return "01";
        } else if (cardInfos.size() > 0 && "2".equals(cardInfos.getData(0).getString("MANAGE_STATE"))){
            return "04";
        } else if (cardInfos.size() <= 0){
            CSAppException.apperr(ResException.RES_PAYCARD_3013,ResId);
            return null;
        }
        return "99";
    }

    /**
     * Validates a phone recharge request before passing it to ValueCardManagerIntfUtil. The phone
     * number must be exactly 11 digits, so 10 digits or a leading plus sign fail. The card
     * password must be 15 to 20 digits, and the number must map to a record with a non-empty
     * EPARCHY_CODE.
     */
    public IData valueCardRechargeByPhone(IData data) throws Exception{
        String serialNumber = data.getString("PHONE_NUM");
        String valuecard_pwd = data.getString("CARD_PWD");
        
        if("".equals(serialNumber)){
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3047);
       }
       if("".equals(valuecard_pwd)){
           CSAppException.apperr(ResPaycardException.RES_PAYCARD_3048);
       }
       if((serialNumber.length() != 11)||(!StringUtils.isNumeric(serialNumber))){
           CSAppException.apperr(ResPaycardException.RES_PAYCARD_3049);
       }
       // StringUtils.isNumeric accepts digits only, so signs, spaces and decimal points fail.
       if((valuecard_pwd.length() < 15)||(valuecard_pwd.length() > 20)||(!StringUtils.isNumeric(valuecard_pwd))){
           CSAppException.apperr(ResPaycardException.RES_PAYCARD_3050);
       }
       
       IDataset ds = MofficeDao.getPhoneMofficeListBySn(serialNumber,serialNumber);
       if(ds.size() <= 0 || "".equals(ds.get(0, "EPARCHY_CODE").toString())){
           CSAppException.apperr(ResPaycardException.RES_PAYCARD_3051);
       }
       ValueCardManagerIntfUtil bean = (ValueCardManagerIntfUtil) BeanManager.createBean(ValueCardManagerIntfUtil.class);
       return ValueCardManagerIntfUtil.valueCardRechargeByPhone(data);
    }

    /**
     * Records a reload time for a card; the card id comes first here, unlike in
     * checkPayCardChargeStateByResId. The use table is tried first, then the idle table, then the
     * RhValueCardDao store, and only the first that holds the card gets the FILL_TIME update. "00"
     * is returned after an update; a card found in none of them is reported as 3013 with "01".
     */
    public String payCardReLoadStateByResId(String resId, String RequestTime) throws Exception
    {
        IData data = new DataMap();
        data.put("VALUECARD_NO", resId);
        data.put("FILL_TIME", RequestTime);
        IDataset cardInfos = null;
        if (!((cardInfos = ValueCardUseDao.getResPaycardInfos1(resId, resId)).isEmpty()))
        {
            ValueCardUseDao.updateResPayCardValues(data);
        }
        else if (!((cardInfos = ValueCardIdleDao.getResPaycardInfos(resId, resId)).isEmpty()))
        {
            ValueCardIdleDao.updateResPayCardValues(data);
        }
        else if (!((cardInfos = RhValueCardDao.getRhValueCardByResNo(resId)).isEmpty()))
        {
            RhValueCardDao.updateResPayCardValues(data);
        }
        else{
            CSAppException.apperr(ResException.RES_PAYCARD_3013,resId);
            return "01";
        }
        return "00";
    }


    
    /**
     * Delegates directly to the idle-card DAO and returns its update count.
     */
    public int updateCardsReceiver(IData data) throws Exception
    {
        return ValueCardIdleDao.updateCardsReceiver(data);
    }
    
    /**
     * Reverses a sale for a range. Rows updated in the use table are copied back to the idle table
     * and deleted from the use table, RES_KIND "30" cards are deactivated externally, and trade
     * type 7024 is logged. A zero count skips all of this and only clears the batch rows.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public IDataset modifyValuecardReturnInfo(IData data) throws Exception
    {
        String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        data.put("TRADE_ID", tradeId);
        int SUC_NUM = ValueCardUseDao.modifyValueCardReturnInfo(data);

        if (SUC_NUM > 0)
        {
            ValueCardIdleDao.insertUseInfoTOIdel(data);
            ValueCardUseDao.deleteUseInfoByLogId(data);
            if ("30".equals(data.getString("RES_KIND"))){
                ValueCardManagerIntfUtil.callValueCardManagerIntfDisActive(data);
            }
            data.put("SUC_NUM", SUC_NUM);
            data.put("TRADE_TYPE_CODE", "7024");
            data.put("RES_KIND_CODE", ResKindDao.getResKindCode(data));
            regLogByTTableLogId(data);
        }
        
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return returnUpData(SUC_NUM,"有价卡销售返销");
    }

    /**
     * Reverses a swap like modifyValuecardReturnInfo, but also keys on VALUE_CARD_NO set from
     * RES_NO_S. It locks RES_KIND "30" cards externally and logs trade type 7022.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public IDataset changeValuecardReturnInfo(IData data) throws Exception
    {
        String tradeId = ResBatchTmpDao.insTempTableByNos(data.getString("RES_NO_S"),data.getString("RES_NO_E"));
        data.put("TRADE_ID", tradeId);
        data.put("VALUE_CARD_NO", data.getString("RES_NO_S"));
        int SUC_NUM = ValueCardUseDao.changeValueCardReturnInfo(data);
        if (SUC_NUM > 0)
        {
            ValueCardIdleDao.insertUseInfoTOIdel(data);
            ValueCardUseDao.deleteUseInfoByLogId(data);

            if ("30".equals(data.getString("RES_KIND"))){
                ValueCardManagerIntfUtil.callValueCardManagerEmIntfLock(data);
            }
            data.put("SUC_NUM", SUC_NUM);
            data.put("TRADE_TYPE_CODE", "7022");
            data.put("RES_KIND_CODE", ResKindDao.getResKindCode(data));
            regLogByTTableLogId(data);
        }
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        return returnUpData(SUC_NUM,"有价卡换卡返销");
    }

    /**
     * Writes the trade log: a main trade record, a segment record with a fresh sequence id, then
     * detail rows for idle and used cards keyed by TRADE_ID. Callers invoke it before deleting the
     * batch rows for that TRADE_ID. The request must carry RES_KIND_CODE, TRADE_TYPE_CODE and
     * SUC_NUM.
     */
    public void regLogByTTableLogId(IData data) throws Exception
    {
        IData logData = initMainLog(data);
        ResMainTradeDao.regResMainTrade(logData);
        logData.put("TRADE_SEG_ID", SeqUtilDao.getResTradeId());
        ResTradeSegDao.regResSegTrade(logData);
        ResTradeValueCardDao.regResValueCardTradeByTempTab(data.getString("TRADE_ID"), data);
        ResTradeValueCardDao.regResValueCardUseTradeByTempTab(data.getString("TRADE_ID"), data);
    }
    /**
     * Same sequence as regLogByTTableLogId, but the detail rows come from the delay-specific DAO
     * calls used by valuecardDelay.
     */
    public void regLogByTTableLogIdDelay(IData data) throws Exception
    {
        IData logData = initMainLog(data);
        ResMainTradeDao.regResMainTrade(logData);
        logData.put("TRADE_SEG_ID", SeqUtilDao.getResTradeId());
        ResTradeSegDao.regResSegTrade(logData);
        ResTradeValueCardDao.regDelayValueCardTradeByTempTab(data.getString("TRADE_ID"), data);
        ResTradeValueCardDao.regDelayValueCardUseTradeByTempTab(data.getString("TRADE_ID"), data);
    }
    /**
     * Builds the main trade record from the request and the visiting staff context. Request values
     * override the defaults: OPER_FLAG "0", TRADE_STATE "1", the system time for UPDATE_TIME, and
     * the visit's staff and department for the update fields.
     */
    private IData initMainLog(IData data) throws Exception{
        IData tradeData = new DataMap();
        // The resource type is the first three characters of the kind code, e.g. "ABC12" gives
        // "ABC"; a shorter code throws StringIndexOutOfBoundsException.
        tradeData.put("RES_TYPE_CODE", data.getString("RES_KIND_CODE").substring(0, 3));
        tradeData.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
        tradeData.put("TRADE_TYPE_CODE", data.getString("TRADE_TYPE_CODE"));
        tradeData.put("OPER_FLAG", data.getString("OPER_FLAG", "0"));
        tradeData.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
        tradeData.put("N_STAFF_ID", getVisit().getStaffId());
        tradeData.put("N_STOCK_ID", getVisit().getDepartId());
        tradeData.put("N_EPARCHY_CODE", getVisit().getStaffEparchyCode());

        tradeData.put("UPDATE_TIME", data.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        // The success count is carried as a string in RSRV_NUM1.
        tradeData.put("RSRV_NUM1", data.getString("SUC_NUM"));
        tradeData.put("UPDATE_STAFF_ID", data.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        tradeData.put("UPDATE_DEPART_ID", data.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));
        tradeData.put("REMARK", data.getString("REMARK", ""));
        tradeData.put("TRADE_ID", data.getString("TRADE_ID"));
        tradeData.put("BEG_ID", data.getString("RES_NO_S"));
        tradeData.put("END_ID", data.getString("RES_NO_E"));
        return tradeData;
    }

 

    /**
     * Builds a one-row header from a count. A positive count gives result code "0" with the count,
     * e.g. 3 gives X_RECORDNUM "3" and a message ending ":3". Zero gives code "0" with a not-found
     * message; a negative count gives code "-1" without X_RECORDNUM.
     */
    private IDataset returnUpData(int result, String desc)
    {
        IDataset retDataset = new DatasetList();
        IData head = new DataMap();

        if (result > 0)
        {
            head.put("X_RESULTCODE", "0");
            head.put("X_RECORDNUM", result + "");
            head.put("X_RESULTINFO", desc + "成功！获取记录数" + ":" + result);
            retDataset.add(head);
        }
        else if (result == 0)
        {
            head.put("X_RESULTCODE", "0");
            head.put("X_RECORDNUM", "0");
            head.put("X_RESULTINFO", desc + "未发现记录！");
            retDataset.add(head);
        }
        else if (result < 0)
        {
            head.put("X_RESULTCODE", "-1");
            head.put("X_RESULTINFO", desc + "不成功！");
            retDataset.add(head);
        }
        return retDataset;
    }

    /**
     * Same header rules as returnUpData, but for a non-empty dataset the header keys are put into
     * the first row, replacing same-named keys there, and all rows are returned.
     */
    private IDataset returnData(IDataset dataset, String desc)
    {
        IDataset retDataset = new DatasetList();
        IData head = new DataMap();
        int result = dataset.size();
        if (result > 0)
        {
            head.put("X_RESULTCODE", "0");
            head.put("X_RECORDNUM", result + "");
            head.put("X_RESULTINFO", desc + "成功！获取记录数" + ":" + result);
            if (result > 0)
            {
                dataset.getData(0).putAll(head);
                retDataset.addAll(dataset);
            }
            else
                retDataset.add(head);
        }
        else if (result == 0)
        {
            head.put("X_RESULTCODE", "0");
            head.put("X_RECORDNUM", "0");
            head.put("X_RESULTINFO", desc + "未发现记录！");
            retDataset.add(head);
        }
        else if (result < 0)
        {
            head.put("X_RESULTCODE", "-1");
            head.put("X_RESULTINFO", desc + "不成功！" + dataset.getData(0).getString("errormsg", ""));
            retDataset.add(head);
        }
        return retDataset;
    }

}
