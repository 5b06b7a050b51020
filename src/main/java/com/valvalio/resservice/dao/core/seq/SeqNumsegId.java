/*
 * Returns the raw next value of database sequence SEQ_NUMSEG_ID with no date or area prefix. The
 * two-argument overload ignores the area code and delegates to the one-argument form.
 */
package com.valvalio.resservice.dao.core.seq;

import com.valvalio.database.sequence.AbstractSequence;

/**
 * 号段记录流水
 */
public class SeqNumsegId extends AbstractSequence {

	public SeqNumsegId() {
		super("SEQ_NUMSEG_ID", 100);
	}

	@Override
	public String getNextval(String connName) throws Exception {

		String sequence = super.nextval(connName);
		return sequence;
	}

	@Override
	public String getNextval(String connName, String eparchyCode)
			throws Exception {
		return getNextval(connName);
	}
}
