/*
 * Base class for resource services with helpers that check interface input. getValueByParams reads
 * one required key and reports RES_COMMON_9000 when the value is blank. checkInParamIsNotKey
 * applies that check to the caller's staff, department and eparchy keys.
 */
package com.valvalio.resservice.service.core;

import com.valvalio.bizservice.base.CSBizService;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.rescommon.common.exception.ResException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * 资源服务的基类：容器调用的各服务继承它。
 */
public class ResBizService extends CSBizService {
	public static final Logger log = Logger.getLogger(ResBizService.class);

	/**
	 * 取入参中必填的值，为空时报错
	 */
	public String getValueByParams(IData params, String key) throws Exception {
		String value = params.getString(key, "");
		// isBlank also rejects values made only of whitespace, so " " fails just as "" or a
		// missing key does.
		if (StringUtils.isBlank(value)) {
			CSAppException.apperr(ResException.RES_COMMON_9000, key);
		}
		return value;
	}

	/**
	 * 接口入参须带调用方的工号、部门和地州
	 */
	public void checkInParamIsNotKey(IData params) throws Exception {
		// The keys are checked in this order, so the first blank one is the one reported; the
		// returned values are discarded.
		getValueByParams(params, "TRADE_STAFF_ID");
		getValueByParams(params, "TRADE_DEPART_ID");
		getValueByParams(params, "TRADE_EPARCHY_CODE");
	}
}
