/*
 * Static lookups against the TD_M_AREA table through ResDao. Each method names a SQL reference and
 * passes the caller's param map unchanged. Most methods use the parser variant on the "cen1"
 * route, and isRemote turns its lookup into a boolean.
 */
package com.valvalio.resservice.dao.config;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.dao.ResDao;

public class AreaDAO {
	
    /**
        * 判断地市是否为异地（查不到归属关系时返回true）
        */
       public static boolean isRemote(String cityCode,String eparchyCode) throws Exception{
           // cityCode is matched as AREA_CODE under eparchyCode as PARENT_AREA_CODE.
           IData param=new DataMap();
           param.put("AREA_CODE",cityCode);
           param.put("PARENT_AREA_CODE",eparchyCode);
           IDataset resultList=ResDao.qryByCode("TD_M_AREA","SEL_IS_REMOTE",param);
           // Any returned row means the city belongs to that parent and is local; a null or empty
           // result is treated as remote.
           if(resultList!=null&&resultList.size()>0){
               return false;
           } else {
               return true;
           }
       }
	  

	/**
	 * 
	 * 根据地市编码为空或者省份编码获取省份编码（为空获取所有省份、有值按vm编码分转码返回各省份编码）
	 */
	public static IDataset getEparchyCode(IData param) throws Exception {
		return ResDao.qryByCodeParser("TD_M_AREA", "SEL_EPARCHYCODE_AREA",
				param, "cen1");
	}

	/**
	 * 
	 * 根据省份编码获取地市编码（获取所有该省包含的地市、根据vm编码分实现转码返回地市编码）
	 */
	public static IDataset queryEparchyList(IData param) throws Exception {
		// 工号为SUPERUSR，或其所属省份和地市省份一致(本省)，走SEL_GOODS_AREACODE
		// 否则走SEL_GOODS_AREANAME
		if (ResDao.getVisit().getStaffId().equals("SUPERUSR")
				|| ResDao.getVisit().getProvinceCode()
						.equals(ResDao.getVisit().getStaffEparchyCode())) {
			// Staff SUPERUSR, or staff whose province code equals their eparchy code, get the code
			// query; all others get the name query.
			return ResDao.qryByCodeParser("TD_M_AREA", "SEL_GOODS_AREACODE",
					param, "cen1");
		} else {
			return ResDao.qryByCodeParser("TD_M_AREA", "SEL_GOODS_AREANAME",
					param, "cen1");
		}
	}


    public static IDataset queryCityList(IData param) throws Exception {
        return ResDao.qryByCodeParser("TD_M_AREA", "SEL_PHONE_AREACODENAME", param,"cen1");
        
    }
    
    public static IDataset queryCityListName(IData param) throws Exception {
        return ResDao.qryByCodeParser("TD_M_AREA", "SEL_BY_AREA_CODE", param,"cen1");
    }

	/**
	 * 
	 * 根据省份编码获取地市编码（根据vm编码分实现转码，返回该地市信息）协议
	 */
	public static IDataset queryCityListOneEparchy(IData param)
			throws Exception {

		return ResDao.qryByCodeParser("TD_M_AREA", "SEL_AREA_BY_EPARCHYCODE", param, "cen1");

	}

	
	/**
	 * 
	 * 根据地市编码获取省份编码（根据vm编码分实现转码，返回该省份信息）协议
	 */
	public static IDataset getEparchyCode_1(IData params) throws Exception {
		// Unlike most methods here, this uses the plain qryByCode call rather than the parser
		// variant, still on "cen1".
		return ResDao.qryByCode("TD_M_AREA", "SEL_EPARCHY_CODE_1", params,
				"cen1");
	}
	
	
	public static IDataset getCityList_1(IData param) throws Exception {
		return ResDao.qryByCode("TD_M_AREA", "SEL_AREA_CITY_1", param, "cen1");
	}

}
