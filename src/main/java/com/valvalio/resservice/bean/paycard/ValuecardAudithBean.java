/*
 * Runs four reconciliation jobs for value cards: monthly state change, daily charge, daily
 * activation and daily deactivation. Each job follows the same order. DAO updates first mark the
 * check results, then matching cards are inserted into the temporary batch table, which returns a
 * trade id. That id is passed to an interface call or a DAO update, and the temporary rows are
 * deleted afterwards. The consumer must run between the insert and the delete, because it reads
 * the rows stored under that id.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.PayCardCheckActDao;
import com.valvalio.resservice.dao.info.PayCardCheckChvDao;
import com.valvalio.resservice.dao.info.PayCardCheckMonthDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

public class ValuecardAudithBean extends ResBizBean
{
    /**
     * 月对帐
     * @throws Exception 
     */
    public void allCardsAudithAMouth() throws Exception
    {
        IData param = new DataMap() ;
    	//卡状态变更对账
    	PayCardCheckMonthDao.updPaycardIdleCheckChv();
        PayCardCheckMonthDao.updPaycardUseCheckChv();
        PayCardCheckMonthDao.updPaycardVCCheckChv();
        // The insert step returns the trade id that keys the staged rows used below.
        String tradeId=ResBatchTmpDao.insPaycardVCCheckChv();	
        param.put("TRADE_ID", tradeId);
    	//调用接口提交资源注销信息
        ValueCardManagerIntfUtil.callValueCardManagerIntfCancle(param);
        // The staged rows are removed only after the cancel interface has been called with the
        // same id.
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
    }
    
    /**
     * 计费日对帐
     * @throws Exception 
     */
    public void allCardsChargeAudithADay() throws Exception
    {
        IData param = new DataMap() ;
    	//卡冲值对账
    	PayCardCheckChvDao.upPaycardsChargeSucCheckChv();
        PayCardCheckChvDao.upPaycardsChargeErrCheckChv();
        String tradeId=ResBatchTmpDao.insPaycardChargeCheckChv();	
        param.put("TRADE_ID", tradeId);
        // Charge reconciliation updates card info from the staged rows directly and calls no
        // interface.
        ValueCardUseDao.updPaycardInfoCheckChv(param);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
    }
    
    
    /**
     * 激活日对帐
     * @throws Exception 
     */
    public void allCardsActiveAudithADay() throws Exception
    {
        IData param = new DataMap() ;
    	//卡激活对账
    	PayCardCheckActDao.updPaycardSucCheckAct();
        PayCardCheckActDao.updPaycardErrCheckAct();
        String tradeId=ResBatchTmpDao.insPaycardACTCheckChv();	
        param.put("TRADE_ID", tradeId);
    	//调用接口提交资源激活信息
        ValueCardManagerIntfUtil.callValueCardManagerIntfActive(param);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
    }
    
    
    /**
     * 去激活日对帐
     * @throws Exception 
     */
    public void allCardsDisActiveAudithADay() throws Exception
    {
        IData param = new DataMap() ;
    	//卡去激活对账
    	PayCardCheckActDao.updPaycardSucCheckDisAct();
        PayCardCheckActDao.updPaycardErrCheckDisAct();
        String tradeId=ResBatchTmpDao.insPaycardDISACTCheckChv();	
        param.put("TRADE_ID", tradeId);    
    	//调用接口提交资源去激活信息
        ValueCardManagerIntfUtil.callValueCardManagerIntfDisActive(param);
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
    }
}
