/*
 * JAX-RPC service interface that exposes the endpoint address and supplies WSSOPPortType proxies,
 * either the default one or one bound to a given URL.
 */
package com.valvalio.rescommon.common.client;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface WSSOP_Service extends Service {
	public String getWSSOPAddress();

	public WSSOPPortType getWSSOP() throws ServiceException;

	public WSSOPPortType getWSSOP(URL portAddress) throws ServiceException;
}
