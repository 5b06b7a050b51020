/*
 * Records trade logs for resource operations. writeTradeLog registers a main trade. Only when that
 * returns a non-empty id does it store the id as TRADE_ID and write a segment or serial-number
 * detail, chosen by logtype; any other logtype writes only the main trade. The remaining methods
 * are thin DAO wrappers plus one parameter lookup.
 */
package com.valvalio.resservice.bean.phone.phonewritelog;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;

public class PhoneWriteLog extends ResBizBean
{

    public String writeTradeLog(IData param, String logtype) throws Exception
    {
        String tradeId = ResMainTradeDao.regResMainTrade(param);
        if (tradeId != null && tradeId.length() > 0)
        {
            param.put("TRADE_ID", tradeId);
            if ("SEG".equals(logtype))
            {
                this.writeTradeSegLog(param);
            }
            else if ("SERIAL".equals(logtype))
            {
                this.writeTradeSerialNumLog(param);
            }
        }
        return tradeId;
    }

    /**
     * Copies NUMSEG_ID, START_RES_NO and END_RES_NO into RSRV_STR1, BEG_ID and END_ID on the
     * caller's map itself before registering the segment trade.
     */
    public String writeTradeSegLog(IData param) throws Exception
    {
        IData data = new DataMap();
        param.put("RSRV_STR1", param.getString("NUMSEG_ID"));
        param.put("BEG_ID", param.getString("START_RES_NO"));
        param.put("END_ID", param.getString("END_RES_NO"));
        String trade_id = ResTradeSegDao.regResSegTrade(param);
        return trade_id;
    }

    public int writeTradeSerialNumLog(IData param) throws Exception
    {
        return MphoneCodeIdleDao.insertTradeSerialByLogId(param);
    }

    public int writeTradeSerialUseNumLog(IData param) throws Exception
    {
        return MphoneCodeIdleDao.insertTradeSerialUseByLogId(param);
    }

    /**
     * Looks up parameter 610 by the map's RES_CLASS_NAME and TRADE_TYPE_CODE, and returns the
     * first row or null.
     */
    public IData returnResultInfo(IData param, String trade_type_code) throws Exception
    {
        IData data = new DataMap();
        data.put("PARA_ATTR", "610");
        data.put("PARA_CODE1", param.getString("RES_CLASS_NAME"));
        data.put("PARA_CODE2", param.getString("TRADE_TYPE_CODE"));
        IDataset resultInfos = ResParaDao.getResInfoByCode12(data);
        if (resultInfos != null && resultInfos.size() > 0)
        {
            return resultInfos.getData(0);
        }
        return null;
    }

}
