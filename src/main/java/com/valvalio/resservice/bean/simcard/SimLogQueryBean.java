package com.valvalio.resservice.bean.simcard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeFeeDao;
import com.valvalio.resservice.dao.trade.ResTradeSimCardDao;

/**
 * 智能卡操作日志查询
 *
 */
public class SimLogQueryBean extends ResBizBean {
	
	/**
	 * 查询智能卡主表操作日志
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset querySimLog(IData param, Pagination pagination) throws Exception{
		return  ResMainTradeDao.queryMainLog(param, pagination);
	}
	
	/**
	 * 查询子表智能卡操作日志详细信息
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset querySimLogDetail(IData param, Pagination pagination) throws Exception{
		return  ResTradeSimCardDao.queryLogByTradeId(param, pagination);
	}
	
	/**
	 * 查询子表空卡操作日志详细信息
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset queryEmptyLogDetail(IData param, Pagination pagination) throws Exception{
		return  ResTradeSimCardDao.queryLogByTradeId(param, pagination);
	}
	
	/**
	 * 查询计费日志
	 * @param param
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public IDataset querySaleLog(IData param, Pagination pagination) throws Exception{
		return  ResTradeFeeDao.queryResTradeFeeInfoByCond(param, pagination);
	}
	
}
