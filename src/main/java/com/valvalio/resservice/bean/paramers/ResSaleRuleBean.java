/*
 * Maintains resource sale rules whose money fields are stored in fen while callers work in yuan.
 * Reads divide the amounts by 100. Adds and modifications split a "●"-joined resource path into
 * type and kind codes, shift the amounts two places right, stamp the operator and time, and look
 * for an existing rule by ID before writing. Adding also fills defaults for empty optional fields.
 */
package com.valvalio.resservice.bean.paramers;

import java.math.BigDecimal;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResSaleRuleDao;

public class ResSaleRuleBean extends ResBizBean {

	public IDataset queryResSaleRule(IData param, Pagination page) throws Exception {
		return ResSaleRuleDao.queryResSaleRule(param, page);
	}

	public IData queryResSaleRuleByID(IData param) throws Exception {
		IData result = ResSaleRuleDao.queryResSaleRuleByID(param);
		// Stored amounts are divided by 100, so "1250" becomes "12.5"; each of these three fields
		// must hold a number, because parseDouble fails on null or non-numeric text.
		result.put("AGENT_FEE", Double.toString(Double.parseDouble(result.getString("AGENT_FEE")) / 100.0));
		result.put("SALE_MONEY", Double.toString(Double.parseDouble(result.getString("SALE_MONEY")) / 100.0));
		result.put("OLD_MONEY", Double.toString(Double.parseDouble(result.getString("OLD_MONEY")) / 100.0));
		String retailPrice = result.getString("RETAIL_PRICE");
		if (StringUtil.isNotNull(retailPrice)) {
			result.put("RETAIL_PRICE", Double.toString(Double.parseDouble(retailPrice) / 100.0));
		}
		return result;
	}

	public void addResSaleRule(IData param) throws Exception {
		String resType = param.getString("RES_KIND_CODE");
		// The kind code is a path joined by "●": element 1 becomes the type code and the last
		// element the kind code, so "A●B●C" gives type B and kind C; a path with fewer than two
		// parts fails with an index error.
		String[] path = resType.split("●");
		param.put("RES_TYPE_CODE", path[1]);
		param.put("RES_KIND_CODE", path[path.length - 1]);
		param.put("NET_TYPE_CODE", "00");
		// movePointRight(2) turns yuan into fen without rounding, e.g. "12.5" becomes "1250"; trim
		// lets padded input parse.
		param.put("AGENT_FEE", new BigDecimal(param.getString("AGENT_FEE").trim()).movePointRight(2).toPlainString());
		param.put("SALE_MONEY", new BigDecimal(param.getString("SALE_MONEY").trim()).movePointRight(2).toPlainString());
		param.put("OLD_MONEY", new BigDecimal(param.getString("OLD_MONEY").trim()).movePointRight(2).toPlainString());

		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("UPDATE_TIME", TimeUtil.getSysTime());

		param.put("VALID_TAG", "0");
		// Defaults are filled only where StringUtil.isNull reports the field, so values supplied
		// by the caller are kept.
		if(StringUtil.isNull(param.getString("PRODUCT_ID"))){
			param.put("PRODUCT_ID", "1");
		}
		if(StringUtil.isNull(param.getString("VALUE_U"))){
			param.put("VALUE_U", "0");
		}
		if(StringUtil.isNull(param.getString("VALUE_D"))){
			param.put("VALUE_D", "1000000");
		}
		if(StringUtil.isNull(param.getString("OPER_TAG"))){
			param.put("OPER_TAG", "0");
		}
		if(StringUtil.isNull(param.getString("DISCOUNT"))){
			param.put("DISCOUNT", "1000");
		}
		// The lookup uses the converted param. A null result means no such rule exists, so the
		// rule is inserted; RES_COMMON_9047 follows a false insert and RES_COMMON_9048 an existing
		// rule.
		IData temp = ResSaleRuleDao.queryResSaleRuleByID(param);
		if (temp == null) {
			if (!ResSaleRuleDao.addResSaleRule(param)) {
				CSAppException.apperr(ResException.RES_COMMON_9047);
			}
		} else {
			CSAppException.apperr(ResException.RES_COMMON_9048);
		}
	}

	public void modifyResSaleRule(IData param) throws Exception {
		String CHANGE_RES = "0";
		String resType = param.getString("RES_KIND_CODE");
		// A "●" marks a full path, which is split as in addResSaleRule and sets CHANGE_RES; a
		// plain kind code is kept, and the type code comes from OLD_RES_TYPE_CODE.
		if (resType.contains("●")) {
			String[] path = resType.split("●");
			param.put("RES_TYPE_CODE", path[1]);
			param.put("RES_KIND_CODE", path[path.length - 1]);
			CHANGE_RES = "1";
		} else {
			param.put("RES_TYPE_CODE", param.getString("OLD_RES_TYPE_CODE"));
		}

		// 把元转为分,*100.0
		param.put("AGENT_FEE", new BigDecimal(param.getString("AGENT_FEE").trim()).movePointRight(2).toPlainString());
		param.put("SALE_MONEY", new BigDecimal(param.getString("SALE_MONEY").trim()).movePointRight(2).toPlainString());
		param.put("OLD_MONEY", new BigDecimal(param.getString("OLD_MONEY").trim()).movePointRight(2).toPlainString());

		param.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
		param.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
		param.put("UPDATE_TIME", TimeUtil.getSysTime());

		// 更换了资源类型时，若新编码已存在则报错
		if ("1".equals(CHANGE_RES)) {
			IData temp = ResSaleRuleDao.queryResSaleRuleByID(param);
			if (temp != null) {
				CSAppException.apperr(ResException.RES_COMMON_9048);
			}
		}
		// A false return from the update leads to RES_COMMON_9049.
		if (!ResSaleRuleDao.modifyResSaleRule(param)) {
			CSAppException.apperr(ResException.RES_COMMON_9049);
		}
	}
}
