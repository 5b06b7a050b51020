/*
 * Static reads and writes on the TD_S_ASSIGNRULE table through ResDao, each selecting a named SQL
 * reference. Single-record lookups return the first row or null, except getEparchyCodeByDepart,
 * which reports an application error when nothing matches. Some methods take a caller's map as is,
 * and others build the parameter map from arguments or add session values such as the staff's
 * eparchy code.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class AssignRuleDao {

	public final static Logger log = Logger.getLogger(AssignRuleDao.class);

	/**
	 * 根据主键查询实体
	 * 
	 * @param eparchyCode
	 * @param resTypeCode
	 * @param departId
	 * @throws Exception
	 * @return assignrule object.
	 */
	public static IData queryAssignRuleByPk(String eparchyCode,
			String resTypeCode, String departId) throws Exception {
		// The three arguments form the key passed to SEL_BY_PK; extra matches beyond the first are
		// ignored.
		IData tempData = new DataMap();
		tempData.put("EPARCHY_CODE", eparchyCode);
		tempData.put("RES_TYPE_CODE", resTypeCode);
		tempData.put("DEPART_ID", departId);

		IDataset qryList = ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_BY_PK",
				tempData);
		return qryList != null && qryList.size() > 0 ? qryList.getData(0)
				: null;
	}

	public static IDataset queryAssignDepart(IData param, String sqlRef)
			throws Exception {
		// Only the exact string "true" in PARSER_TYPE selects the parser query; a missing or any
		// other value uses the plain one.
		String parsertype = "false";
		parsertype = param.getString("PARSER_TYPE", "false");
		if ("true".equals(parsertype)) {
			return ResDao.qryByCodeParser("TD_S_ASSIGNRULE", sqlRef, param);
		} else {
			return ResDao.qryByCode("TD_S_ASSIGNRULE", sqlRef, param);
		}
	}

	public static IDataset queryDepart(IData param, Pagination pagination)
			throws Exception {

        return ResDao.qryByCodeParser("TD_S_ASSIGNRULE", "SEL_RES_DEPARTS_INFO",
                param, pagination);
    }

	/**
	 * 批量删除仓库分配规则
	 * 
	 * @param params
	 * @throws Exception
	 */
	public static int deleteDepartByKey(IDataset params) throws Exception {
		// The count is the length of the array returned by the batch call, not a sum of its
		// entries.
		return ResDao.executeBatchByCodeCode("TD_S_ASSIGNRULE",
				"DEL_RES_ASSIGN_RULE_BY_KEY", params).length;
	}

	/**
	 * Returns the first row of SEL_RES_DEPART_EXIST, or null when there is none.
	 */
	public static IData queryDepart(IData params) throws Exception {
		IDataset result = ResDao.qryByCode("TD_S_ASSIGNRULE",
				"SEL_RES_DEPART_EXIST", params);
		if (result != null && result.size() > 0) {
			return (IData) result.get(0);
		}
		return null;
	}

	public static int createDepart(IData params) throws Exception {
		return ResDao.executeUpdateByCodeCode("TD_S_ASSIGNRULE",
				"INS_RES_ASSIGN_RULE", params);
	}

	/**
	 * 查询部门关系信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryDepartInfo(IData param) throws Exception {
		IDataset result = ResDao.qryByCode("TD_S_ASSIGNRULE",
				"SEL_RES_DEPART_INFO", param);
		return result;
	}

	public static IData queryStock(IData param) throws Exception {
		IDataset result = ResDao.qryByCode("TD_S_ASSIGNRULE",
				"SEL_RES_ASSIGN_RULE", param);

		// Unlike the other lookups, result is not checked for null before size() is called.
		if (result.size() > 0) {
			return result.getData(0);
		}
		return null;
	}

	// 根据父级父库查询子级仓库
	public static IDataset queryDepartsByParent(IData param) throws Exception {
		return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_RES_DEPART_TREE",
				param);
	}

	// 根据子仓库查询父仓库
	public static IData queryParentOfDepart(IData param) throws Exception {
		IDataset dataset = ResDao.qryByCode("TD_S_ASSIGNRULE",
				"SEL_PARENT_STOCK", param);
		if (dataset != null && dataset.size() > 0) {
			return (IData) dataset.get(0);
		}
		return null;
	}

	/**
	 * 根据号码类型和仓库机构标识判断机构是否存在
	 * 
	 * @param resTypeCode
	 *            号码类型
	 * @param stockId
	 *            机构标识
	 * @return
	 * @throws Exception
	 */
	public static IData getStockInfo(String resTypeCode, String stockId)
			throws Exception {
		// Looks up an enabled rule by resource type and stock id; null means no such organisation
		// was found.
		IData param = new DataMap();
		param.put("RES_TYPE_CODE", resTypeCode);
		param.put("DEPART_ID", stockId);
		IDataset dataset = ResDao.qryByCode("TD_S_ASSIGNRULE",
				"SEL_ASSIGNRULE_ENABLE", param);
		if (dataset != null && dataset.size() > 0) {
			return (IData) dataset.get(0);
		}
		return null;
	}

	/**
	 * 根据上级机构查询子级机构
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryStocksOfParentOnlyOneLevel(IData param)
			throws Exception {
		return ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_REGION_ASSIGN_RULE",
				param);
	}

	/**
	 * 按BOSS机构查询机构下仓库的所有关联的本省仓库
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IDataset getRelevantStockOfBossOrg(IData params)
			throws Exception {
		return ResDao.qryByCodeParser("TD_S_ASSIGNRULE",
				"SEL_RELEVANT_STOCK_OF_BOSS_ORG", params);
	}

	/**
	 * 根据DEPART_ID获取EparchyCode，AreaCode
	 * 
	 * @throws Exception
	 */
	public static IData getEparchyCodeByDepart(String Depart_id,
			String eparchy_code) throws Exception {

		// city_code starts empty and stays empty if the matched row has no AREA_CODE.
		String city_code = "";
		IDataset qryRst = null;
		IData backd = new DataMap();
		IData param = new DataMap();

		param.put("DEPART_ID", Depart_id);
		param.put("EPARCHY_CODE", eparchy_code);
		// The lookup is fixed to RES_TYPE_CODE "0" and VALID_FLAG "0", whatever resource type the
		// caller deals with.
		param.put("RES_TYPE_CODE", "0");
		param.put("VALID_FLAG", "0");

		qryRst = ResDao
				.qryByCode("TD_S_ASSIGNRULE", "SEL_BY_DEPARTID", param);
		if (qryRst != null && !qryRst.isEmpty()) {
			IData temp = (IData) qryRst.get(0);
			// The row's EPARCHY_CODE replaces the passed value only when present; otherwise the
			// caller's eparchy_code is returned.
			if (temp.getString("EPARCHY_CODE") != null) {
				eparchy_code = temp.getString("EPARCHY_CODE");
			}
			if (temp.getString("AREA_CODE") != null) {
				city_code = temp.getString("AREA_CODE");
			}
		} else {
			// No matching depart raises RES_PHONE_1046 through CSAppException.apperr instead of
			// returning null.
			CSAppException.apperr(ResException.RES_PHONE_1046);
		}
		// The row's AREA_CODE is returned under the key CITY_CODE.
		backd.put("EPARCHY_CODE", eparchy_code);
		backd.put("CITY_CODE", city_code);
		return backd;
	}

    /**
     * 根据号码类型和仓库机构标识查询机构地域信息
     * @param resTypeCode 号码类型
     * @param stockId 机构标识
     * @return
     * @throws Exception
     */
    public static IData getAreaInfo(String resTypeCode, String stockId) throws Exception{
        // Same key fields as getStockInfo but a different SQL reference; returns the first row or
        // null.
        IData param = new DataMap();
        param.put("RES_TYPE_CODE", resTypeCode);
        param.put("DEPART_ID", stockId);
        IDataset dataset = ResDao.qryByCode("TD_S_ASSIGNRULE", "SEL_RES_ASSIGNRULE_AREA", param);
        if(dataset != null && dataset.size() > 0){
            return (IData) dataset.get(0);
        }
        return null;
    }
    
    
        /**
         * 查询代理商所有的地市信息
         * @param param
         * @param pagination
         * @return
         * @throws Exception
         */
        public static IDataset queryAgentOneCity(IData param , Pagination pagination) throws Exception
        {
            // Overwrites any caller value with the session staff's eparchy code, so results are
            // limited to that eparchy.
            param.put("TRADE_EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
            return ResDao.qryByCodeParser("TD_S_ASSIGNRULE", "SEL_AGENTOC_BY_DEPARTID", param , pagination);
        }
        
        
        /**根据机构ID查询机构所属的地市层级信息
         * 
         * @param param
         * @return
         * @throws Exception
         */
        public static IDataset queryAssignruleByStockId(IData param)
    		throws Exception
    		{
    			return ResDao.qryByCodeParser("TD_S_ASSIGNRULE", "SEL_EPARCHY_BY_STOCK",
    					param);
    		}
		        /**
		         * 根据机构ID查询机构类型相关标识
		         * @param param
		         * @return
		         * @throws Exception
		         */
		        public static IDataset queryDepartKindByID(IData param) throws Exception
		        {
		            return ResDao.qryByCodeParser("TD_S_ASSIGNRULE", "SEL_DEPARTKIND_BY_ID", param);
		        }
		        
}
