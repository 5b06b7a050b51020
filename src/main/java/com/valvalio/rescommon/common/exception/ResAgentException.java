/*
 * Business error codes for selling SIM cards and blank cards to agents and for rolling those sales
 * back; each constant wraps one message whose leading RESnnnn code matches the constant's suffix.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResAgentException implements IBusiException {

	RES_AGENT_7001("RES7001:您输入的SIM卡不满足销售条件！"),
	/**
	 * Contains a %s slot for the number of distinct card types, so one argument must be
	 * substituted into the text before it is shown.
	 */
	RES_AGENT_7002("RES7002:该批SIM卡段存在[%s]种不同的卡类型，请按照不同的类型分批销售！"),
	RES_AGENT_7003("RES7003:没有符合条件的售卡规则，请先配置正确的售卡规则！"),
	RES_AGENT_7004("RES7004:可能由于其它人的同步操作，您之前准备销售给代理商的智能卡中已经有部分智能卡不再符合销售条件，请重新核对后再进行此操作！"),
	RES_AGENT_7005("RES7005:该批SIM卡段存在[%s]种不同的销售批次，请按照相同的批次销售!！"),
	RES_AGENT_7006("RES7006:您输入的SIM卡不符合回退条件！"),

	RES_AGENT_7007("RES7007:您输入的白卡不满足销售条件！"),
	RES_AGENT_7008("RES7008:该批白卡段存在[%s]种不同的卡类型，请按照不同的类型分批销售！"),
	RES_AGENT_7009("RES7009:您输入的白卡不满足回退条件！"),
	RES_AGENT_7010("RES7010:该批白卡卡段存在[%s]种不同的卡类型，请按照相同的类型销售！"),
	RES_AGENT_7011("RES7011:该批白卡卡段存在[%s]种不同的销售批次，请按照相同的批次销售！"),
	RES_AGENT_7012("RES7012:可能由于其他人的同步操作，你所售的这批卡中存在部分卡已不符合销售规则，请核实！！"),
	RES_AGENT_7013("RES7013:可能由于其它人的同步操作，您之前准备销售给代理商的白卡中已经有部分白卡不再符合销售条件，请重新核对后再进行此操作！");

	private final String value;

	ResAgentException(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
