/*
 * Exposes SIM card and blank-card resource operations over two beans: SimCardOccupyBean for
 * selecting, pre-occupying and using cards, card info and write-card data, and SimcardIntfBean for
 * release, undo, property updates and blank-card reset. Each method runs the inherited
 * checkInParamIsNotKey, gets a bean from BeanManager and returns the bean's result. Two methods do
 * more. getEmptycardInfo takes two values out of the params before calling the bean, and
 * realeaseSimBatch splits a list of SIM records into single release calls. The class has no
 * fields, so calls share nothing.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.resservice.bean.intf.SimCardOccupyBean;
import com.valvalio.resservice.bean.intf.SimcardIntfBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResSimCardIntfSvc extends ResBizService {

	/**
	 * selOccupySimCard, preOccupySimCard and useOccupySimCard map one-to-one onto same-named
	 * SimCardOccupyBean methods, and the service adds only the input check before each.
	 */
	public IData selOccupySimCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.selOccupySimCard(params);
	}

	public IData preOccupySimCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.preOccupySimCard(params);
	}

	public IData useOccupySimCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.useOccupySimCard(params);
	}

	/**
	 * The three empty-card occupation methods and checkEmptyCardAvailable follow the same pattern
	 * on the same bean and return its IData unchanged.
	 */
	public IData selOccupyEmptyCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.selOccupyEmptyCard(params);
	}

	public IData preOccupyEmptyCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.preOccupyEmptyCard(params);
	}

	public IData useOccupyEmptyCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.useOccupyEmptyCard(params);
	}

	public IData checkEmptyCardAvailable(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.checkEmptyCardAvailable(params);
	}

	public IData getWriteSimCardInfo(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.getWriteSimCardInfo(params);
	}

	public IData backWriteSimCard(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.backWriteSimCard(params);
	}

	public IData getSimcardInfo(IData param) throws Exception {
		this.checkInParamIsNotKey(param);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		return bean.getSimcardInfo(param);
	}

	/**
	 * 查询空白卡信息
	 * EMPTY_CARD_ID:空白卡ID
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public IData getEmptycardInfo(IData param) throws Exception {
		this.checkInParamIsNotKey(param);
		// EMPTY_CARD_ID is read through the inherited getValueByParams rather than
		// param.getString, so that helper decides what happens when the id is missing.
		String emptyCardId = getValueByParams(param, "EMPTY_CARD_ID");
		// getString is given an empty-string default, so when QRY_TAG is absent the bean receives
		// an empty string, not null.
		String qryTag = param.getString("QRY_TAG","");
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager
				.createBean(SimCardOccupyBean.class);
		// Unlike the other methods, this one gives the bean two strings instead of the params map,
		// so no other key in param reaches getEmptyInfo.
		return bean.getEmptyInfo(emptyCardId, qryTag);
	}

	public IData checkReuseResSimUse(IData params) throws Exception {
		this.checkInParamIsNotKey(params);
		SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
	    return bean.checkReuseResSimUse(params);
	}

	/**
	 * Releases one SIM through SimcardIntfBean; realeaseSimBatch below calls the same bean method
	 * once per record.
	 */
	public IData realeaseSim(IData params)throws Exception{
		this.checkInParamIsNotKey(params);
		SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
	    return bean.realeaseSim(params);
	}
	
	/*
	 * 批量释放SIM卡：SIM_INFOS中每条记录合并公共参数后逐条释放
	 *  */
	public IData realeaseSimBatch(IData params)throws Exception {
		// The list is read first, and the checks below then run on each record rather than on the
		// outer params.
		IDataset idata = params.getDataset("SIM_INFOS");
		// Removing the list before the loop keeps putAll from copying SIM_INFOS into every record,
		// and the params returned at the end then hold only the shared keys.
		params.remove("SIM_INFOS");
		// An empty SIM_INFOS skips the loop, so nothing is released and the shared params come
		// back. Example: two records plus one shared key K give two realeaseSim calls, each seeing
		// its own fields and K.
		for(int i=0;i<idata.size();i++)
		{
			IData param = idata.getData(i);
			param.putAll(params);
			// The check runs on the merged record, so it sees both the record's own keys and the
			// shared ones.
			this.checkInParamIsNotKey(param);
			// A bean is requested for every record rather than once before the loop.
			SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
		    // The release result is discarded. If any record's check or release throws, the loop
		    // stops and later records are not processed, while earlier ones have already been
		    // passed to the bean.
		    bean.realeaseSim(param);
		}
		// The caller gets its own params back, without SIM_INFOS, rather than any release result.
		return params;
	}
	
	/**
	 * undoSim and openUndoSim pass the params to the same-named SimcardIntfBean methods after the
	 * input check.
	 */
	public IData undoSim(IData params)throws Exception{
		
		this.checkInParamIsNotKey(params);
		SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
	    return bean.undoSim(params);
	}

	public IData openUndoSim(IData params)throws Exception{
		
		this.checkInParamIsNotKey(params);
		SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
	    return bean.openUndoSim(params);
	}
	/**
	 * 修改SIM卡基本属性
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData updateSimProperty(IData params)throws Exception{
		
		this.checkInParamIsNotKey(params);
		SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
	    return bean.updateSimProperty(params);
	}
	/**
	 * 重置空白卡
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public IData resetEmptyCard(IData params)throws Exception{
		
		this.checkInParamIsNotKey(params);
		SimcardIntfBean bean = (SimcardIntfBean) BeanManager.createBean(SimcardIntfBean.class);
	    return bean.resetEmptyCard(params);
	}
	
	/**
	 * getPreSNByResNo and upKOByImsi go back to SimCardOccupyBean and pass the params map through
	 * unchanged.
	 */
	public IData getPreSNByResNo(IData param) throws Exception {
		this.checkInParamIsNotKey(param);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager.createBean(SimCardOccupyBean.class);
		return bean.getPreSNByResNo(param);
	}
	
	public IData upKOByImsi(IData param) throws Exception {
		this.checkInParamIsNotKey(param);
		SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager.createBean(SimCardOccupyBean.class);
		return bean.upKOByImsi(param);
	}
}
