/*
 * Maintains resource constant parameters through ResParaDao: paged query, insert, update and soft
 * delete. Query and insert expect PARA_ATTR as a comma-joined triple and split it into PARA_ATTR,
 * PARA_CODE1 and OPER_STYLE before the DAO call. Writes stamp the current operator from getVisit()
 * and report their outcome as a SUCC_NUM entry, where -1 means the insert was refused as a
 * duplicate.
 */
package com.valvalio.resservice.bean.paramers;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;

public class ResCommMaintenBean extends ResBizBean {

    /**
     * 查询常量参数信息
     */
    public IDataset queryResCommon(IData param, Pagination page) throws Exception {
    	//PARA_ATTR 为逗号拼接的组合值，拆分后分别放入参数
        String paraAttr = param.getString("PARA_ATTR", "");
        // PARA_ATTR needs at least three parts: "A,B,C" sets PARA_ATTR A, PARA_CODE1 B and
        // OPER_STYLE C, while fewer parts throw ArrayIndexOutOfBoundsException.
        String[] temp = paraAttr.split(",");
        param.put("PARA_ATTR", temp[0]);
        param.put("PARA_CODE1", temp[1]);
        param.put("OPER_STYLE", temp[2]);
        
        return ResParaDao.queryResCommon(param, page);
    }

    /**
     * 进入页面查询常量参数信息
     */
    public IDataset queryResCommonInfo(IData param) throws Exception {
        return ResParaDao.queryResCommonInfo(param);
    }

    /**
     * 修改常量参数
     */
    public IData updateCommonParam(IData param) throws Exception {
        // 填入修改时间及当前操作员信息
        param.put("UPDATE_TIME", TimeUtil.getSysTime());
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        // The DAO works on a dataset, so the single row is wrapped in a one-element list.
        IDataset dataset = new DatasetList();
        dataset.add(param);
        int succNum = ResParaDao.updateCommonParam(dataset);
        IData retData = new DataMap();
        retData.put("SUCC_NUM", succNum);
        return retData;
    }

    /**
     * 新增常量参数
     */
    public IData addCommonParam(IData param) throws Exception {
    	//增加参数之前也需要拆分组合值
    	String [] temp = param.getString("PARA_ATTR", "").split(",");
    	// As in queryResCommon, fewer than three comma-separated parts throw before anything is
    	// written.
    	param.put("PARA_ATTR", temp[0]);
    	param.put("PARA_CODE1", temp[1]);
    	param.put("OPER_STYLE", temp[2]);
    	
        // 填入当前操作员信息
        param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        IData retData = new DataMap();
        // 先检索该条是否已经存在，如果存在就不能添加
        IDataset dataset = ResParaDao.checkExists(param);
        if (dataset.size() > 0) {
            retData.put("SUCC_NUM", -1);
            return retData;
        }
        int result = ResParaDao.addCommonParam(param);
        retData.put("SUCC_NUM", result);
        return retData;
    }

    /**
     * 按ROWID将常量参数置为无效
     */
    public IData deleteResCommonParam(IData param) throws Exception {
        IDataset dataset = new DatasetList();
        String kindCode = param.getString("KIND_CODE", "");
        // A blank KIND_CODE skips row building, and an empty dataset is still passed to the DAO.
        if (!"".equals(kindCode)) {
            String[] kindCodes = null;
            // 多个编码时去掉首尾括号和空白后拆分
            if (kindCode.contains(",")) {
                kindCodes = kindCode.substring(1, kindCode.length() - 1).replaceAll("\\s+", "").split(",");
            } else {
                kindCodes = kindCode.split(",");
            }
            for (int i = 0; i < kindCodes.length; i++) {
                IData data = new DataMap();
                // Only the part before the first @ becomes ROWID; for example, "[r1@x, r2@y]"
                // yields rows r1 and r2, each marked VALID_TAG 1 with its own update time.
                String[] temp = kindCodes[i].split("@");
                data.put("ROWID", temp[0]);
                data.put("VALID_TAG", "1");
                data.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
                data.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
                data.put("UPDATE_TIME", TimeUtil.getSysTime());
                dataset.add(data);
            }
        }
        int result = ResParaDao.deleteResCommonParam(dataset);
        IData retData = new DataMap();
        retData.put("SUCC_NUM", result);
        return retData;
    }
}
