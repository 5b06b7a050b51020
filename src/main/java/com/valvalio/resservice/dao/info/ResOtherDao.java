package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

/**
 * 
 *         资源表 TF_R_RES_OTHER
 */
public class ResOtherDao {

    public static final Logger log = Logger.getLogger(ResOtherDao.class);

    public static IDataset getResOtherByPK(IData param) throws Exception {
        IData tempData = new DataMap();
        tempData.put("RES_NO", param.getString("RES_NO"));
        tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));

        IDataset qryList = ResDao.qryByCode("TF_R_RES_OTHER", "SEL_BY_PK", tempData);
        return qryList;
    }

    /**
     * 按主键 RES_NO、RES_TYPE_CODE 更新指定列
     * @param params
     * @param columns
     * @return
     * @throws Exception
     */
    public static int[] updOtherByKey(IData params, String[] columns) throws Exception {
        IDataset dataset = new DatasetList(params);
        return ResDao.update("TF_R_RES_OTHER", dataset, columns, new String[]{"RES_NO", "RES_TYPE_CODE"});
    }

    /**
     * 按主键更新物品状态，释放时（RELEASE_TAG=1）同时更新 RSRV_DATE3
     * @param params
     * @return
     * @throws Exception
     */
    public static int[] updOtherStateByKey(IData params) throws Exception {
        IDataset dataset = new DatasetList(params);
        String releaseTag = params.getString("RELEASE_TAG");
        if ("1".equals(releaseTag)) {
            return ResDao.update("TF_R_RES_OTHER", dataset,
                    new String[]{"RES_STATE", "UPDATE_DATE", "UPDATE_STAFF_ID", "UPDATE_DEPART_ID", "RSRV_DATE3",
                    "RSRV_STR6"}, new String[]{"RES_NO", "RES_TYPE_CODE"});
        }
        return ResDao.update("TF_R_RES_OTHER", dataset,
                new String[]{"RES_STATE", "UPDATE_DATE", "UPDATE_STAFF_ID", "UPDATE_DEPART_ID", "RSRV_STR6"},
                new String[]{"RES_NO", "RES_TYPE_CODE"});
    }

    /**
     * 校验端口是否有效 TF_R_RES_OTHER
     * @param params
     * USE_TAG - （主键）使用状态 
     * RES_NO - （主键）物品编码
     *  RES_TYPE_CODE - （主键）物品类型
     * @return
     * @throws Exception
     */
    public static IDataset checkPortValid(IData params) throws Exception {
        return ResDao.qryByCodeParser("TF_R_RES_OTHER", "SEL_RES_OTHER_CHECK_PORT", params);
    }

    /**
     * 获取有效端口 TF_R_RES_OTHER
     * @param params 
     * OLT_ID - OLT_ID 
     * 参数与TF_R_RES_OTHER主键和非主键都相同
     * @return
     * @throws Exception
     */
    public static IDataset getValidPort(IData params) throws Exception {
        return ResDao.qryByCodeParser("TF_R_RES_OTHER", "SEL_RES_OTHER_VALID_PORT", params);
    }

	/**
	 * 按物品类型分页查询
	 * 
	 * @param params
	 * @param pagination
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryPort(IData params, Pagination pagination) throws Exception {
		return ResDao.qryByCodeParser("TF_R_RES_OTHER", "SEL_RES_OTHER_BY_TYPE", params,pagination);
	}

	/**
     * 检查端口是否存在 TF_R_RES_OTHER
     * @param params
     * OLT_ID - OLT_ID
     * 
     * USE_TAG - （主键）使用状态
     * RES_NO - （主键）物品编码
     *  RES_TYPE_CODE - （主键）物品类型
     * 
     * @return 
     * @throws Exception
     */
    public static int checkResExistByKey(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_TMP_OTHER_EXIST", params);
    }

    /**
     * 插入端口 TF_R_RES_OTHER
     * @param params 
     * STOCK_ID - 			仓库
     * RES_TYPE_CODE - --（主键）物品类型 
     * RES_NO - （主键）物品编码
     *  RES_STATE - （主键）物品状态
     * USE_TAG - （主键）使用状态
     * DEPART_ID - 所属营业部
     * IN_SOURCE - 资源来源
     * OLT_ID -OLT_ID 
     * UPDATE_TIME - 更新时间（取系统时间）
     * UPDATE_STAFF_ID - 更新员工
     * UPDATE_DEPART_ID - 更新组织
     * 
     * 
     * @return
     * @throws Exception
     */
    public static int insertOther(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "INS_RES_OTHER", params);
    }

    /**
     * 检查端口是否分配 TF_R_RES_OTHER
     * @param params
     * PORT_ID - (主键)端口ID 
     * OLT_ID -  OLT_ID
     * 
     * 
     * 
     * @return
     * @throws Exception
     */
    public static int checkPortAssign(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_TMP_OTHER_ASSIGN", params);
    }

	/**
	 * 查询修改前数据
	 * @param params 
	 * @return
	 * @throws Exception
	 */
	public static IDataset queryResOldData(IData params) throws Exception {
		IDataset dataset = ResDao.qryByCode("TF_R_RES_OTHER", "SEL_RES_OTHER_OLD_DATA", params);
		return dataset;
	}

    /**
     * 端口分配释放 ，更新端口信息 TF_R_RES_OTHER
     * @param params
     * RELEASE_TAG -释放标识 0: 占用 1:释放
     * RES_NO - (主键)物品编号
     * RES_TYPE_CODE - （主键）物品类型
     * PORT_ID - 端口ID
     * DEPART_ID - 部门ID
     * 
     * @return
     * @throws Exception
     */
    public static int assignPort(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_RES_OTHER_BY_ROWID", params);
    }

    /**
     * 端口回收 TF_R_RES_OTHER
     * @param params
     * PORT_ID(非主键)
     * USE_TAG(主键) 0 :占用 
     * OLT_ID(非主键)
     * RES_STATE - （主键）物品状态
     * 
     * @return
     * @throws Exception
     */
    public static int occupyFreePort(IData params) throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_RES_OTHER_OCCUPY_RELEASE", params);
    }

    ////////////////////// 端口新增回退、端口删除回退、端口无效回退、新增端口回退、新增端口、删除端口、使端口无效、使端口有效 等操作需要用到的dao////////////////////
    /**
     * 检查并记录端口是否不存在 TF_R_RES_OTHER
     * @param params
     * OLT_ID - OLT_ID
     * 
     * USE_TAG - （主键）使用状态
     * RES_NO - （主键）物品编码
     *  RES_TYPE_CODE - （主键）物品类型
     * 
     * @return
     * @throws Exception
     */
    public static int checkPortNotExist(IData params)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_TMP_PORT_NOT_EXIST", params);
    }
    
    /**
     * 记录新增回退或端口删除的恢复有效状态的端口信息 TF_R_RES_OTHER
     * @param params
     * RES_STATE - （主键）物品状态
     * PORT_ID - PORT_ID
     * OLT_ID - OLT_ID
     * 
     * USE_TAG - （主键）使用状态
     * RES_NO - （主键）物品编码
     * RES_TYPE_CODE - （主键）物品类型
     * 
     * @return
     * @throws Exception
     */
    public static int checkReleasePortRecover(IData params)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_TMP_PORT_RECOVER", params);
    }

    ////通用dao
    /**
     * 删除端口信息 TF_R_RES_OTHER
     * @param params
     * OLT_ID
     * RES_NO
     * RES_TYPE_CODE
     * USE_TAG
     * 
     * @return
     * @throws Exception
     */
    public static int deletePort(IData params)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "DEL_PORT_BY_TMP", params);
    }
    
    /**
     * 端口无效化和端口恢复有效化时更新 TF_R_RES_OTHER
     * @param params
     * USE_TAG - （主键）使用状态
     * RES_NO - （主键）物品编码
     * RES_TYPE_CODE - （主键）物品类型
     * 
     * @return
     * @throws Exception
     */
    public static int invalidRecoverPort(IData params)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_PORT_INVALID_RECOVER", params);
    }
    
    /**
     * OLT无效释放空闲端口时记录端口回退信息 TF_R_RES_OTHER
     * @param params
     * OLT_ID - OLT_ID
     * OLT_ID_B - OLT_ID_B 
     * 
     * USE_TAG - （主键）使用状态
     * RES_NO - （主键）物品编码
     * RES_TYPE_CODE - （主键）物品类型
     * 
     * @return
     * @throws Exception
     */
    public static int checkIdlePortBack(IData params)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_TMP_IDLE_PORT_BACK", params);
    }
    
    /**
     * OLT无效释放空闲端口时删除端口信息表中未分配的端口 TF_R_RES_OTHER
     * @param params
     * OLT_ID_B - OLT_ID_B
     * 
     * USE_TAG - （主键）使用状态
     * RES_NO - （主键）物品编码
     *  RES_TYPE_CODE - （主键）物品类型
     * 
     * @return
     * @throws Exception
     */
    public static int backIdlePort(IData params)throws Exception {
        return ResDao.executeUpdateByCodeCode("TF_R_RES_OTHER", "UPD_IDLE_PORT_BACK", params);
    }
}
