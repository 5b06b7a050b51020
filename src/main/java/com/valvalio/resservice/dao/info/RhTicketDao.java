/*
 * Looks up ticket rows in TF_RH_TICKET by the TICKET_ID and TAX_NO pair through ResDao's SEL_BY_PK
 * statement.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 *         发票信息表 TF_RH_TICKET
 */
public class RhTicketDao {

    public static final Logger log = Logger.getLogger(RhTicketDao.class);

    public static IDataset getRhTicketByPK(IData param) throws Exception {
        // Both key columns are copied into a fresh map, so other keys in param never reach the
        // query. Matches come back as a dataset.
        IData tempData = new DataMap();
        tempData.put("TICKET_ID", param.getString("TICKET_ID"));
        tempData.put("TAX_NO", param.getString("TAX_NO"));

        IDataset qryList = ResDao.qryByCode("TF_RH_TICKET", "SEL_BY_PK", tempData);
        return qryList;
    }

}
