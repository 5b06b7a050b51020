/*
 * Provides two paged empty-card lookups, one returning card details and one returning user
 * numbers, which prepare param the same way. RES_TYPE_CODE is first blanked. Only when
 * RES_KIND_CODE is present is param passed to StringUtil.getResKind, and the map then goes
 * unchanged to the matching DAO query with the pagination.
 */
package com.valvalio.resservice.bean.emptycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.EmptyCardUseDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;

public class EmptyCardInfoQueryBean extends ResBizBean
{

	public IDataset queryEmptyCardInfo(IData param, Pagination pagination) throws Exception
	{
		param.put("RES_TYPE_CODE", "");
		if(StringUtil.isNotNull(param.getString("RES_KIND_CODE")))
			StringUtil.getResKind(param);
		IDataset listData = EmptyCardUseDao.queryEmptyCardInfo(param, pagination);
		return listData;
	}

	public IDataset queryEmptyCardUserNumber(IData param, Pagination pagination) throws Exception
	{
		param.put("RES_TYPE_CODE", "");
		if(StringUtil.isNotNull(param.getString("RES_KIND_CODE")))
			StringUtil.getResKind(param);
		IDataset listData = SimCardUseDao.queryEmptyCardUserNumber(param, pagination);
		return listData;
	}

}
