/*
 * Business error codes for invoices and tickets. Each constant holds a template that starts with
 * its RES code and often has several %s placeholders, and getValue returns it unformatted.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResTicketException implements IBusiException {
	RES_TICKET_5000("RES5000:系统配置的发票控制方式为3，不支持此校验方式！"),
	/**
	 * Placeholder order here is TAX_NO, TICKET_ID, then RES_KIND_CODE.
	 */
	RES_TICKET_5001("RES5001:未找到对应的发票信息，TAX_NO:[%s]，TICKET_ID:[%s]，RES_KIND_CODE:[%s]！"),
	/**
	 * This template and the next put TICKET_ID before TAX_NO, the reverse of most others, so the
	 * arguments must follow that order.
	 */
	RES_TICKET_5002("RES5002:未开放使用地市发票[TICKET_ID:%s，TAX_NO:%s]！"),
	RES_TICKET_5003("RES5003:未开放使用地州发票[TICKET_ID:%s，TAX_NO:%s]！"),
	RES_TICKET_5004("RES5004:系统配置错误，发票控制标志[TAG_CHAR:%s]非法！"),
	/**
	 * There are four placeholders: tax number, ticket ID, the invoice's region, and the operator's
	 * region.
	 */
	RES_TICKET_5005("RES5005:跨地州使用发票，发票[TAX_NO:%s，TICKET_ID:%s]属于地州[%s]，当前操作人所在地州为[%s]，不能操作！"),
	RES_TICKET_5006("RES5006:跨地市使用发票，发票[TAX_NO:%s，TICKET_ID:%s]属于地市[%s]，当前操作人所在地市为[%s]，不能操作！"),
	RES_TICKET_5007("RES5007:发票[TAX_NO:%s，TICKET_ID:%s]属于库存部门[%s]，与员工所在部门[%s]不一致，不能操作！"),
	RES_TICKET_5008("RES5008:发票[TAX_NO:%s，TICKET_ID:%s]属于营业区[%s]，当前操作人所在营业区为[%s]，不能操作！"),
	RES_TICKET_5009("RES5009:发票[TAX_NO:%s，TICKET_ID:%s]属于操作员[%s]，当前操作员[%s]不能操作！"),
	RES_TICKET_5011("RES5011:不存在[EPARCHY_CODE=%s，DEPART_ID=%s]的部门分配规则！"),
	/**
	 * A zero count has its own code, separate from the empty-field checks below.
	 */
	RES_TICKET_5016("RES5016:获取票据数量不能为0！"),
	RES_TICKET_5017("RES5017:票据号[TAX_NO]不能为空！"),
	RES_TICKET_5018("RES5018:票据ID[TICKET_ID]不能为空！"),
	RES_TICKET_5019("RES5019:票据种类[RES_KIND_CODE]不能为空！"),
	RES_TICKET_5021("RES5021:未找到已使用的票据[TAX_NO:%s，TICKET_ID:%s，RES_KIND_CODE:%s]，请确认！"),
	RES_TICKET_5022("RES5022:存在多条员工发票记录，STAFF_ID:[%s]，RES_KIND_CODE:[%s]！"),
	RES_TICKET_5023("RES5023:票据[TAX_NO:%s，TICKET_ID:%s，RES_KIND_CODE:%s]同时存在于闲置表和在途表中，数据异常！"),
	RES_TICKET_5025("RES5025:票据[TAX_NO:%s，TICKET_ID:%s，RES_KIND_CODE:%s]尚未使用，不能作废！"),
	RES_TICKET_5031("RES5031:记录员工发票打印信息失败！"),
	RES_TICKET_5032("RES5032:删除闲置票据信息失败！"),
	RES_TICKET_5033("RES5033:票据[TAX_NO:%s，TICKET_ID:%s]从闲置表转入在途表失败！"),
	RES_TICKET_5034("RES5034:票据[TAX_NO:%s，TICKET_ID:%s]回收失败，地州[%s]！"),
	RES_TICKET_5041("RES5041:未找到可处理的发票信息，请确认！"),
	RES_TICKET_5042("RES5042:所选在途发票存在多种状态，请按相同状态分批处理！"),
	RES_TICKET_5043("RES5043:所选发票中同时存在闲置和在途的发票，请分批处理！"),
	RES_TICKET_5052("RES5052:票据[TAX_NO:%s，TICKET_ID:%s]作废失败，地州[%s]！"),
	RES_TICKET_5054("RES5054:票据[TAX_NO:%s，TICKET_ID:%s]红冲失败，地州[%s]！"),
	RES_TICKET_5073("RES5073:待报废发票存在多个库存位置，请确认！"),
	RES_TICKET_5074("RES5074:未找到待报废发票的库存信息，请确认！"),
	RES_TICKET_5081("RES5081:营业员所属部门[%s]与当前登录工号部门不一致，不能操作！"),
	RES_TICKET_5091("RES5091:部门[%s]员工[%s]没有可用的票据，票据种类[%s]！"),
	RES_TICKET_5101("RES5101:省级工号不能进行发票入库操作！"),
	RES_TICKET_5201("RES5201:重复初始化，已存在员工发票信息，STAFF_ID:[%s]，RES_KIND_CODE:[%s]！"),
	RES_TICKET_5202("RES5202:员工发票信息[STAFF_ID:%s，RES_KIND_CODE:%s]不存在！"),
	RES_TICKET_5301("RES5301:票据种类[%s]不存在！"),
	RES_TICKET_5501("RES5501:未找到符合条件的发票，请确认！"),
	RES_TICKET_5502("RES5502:所选发票中同时存在闲置和已使用的发票，请分批处理！");

	private final String value;

	ResTicketException(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
