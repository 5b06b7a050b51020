/*
 * Serves inventory queries and imports for three resource kinds: value cards, SIM cards and goods.
 * Each method obtains a ResInventoryBean from BeanManager and returns the bean's dataset
 * unchanged. The three query methods pass the caller's conditions together with the paging
 * settings inherited from ResBizService. The three import methods pass only the input, and no
 * state is kept between calls.
 */
package com.valvalio.resservice.service.inventory;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.inventory.ResInventoryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResInventorySvc extends ResBizService
{

    /**
     * 有价卡，按条件分页查询库存数据
     * 
     * @param input
     * @return
     */
    public IDataset queryValueCard(IData input) throws Exception
    {

        ResInventoryBean bean = BeanManager.createBean(ResInventoryBean.class);
        // Paging comes from the inherited getPagination, so the input only has to carry the filter
        // conditions.
        return bean.queryValueCard(input, getPagination());
    }
    
    /**
     * SIM卡，按条件分页查询库存数据
     * 
     * @param input
     * @return
     */
    public IDataset querySimCard(IData input) throws Exception
    {

        ResInventoryBean bean = BeanManager.createBean(ResInventoryBean.class);
        // The SIM card and goods queries below follow the same shape, differing only in the bean
        // method they call.
        return bean.querySimCard(input, getPagination());
    }
    
    /**
     * 终端，按条件分页查询库存数据
     * 
     * @param input
     * @return
     */
    public IDataset queryGoods(IData input) throws Exception
    {

        ResInventoryBean bean = BeanManager.createBean(ResInventoryBean.class);
        return bean.queryGoods(input, getPagination());
    }
    
    /**
     * 有价卡，导入库存数据
     * 
     * @param input
     * @return
     */
    public IDataset importValueCard(IData input) throws Exception
    {

    	ResInventoryBean bean = BeanManager.createBean(ResInventoryBean.class);
        // Imports take no pagination, and the bean's dataset is returned as is, with no wrapping
        // in this layer.
        return bean.importValueCard(input);
    }
    
    /**
     * SIM卡，导入库存数据
     * 
     * @param input
     * @return
     */
    public IDataset importSimCard(IData input) throws Exception
    {

    	ResInventoryBean bean = BeanManager.createBean(ResInventoryBean.class);
        return bean.importSimCard(input);
    }
    
    /**
     * 终端，导入库存数据
     * 
     * @param input
     * @return
     */
    public IDataset importGoods(IData input) throws Exception
    {

    	ResInventoryBean bean = BeanManager.createBean(ResInventoryBean.class);
        return bean.importGoods(input);
    }
}
