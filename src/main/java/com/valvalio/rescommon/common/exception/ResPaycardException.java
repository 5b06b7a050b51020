/*
 * Business error codes for paid-card operations. Each constant holds a message template that
 * begins with its RES code; some templates carry %s placeholders for values supplied where the
 * error is raised. getValue returns the template unformatted.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResPaycardException implements IBusiException {
	RES_PAYCARD_2001("RES2001:没有找到可销售的空闲有价卡，请重新核对后再操作！"),
	RES_PAYCARD_2002("RES2002:有价卡预售失败，没有可更新的有价卡！"),
	RES_PAYCARD_2003("RES2003:起始卡号不能为空！"),
	RES_PAYCARD_2004("RES2004:结束卡号不能为空！"),
	/**
	 * There are two placeholders: the start card number first, then the end card number.
	 */
	RES_PAYCARD_2005("RES2005:起始卡号[%s]与结束卡号[%s]长度不一致！"),
	RES_PAYCARD_2006("RES2006:起始卡号与结束卡号的前[%s]位必须一致！"),
	RES_PAYCARD_2007("RES2007:卡号必须以数字结尾！"),
	RES_PAYCARD_2008("RES2008:起始卡号[%s]与结束卡号[%s]前缀不一致！"),
	/**
	 * There are three placeholders, in order: start number, end number, and the quantity limit.
	 */
	RES_PAYCARD_2009("RES2009:卡号段[%s]-[%s]的数量超过限制[%s]张！"),
	RES_PAYCARD_2010("RES2010:有价卡销售数量与实际处理数量不一致，请重新操作！"),
	RES_PAYCARD_2011("RES2011:未找到该卡号段对应的销售信息！"),
	RES_PAYCARD_2012("RES2012:该卡号段对应[%s]个销售批次，只能对同一批次销售的卡进行返销！"),
	RES_PAYCARD_2013("RES2013:未找到原销售信息，不能返销！"),
	RES_PAYCARD_2014("RES2014:返销数量与原销售数量不一致，请确认！"),
	RES_PAYCARD_2015("RES2015:导入的有价卡数量与销售数量不一致，单次最多销售[%s]张，请确认！"),
	RES_PAYCARD_3000("RES3000:有价卡占用处理失败！"),
	RES_PAYCARD_3001("RES3001:资源号码[RES_NO]不能为空！"),
	RES_PAYCARD_3002("RES3002:资源类型[%s]资源种类[%s]没有可用的WLAN卡！"),
	RES_PAYCARD_3003("RES3003:WLAN卡[%s]不可用，资源类型[%s]，资源种类[%s]！"),
	RES_PAYCARD_3004("RES3004:WLAN卡[%s]未被选占，请先选占！"),
	RES_PAYCARD_3005("RES3005:资源类型[RES_TYPE_CODE]不能为空！"),
	RES_PAYCARD_3006("RES3006:资源种类[RES_KIND_CODE]不能为空！"),
	RES_PAYCARD_3007("RES3007:WLAN卡[%s]已被员工[%s]选占，不能占用！"),
	/**
	 * The business type 7032 and management state 2 appear only in the message text. Nothing in
	 * this enum checks them.
	 */
	RES_PAYCARD_3030("RES3030:业务类型为7032时，有价卡管理状态必须为2！"),
	RES_PAYCARD_3031("RES3031:没有可入库的实体卡，请确认是否已经入库！"),
	RES_PAYCARD_3034("RES3034:卡号段[%s]-[%s]中存在不可操作的有价卡，请确认！"),
	RES_PAYCARD_3035("RES3035:有价卡[%s]不是加锁状态，不能解锁！"),
	RES_PAYCARD_3036("RES3036:有价卡[%s]管理状态不正确，不能加锁！"),
	RES_PAYCARD_3037("RES3037:同名文件正在处理中，不能重复上传！"),
	RES_PAYCARD_3038("RES3038:卡池中不存在导入的有价卡信息，请确认！"),
	RES_PAYCARD_3039("RES3039:资源种类以30开头的有价卡不能进行此操作！"),
	RES_PAYCARD_3040("RES3040:修改后的资源种类与原资源种类类型不一致，不能修改！"),
	RES_PAYCARD_3041("RES3041:资源种类以30开头的有价卡不允许进行此操作！"),
	/**
	 * This message has the same text as RES_PAYCARD_3006. The code prefix and the constant are the
	 * only ways to tell them apart.
	 */
	RES_PAYCARD_3042("RES3042:资源种类[RES_KIND_CODE]不能为空！"),
	RES_PAYCARD_3043("RES3043:资源种类与电子卡类型不匹配，请确认！"),
	RES_PAYCARD_3044("RES3044:没有可用的电子卡！"),
	RES_PAYCARD_3045("RES3045:有价卡管理接口不支持此业务类型[%s]！"),
	/**
	 * The range of 1 to 100 is stated only in the text. Any check that enforces it has to keep the
	 * same bounds.
	 */
	RES_PAYCARD_3046("RES3046:批量卡号数量必须在1到100之间！"),
	RES_PAYCARD_3047("RES3047:手机号码不能为空！"),
	RES_PAYCARD_3048("RES3048:充值卡密码不能为空！"),
	RES_PAYCARD_3049("RES3049:手机号码必须为11位数字！"),
	RES_PAYCARD_3050("RES3050:充值卡密码必须为15到20位数字！"),
	RES_PAYCARD_3051("RES3051:未找到该手机号码的归属地州信息！"),
	RES_PAYCARD_3052("RES3052:有价卡平台FTP配置参数不完整，请确认！"),
	RES_PAYCARD_3053("RES3053:文件[%s]正在处理中，不能重复导入！"),
	RES_PAYCARD_3054("RES3054:文件命名不符合规范，文件名须为8位数字加3位数字扩展名！"),
	RES_PAYCARD_3055("RES3055:有价卡平台返回失败：%s"),
	RES_PAYCARD_3056("RES3056:卡号段[%s]-[%s]的延期时长超过配置的最大延期时长！"),
	RES_PAYCARD_3057("RES3057:有价卡延期失败，存在不满足延期条件的有价卡！"),
	RES_PAYCARD_3058("RES3058:卡号段[%s]-[%s]的延期截止日期超出允许范围，请确认！"),
	RES_PAYCARD_3059("RES3059:导入文件中存在多个号段或品牌，请分开导入！"),
	RES_PAYCARD_3060("RES3060:该库存为特殊库存，不能调拨！"),
	RES_PAYCARD_3061("RES3061:只能对资源类型以30开头的有价卡进行加锁或解锁！"),
	RES_PAYCARD_4001("RES4001:盘点类型为空或不正确，请确认！"),
	RES_PAYCARD_4002("RES4002:起始串号不能为空！"),
	RES_PAYCARD_4003("RES4003:结束串号不能为空！"),
	RES_PAYCARD_4004("RES4004:盘点数量不能为空！"),
	RES_PAYCARD_4005("RES4005:资源种类[%s]面值[%s]不存在，请确认！"),
	RES_PAYCARD_4006("RES4006:生产厂商[%s]不存在，请确认生产厂商是否正确！"),
	RES_PAYCARD_4007("RES4007:面值[%s]不是数字，请核实后再录入！"),
	RES_PAYCARD_4008("RES4008:盘点数量[%s]不是数字，请核实后再录入！"),
	/**
	 * There are three placeholders: start serial number, end serial number, and counted quantity.
	 */
	RES_PAYCARD_4009("RES4009:起始串号[%s]到结束串号[%s]之间的数量与盘点数量[%s]不一致，请核实后再录入！"),
	RES_PAYCARD_4101("RES4101:校验标志[X_CHECK_TAG]不正确！"),
	RES_PAYCARD_4102("RES4102:有价卡不存在！"),
	RES_PAYCARD_4103("RES4103:有价卡[%s]密码不正确！"),
	RES_PAYCARD_4104("RES4104:只能校验单张有价卡，起始卡号与结束卡号必须相同！"),
	RES_PAYCARD_4105("RES4105:您没有查询该资源类型有价卡的权限！"),
	RES_PAYCARD_4106("RES4106:您没有查询任何资源类型有价卡的权限！"),
	RES_PAYCARD_4107("RES4107:该销售记录没有交易流水号，无法查询销售金额！");

	/**
	 * This is the raw template, including any %s markers and the leading RES code.
	 */
	private final String value;

	ResPaycardException(String value) {
		this.value = value;
	}

	/**
	 * The template comes back without placeholders filled. Callers supply arguments in the order
	 * the markers appear.
	 */
	public String getValue() {
		return value;
	}
}
