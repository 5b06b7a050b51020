/*
 * Business error messages for physical goods, covering import checks on stock-take spreadsheets
 * and failures when goods quantities are pre-occupied, occupied, released or returned. getValue
 * returns the raw text, with any %s slots still unfilled.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResGoodsException implements IBusiException {
	RES_GOODS_1099("RES1099:xxx！"),
	RES_GOODS_5001("RES5001:实物盘点导入文件不对，请核实表格第一个字段值是否为3003！"),
	RES_GOODS_5002("RES5002:实物盘点导入表格中有为空的物品种类名称，请核实后再录入！"),
	RES_GOODS_5003("RES5003:实物盘点导入表格中有为空的物品名称，请核实后再录入！"),
	RES_GOODS_5004("RES5004:实物盘点导入表格中有为空的数量字段，请核实后再录入！"),
	RES_GOODS_5005("RES5005:实物盘点导入表格中数量[%s]不是数字,请核实后再录入!"),
	RES_GOODS_5006("RES5006:实物盘点导入表格中用途[%s]不正确,请根据模版核实后再录入!"),
	RES_GOODS_5018("RES5018:实物类型[%s]释放预占资源操作数量小于等于0，请录入正确的操作数量！"),
	RES_GOODS_5019("RES5019:实物类型[%s]释放预占资源数量不足，请确认操作数量！"),
	RES_GOODS_5020("RES5020:实物预占方式[X_GETMODE]取值不正确，请确认！"),
	RES_GOODS_5021("RES5021:实物占用方式[X_GETMODE]取值不正确，请确认！"),
	/**
	 * Has two slots, filled in order with the effective time and then the expiry time.
	 */
	RES_GOODS_5022("RES5022:实物生效时间[%s]不能小于失效时间[%s]，请核实后再录入！"),
	RES_GOODS_5023("RES5023:实物类型[%s]预占数量更新失败,预占数量不足！"),
	RES_GOODS_5024("RES5024:实物类型[%s]占用数量更新失败,占用数量不足！"),
	RES_GOODS_5025("RES5025:实物类型[%s]返销数量更新失败,返销数量不足！"),
	RES_GOODS_5026("RES5026:实物类型[%s]返销，不存在占用日志记录,占用流水号[%s]，请确认是否已经被使用！"),
	/**
	 * From here through 5029, each message has three %s slots, matched by position to the
	 * bracketed labels in front of them.
	 */
	RES_GOODS_5027("RES5027:实物类型[%s]返销，更新库存占用数量失败,库存标识[%s]，操作数量[%s]！"),
	RES_GOODS_5028("RES5028:实物类型[%s]返销，更新库存可用量失败，库存标识[%s]，操作数量[%s]！"),
	RES_GOODS_5029("RES5029:实物可用数量不足，请确认！库存标识[%s]，可用数量[%s]，操作数量[%s]！");

	private final String value;

	ResGoodsException(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
