/*
 * Error messages for other resources, chiefly ports: parameter checks, lookups that find no usable
 * port, failed pre-occupy, occupy and release steps, and channel and rule conflicts.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResOtherException implements IBusiException {
	/**
	 * Everything after the code is a single %s slot, so the caller supplies the whole message.
	 */
	RES_OTHER_8000("RES8000:%s"),
	RES_OTHER_8001("RES8001:参数校验：传入绑定产品ID，不能为空!"),
	RES_OTHER_8002("RES8002:参数校验：传入资源编码，不能为空!"),
	RES_OTHER_8003("RES8003:参数校验：传入端口类型，不能为空!"),
	RES_OTHER_8010("RES8010:资料查询：根据条件，未找到可用的端口[%s]，请确认!"),
	RES_OTHER_8011("RES8011:资料查询：根据条件，未找到可预占释放的端口[%s]，请确认!"),
	RES_OTHER_8012("RES8012:资料查询：根据条件，未找到可占用的端口[%s]，请确认!"),
	RES_OTHER_8013("RES8013:资料查询：根据条件，未找到可占用释放的端口[%s]，请确认!"),
	RES_OTHER_8014("RES8014:资料查询：根据条件，未找到可释放的端口[%s]，请确认!"),
	RES_OTHER_8020("RES8020:预占情况：预占端口失败，[%s]该端口卡还未被选占，请确认!"),
	RES_OTHER_8021("RES8021:预占情况：预占端口失败，未找到可预占的端口[%s]，请确认!"),
	/**
	 * Has two slots: the port first, then the party that already holds it.
	 */
	RES_OTHER_8022("RES8022:预占情况：预占端口失败，该端口[%s]已经被[%s]选占，不能重复选占，请确认!"),
	RES_OTHER_8030("RES8030:预占释放情况：预占释放端口失败，未找到可预占释放的端口[%s]，请确认!"),
	RES_OTHER_8040("RES8040:占用情况：占用端口失败，未找到可占用的端口[%s]，请确认!"),
	RES_OTHER_8050("RES8050:占用释放情况：占用释放端口失败，未找到可占用释放的端口[%s]，请确认!"),
	RES_OTHER_8060("RES8060:释放情况：释放端口失败，未找到可释放的端口[%s]，请确认!"),
	/**
	 * The remaining messages have no slots and are used exactly as written.
	 */
	RES_OTHER_8080("RES8080:端口分配：分配的端口所属库存位置不一致，请确认!"),
	RES_OTHER_8090("RES8090:该渠道信息不存在，请核对渠道编码!"),
	RES_OTHER_8091("RES8091:该渠道信息在参与号码自动投放渠道信息表中已经存在"),
	RES_OTHER_8092("RES8092:规则有冲突！请检查!");

	private final String value;

	ResOtherException(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
