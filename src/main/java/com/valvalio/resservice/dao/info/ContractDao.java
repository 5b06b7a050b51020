/*
 * Reads TF_R_CONTRACT by CONTRACT_ID through SEL_BY_PK, or lists rows through SEL_GOODS_CONTRACTS,
 * which receives the caller's whole map together with a Pagination.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ContractDao
{
	
	public static final Logger log=Logger.getLogger(ContractDao.class);
	public static  IDataset getContractByPK(IData param) throws Exception {
        // Building a new map limits the key lookup to CONTRACT_ID alone.
        IData tempData = new DataMap();
            tempData.put("CONTRACT_ID",param.getString("CONTRACT_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_CONTRACT","SEL_BY_PK",tempData);
        return qryList;
    }
	/**
	 * 根据参数查询拼版工单信息
	 * 
	 * @param param
	 * @param p
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryContracts(IData param, Pagination p) throws Exception
	{
		// Unlike the key lookup, the caller's map is passed through as is, and qryByCodeParser is
		// called with the page settings.
		return ResDao.qryByCodeParser("TF_R_CONTRACT","SEL_GOODS_CONTRACTS",param,p);
	}

}
