/*
 * Static data access helpers for the department table TD_M_DEPART, each handing work to ResDao
 * through a named SQL code, a primary-key lookup, or SQL assembled with SQLParser. The class holds
 * no state. The only outside context it reads is the current staff member from ResDao.getVisit(),
 * whose area code queryEparchyList and getDepartInfo write into the parameters before querying.
 * Single-record lookups treat a missing department differently: getDepartName reports an error,
 * getDepartInfo(String) returns the lookup result as is, and getDepartInfoNonAgentByDepartId
 * returns the first row or null.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.util.SQLParser;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.dao.ResDao;

public class DepartDAO
{
    /**
     * 获取地市数据部信息
     * 
     * @param param
     * @throws Exception
     */
    public static IDataset queryEparchyList(IData param) throws Exception
    {
    	// Overwrites any AREA_CODE the caller supplied with the staff's area code, so both queries
    	// below receive it.
    	param.put("AREA_CODE", ResDao.getVisit().getStaffEparchyCode());
    	// Staff id SUPERUSR, or an area code of HNAN or 07XX, selects SEL_REL_DEP_AREA; every
    	// other staff member gets SEL_REL_DEP_AREA_BY_EPARCHYCODE.
    	if(ResDao.getVisit().getStaffId().equals("SUPERUSR")||"HNAN".equals(ResDao.getVisit().getStaffEparchyCode())||"07XX".equals(ResDao.getVisit().getStaffEparchyCode()))
    	{
    		return ResDao.qryByCodeParser("TD_M_DEPART", "SEL_REL_DEP_AREA", param, "cen1");
    	}
    	else{
    		return ResDao.qryByCodeParser("TD_M_DEPART", "SEL_REL_DEP_AREA_BY_EPARCHYCODE", param, "cen1");
    	}
    }

    /**
     * 根据部门编码获取部门信息
     * 
     * @param param
     * @throws Exception
     */
    public static IDataset queryDepartInfo(IData param, Pagination pagination) throws Exception
    {
        return ResDao.qryByCodeParser("TD_M_DEPART", "SEL_STOCK_AGENT_BY_CODE", param, pagination, "cen1");
    }

    /**
     * 查询公共部门方法
     * 
     * @param param
     * @throws Exception
     */
    public static IDataset getDepartInfo(IData param, Pagination pagination) throws Exception
    {
        // Defaults to the empty string, so a missing type adds neither DEPART_KIND_CODE filter
        // below.
        String depTypeCode = param.getString("DEP_TYPE_CODE","");//部门类型：区分营业还是渠道
 
        // Replaces any caller value; the :EPARCHY_CODE bind is used for both RSVALUE2 and the kind
        // subqueries.
        param.put("EPARCHY_CODE", ResDao.getVisit().getStaffEparchyCode());
        			
        SQLParser parser = new SQLParser(param);
        // DEPART_TEXT joins code and name, so code A01 and name X give [A01]X.
        parser.addSQL("  SELECT A.DEPART_ID, A.DEPART_NAME,A.DEPART_CODE,'[' || A.DEPART_CODE || ']' || A.DEPART_NAME DEPART_TEXT,A.AREA_CODE FROM TD_M_DEPART A WHERE 1=1");

        parser.addSQL(" AND A.validflag='0'");
        parser.addSQL(" and A.DEPART_LEVEL >:DEPART_LEVEL ");
        parser.addSQL(" AND A.DEPART_CODE LIKE '%'||:DEPART_CODE||'%'");// 部门编码模糊查询
        parser.addSQL(" AND A.DEPART_NAME like '%'||:DEPART_NAME||'%'");// 部门名称模糊查询
        parser.addSQL(" AND A.AREA_CODE = :CITY_CODE ");// 地市
        parser.addSQL(" AND A.RSVALUE2 = :EPARCHY_CODE ");// 所属地州

        parser.addSQL(" AND A.DEPART_ID = :DEPART_ID ");// 部门
        // Type 1 keeps kinds with CODE_TYPE_CODE '1' and type 2 keeps those with '0'; both limit
        // kinds to the staff's EPARCHY_CODE.
        if ("1".equals(depTypeCode))// 营业渠道类型
        {
            parser.addSQL(" AND A.DEPART_KIND_CODE IN (SELECT DEPART_KIND_CODE FROM TD_M_DEPARTKIND B WHERE CODE_TYPE_CODE = '1' AND B.EPARCHY_CODE = :EPARCHY_CODE)");// 类型
        }
        else if ("2".equals(depTypeCode))// 渠道类型
        {
            parser.addSQL(" AND A.DEPART_KIND_CODE IN (SELECT DEPART_KIND_CODE FROM TD_M_DEPARTKIND B WHERE CODE_TYPE_CODE = '0' AND B.EPARCHY_CODE = :EPARCHY_CODE)");// 类型
        }
        return ResDao.qryByParse(parser, pagination);
    }

    /**
     * 获取部门名称
     * 
     * @param strDepartId
     * @return
     * @throws Exception
     */
    public static String getDepartName(String strDepartId) throws Exception
    {
        // Stays empty unless the lookup finds a record.
        String strDepartName = "";
        IData param = new DataMap();
        param.put("DEPART_ID", strDepartId);

        IData departInfo = ResDao.qryByPK("TD_M_DEPART", param);
        if (departInfo != null)
        {
            strDepartName = departInfo.getString("DEPART_NAME");
        }
        else
        {
            // A missing department is reported as RES_COMMON_9015 together with the requested id.
            CSAppException.apperr(ResException.RES_COMMON_9015, strDepartId);
        }
        return strDepartName;
    }

    /**
     * 获取部门信息
     * 
     * @param strDepartId
     * @return
     * @throws Exception
     */
    public static IData getDepartInfo(String strDepartId) throws Exception
    {
        IData param = new DataMap();
        param.put("DEPART_ID", strDepartId);
        IData departInfo = ResDao.qryByPK("TD_M_DEPART", param);
        // Unlike getDepartName, no error is raised here, so callers must check the result for
        // null.
        return departInfo;
    }
    
    /**
     * 根据部门CODE查询部门信息
     * 
     * @param strDepartCode
     * @return
     * @throws Exception
     */
    public static IDataset getDepartByCode(String strDepartCode) throws Exception
    {
        IData param = new DataMap();
        param.put("DEPART_CODE", strDepartCode);
        IDataset departInfos = ResDao.qryByCode("TD_M_DEPART", "SEL_BY_DEPART_CODE", param);
        return departInfos;
    }
    
    /**
     * 根据部门ID查询部门信息(非代理商)
     * 
     * @param departId
     * @return
     * @throws Exception
     */
    public static IData getDepartInfoNonAgentByDepartId(String departId) throws Exception
    {
        IData param = new DataMap();
        param.put("DEPART_ID", departId);
        IDataset departInfos = ResDao.qryByCode("TD_M_DEPART", "SEL_NOTAGENT_BY_DEPARTID", param);
        // Only the first matching row comes back, or null when the query gives null or no rows.
        return (departInfos != null && departInfos.size() > 0) ? departInfos.getData(0) : null;
    }
}
