/*
 * Reads and writes TF_R_EMPTYCARD_USE through ResDao: a key lookup by EMPTY_CARD_ID, a paged info
 * search, a single-card lookup reduced to its first row, a ROWID delete, and an insert.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class EmptyCardUseDao {

	public static final Logger log=Logger.getLogger(EmptyCardUseDao.class);

    /*
     * 根据主键获取信息
     */
    public static  IDataset getEmptyCardUseByPK(IData param) throws Exception {
        // A new map carries just EMPTY_CARD_ID into the statement, keeping the caller's other
        // entries out.
        IData tempData = new DataMap();
            tempData.put("EMPTY_CARD_ID",param.getString("EMPTY_CARD_ID"));
        IDataset qryList = ResDao.qryByCode("TF_R_EMPTYCARD_USE","SEL_BY_PK",tempData);
        return qryList;
    }

	public static IDataset queryEmptyCardInfo(IData params, Pagination pagination) throws Exception
	{
		return ResDao.qryByCodeParser("TF_R_EMPTYCARD_USE", "SEL_INFO_FOR_EMPTYCARD",
				params, pagination);
	}

	public static IData qryEmptyCardByCardNo(IData params) throws Exception
	{
		// Calls qryByCodeParser without a Pagination, unlike the paged search above.
		IDataset infos = ResDao.qryByCodeParser("TF_R_EMPTYCARD_USE", "SEL_EMPTYCARD_BY_ID",params);
		// Returns null when the dataset is null or empty; otherwise the first row.
		return (infos != null && infos.size() > 0) ? infos.getData(0) : null;
	}

	public static boolean deleteEmptycardByRowId(IData params) throws Exception {
		// The map must carry ROWID, which selects the row to delete.
		return ResDao.delete("TF_R_EMPTYCARD_USE", params, new String[]{"ROWID"});
	}

	public static boolean saveEmptyCardUse(IData params) throws Exception {
		// Calls ResDao.insert rather than ResDao.save, passing the caller's map as the new row.
		return ResDao.insert("TF_R_EMPTYCARD_USE", params);
	}

}
