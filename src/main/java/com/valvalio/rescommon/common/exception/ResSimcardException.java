/*
 * Business error codes for SIM-card resources, each a message template starting with its RES code
 * and returned unformatted by getValue.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResSimcardException implements IBusiException {
	/**
	 * The limit of 100000 lines is written only into the text.
	 */
	RES_SIMCARD_1100("RES1100:导入文件行数超过限制，单个文件行数不能超过100000行，请重新分割文件！"),
	RES_SIMCARD_1101("RES1101:调用写卡数据加密组装服务失败：%s！"),
	/**
	 * Code RES2012 is also used by RES_PAYCARD_2012 with a different meaning.
	 */
	RES_SIMCARD_2012("RES2012:盘点类型不能为空！"),
	RES_SIMCARD_2013("RES2013:起始串号不能为空！"),
	RES_SIMCARD_2014("RES2014:结束串号不能为空！"),
	RES_SIMCARD_2015("RES2015:盘点数量不能为空！"),
	RES_SIMCARD_2016("RES2016:生产厂商[%s]不存在，请确认生产厂商是否正确！"),
	RES_SIMCARD_2017("RES2017:SIM卡类型[%s]不存在，请确认！"),
	RES_SIMCARD_2018("RES2018:盘点数量[%s]不是数字，请核实后再录入！"),
	RES_SIMCARD_2019("RES2019:起始串号[%s]到结束串号[%s]之间的数量与盘点数量[%s]不一致，请核实后再录入！");

	private final String value;

	ResSimcardException(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
