/*
 * Maintains channel data and per-channel stock ceilings for goods. Query methods obtain a
 * ChnlInfoBean from BeanManager and return its dataset; all of them are paged through the
 * inherited getPagination except queryStockMaxByID. Each add, update and delete receives an int
 * from the bean, logs it at debug level, and returns it as the only record of a new dataset under
 * the key RESULTNUM. Callers therefore read the outcome from the first row.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.paramers.ChnlInfoBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ChnlInfoSvc extends ResBizService
{

    /**
     * 查询渠道表数据
     * 
     * @param param
     * @return
     */
    public IDataset queryChnlInfo(IData param) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // In this paged channel query, the conditions go in param and paging comes from the base
        // class.
        return bean.queryChnlInfo(param, getPagination());
    }

    /**
     * 修改渠道影响编码
     * 
     * @param data
     * @return
     */
    public IDataset updateChnlInfo(IData data) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // The bean reports its outcome as an int, which the caller sees only through the RESULTNUM
        // record built below.
        int resultNum = bean.updateChnlInfo(data);
        // The value is logged at debug level before being packed into the reply.
        log.debug("*********************resultNum:" + resultNum);
        IData resultData = new DataMap();
        // RESULTNUM is the only key in the returned record; a bean result of 1, for example, comes
        // back as a one-row dataset holding RESULTNUM 1.
        resultData.put("RESULTNUM", resultNum);
        IDataset resultSet = new DatasetList();
        // The single record is added to a fresh list so this method returns an IDataset, like the
        // query methods do.
        resultSet.add(resultData);
        return resultSet;
    }

    /**
     * 新增渠道影响编码
     * 
     * @param data
     * @return
     */
    public IDataset addChnlInfo(IData data) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // Add follows the same shape as update: bean result, debug log, then one RESULTNUM row.
        int resultNum = bean.addChnlInfo(data);
        log.debug("*********************resultNum:" + resultNum);
        IData resultData = new DataMap();
        resultData.put("RESULTNUM", resultNum);
        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);
        return resultSet;
    }

    /**
     * 渠道商品库存上限查询
     * 
     * @param param
     * @return
     */
    public IDataset queryStockMaxRuleInfo(IData param) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // This stock ceiling list is paged through the inherited pagination, like the channel
        // query.
        return bean.queryStockMaxRuleInfo(param, getPagination());
    }

    /**
     * 渠道商品库存上限新增
     * 
     * @param data
     * @return
     */
    public IDataset addChnlStockMaxRule(IData data) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // The new stock ceiling rule's result number is packed into a RESULTNUM row, as in the
        // methods above.
        int resultNum = bean.addChnlStockMaxRule(data);
        log.debug("*********************resultNum:" + resultNum);
        IData resultData = new DataMap();
        resultData.put("RESULTNUM", resultNum);
        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);
        return resultSet;
    }

    /**
     * 渠道商品库存上限修改
     * 
     * @param data
     * @return
     */
    public IDataset updateChnlStockMax(IData data) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // The stock ceiling update uses the same int-to-RESULTNUM reply.
        int resultNum = bean.updateChnlStockMax(data);
        log.debug("*********************resultNum:" + resultNum);
        IData resultData = new DataMap();
        resultData.put("RESULTNUM", resultNum);
        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);
        return resultSet;
    }

    /**
     * 渠道商品库存上限删除
     * 
     * @param data
     * @return
     */
    public IDataset delChnlStockMaxInfo(IData data) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // Only the DelList dataset inside data reaches the bean; no other key in data is passed
        // on.
        int resultNum = bean.delChnlStockMaxInfo(data.getDataset("DelList"));
        log.debug("*********************resultNum:" + resultNum);
        IData resultData = new DataMap();
        resultData.put("RESULTNUM", resultNum);
        IDataset resultSet = new DatasetList();
        resultSet.add(resultData);
        return resultSet;
    }

    /**
     * 查询渠道商品库存上限 根据 渠道商品类型 卡种类编码 套餐ID 统计金额
     * 
     * @param param
     * @return
     */
    public IDataset queryStockMaxByID(IData param) throws Exception
    {

        ChnlInfoBean bean = BeanManager.createBean(ChnlInfoBean.class);
        // No pagination is passed here, unlike the other two queries in this service.
        return bean.queryStockMaxByID(param);
    }

}
