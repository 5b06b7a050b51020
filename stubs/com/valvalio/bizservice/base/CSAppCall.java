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

	/** The customer system's user queries and number-portability records (stand-ins with tables of their own). */
	static {
		SERVICES.put("SS.QueryInfosSVC.getDestroyUserInfo",
				input -> new com.valvalio.csservice.standin.QueryInfosSVC().getDestroyUserInfo(input));
		SERVICES.put("CS.UserNetNpMgrSVC.endUserNetNpInfo",
				input -> new com.valvalio.csservice.standin.UserNetNpMgrSVC().endUserNetNpInfo(input));
		SERVICES.put("SS.QueryInfosSVC.getUserOpenNum",
				input -> new com.valvalio.csservice.standin.QueryInfosOpenNumSVC().getUserOpenNum(input));
		SERVICES.put("SS.UserCardFlowSVC.encAssemClient",
				input -> new com.valvalio.csservice.standin.UserCardFlowSVC().encAssemClient(input));
	}

	public static IDataset call(String serviceName, IData input) throws Exception {
		Service service = SERVICES.get(serviceName);
		if (service == null) {
			throw new IllegalStateException("no stand-in for the outside service " + serviceName);
		}
		return service.call(input);
	}
}
