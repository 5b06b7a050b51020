/*
 * Looks up a value for the sequence named in SEQ_NAME through SeqUtilBean. It returns that value
 * as a one-row dataset under SEQ_VALUE.
 */
package com.valvalio.resservice.service.core.util;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class SeqUtilSvc extends ResBizService {
	
	public IDataset getSequence(IData param) throws Exception 
	{
		// Defaults to an empty string when SEQ_NAME is absent.
		String seqName =  param.getString("SEQ_NAME","");
		if (seqName != null && "".equals(seqName.trim())) 
		{
			
		}
		SeqUtilBean seq = BeanManager.createBean(SeqUtilBean.class);
        // Called statically on the class with the name as given.
        String seqValue= SeqUtilBean.getSequence(seqName);
       
        IData resultData = new DataMap();
        // The value is returned as a string inside a single row.
        resultData.put("SEQ_VALUE", seqValue);
        
        IDataset resultList = new DatasetList();
        resultList.add(resultData);
        
		return resultList;
	}
}
