/*
 * Returns the raw next value of database sequence SEQ_RESKIND_ID unchanged. The area-code overload
 * discards its argument, so both forms yield the same kind of value.
 */
package com.valvalio.resservice.dao.core.seq;

import com.valvalio.database.sequence.AbstractSequence;

/**
 * SEQ_RESKIND_ID
 * 
 */
public class SeqResKindId extends AbstractSequence {

	public SeqResKindId() {
		super("SEQ_RESKIND_ID", 100);
	}

	@Override
	public String getNextval(String connName) throws Exception {

		String sequence = super.nextval(connName);
		return sequence;
	}

	@Override
	public String getNextval(String connName, String eparchyCode)
			throws Exception {
		// 忽略地域编码，调用无参方法
		return getNextval(connName);
	}
}
