/*
 * Marks smart cards as received for a batch of application orders. Each order's number range is
 * staged in the temp table under a fresh trade id, and the DAO checks and receives the staged
 * cards. When any card is received, the segment and main trade records are updated, then the
 * staged rows are removed.
 */
package com.valvalio.resservice.bean.simcard;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class SimcardInfoSubmitBean extends ResBizBean {

    /**
     * 申请单批量接口，修改智能卡接收状态
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public IData simCardOrderAccept(IData data) throws Exception {
        // DATA carries the order list as a string; the first order's TRADE_ID is kept as
        // TRADE_ID_OLD.
        IDataset orderList = new DatasetList(data.getString("DATA"));
        String mainTradeId = (String) orderList.get(0, "TRADE_ID");
        data.put("TRADE_ID_OLD", mainTradeId);
        String tradeId = SeqUtilBean.getTradeId();
        // The new id serves as both TRADE_ID and LOG_ID, so staging, check and receive share one
        // key.
        data.put("TRADE_ID", tradeId);
        data.put("LOG_ID", tradeId);
        data.put("STAFF_ID_IN", getVisit().getStaffId());
        data.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        int sucNum = 0;
        for (int i = 0; i < orderList.size(); i++) {
            String begId = (String) orderList.get(i, "BEG_ID");
            String endId = (String) orderList.get(i, "END_ID");
            String tradeState = (String) orderList.get(i, "TRADE_STATE");
            String stockId = (String) orderList.get(i, "N_STOCK_ID");
            // Each order must have TRADE_STATE "0"; any other value is reported as error
            // RES_PAYCARD_3026.
            if (!"0".equals(tradeState)) {
                CSAppException.apperr(ResException.RES_PAYCARD_3026);
            }
            ResBatchTmpDao.insTempTableByNos(begId, endId, tradeId);
        }
        SimCardIdleDao.receiveCheck(data);
        sucNum = SimCardIdleDao.receiveSim(data);
        // Trade records are updated only when at least one card was received.
        if (sucNum > 0) {
            ResTradeSegDao.updSegInfoByTradeId(data);
            ResMainTradeDao.updateResMainTradeState(data);
        }

        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);
        data.put("SUC_NUM", sucNum);
        return data;
    }

}
