package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class TicketUseDao
{

	public static final Logger log = Logger.getLogger(TicketUseDao.class);
	
	public static IDataset qryUseTicket_1(IData param) throws Exception {
		return ResDao.qryByCodeParser("TF_R_TICKET_USE", "SEL_USE_TICKET_BY_KEY_AND_EPARCHY", param);
	}
	
	/**
	 * 查使用资源个数
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset qryTicketUseCount(IData param) throws Exception{
		return ResDao.qryByCodeParser("TF_R_TICKET_USE", "SEL_USE_COUNT", param);
	}
	/**
	 * 根据主键需要查询
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static IData qryTicketUseByPK(IData idata) throws Exception{
		return ResDao.qryByPK("TF_R_TICKET_USE", idata, new String[]{"TAX_NO", "TICKET_ID"});
	}
	/**
	 * 删除主键对应的数据
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static boolean delTicketUseByPK(IData idata) throws Exception
	{
		return ResDao.delete("TF_R_TICKET_USE", idata, new String[]{"TAX_NO", "TICKET_ID"});
	}
	/**
	 * 从闲置表插入使用资源
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int insUseFromIdleByKey(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE", "INS_USE_FROM_IDLE_BY_KEY", param);
	}
	/**
	 * 根据条件删除发票记录
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int deleteTicket(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE",
				"DEL_USE_BY_TMP", idata);
	}
	
	/**
	 * 更新使用表发票
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int modifyTictetInUseTab(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE",
				"UPD_USE_TICKET", idata);
	}
	
	/**
	 * 从闲置表同步数据到使用表并且状态为 已使用
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int insertFromIdleToUseTab(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE",
				"INS_USE_FROM_IDLE", idata);
	}
	
	/**
	 * 统计使用表中数量
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static IDataset checkTicketInUseTab(IData pa) throws Exception {
		return ResDao.qryByCode("TF_R_TICKET_USE", "SEL_USE_COUNT_BY_TMP", pa);
	}
	
	/**
	 * 统计使用表中数量
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static IDataset checkTicketInUseTab_1(IData pa) throws Exception {
		return ResDao.qryByCode("TF_R_TICKET_USE", "SEL_USE_COUNT_BY_TMP_1", pa);
	}
	
	/**
	 * 发票领用更新报税状态
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static int updateTicketTaxState(IData pa) throws Exception {
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE", "UPD_USE_TAX_STATE_1", pa);
		return updateNum;
	}
	
	/**
	 * 页面查询使用表
	 * @param cond
	 * @param pg
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryUseTickets(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_USE",
				"SEL_USE_TICKET", cond, pg);
		return datas;
	}
	/**
	 * 页面查询发票领用详情信息
	 * @param cond
	 * @param pg
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryUseTicketsDetail(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_USE",
				"SEL_TICKETS_DETAIL", cond, pg);
		return datas;
	}
	/**
	 * 页面查询发票领用详情信息 导出
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public static IDataset exportUseTicketsDetail(IData cond)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_USE",
				"SEL_TICKETS_EXPORT", cond);
		return datas;
	}
	/**
	 * 判断发票是否有状态变化
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset checkSameState(IData param) throws Exception
	{
		return ResDao.qryByCode("TF_R_TICKET_USE", "SEL_USE_STATE_CODE", param);
	}

	/**
	 * 修改发票状态信息
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int updUseTicketState_1(IData param)
			throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE", "UPD_USE_TICKET_STATE_1", param);
	}
	
	/**
	 * 根据业务从闲置表插入使用表
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int insUseFromIdleByTradeId(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE",
				"INS_USE_FROM_IDLE_BY_TRADE_1", idata);
	}
	
	public static boolean deleteTicketByKeys(IData param,String[] cond) throws Exception	
	{
		return ResDao.delete("TF_R_TICKET_USE", param, cond);
	}

	public static int insertUseFromIdleByKeyAndEparchy(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE","INS_USE_FROM_IDLE_BY_KEY_AND_EPARCHY", param);
	}
	
	public static IDataset qryTicketUseByKeyAndEparchy(IData param) throws Exception {
		return ResDao.qryByCodeParser("TF_R_TICKET_USE", "SEL_USE_TICKET_BY_KEY_AND_EPARCHY", param);
	}

	public static int insertUseFromIdleByKey(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE", "INS_USE_FROM_IDLE_BY_KEY", param);
	}
	
	public static int insUseFromIdle_1(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_USE", "INS_USE_FROM_IDLE_1", param);
	}

}
