package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.config.MofficeDao;

public class MofficeBean extends ResBizBean {

    /**
     * 查询营服社信息
     * @param param
     * @param pagination
     * @return
     * @throws Exception
     */
    public IDataset queryMoffice(IData param, Pagination pagination) throws Exception {
    	return MofficeDao.queryMoffice(param,pagination);
    }

    /**
     * 检查营服社首次是否配置
     * @param param
     * @return
     * @throws Exception
     */
    public int queryMofficeById(IData param) throws Exception {
    	IDataset queryInfos = MofficeDao.checkMofficeById(param);
    	if(queryInfos==null)
    	{
    		return 0;
    	}
    	else
    	{
    		return queryInfos.size();
    	}   	
    }
    /**
     * 检查营服社编码、名称、地区编码及地市编码
     * @param param
     * @return
     * @throws Exception
     */
    public int checkMoffice(IData param) throws Exception {
    	return MofficeDao.checkMoffice(param).size();  	
    }

    /**
     * 修改前校验营服社
     * @param param
     * @return
     * @throws Exception
     */
    public int checkMofficeForModify(IData param) throws Exception {
    	return MofficeDao.checkMofficeForModify(param).size();  	
    }
    
    /**
     * 记录新增营服社地址信息
     * @param param
     * @return
     * @throws Exception
     */
    public boolean addMoffice(IData param) throws Exception {
    	return ResDao.insert("TD_M_MOFFICE", param);
    }
    

    /**
     * 删除营服社信息
     * @param feeData
     * @return
     * @throws Exception
     */
    public int delMoffice(IDataset feeData) throws Exception {
    	return MofficeDao.deleteMoffice(feeData);
    }

    /**
     * 修改营服社信息
     * @param param
     * @return
     * @throws Exception
     */
    public int modifyMoffice(IData param) throws Exception {
    	return MofficeDao.updateMoffice(param);
    }
}
