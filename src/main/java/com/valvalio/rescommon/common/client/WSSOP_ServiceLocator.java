/*
 * A service locator that builds the WSSOP port stub. It keeps an endpoint address that callers may
 * replace through setWSSOPEndpointAddress, turns it into a URL, and creates a WSSOPSoapBindingStub
 * bound to this Service with port name WSSOP.
 */
package com.valvalio.rescommon.common.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

/**
 * WSSOP服务定位器：按端点地址取得 WSSOP 端口（WSSOPSoapBindingStub）
 */
public class WSSOP_ServiceLocator extends Service implements WSSOP_Service {
	private static final long serialVersionUID = 1L;

	public WSSOP_ServiceLocator() {
	}

	// WSSOP 端口地址，调用方以 setWSSOPEndpointAddress 设为参数中配置的地址
	private String WSSOP_address = "http://localhost:8080/services/WSSOP";

	public String getWSSOPAddress() {
		return WSSOP_address;
	}

	public WSSOPPortType getWSSOP() throws ServiceException {
		URL endpoint;
		try {
			// The address is parsed on each call. A malformed address surfaces as a
			// ServiceException wrapping the MalformedURLException.
			endpoint = new URL(WSSOP_address);
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
		return getWSSOP(endpoint);
	}

	public WSSOPPortType getWSSOP(URL portAddress) throws ServiceException {
		try {
			// Passing this locator as the service makes the stub register its type mappings with
			// this same Service.
			WSSOPSoapBindingStub _stub = new WSSOPSoapBindingStub(portAddress, this);
			_stub.setPortName("WSSOP");
			return _stub;
		} catch (AxisFault e) {
			// An AxisFault from the stub constructor is swallowed and null is returned, so callers
			// must check for null before calling callWSSOP.
			return null;
		}
	}

	public void setWSSOPEndpointAddress(String address) {
		// The new address is used only by later calls to getWSSOP() with no URL argument. Stubs
		// already built keep their own endpoint.
		WSSOP_address = address;
	}
}
