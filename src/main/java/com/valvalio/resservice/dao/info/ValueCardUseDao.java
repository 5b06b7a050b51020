package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ValueCardUseDao
{

	public final static Logger log = Logger.getLogger(ValueCardUseDao.class);

	/**
	 * @description 根据卡号查询增值卡使用信息
	 * @param param
	 * @return IDataset
	 */
	public static IDataset getValueCardUseByPK(IData param) throws Exception
	{
        IData tempData = new DataMap();
        tempData.put("VALUE_CARD_NO", param.getString("VALUE_CARD_NO"));
        IDataset qryList = ResDao.qryByCode("TF_R_VALUECARD_USE", "SEL_BY_PK", tempData);
	    
		return qryList;
	}


	/**
	 * 占用WLAN卡
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static int occupyWlanCard(IData params) throws Exception{
		
		return  ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "INS_USE_OCCUPY_WLANCARD", params);
	}
	

	/**
	 * 按卡号分页查询增值卡信息
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardInfoByCardNo1(IData param, Pagination pagination) throws Exception
	{
		IDataset infos = ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_VALUECARD_BYCARDNO", param, pagination);
		return infos;
	}

	/**
	 * 按卡号查询增值卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardInfoByCardNo1(IData param) throws Exception
	{
		IDataset infos = ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_VALUECARD_BYCARDNO", param);
		return infos;
	}

	/**
	 * 按多个卡号分页查询增值卡信息
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardInfoByCards(IData param, Pagination pagination) throws Exception
	{
		IDataset infos = ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_VALUECARD_BYCARDS", param, pagination);
		return infos;
	}

	/**
	 * 按部门分页查询增值卡信息
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardInfoByDept1(IData param, Pagination pagination) throws Exception
	{
		IDataset infos = ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_VALUECARD_BYDEPT", param, pagination);
		return infos;
	}

	/**
	 * 根据空闲卡信息插入销售记录
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int insertAgentSale(IData data) throws Exception
	{
    	
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "INS_BY_IDLE_SALE", data);
	}

	/**
	 * 查询退销记录，返回第一条，无结果时返回null
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static IData queryVcUseValueByResNo(IData data) throws Exception
	{
		IDataset resultList = ResDao.qryByCode("TF_R_VALUECARD_USE", "SEL_NO_BY_TLOGID_RETSALE", data);
		return ((resultList != null && resultList.size() > 0) ? resultList.getData(0) : null);
	}

	/**
	 * 删除销售退回记录
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int deleteAgentSaleReturn(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "DEL_BY_SALERETURN", data);
	}

	/**
	 * 按卡号分页查询增值卡使用信息
	 * @param param
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardUse(IData param, Pagination page) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "SEL_VALUECARD_BY_NO", param, page);
	}

	/**
	 * 根据CHV更新校验信息
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int updPaycardInfoCheckChv(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "UPDATE_CHECKINFO_BYCHV", data);
	}

	/**
	 * 查询销售退回卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardReturnInfo1(IData param) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_SALERETURN_CARDINFO1", param);
	}

	/**
	 * 虚拟卡延期
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int updateValuecardData(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "VIRTUALCARD_DELAY", data);
	}

	/**
	 * 查询销售退回卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardReturnInfo(IData param) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_SALERETURN_CARDINFO", param);

	}

	/**
	 * 查询销售审核卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardReviewInfo(IData param) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_SALEREVIEW_CARDINFO", param);
	}

	/**
	 * 将空闲卡信息插入使用表
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int insertIdleInfoTOUse(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "INS_IDLEINFO_TOUSE", param);
	}

	/**
	 * 将报废卡信息插入使用表
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int insertScrapInfoTOUse(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "INS_SCRAPINFO_TOUSE", param);
	}

	/**
	 * 更新销售退回卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int modifyValueCardReturnInfo(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "UP_SALERETURN_CARDINFO", param);
	}

	/**
	 * 更新销售审核卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int modifyValueCardReviewInfo(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "UP_SALEREVIEW_CARDINFO", param);
	}

	/**
	 * 更新销售退回卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int changeValueCardReturnInfo(IData param) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "UP_SALERETURN_CARDINFO1", param);
	}

	/**
	 * 按日志ID删除使用信息
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int deleteUseInfoByLogId(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "DEL_USEINFO_BYLOGID", data);
	}

	/**
	 * 按卡号区间查询增值卡信息
	 * @param begId
	 * @param endId
	 * @return
	 * @throws Exception
	 */
	public static IDataset getResPaycardInfos1(String begId, String endId) throws Exception
	{
		IData data = new DataMap();
		data.put("RES_NO_S", begId);
		data.put("RES_NO_E", endId);
		return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "QUERY_VALUECARD_BYCARDNO1", data);
	}

	/**
	 * 查询TF_R_VALUECARD_USE表
	 * 
	 * @param params
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryByTradeId(IData params, Pagination page) throws Exception
	{
		return ResDao.qryByCode("TF_R_VALUECARD_USE", "SEL_BY_TRADEID", params, page);
	}

	/**
	 * 按CHV查询增值卡信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryValueCardChvInfo(IData param) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "SEL_VALUECARD_BY_CHV", param);
	}

	/**
	 * 更新增值卡日期状态
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int updPaycardInfoCheckDateState(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "UPD_VALUECARD_DATESTATE", data);
	}        

	/**
	 * 分段分页查询待延期的空闲增值卡信息
	 * @param param
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static IDataset getValueCardIdleSegInfoDelay(IData param, Pagination page) throws Exception
	{
		IDataset resList = ResDao.qryByCodeParser("TF_R_VALUECARD_USE", "SEL_SEG_VALUECARD_IDLEINFODELAY", param, page);
		return resList;
	}
	
	/**
	 * 更新增值卡状态
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static int updateResPayCardValues(IData data) throws Exception
	{
		return ResDao.executeUpdateByCodeCode("TF_R_VALUECARD_USE", "UPD_VALUECARD_STATE", data);
	}
	
}
