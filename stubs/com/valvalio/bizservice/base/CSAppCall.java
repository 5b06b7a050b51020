/*
 * Stands in for the outside service framework's CSAppCall: calls a service of another system by name. Those
 * systems are not here; each named service has a plain stand-in registered below.
 */
package com.valvalio.bizservice.base;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;

import java.util.HashMap;
import java.util.Map;

public class CSAppCall {
	public interface Service {
		IDataset call(IData input) throws Exception;
	}

	private static final Map<String, Service> SERVICES = new HashMap<String, Service>();

	public static IDataset call(String serviceName, IData input) throws Exception {
		Service service = SERVICES.get(serviceName);
		if (service == null) {
			throw new IllegalStateException("no stand-in for the outside service " + serviceName);
		}
		return service.call(input);
	}
}
