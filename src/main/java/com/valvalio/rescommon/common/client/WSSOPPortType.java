/*
 * Remote RPC-style interface with a single operation, callWSSOP, which takes a CWSInputData and
 * hands back every result through holder arguments because its return type is void.
 */
package com.valvalio.rescommon.common.client;

import com.valvalio.rescommon.common.client.holders.CWSVarNodeHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

public interface WSSOPPortType extends Remote {
	public void callWSSOP(CWSInputData input, StringHolder retCode, IntHolder retCodeNum, StringHolder retMsg, StringHolder warnMsg, IntHolder errorNum, StringHolder ext, CWSVarNodeHolder track) throws RemoteException;
}
