/*
 * Looks up the temporary occupation records that match the request map and deletes them by row id.
 * It returns false when nothing matched and true once the matched rows have been passed to the
 * delete.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.trade.TempOccupyDao;

/**
 * 释放资源临时占用
 * 
 */

public class OtherOccupyBean  extends ResBizBean{
	
	/**
	 * 释放占用资源
	 * @param param
	 * @throws Exception 
	 */
	public boolean releaseOccupyResNo(IData param) throws Exception
	{
		IDataset releaseList = TempOccupyDao.qryOccupyInfo(param);
		// An empty result skips the delete, so callers can tell "nothing to release" apart from a
		// release.
		if(releaseList.isEmpty()){
			return false;
		}
		TempOccupyDao.deleteTempOccupyByRowId(releaseList);
		return true;
	}
	
}
