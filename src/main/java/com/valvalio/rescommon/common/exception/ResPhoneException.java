/*
 * Business error codes for phone-number resources. Each constant wraps a message template that
 * starts with its RES code, some with %s placeholders, and getValue returns the template as
 * stored.
 */
package com.valvalio.rescommon.common.exception;

import com.valvalio.bizcommon.exception.IBusiException;

public enum ResPhoneException implements IBusiException {
	RES_PHONE_1201("RES1201:请输入要查询的号码！"),
	/**
	 * There are three placeholders, in order: the reservation limit, the region, and the
	 * department.
	 */
	RES_PHONE_1202("RES1202:预留号码数量已达到上限[%s]个，地州[%s]，部门[%s]，不能再预留！"),
	/**
	 * There are four placeholders: number, department, staff member, and reservation expiry time.
	 */
	RES_PHONE_1203("RES1203:号码[%s]已被部门[%s]员工[%s]预留，预留失效时间[%s]！"),
	RES_PHONE_1204("RES1204:没有可操作的号码，请确认号码状态！"),
	RES_PHONE_1205("RES1205:不支持的资源业务类型[%s]！"),
	RES_PHONE_1206("RES1206:该特殊号码尾号费用规则已存在，请勿重复添加！"),
	RES_PHONE_1208("RES1208:号码[%s]管理状态未上架，不能进行业务办理！"),
	RES_PHONE_1209("RES1209:未配置号码开户校验方式参数[NUM_OPEN_CHECK_MODE]，请确认！"),
	RES_PHONE_1210("RES1210:号码[%s]没有归属代理商，不能办理！"),
	RES_PHONE_1211("RES1211:网上选号排序方式参数配置错误，请确认！"),
	RES_PHONE_1212("RES1212:地州[%s]业务区[%s]没有可供网上选号的号码！"),
	RES_PHONE_1213("RES1213:地州[%s]业务区[%s]没有符合条件的号码！"),
	RES_PHONE_1214("RES1214:号码[%s]释放网上选占失败！"),
	RES_PHONE_1215("RES1215:号码[%s]已被选占，请选择其他号码！"),
	RES_PHONE_1217("RES1217:查询证件已选占号码数量失败！"),
	RES_PHONE_1218("RES1218:查询证件已开户号码数量失败！"),
	RES_PHONE_1219("RES1219:该证件已选占号码[%s]个，已开户号码[%s]个，超过允许的最大选号数量！"),
	RES_PHONE_1220("RES1220:该证件已选占号码[%s]个，超过允许的最大选号数量！"),
	RES_PHONE_1221("RES1221:号码[%s]不是空闲状态，不能选占！"),
	RES_PHONE_1222("RES1222:号码选占失败！"),
	RES_PHONE_1223("RES1223:号码[%s]已被他人选占，选占失败！"),
	RES_PHONE_1224("RES1224:号码[%s]已被本工号选占，请勿重复选占！"),
	RES_PHONE_1225("RES1225:号码[%s]在空闲号码表中不存在！"),
	/**
	 * The text is identical to RES_PHONE_1211 under a different code. The same applies to 1228 and
	 * 1215, and to 1232 and 1222.
	 */
	RES_PHONE_1226("RES1226:网上选号排序方式参数配置错误，请确认！"),
	RES_PHONE_1227("RES1227:地州[%s]下没有符合条件[%s]的可选号码！"),
	RES_PHONE_1228("RES1228:号码[%s]已被选占，请选择其他号码！"),
	RES_PHONE_1229("RES1229:获取可选占号码数量参数失败！"),
	RES_PHONE_1230("RES1230:该证件已选占号码[%s]个，超过允许的选占数量！"),
	RES_PHONE_1231("RES1231:号码[%s]不存在！"),
	RES_PHONE_1232("RES1232:号码选占失败！"),
	RES_PHONE_1233("RES1233:未知号码池[%s]，部门[%s]，不能办理！"),
	RES_PHONE_1234("RES1234:新增号码库存预警比例失败！"),
	RES_PHONE_1235("RES1235:号码[%s]不在空闲号码表中，不能恢复！"),
	RES_PHONE_1236("RES1236:号码[%s]与SIM卡[%s]不对应，不能恢复！"),
	RES_PHONE_1237("RES1237:SIM卡[%s]在地州[%s]的使用信息不存在，不能恢复！"),
	RES_PHONE_1239("RES1239:号码[%s]不是已关联SIM卡的临时号码，请确认！"),
	RES_PHONE_1240("RES1240:局向[%s]下没有可用的临时号码！"),
	/**
	 * Code RES5000 also opens RES_TICKET_5000 with a different meaning, so the enum constant, not
	 * the code text, identifies the error.
	 */
	RES_PHONE_5000("RES5000:没有导入的数据，请先导入文件！"),
	RES_PHONE_5001("RES5001:号码[%s]已是一卡多号号码，不能重复导入！"),
	RES_PHONE_5002("RES5002:号码类别[%s]与操作类型[%s]不正确！"),
	RES_PHONE_5003("RES5003:没有可投入影号池的销号未回收号码！"),
	RES_PHONE_5004("RES5004:销号号码中不存在主号码[%s]，地州[%s]！"),
	RES_PHONE_5005("RES5005:号码[%s]在地州[%s]未找到对应的IMSI信息！");

	private final String value;

	ResPhoneException(String value) {
		this.value = value;
	}

	/**
	 * This returns the stored template with any %s still in place.
	 */
	public String getValue() {
		return value;
	}
}
