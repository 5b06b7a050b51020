/*
 * Looks up SIM card, value card or phone number records for RES_NO and collects any results in one
 * dataset. The bean that runs the lookup is chosen from RES_TYPE_CODE and X_TAG: type "3" with
 * X_TAG "0" queries value cards, and type "1" with X_TAG "0" reads SIM card info. Type "0" reads
 * phone info for X_TAG "0" or phone-SIM info for X_TAG "1". Any other pair returns an empty
 * dataset.
 */
package com.valvalio.resservice.service.intf;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.intf.PhoneInfoQryBean;
import com.valvalio.resservice.bean.intf.ResPayCardIntfBean;
import com.valvalio.resservice.bean.intf.SimCardOccupyBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 卡类接口（SERV_CODE:resCardNumInt）
 */
public class ResCardNumIntSvc extends ResBizService
{

	/**
	 * 根据资源号码查询sim卡信息（SERV_CODE:get_cardNum_info）
	 * 
	 */
	public IDataset getCardNumInfo(IData param) throws Exception
	{
		getValueByParams(param, "RES_TYPE_CODE");
		getValueByParams(param, "X_TAG");
		getValueByParams(param, "RES_NO");

		IDataset dataset = new DatasetList();
		if (param.getString("RES_TYPE_CODE").equals("3") && param.getString("X_TAG").equals("0"))
		{
			// A single card is queried as a range whose start and end are both RES_NO; for
			// example, RES_NO "A1" gives RES_NO_S = RES_NO_E = "A1".
			param.put("RES_NO_S", param.get("RES_NO"));
			param.put("RES_NO_E", param.get("RES_NO"));

			getValueByParams(param, "RES_NO_S");
			getValueByParams(param, "RES_NO_E");

			ResPayCardIntfBean bean = BeanManager.createBean(ResPayCardIntfBean.class);
			dataset = bean.queryValuecardInfo(param);

		}

		if (param.getString("RES_TYPE_CODE").equals("1") && param.getString("X_TAG").equals("0"))
		{
			param.put("SIM_CARD_NO", param.get("RES_NO"));
			// The SIM lookup gets RES_NO as SIM_CARD_NO plus a fixed X_GET_MODE of "0". A null
			// answer leaves the dataset empty.
			param.put("X_GET_MODE", "0");
			checkInParamIsNotKey(param);

			SimCardOccupyBean bean = BeanManager.createBean(SimCardOccupyBean.class);

			IData data = bean.getSimcardInfo(param);
			if (data != null) dataset.add(data);
		}
		if (param.getString("RES_TYPE_CODE").equals("0"))
		{
			param.put("SERIAL_NUMBER", param.get("RES_NO"));
			checkInParamIsNotKey(param);

			PhoneInfoQryBean bean = (PhoneInfoQryBean) BeanManager.createBean(PhoneInfoQryBean.class);
			// X_TAG picks the phone query. Within type "0" the two tags exclude each other, so at
			// most one record is added.
			if (param.getString("X_TAG").equals("0"))
			{
				IData data = bean.getPhoneInfoByNum(param);
				dataset.add(data);
			}

			if (param.getString("X_TAG").equals("1"))
			{
				IData data = bean.getMphoneSimInfo(param);
				if (data != null) dataset.add(data);
			}
		}
		return dataset;
	}
}
