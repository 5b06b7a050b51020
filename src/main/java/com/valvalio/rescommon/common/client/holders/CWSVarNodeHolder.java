/*
 * JAX-RPC holder that lets CWSVarNode act as an out-parameter: the callee sets the public value
 * field, and the caller reads it back after the call.
 */
package com.valvalio.rescommon.common.client.holders;

import com.valvalio.rescommon.common.client.CWSVarNode;

import javax.xml.rpc.holders.Holder;

public class CWSVarNodeHolder implements Holder {
	public CWSVarNode value;

	public CWSVarNodeHolder() {
	}

	public CWSVarNodeHolder(CWSVarNode value) {
		this.value = value;
	}
}
