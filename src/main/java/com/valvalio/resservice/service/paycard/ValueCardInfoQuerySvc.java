/*
 * Serves paged value-card queries, file lists, cost lookups and an Excel export.
 * queryValueCardInfo adds the staff area and resolves card kind when a kind code is given. It
 * limits results to the staff's own area except for 07XX and HNAN, then uses X_GET_MODE to choose
 * a query by department or by card number. infoQueryExportExcel reuses that query, so the export
 * follows the same filters and mode rules.
 */
package com.valvalio.resservice.service.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paycard.ValueCardCommonBean;
import com.valvalio.resservice.bean.paycard.ValueCardLogQueryBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

/**
 * 查询业务操作数据
 */
public class ValueCardInfoQuerySvc extends ResBizService {
	public IDataset queryValueCardInfo(IData param) throws Exception {
		//记录工号归属地市
		param.put("TRADE_EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
		ValueCardLogQueryBean bean = BeanManager.createBean(ValueCardLogQueryBean.class);
		
		// 查询参数：卡类型
		if (StringUtil.isNotNull(param.getString("query_RES_KIND_CODE"))) {
			ValueCardCommonBean valueCardCommonBean = BeanManager.createBean(ValueCardCommonBean.class);
			valueCardCommonBean.getCardKindInfo(param);
		}
		
		//07XX、HNAN 不限制地市，其余按工号地市查询
		String eparchycode = this.getVisit().getStaffEparchyCode();
		if((("07XX").equals(eparchycode))||("HNAN").equals(eparchycode)){
			
		}else{
			param.put("EPARCHY_CODE", eparchycode);
		}
		
		// Mode 1 queries by department and mode 0 by card number; any other value, or no value,
		// leaves result null.
		String mode = param.getString("X_GET_MODE");
		IDataset result=null;
		
		 if ("1".equals(mode)) {
            result= bean.queryValueCardInfoByDept(param, this.getPagination());
        } else if ("0".equals(mode)) {
        	// The by-card-number query drops STOCK_ID from the map first, so a stock filter sent
        	// from the form does not narrow it.
        	param.remove("STOCK_ID");
        	result= bean.queryValueCardInfoByCardNo(param, this.getPagination());
        }
		 
		 return result;
	}
	
	public IDataset queryFileList(IData param)throws Exception {

        ValueCardLogQueryBean bean = BeanManager.createBean(ValueCardLogQueryBean.class);
        return bean.queryFileList(param, this.getPagination());
    }

    /**
     * 实物资源信息EXCEL导出
     */
    public IData infoQueryExportExcel(IData data) throws Exception {
        ValueCardCommonBean bean = BeanManager.createBean(ValueCardCommonBean.class);
        IDataset queryInfo = this.queryValueCardInfo(data);
        // A null result from the query, as with an unknown mode, counts as zero rows, so SUC_NUM
        // is 0 and no export template is set.
        int suc_num = queryInfo == null ? 0 : queryInfo.size();

        if (suc_num > 0) {
            data.put("XML_PATH", "export/valuecarqueryinfo.xml");
            bean.getErrorInfo(data, queryInfo);
        }
        data.put("SUC_NUM", suc_num);

        return data;
    }
    
    /**
     * 查询胞费标准
     * @param param
     * @return
     */
    public IDataset queryResCostInfo(IData param) throws Exception {
        ValueCardCommonBean bean = BeanManager.createBean(ValueCardCommonBean.class);
        IDataset queryInfos = bean.queryResCostInfo(param);
        return queryInfos;
    }
    
}
