/*
 * Imports CMNET resources either as a single number or as a list. Each path builds records with a
 * fixed initial state plus operator fields taken from the visit, and inserts them through
 * SerialOtherDao. When the insert count is positive, addResLog records one main trade and per-row
 * trade entries. The single path skips a number that already exists. The batch path stages numbers
 * in a temporary table under a log id, asks the DAO which of them may be stocked, and keeps only
 * those. That log id also serves as the trade id, the segment id and the source of the accept
 * month.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.SerialOtherDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;

/**
 * 
 * 功能描述：CMNET资源导入
 *
 */
public class CMNetResImportBean extends ResBizBean {

    /**
     * 查询CMNET资源信息
     * @param input
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryCMNetResInfo(IData input, Pagination page) throws Exception {
		return SerialOtherDao.queryCMNetResInfo(input, page);
    }

    /**
     * CMNET单号导入
     * @param input
     * @return
     * @throws Exception
     */
    public int insertCMNETResSingle(IData input) throws Exception {
    	// 检查资源号码是否存在
    	int resNum = SerialOtherDao.validateSingleResNo(input);
    	
    	// Any existing match returns 0 before a record is built, so a duplicate inserts nothing
    	// and writes no log.
    	if(resNum >= 1)
    	{
    		return 0;
    	}
    	
    	IData simpleData = new DataMap();
    	
    	simpleData.put("EPARCHY_CODE",this.getVisit().getLoginEparchyCode());
    	// The type and kind codes come from the input's *_EDIT keys, not from plain keys.
    	simpleData.put("RES_TYPE_CODE",input.getString("RES_TYPE_CODE_EDIT"));
    	simpleData.put("RES_NO",input.getString("RES_NO"));
    	simpleData.put("RES_STATE","1");
    	simpleData.put("RES_KIND_CODE",input.getString("RES_KIND_CODE_EDIT"));
    	simpleData.put("USE_TAG","0");
    	simpleData.put("MANAGE_STATE","0");
    	simpleData.put("IN_TIME",TimeUtil.getSysTime());
    	simpleData.put("IN_STAFF_ID",this.getVisit().getStaffId());
    	simpleData.put("START_DATE",TimeUtil.getSysTime());
    	simpleData.put("END_DATE","2050-12-31");
    	simpleData.put("REUSE_COUNT","0");
    	simpleData.put("OPER_TIME",TimeUtil.getSysTime());
    	simpleData.put("LOG_ID",input.getString("LOG_ID"));
    	simpleData.put("OPER_STAFF_ID",this.getVisit().getStaffId());
    	
    	simpleData.put("CLASS_ID","0");
    	simpleData.put("SALE_TAG","0");
    	simpleData.put("PACKAGE_FLAG","0");
    	simpleData.put("TRADE_TYPE_CODE","25");
    	simpleData.put("OPER_FLAG","1"); // 入库标志
    	simpleData.put("REMARK","单号CMNET资源入库");
    	// The caller-supplied LOG_ID is reused as TRADE_ID and TRADE_SEG_ID and is the input for
    	// ACCEPT_MONTH, so the inserted row and its trade records share one id.
    	String tradeId = input.getString("LOG_ID");
    	
    	simpleData.put("TRADE_ID",tradeId);
    	simpleData.put("ACCEPT_MONTH",StringUtil.getAcceptMonthById(tradeId));
    	simpleData.put("ACCEPT_TIME",TimeUtil.getSysTime());
    	simpleData.put("UPDATE_TIME",TimeUtil.getSysTime());
    	simpleData.put("UPDATE_DATE",TimeUtil.getSysTime());
    	simpleData.put("UPDATE_STAFF_ID",this.getVisit().getStaffId());
    	simpleData.put("UPDATE_DEPART_ID",this.getVisit().getDepartId());
    	simpleData.put("TRADE_SEG_ID",tradeId);
    	simpleData.put("OPER_NUM","1");
    	
    	// Wrapping the record in a one-row dataset lets the single path reuse the same
    	// dataset-based insert and batch trade logging as the file import.
    	IDataset dataset = new DatasetList();
    	dataset.add(simpleData);
    	
    	// 插入CMNET资源
    	int res = SerialOtherDao.insertCMNETRes(dataset);
    	// simpleData serves both as the main-trade record and as the only detail row.
    	addResLog(res, simpleData ,dataset);

        return res;
    }

    /**
     * CMNET批量导入
     * @param param
     * @param dataset
     * @return
     * @throws Exception
     */
    public int insertCMNETResBatch(IData param, IDataset dataset) throws Exception {
    	// Storing the staging log id in param lets getCanInstockCmnetRes look up exactly the
    	// numbers staged for this call.
    	String logId = ResBatchTmpDao.insTempTableBySet(dataset, "RES_NO");
		param.put("LOG_ID", logId);
		
    	IDataset canInstockParams = SerialOtherDao.getCanInstockCmnetRes(param);
		
		// 只保留可以入库的资源
		dataset = StringUtil.getExistentDataset(dataset, "RES_NO", canInstockParams, "RES_NO");
		
		int count = dataset.size();
		
		// When nothing is stockable, the method returns 0 before any insert or logging.
		if(count<=0)
		{
			return 0;
		}

    	// tmp holds the fields shared by every row; unlike the single path, it sets no
    	// RES_TYPE_CODE or RES_KIND_CODE, so rows keep only what they already carry.
    	IData tmp = new DataMap();

    	tmp.put("EPARCHY_CODE", this.getVisit().getLoginEparchyCode());
    	tmp.put("RES_STATE", "1");
    	tmp.put("USE_TAG", "0");
    	tmp.put("MANAGE_STATE", "0");
    	tmp.put("IN_TIME", TimeUtil.getSysTime());
    	tmp.put("IN_STAFF_ID", this.getVisit().getStaffId());
    	tmp.put("START_DATE", TimeUtil.getSysTime());
    	tmp.put("END_DATE", "2050-12-31");
    	tmp.put("REUSE_COUNT", "0");
    	tmp.put("OPER_TIME", TimeUtil.getSysTime());
    	tmp.put("LOG_ID", param.getString("LOG_ID"));
    	tmp.put("OPER_STAFF_ID", this.getVisit().getStaffId());
    	tmp.put("CLASS_ID", "0");
    	tmp.put("SALE_TAG", "0");
    	tmp.put("PACKAGE_FLAG", "0");
    	tmp.put("TRADE_TYPE_CODE", "25");
    	tmp.put("REMARK", "文件方式CMNET资源入库");
    	tmp.put("OPER_FLAG", "1"); // 入库标志
    	String tradeId = param.getString("LOG_ID");
    	tmp.put("TRADE_ID", tradeId);
    	tmp.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
    	tmp.put("ACCEPT_TIME", TimeUtil.getSysTime());
    	tmp.put("UPDATE_TIME", TimeUtil.getSysTime());
    	tmp.put("UPDATE_DATE", TimeUtil.getSysTime());
    	tmp.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
    	tmp.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
    	tmp.put("TRADE_SEG_ID", tradeId);
    	tmp.put("OPER_NUM", "1");
    	
    	// Applying tmp to the rows gives each inserted row the same log id, trade id and operator
    	// stamps.
    	StringUtil.addDataToDataset(tmp, dataset);
    	
 		// 插入CMNET资源并记录资源流水
     	int res = SerialOtherDao.insertCMNETRes(dataset);
     	// tmp becomes the single main-trade record, while each inserted row gets its own detail
     	// record.
     	addResLog(res, tmp ,dataset);

        return res;
    }

    /**
     * Both import paths call this; a zero or negative count writes nothing, otherwise one main
     * trade is registered from input and then every row of dataset is registered in one batch.
     */
    public void addResLog(int res ,IData input ,IDataset dataset) throws Exception{
    	 if (res > 0) {
     		//记录资源主流水
     		ResMainTradeDao.regResMainTrade(input);

     		//记录资源流水
     		ResOtherTradeDao.regResOtherTradeBatch(dataset);
     	  }
    	
    }

}
