/*
 * Looks up rows of TF_R_VALUECARD_BAD through ResDao statement SEL_BY_PK, keyed on VALUE_CARD_NO.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class ValueCardBadDao
{
	public static final Logger log = Logger.getLogger(ValueCardBadDao.class);
	
	 public static IDataset getValueCardBadByPK(IData param) throws Exception{
			// Only VALUE_CARD_NO is copied into a new map, so other entries in param never reach
			// the statement.
			IData tempData=new DataMap();
			tempData.put("VALUE_CARD_NO", param.getString("VALUE_CARD_NO"));
			IDataset qryList= ResDao.qryByCode("TF_R_VALUECARD_BAD", "SEL_BY_PK", tempData);
			return qryList;
			
		}

}
