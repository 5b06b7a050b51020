/*
 * Computes occupation expiry timestamps a fixed or per-eparchy number of minutes after the current
 * system time, and pulls required string values out of request data, reporting blank ones through
 * CSAppException.
 */
package com.valvalio.resservice.bean.core;

import com.valvalio.biz.bean.BizBean;
import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.resservice.dao.config.ResParaDao;

import java.util.Date;

import org.apache.log4j.Logger;

public class ResBizBean extends BizBean {
	public static final Logger log = Logger.getLogger(ResBizBean.class);

	public String getOccupyTimeByMode(String xGetMode) throws Exception {
		String occupyTime = TimeUtil.getSysTime();
		int config = 30; // 默认半小时

		// The system time string is parsed back with the same pattern the result is formatted
		// with, so TimeUtil.getSysTime must return yyyy-MM-dd HH:mm:ss text or parsing throws;
		// 10:45:00 plus 30 minutes gives 11:15:00, and the date rolls over past midnight.
		Date date = DateUtils.parseDate(occupyTime, new String[] { "yyyy-MM-dd HH:mm:ss" });
		Date newDate = new Date(date.getTime() + (config * 60 * 1000));
		String oTime = DateFormatUtils.format(newDate, "yyyy-MM-dd HH:mm:ss");

		return oTime;
	}

	public String getOccupyTimeByMode(String xGetMode, String eparchyCode) throws Exception {
		String occupyTime = TimeUtil.getSysTime();
		int config = 30; // 默认半小时
		// The 30-minute default is replaced by the minutes ResParaDao configures for this eparchy,
		// so a configured 60 turns 10:45:00 into 11:45:00.
		config = ResParaDao.getOccupyTime(eparchyCode);

		// 支持配置

		Date date = DateUtils.parseDate(occupyTime, new String[] { "yyyy-MM-dd HH:mm:ss" });
		Date newDate = new Date(date.getTime() + (config * 60 * 1000));
		String oTime = DateFormatUtils.format(newDate, "yyyy-MM-dd HH:mm:ss");

		return oTime;
	}

	public String getValueByParams(IData params, String key) throws Exception {
		// A missing key and a blank value both reach CSAppException.apperr with RES_COMMON_9000
		// and the key name.
		String value = params.getString(key, "");
		if (StringUtils.isBlank(value)) {
			CSAppException.apperr(ResException.RES_COMMON_9000, key);
		}
		return value;
	}
}
