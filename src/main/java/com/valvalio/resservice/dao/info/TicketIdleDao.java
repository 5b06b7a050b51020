/*
 * Static data-access calls for the TF_R_TICKET_IDLE table. Each method hands its caller's
 * parameter map to a ResDao helper, along with the table name and a named statement code. Paged
 * queries also pass a Pagination. Queries return the IDataset or IData from ResDao, and
 * statement-code writes return the int from executeUpdateByCodeCode. The primary-key helpers pin
 * the key to TAX_NO, TICKET_ID and PARTITION_ID. The class keeps no state beyond its logger, so
 * any order in which these calls must run comes from callers and from the statements behind the
 * codes.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class TicketIdleDao
{

	public static final Logger log = Logger.getLogger(TicketIdleDao.class);
	
	/**
	 * The statement run here is SEL_IDLE_TICKET_BY_KEY_AND_TIME, so the keys that param must carry
	 * are set by that statement, not by this method's name.
	 */
	public static IDataset qryTicketByKeyAndNos(IData param) throws Exception {
		return ResDao.qryByCodeParser("TF_R_TICKET_IDLE", "SEL_IDLE_TICKET_BY_KEY_AND_TIME", param);
	}
	
	public static IDataset qryTicketByNos(IData param) throws Exception {
		return ResDao.qryByCodeParser("TF_R_TICKET_IDLE", "SEL_IDLE_TICKET_BY_NOS", param);
	}
	
	public static IDataset qryTicketByStaff(IData param) throws Exception {
		return ResDao.qryByCodeParser("TF_R_TICKET_IDLE", "SEL_IDLE_TICKET_BY_STAFF", param);
	}
	
	/**
	 * 查闲置资源个数
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset qryTicketIdleCount(IData param) throws Exception{
		return ResDao.qryByCodeParser("TF_R_TICKET_IDLE", "SEL_IDLE_COUNT", param);
	}
	/**
	 * 根据主键需要查询
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static IData qryTicketIdleByPK(IData idata) throws Exception{
		// param must hold all three key columns, TAX_NO, TICKET_ID and PARTITION_ID, because
		// ResDao.qryByPK is given exactly these to match on.
		return ResDao.qryByPK("TF_R_TICKET_IDLE", idata, new String[]{"TAX_NO", "TICKET_ID", "PARTITION_ID"});
	}
	/**
	 * 删除主键对应的数据
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static boolean delTicketIdleByPK(IData idata) throws Exception
	{
		// This uses the same three-column key as qryTicketIdleByPK, and the boolean comes straight
		// from ResDao.delete. Use deleteTicketByKeys when the key columns must differ.
		return ResDao.delete("TF_R_TICKET_IDLE", idata, new String[]{"TAX_NO", "TICKET_ID", "PARTITION_ID"});
	}
	/**
	 * 插入闲置资源
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int insertIdleFromUseByKey(IData param) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE", "INS_IDLE_FROM_USE_BY_KEY", param);
	}

	/**
	 * 分配资源时检查资源是否已分配 n3
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkTicketAssignToStaffNew(IData param)
			throws Exception {
		// Despite the check name, this runs the update statement UPD_TMP_INVALID_TICKETN3 through
		// executeUpdateByCodeCode, so calling it can change data. The int result is returned
		// unchanged.
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_TMP_INVALID_TICKETN3", param);
	}
	/**
	 * 回收资源时检查资源是否已回收 n4
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkTicketBackFromStaffNew(IData param)
			throws Exception {
		// Like the n3 check, this is an update (UPD_TMP_INVALID_TICKETN4) rather than a read, and
		// its int result is passed back as is.
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_TMP_INVALID_TICKETN4", param);
	}
	/**
	 * 检查资源已过期
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static int checkTicketInvalid(IData param) throws Exception
	{
		// This also runs an update statement, UPD_TMP_INVALID_TICKET5, not a query.
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_TMP_INVALID_TICKET5", param);
	}
	/**
	 * 闲置表资源分配
	 * 
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int assignToStaff(IData idata) throws Exception
	{
		// Unlike assignToStaffOnWay, which runs UPD_TICKET_PREASSIGN_STAFF, this runs
		// UPD_TICKET_ASSIGN_STAFF.
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_TICKET_ASSIGN_STAFF", idata);
		return updateNum;
	}
	
	/**
	 * 预分配资源
	 * 
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int assignToStaffOnWay(IData idata) throws Exception
	{
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_TICKET_PREASSIGN_STAFF", idata);
		return updateNum;
	}

	/**
	 * This runs UPD_TICKET_BACK_STAFF, the statement paired with the assign calls above, and
	 * returns its int result.
	 */
	public static int recoverFromStaff(IData idata) throws Exception {
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_TICKET_BACK_STAFF", idata);
		return updateNum;
	}

	/**
	 * 从使用表同步数据到闲置表并且状态为 在闲置表
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int insertFromUseToIdleTab(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"INS_IDLE_FROM_USE", idata);
	}
	
	/**
	 * 更新闲置表发票
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int modifyTictetInIdleTab(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_TICKET", idata);
	}
	/**
	 * 统计闲置表中数量
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static IDataset checkTicketInIdleTab(IData pa) throws Exception {
		// This calls ResDao.qryByCode rather than qryByCodeParser, unlike most queries here. The
		// two count variants differ only in statement code.
		return ResDao.qryByCode("TF_R_TICKET_IDLE", "SEL_IDLE_COUNT_BY_TMP", pa);
	}

	/**
	 * 统计闲置表中数量
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static IDataset checkTicketInIdleTab_1(IData pa) throws Exception {
		return ResDao.qryByCode("TF_R_TICKET_IDLE", "SEL_IDLE_COUNT_BY_TMP_1", pa);
	}
	
	public static int assignTickets(IData idata) throws Exception {
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_TICKET_ASSIGN", idata);
		return updateNum;
	}

	public static int recoverTickets(IData idata) throws Exception {
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_TICKET_BACK", idata);
		return updateNum;
	}
	
	/**
	 * 查询闲置表已分配发票
	 * @param cond
	 * @param pg
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryAssignIdleTickets(IData cond, Pagination pg)
			throws Exception {
		// pg goes straight through to the four-argument qryByCodeParser, so any paging of the
		// result is left to ResDao.
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_IDLE_ASSIGN_TICKET", cond, pg);
		return datas;
	}
	
	/**
	 * 查询闲置表和使用表2者联合
	 * @param cond
	 * @param pg
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryIdleAndUseTickets(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_IDLE_AND_USE_TICKET", cond, pg);
		return datas;
	}

	public static IDataset queryIdleTickets(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_IDLE_TICKET", cond, pg);
		return datas;
	}

	public static IDataset queryIdleTickets1(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_IDLE_TICKET1", cond, pg);
		return datas;
	}

	public static IDataset queryIdleTickets2(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_IDLE_TICKET2", cond, pg);
		return datas;
	}
	/**
	 * 页面查询发票领用详情信息
	 * @param cond
	 * @param pg
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryIdleTicketsDetail(IData cond, Pagination pg)
			throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_TICKETS_DETAIL", cond, pg);
		return datas;
	}

	/**
	 * 页面查询发票领用详情信息 导出
	 * @param cond
	 * @return
	 * @throws Exception
	 */
	public static IDataset exportIdleTicketsDetail(IData cond)
			throws Exception {
		// Unlike queryIdleTicketsDetail, this passes no Pagination and uses SEL_TICKETS_EXPORT, so
		// the result is not paged by this call.
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_TICKETS_EXPORT", cond);
		return datas;
	}

	public static int addTicket(IData idata) throws Exception {
		int insertNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"INS_IDLE_TICKET", idata);
		return insertNum;
	}
	
	/**
	 * This is the same as addTicket except that it runs INS_IDLE_TICKET_1.
	 */
	public static int addTicket_1(IData idata) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"INS_IDLE_TICKET_1", idata);
	}

	/**
	 * Which rows are deleted is decided by DEL_IDLE_BY_TMP and the values in idata. This method
	 * adds no key check of its own.
	 */
	public static int deleteTicket(IData idata) throws Exception {
		int delNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"DEL_IDLE_BY_TMP", idata);
		return delNum;
	}
	/**
	 * 根据公共临时表删除闲置表数据
	 * @param idata
	 * @return
	 * @throws Exception
	 */
	public static int deleteTicketByPubTmp(IData idata) throws Exception
	{
		int delNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE", "DEL_IDLE_BY_PUB_TMP", idata);
		return delNum;
	}
	/**
	 * 查询发票号段简单信息
	 * @param cond
	 * @param pg
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryIdleTickets_1(IData cond, Pagination pg)
		throws Exception {
		IDataset datas = ResDao.qryByCodeParser("TF_R_TICKET_IDLE",
				"SEL_IDLE_TICKET_SEG_1", cond, pg);
		return datas;
	}

	public static int udpateTicketManageState(IData idata) throws Exception {
		int updateNum = ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_MANAGE_STATE_1", idata);
		return updateNum;
	}
	
	/**
	 * This is a batch form. The dataset, the field names and the values are handed to
	 * ResDao.update together, and its int array is returned unchanged, so how field and values
	 * pair up is decided there.
	 */
	public static int[] updateTicketByKeys(IDataset idata,String[] field,String[] values)throws Exception{
		return ResDao.update("TF_R_TICKET_IDLE",idata,field,values);
	}
	/**
	 * 根据业务修改闲置表状态
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static int dealBillByTrade(IData pa) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_BY_TRADE_1", pa);
	}

	/**
	 * This is one of three staff-trade variants, the others being _2 and _3. Each differs only in
	 * the statement code it runs.
	 */
	public static int dealStaffBillByTrade(IData pa) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_BY_STAFFTRADE_1", pa);
	}
	/**
	 * 根据员工业务修改闲置表状态
	 * @param pa
	 * @return
	 * @throws Exception
	 */
	public static int dealStaffBillByTrade3(IData pa) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_BY_STAFFTRADE_3", pa);
	}
	
	public static int dealStaffBillByTrade2(IData pa) throws Exception {
		return ResDao.executeUpdateByCodeCode("TF_R_TICKET_IDLE",
				"UPD_IDLE_BY_STAFFTRADE_2", pa);
	}
	
	/**
	 * Unlike delTicketIdleByPK, the caller chooses the key columns in cond, and these are handed
	 * to ResDao.delete as given.
	 */
	public static boolean deleteTicketByKeys(IData param,String[] cond) throws Exception	
	{
		return ResDao.delete("TF_R_TICKET_IDLE", param, cond);
	}
}
