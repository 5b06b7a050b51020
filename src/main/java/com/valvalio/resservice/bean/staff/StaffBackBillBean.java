/*
 * Reuses the StaffBillBean flow for bills that return resources from staff. It swaps in the return
 * trade codes, the return-bill list query and the dealStaffBillByTrade3 receive calls, while
 * reject and cancel still use the parent's reset.
 */
package com.valvalio.resservice.bean.staff;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.TicketIdleDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;

/**
 * 资源员工退库单据管理（1642票据、432普通SIM卡、7042充值卡、2012空白卡的待接收单据）：
 * 接收时资源从员工退回库存（清除领用员工），拒收和撤销时资源仍归员工
 */
public class StaffBackBillBean extends StaffBillBean {

	protected String[] tradeTypes() {
		// The order must stay ticket, SIM, value card, empty card to match the dealRes cases. For
		// example, "7042" maps to index 2.
		return new String[] { "1642", "432", "7042", "2012" };
	}

	protected IDataset queryBillList(IData params, Pagination pagination) throws Exception {
		return ResMainTradeDao.queryStaffBackBills(params, pagination);
	}

	protected int dealRes(int res, IData params) throws Exception {
		switch (res) {
		case 0:
			return TicketIdleDao.dealStaffBillByTrade3(params);
		case 1:
			return SimCardIdleDao.dealStaffBillByTrade3(params);
		case 2:
			return ValueCardIdleDao.dealStaffBillByTrade3(params);
		default:
			return EmptyCardIdleDao.dealStaffBillByTrade3(params);
		}
	}
}
