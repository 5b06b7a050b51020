/*
 * Maintains the resource type tree and the resource kinds under each type, and records resource
 * trade logs. Reads and edits delegate straight to ResTypeDao and ResKindDao. The two add methods
 * first check for an existing record and, for types, that the parent is accepted, then insert
 * through the generic ResDao.insert into TD_S_RESTYPE or TD_S_RESKIND. addResLog writes one trade
 * into both the main and the other trade records.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.config.ResKindDao;
import com.valvalio.resservice.dao.config.ResTypeDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;

public class TypeMainTainBean extends ResBizBean {

	/**
	 * 查询资源类型树
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IDataset queryTypeTree(IData param) throws Exception {
		return ResTypeDao.queryTypeTree(param);
	}

	public IDataset queryResType(IData param) throws Exception {
		return ResTypeDao.queryResType(param);
	}

	public IDataset queryResKind(IData param, Pagination page) throws Exception {
		return ResKindDao.getCardKindByCardType(param, page);
	}

	public int modifyResType(IData param) throws Exception {
		String parentTypeCode = param.getString("PARENT_TYPE_CODE");
		// A type may only point at a parent that checkParentResType accepts; otherwise
		// RES_COMMON_9021 is reported before the update.
		boolean flag = ResTypeDao.checkParentResType(parentTypeCode);
		if (!flag) {
			CSAppException.apperr(ResException.RES_COMMON_9021);
		}
		return ResTypeDao.modifyResType(param);
	}

	public boolean addResType(IData param) throws Exception {
		String parentTypeCode = param.getString("PARENT_TYPE_CODE");
		String resTypeCode = param.getString("RES_TYPE_CODE");
		// The existence check comes before the parent check, so a duplicate code is reported as
		// RES_COMMON_9020 first even when the parent is also rejected.
		boolean boo = ResTypeDao.isExistResType(resTypeCode);
		if (boo) {
			CSAppException.apperr(ResException.RES_COMMON_9020, "资源类型已存在");
		}
		boolean flage = ResTypeDao.checkParentResType(parentTypeCode);
		if (!flage) {
			CSAppException.apperr(ResException.RES_COMMON_9021);
		}
		return ResDao.insert("TD_S_RESTYPE", param);
	}

	public boolean deleteKindType(IDataset dataset) throws Exception {
		boolean boo = false;
		IData dataMap = new DataMap();
		dataMap.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		dataMap.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		StringUtil.addDataToDataset(dataMap, dataset);
		ResKindDao.deleteKindType(dataset);
		boo = true;
		return boo;
	}

	/**
	 * 编辑资源类型种类
	 * 
	 * @param param
	 * @return
	 */
	public int editResKind(IData param) throws Exception {
		return ResKindDao.editResKind(param);
	}

	/**
	 * 新增资源类型种类
	 * 
	 * @param param
	 */
	public boolean addResKind(IData param) throws Exception {
		IData data = new DataMap();
		data.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
		data.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
		data.put("RES_KIND_CODE", param.getString("RES_KIND_CODE"));
		// A kind's key is EPARCHY_CODE, RES_TYPE_CODE and RES_KIND_CODE; any existing row with
		// that key is reported as RES_COMMON_9022.
		if (ResDao.qryByPK("TD_S_RESKIND", data) != null) {
			CSAppException.apperr(ResException.RES_COMMON_9022);
		}
		param.put("START_DATE", TimeUtil.getSysTime());
		// New kinds start at the current system time and carry a fixed end date string.
		param.put("END_DATE", "2050-12-31 23:59:59");
		return ResDao.insert("TD_S_RESKIND", param);
	}

	/**
	 * 登记资源业务记录
	 * 
	 * @param param
	 */
	public void addResLog(IData param) throws Exception {
		// One generated trade id serves as both TRADE_ID and TRADE_SEG_ID and is the source of
		// ACCEPT_MONTH, so the main and other trade records written below share that id;
		// ACCEPT_TIME and UPDATE_TIME come from separate clock reads and can differ slightly.
		String tradeId = SeqUtilBean.getTradeId();
		param.put("TRADE_ID", tradeId);
		param.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));
		param.put("ACCEPT_TIME", TimeUtil.getSysTime());
		param.put("UPDATE_TIME", TimeUtil.getSysTime());
		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("TRADE_SEG_ID", tradeId);
		param.put("OPER_NUM", "1");
		param.put("COST", param.getString("RES_COST"));
		ResMainTradeDao.regResMainTrade(param);
		ResOtherTradeDao.regResOtherTrade(param);
	}
}
