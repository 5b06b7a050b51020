/*
 * Reads SIM card and blank card records through static DAO calls, checks them, and writes state
 * changes back. Each public method takes its parameters from the input map through
 * getValueByParams. It looks up the record by card number. When a record is missing or a write
 * reports failure, it calls CSAppException.apperr with a resource error code. On success it
 * returns an empty DataMap, except checkReuseResSimUse, which returns the record it found.
 * openUndoSim moves a SIM record, and any blank card linked to it, from in-use tables to idle
 * tables. updateSimProperty edits a record in either table, using setUpdateParam.
 */
package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.EmptyCardUseDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;
import com.valvalio.service.bean.BeanManager;

public class SimcardIntfBean extends ResBizBean
{
    /**
     * Returns the in-use SIM record only when its RES_STATE equals the string "7". Any other state
     * gives RES_SIMCARD_2017, and a missing record gives RES_SIMCARD_2016.
     */
    public IData checkReuseResSimUse(IData input) throws Exception
    {
        String sSimCardNo = this.getValueByParams(input, "SIM_CARD_NO");
        String epaychyCode = this.getValueByParams(input, "TRADE_EPARCHY_CODE");
                
        // Writes into the caller's own input map, so the caller sees EPARCHY_CODE after the call
        // returns.
        input.put("EPARCHY_CODE", epaychyCode);
        
        IData sim = SimCardUseDao.queryListBySimCardNo(sSimCardNo);
        
        if (sim == null)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2016, sSimCardNo);
        }
        else
        {
        	if(!"7".equals(sim.getString("RES_STATE")))
        	{
                CSAppException.apperr(ResException.RES_SIMCARD_2017, sSimCardNo);
        	}
        }
    	return sim;
    }
    
    
	/**
	 * Sets the in-use SIM record to state 7, tagged with the operating staff and area code taken
	 * from the input.
	 */
	public IData realeaseSim(IData input) throws Exception
    {
        String sSimCardNo = this.getValueByParams(input, "SIM_CARD_NO");
        int succNum = 0;
                
        IData sim = SimCardUseDao.queryListBySimCardNo(sSimCardNo);
        
        if (sim == null)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2016, sSimCardNo);
        }
        else
        {
            ResIntfCheckBean checkBean = BeanManager.createBean(ResIntfCheckBean.class);
            
            IData param = new DataMap();
            
            // Value 7 is the state that checkReuseResSimUse tests for.
            param.put("RES_STATE", 7);
            param.put("SIM_CARD_NO", sSimCardNo);
            param.put("OPER_STAFF_ID", input.getString("TRADE_STAFF_ID"));
            param.put("EPARCHY_CODE", input.getString("TRADE_EPARCHY_CODE"));
            
            succNum = SimCardUseDao.updateState(param);
        }
        
        // succNum is still 0 when the lookup found nothing, so this check also fires then.
        // Otherwise it reports RES_SIMCARD_2018 unless updateState reported at least one row.
        if (succNum <= 0)
        {
        	CSAppException.apperr(ResException.RES_SIMCARD_2018, sSimCardNo);
        }
    	
        return new DataMap();
    }
	
	
	/**
	 * Sets the in-use SIM record to state 4, but only when the card belongs to the caller's area.
	 */
	public IData undoSim(IData input) throws Exception
    {
        String sSimCardNo = this.getValueByParams(input, "SIM_CARD_NO");
        String staffId = this.getValueByParams(input, "TRADE_STAFF_ID");
        
        IData sim = SimCardUseDao.queryListBySimCardNo(sSimCardNo);
        
		// USER_EPARCHY_CODE takes priority over TRADE_EPARCHY_CODE, and the trade code is used
		// only when the user code is empty.
		String epaychyCode = input.getString("USER_EPARCHY_CODE");
		if(StringUtil.isNull(epaychyCode))
		{
			epaychyCode = this.getValueByParams(input, "TRADE_EPARCHY_CODE");
		}
        
        if (sim == null)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2016, sSimCardNo);
        }
        
        // For example, an area code of "A" against a record holding "B" reports RES_SIMCARD_2028
        // with both codes and the card number.
        if(!epaychyCode.equals(sim.getString("EPARCHY_CODE")))
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2028, epaychyCode,sim.getString("EPARCHY_CODE"),sSimCardNo);
        }
        
        IData param = new DataMap();
        param.put("RES_STATE", 4);
        param.put("SIM_CARD_NO", sSimCardNo);
        param.put("OPER_STAFF_ID", staffId);
        param.put("EPARCHY_CODE", epaychyCode);
        
            SimCardUseDao.updateState1(param);

                
        return new DataMap();
    }
    
	
	/**
	 * Returns a SIM card from the in-use table to the idle table in state 1. If the card had a
	 * blank card linked to it, that blank card is moved the same way.
	 */
	public IData openUndoSim(IData input) throws Exception
    {
        String sSimCardNo = this.getValueByParams(input, "SIM_CARD_NO");
                
        IData sim = SimCardUseDao.queryListBySimCardNo(sSimCardNo);
        boolean success = false;
        boolean sucemp = false;
        boolean sucExpe = false;
        String sEmptyCardId = "";
        if (sim == null)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2016, sSimCardNo);
        }
        else
        {
            ResIntfCheckBean checkBean = BeanManager.createBean(ResIntfCheckBean.class);
            
            // The loaded record itself becomes the idle row. Its blank card id is saved into
            // sEmptyCardId first and then cleared, so the idle SIM row carries no link.
            sim.put("RES_STATE", 1);
            sim.put("UPDATE_TIME", TimeUtil.getSysTime());
            sim.put("UPDATE_STAFF_ID", this.getValueByParams(input, "TRADE_STAFF_ID"));
            sEmptyCardId = sim.getString("EMPTY_CARD_ID", "");
            sim.put("EMPTY_CARD_ID", "");
            // The insert runs before the delete, so a failed insert leaves the in-use row where it
            // was.
            success = SimCardIdleDao.insert(sim);
            if (!success)
            {
            	CSAppException.apperr(ResException.RES_SIMCARD_2019, sSimCardNo);
            }
            
            success = SimCardUseDao.deleteSimcardByRowId(sim);
            if (!success)
            {
            	CSAppException.apperr(ResException.RES_SIMCARD_2020, sSimCardNo);
            }
        }
        
        // Puts the saved id back on the record so that qryEmptyCardByCardNo can find the linked
        // blank card.
        sim.put("EMPTY_CARD_ID", sEmptyCardId);
        // Skipped when the SIM had no blank card id.
        if(StringUtil.isNotNull(sEmptyCardId))
        {
	        IData emptysim = EmptyCardUseDao.qryEmptyCardByCardNo(sim);
	        if (emptysim == null)
	        {
	            CSAppException.apperr(ResException.RES_SIMCARD_2029, sSimCardNo,sEmptyCardId);
	        }
	        
	        emptysim.put("RES_STATE", 1);
	        emptysim.put("UPDATE_TIME", TimeUtil.getSysTime());
	        emptysim.put("UPDATE_STAFF_ID", this.getValueByParams(input, "TRADE_STAFF_ID"));
	        // Same insert-then-delete order as for the SIM card, with its own error codes
	        // RES_SIMCARD_2030 and RES_SIMCARD_2031.
	        sucemp = EmptyCardIdleDao.insert(emptysim);
	        if (!sucemp)
	        {
	        	CSAppException.apperr(ResException.RES_SIMCARD_2030, sSimCardNo,sEmptyCardId);
	        }
	        
	        sucExpe = EmptyCardUseDao.deleteEmptycardByRowId(emptysim);
	        if (!sucExpe)
	        {
	        	CSAppException.apperr(ResException.RES_SIMCARD_2031, sSimCardNo,sEmptyCardId);
	        }
        } 
		 
        return new DataMap();
    }
    
    
	/**
	 * Updates one SIM record's fields in the table chosen by X_GET_MODE: "0" means idle and "1"
	 * means in use.
	 */
	public IData updateSimProperty(IData input) throws Exception
    {
        String sSimCardNo = this.getValueByParams(input, "SIM_CARD_NO");
        String xGetMode = this.getValueByParams(input, "X_GET_MODE");
                
        IData sim=null;
        boolean success = false;
        String tableName="";
        // Any other mode leaves sim null, which then reports RES_SIMCARD_2016.
        if ("0".equals(xGetMode))
        {
        	tableName="TF_R_SIMCARD_IDLE";
        	sim = SimCardIdleDao.qrySimCardByCardNo(sSimCardNo);
        }
        else if ("1".equals(xGetMode))
        {
        	tableName="TF_R_SIMCARD_USE";
        	sim = SimCardUseDao.queryListBySimCardNo(sSimCardNo);
        }
        if (sim == null)
        {
        	CSAppException.apperr(ResException.RES_SIMCARD_2016, sSimCardNo);
        }
        else
        {
            ResIntfCheckBean checkBean = BeanManager.createBean(ResIntfCheckBean.class);
            
            // The department check runs before any field is changed.
            checkBean.checkSimCardDepart(input, sim);
            this.setUpdateParam(input, sim);
            
            IDataset dateset = new DatasetList();
            dateset.add(sim);
            // The table name is passed in, so this one save call writes to either table by row id.
            success=SimCardUseDao.saveSimcardByRowId(tableName, sim);
            if (!success)
            {
            	CSAppException.apperr(ResException.RES_SIMCARD_2021, sSimCardNo);
            }
        }
        
        return new DataMap();
    }
	
	/**
	 * Frees an idle blank card by clearing its SIM card number and setting its state to "1".
	 * Failure to save reports RES_SIMCARD_2105.
	 */
	public IData resetEmptyCard(IData input) throws Exception {
	
		String sEmptyCardId = this.getValueByParams(input, "EMPTY_CARD_ID");
		IData emptycard=EmptyCardIdleDao.queryEmptyCardByNo(input);
		
		emptycard.put("SIM_CARD_NO", "");
		emptycard.put("RES_STATE", "1");
		boolean sSucc =false;
		sSucc =EmptyCardIdleDao.saveEmptyCardByRowId(emptycard);
		if (!sSucc)
    	{
        	CSAppException.apperr(ResException.RES_SIMCARD_2105,sEmptyCardId);
    	}
		return new DataMap();
	}
	
    /**
	 * 设置更改参数
	 * @param input
	 * @param sim
	 * @throws Exception
	 */
	private void setUpdateParam(IData input, IData sim) throws Exception
	{
		// Only a non-empty SERIAL_NUMBER or RES_STATE from the input overwrites the record; an
		// empty or absent value keeps what is stored.
		String serialNumber = input.getString("SERIAL_NUMBER", "");
		String simStateCode = input.getString("RES_STATE", "");
        
		if (StringUtil.isNotNull(serialNumber))
        {
			sim.put("SERIAL_NUMBER", serialNumber);
        }
		if (StringUtil.isNotNull(simStateCode)) 
        {
            sim.put("RES_STATE", simStateCode);
        }
		// The update time and staff are written on every call, even when neither optional field
		// changed.
		sim.put("UPDATE_TIME", TimeUtil.getSysTime());
		sim.put("UPDATE_STAFF_ID", this.getValueByParams(input, "TRADE_STAFF_ID"));
        
		
	}

	
	
}
