/*
 * Imports a batch of SIM cards. It normalises the request in initParam and then passes it to
 * SimCardInStockBean.importSimcard. initParam must run first because it rewrites the caller's
 * fields in place: it splits the resource kind, derives the network kind, unpacks the order
 * string, scales the card cost and adds the operator, time, region and state fields the import
 * reads. The single result map is returned as a one-row dataset.
 */
package com.valvalio.resservice.service.simcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.simcard.SimCardInStockBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SimCardInStockSvc extends ResBizService {
	public IDataset importCardCen(IData inparam) throws Exception {
		this.initParam(inparam);
		IDataset dataset = new DatasetList();
		SimCardInStockBean bean = (SimCardInStockBean) BeanManager.createBean(SimCardInStockBean.class);
		IData retMap = bean.importSimcard(inparam);
		dataset.add(retMap);
		return dataset;
	}

	public void initParam(IData inparam) throws Exception {
		if(StringUtil.isNotNull(inparam.getString("RES_KIND_CODE"))){
			StringUtil.getResKind(inparam);
		}
		// RES_KIND_CODE may carry a suffix after '|'. For example, "K1|@" splits into "K1" and
		// "@", and only "K1" is written back as the resource kind. This line needs RES_KIND_CODE
		// to be present.
		String[] RES_KIND_CODE_ALL =  inparam.getString("RES_KIND_CODE").split("[|]");
		String RES_KIND_CODE = RES_KIND_CODE_ALL[0];
		inparam.put("RES_KIND_CODE", RES_KIND_CODE);
		// When no network kind is given, a two-part code ending in "@" gives "1", any other
		// two-part code leaves it empty, and a code with one part or more than two gives "0".
		if(StringUtil.isNull(inparam.getString("NET_KIND_CODE"))){
			if(RES_KIND_CODE_ALL.length==2){
				if("@".equals(RES_KIND_CODE_ALL[1])){
					inparam.put("NET_KIND_CODE", "1");//4G
				}
			}else{
				inparam.put("NET_KIND_CODE", "0");//GSM
			}
		}else{
			// A caller-supplied network kind of "2" is changed to "1" only when the resource kind
			// had the "@" suffix. Every other supplied value is kept.
			if(RES_KIND_CODE_ALL.length==2 && "2".equals(inparam.getString("NET_KIND_CODE")) && "@".equals(RES_KIND_CODE_ALL[1])){
				inparam.put("NET_KIND_CODE", "1");
			}
		}
		String tempStr = inparam.getString("ORDER_NUM");
		if(StringUtil.isNotNull(tempStr)){
			// ORDER_NUM is comma-separated and needs at least six fields. In "a,b,c,N,I,B", the
			// fields "N", "I" and "B" become the contract number, contract id and contract batch
			// id.
			String[] contactValuesAll = tempStr.split("[,]");
			inparam.put("CONTRACT_NUM", contactValuesAll[3]);
			inparam.put("CONTRACT_ID", contactValuesAll[4]);
			inparam.put("CONTRACT_BATCH_ID",contactValuesAll[5]);
		}
		//卡成本单位转换
		if ("".equals(inparam.getString("SIM_CARD_COST"))) {
			inparam.put("SIM_CARD_COST", 0.00);
		} else {
			// A cost of "1.5" becomes the string "150.0". An empty cost is stored as the number
			// 0.00 instead of a string.
			inparam.put("SIM_CARD_COST", inparam.getDouble("SIM_CARD_COST", 0.00) * 100.0 + "");
		}
		//系统参数
		inparam.put("OPER_STAFF_ID", getVisit().getStaffId());
		String sysTime = TimeUtil.getSysTime();
		inparam.put("OPER_TIME", sysTime);
		inparam.put("TRADE_EPARCHY_CODE",getVisit().getStaffEparchyCode());
		inparam.put("RES_TRADE_ID","400");
		// If FARCARD_FLAG is set, both states are "0". Otherwise the resource state is "1" and the
		// write state is "3".
		if(StringUtil.isNotNull(inparam.getString("FARCARD_FLAG"))){
			inparam.put("RES_STATE","0");
			inparam.put("WRITE_STATE","0");
		}else{
			inparam.put("RES_STATE","1");
			inparam.put("WRITE_STATE","3");
		}
		inparam.put("TRADE_EPARCHY_CODE",getVisit().getStaffEparchyCode());
		// The target region is STOCK_ID with its first character dropped, so "X1234" gives "1234".
		// STOCK_ID must be non-empty.
		inparam.put("AIM_EPARCHY_CODE", inparam.getString("STOCK_ID").substring(1));
		inparam.put("STAFF_ID",getVisit().getStaffId());
		inparam.put("DEPART_ID",getVisit().getDepartId());
	}
}
