package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;

public class OneCardManyNumImportBean extends ResBizBean {

	/**
     * 校验一卡多号是否存在
     * @param input
     * @return
     * @throws Exception
     */
    public boolean checkOneCardManyNumExist(IData input) throws Exception {
    	return ResParaDao.checkOneCardManyNumExist(input);
    }

    /**
     * 一卡多号入库
     * @param input
     * @return
     * @throws Exception
     */
    public int instockOneCardManyNum(IDataset input) throws Exception {
    	return ResParaDao.instockOneCardManyNum(input);    	
    }

    /**
     * 查询一卡多号信息
     * @param input
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryOneCardManyNum(IData input, Pagination page) throws Exception {
    	return ResParaDao.queryOneCardManyNum(input, page);
    }

}
