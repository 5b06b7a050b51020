package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

public class AutoputChnlInfoDao {
	
	/**
	 * 根据查询信息返回数据
	 * @param param
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryChnlInfo(IData param, Pagination page) throws Exception{
		return ResDao.qryByCodeParser("TD_M_AUTOPUT_CHNLINFO", "SEL_BY_CHNL_INFO", param , page);
	}
	
	/**
	 * 根据渠道ID查询数据
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryChnlByID(IData param) throws Exception{
		return ResDao.qryByCode("TD_M_AUTOPUT_CHNLINFO", "SEL_BY_CHNL_ID", param);
	}
	
	/**
	 * 更新渠道基础信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updateChnlInfo(IData param) throws Exception{
		return ResDao.executeUpdateByCodeCode("TD_M_AUTOPUT_CHNLINFO", "UPDATE_BY_CHNL", param);
	}

	/**
	 * 添加渠道基础信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int addChnlInfo(IData param) throws Exception{
		return ResDao.executeUpdateByCodeCode("TD_M_AUTOPUT_CHNLINFO", "INSERT_CHNL_INFO", param);
	}
}
