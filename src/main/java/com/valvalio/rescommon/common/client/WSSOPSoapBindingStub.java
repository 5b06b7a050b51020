/*
 * A client stub for the WSSOP callWSSOP operation. It describes the operation once in a static
 * OperationDesc that lists one input bean and seven output parameters, with document/literal
 * wrapped style. Construction queues the three bean types in four parallel vectors. The first
 * createCall registers them with the service's type mapping; each call copies the stub's endpoint,
 * credentials, timeout, port, and properties onto a new Call. callWSSOP invokes with the input
 * alone, then copies each output parameter from the response map into the caller's holder through
 * output().
 */
package com.valvalio.rescommon.common.client;

import com.valvalio.rescommon.common.client.holders.CWSVarNodeHolder;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.NoEndPointException;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * WSSOP服务的 SOAP 绑定（document/literal wrapped，操作 {http://wssop}callWSSOP）
 */
public class WSSOPSoapBindingStub extends Stub implements WSSOPPortType {
	/** 服务及类型的命名空间 */
	public static final String NAMESPACE = "http://wssop";

	/**
	 * The XML Schema namespace is used here for the string and int types of the output parameters.
	 */
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/**
	 * These four vectors are read by index: entry i of each together describes one type mapping.
	 * An add to one without the others would pair the wrong class, QName, and factories in
	 * createCall.
	 */
	private Vector cachedSerClasses = new Vector();
	private Vector cachedSerQNames = new Vector();
	private Vector cachedSerFactories = new Vector();
	private Vector cachedDeserFactories = new Vector();

	/**
	 * There is one operation, so index 0 is the only slot. callWSSOP depends on
	 * _initOperationDesc1 having filled it during static initialization.
	 */
	static OperationDesc[] _operations;

	static {
		_operations = new OperationDesc[1];
		_initOperationDesc1();
	}

	private static void _initOperationDesc1() {
		OperationDesc oper;
		ParameterDesc param;
		oper = new OperationDesc();
		oper.setName("callWSSOP");
		// The single IN parameter is the request bean, sent as the element input in the service
		// namespace.
		param = new ParameterDesc(new QName(NAMESPACE, "input"), ParameterDesc.IN, new QName(NAMESPACE, "CWSInputData"), CWSInputData.class, false, false);
		oper.addParameter(param);
		// Each OUT parameter's local name must match the name that callWSSOP passes to output(). A
		// mismatch leaves that holder null, or fails the unboxing for the int outputs.
		param = new ParameterDesc(new QName(NAMESPACE, "retCode"), ParameterDesc.OUT, new QName(XSD, "string"), String.class, false, false);
		oper.addParameter(param);
		param = new ParameterDesc(new QName(NAMESPACE, "retCodeNum"), ParameterDesc.OUT, new QName(XSD, "int"), int.class, false, false);
		oper.addParameter(param);
		param = new ParameterDesc(new QName(NAMESPACE, "retMsg"), ParameterDesc.OUT, new QName(XSD, "string"), String.class, false, false);
		oper.addParameter(param);
		param = new ParameterDesc(new QName(NAMESPACE, "warnMsg"), ParameterDesc.OUT, new QName(XSD, "string"), String.class, false, false);
		oper.addParameter(param);
		param = new ParameterDesc(new QName(NAMESPACE, "errorNum"), ParameterDesc.OUT, new QName(XSD, "int"), int.class, false, false);
		oper.addParameter(param);
		param = new ParameterDesc(new QName(NAMESPACE, "ext"), ParameterDesc.OUT, new QName(XSD, "string"), String.class, false, false);
		oper.addParameter(param);
		param = new ParameterDesc(new QName(NAMESPACE, "track"), ParameterDesc.OUT, new QName(NAMESPACE, "CWSVarNode"), CWSVarNode.class, false, false);
		oper.addParameter(param);
		// The operation returns nothing itself. All results arrive only as output parameters.
		oper.setReturnType(XMLType.AXIS_VOID);
		oper.setStyle(Style.WRAPPED);
		oper.setUse(Use.LITERAL);
		_operations[0] = oper;
	}

	public WSSOPSoapBindingStub() throws AxisFault {
		// A null service makes the next constructor create a new Axis Service.
		this(null);
	}

	public WSSOPSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		this(service);
		// The endpoint is set after the delegating call, because this(...) must be the first
		// statement. Without an endpoint, callWSSOP throws NoEndPointException.
		super.cachedEndpoint = endpointURL;
	}

	public WSSOPSoapBindingStub(javax.xml.rpc.Service service) throws AxisFault {
		if (service == null) {
			super.service = new org.apache.axis.client.Service();
		} else {
			super.service = service;
		}
		((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
		Class beansf = BeanSerializerFactory.class;
		Class beandf = BeanDeserializerFactory.class;

		// All three types share the same bean serializer and deserializer factory classes. Only
		// the class/QName pair differs.
		cachedSerQNames.add(new QName(NAMESPACE, "CWSInputData"));
		cachedSerClasses.add(CWSInputData.class);
		cachedSerFactories.add(beansf);
		cachedDeserFactories.add(beandf);

		cachedSerQNames.add(new QName(NAMESPACE, "CWSServNode"));
		cachedSerClasses.add(CWSServNode.class);
		cachedSerFactories.add(beansf);
		cachedDeserFactories.add(beandf);

		cachedSerQNames.add(new QName(NAMESPACE, "CWSVarNode"));
		cachedSerClasses.add(CWSVarNode.class);
		cachedSerFactories.add(beansf);
		cachedDeserFactories.add(beandf);
	}

	protected Call createCall() throws RemoteException {
		try {
			Call _call = super._createCall();
			// Stub-level settings are copied onto each new Call, so settings changed on the stub
			// affect only later calls.
			if (super.maintainSessionSet) {
				_call.setMaintainSession(super.maintainSession);
			}
			if (super.cachedUsername != null) {
				_call.setUsername(super.cachedUsername);
			}
			if (super.cachedPassword != null) {
				_call.setPassword(super.cachedPassword);
			}
			if (super.cachedEndpoint != null) {
				_call.setTargetEndpointAddress(super.cachedEndpoint);
			}
			if (super.cachedTimeout != null) {
				_call.setTimeout(super.cachedTimeout);
			}
			if (super.cachedPortName != null) {
				_call.setPortName(super.cachedPortName);
			}
			// Every cached property is copied under its own key, so values set on the stub apply
			// to each call it makes.
			Enumeration keys = super.cachedProperties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				_call.setProperty(key, super.cachedProperties.get(key));
			}
			// 类型映射注册在服务的 TypeMappingRegistry 中，首次调用时注册一次即可
			synchronized (this) {
				// The lock keeps two threads from both seeing the first call at once and
				// registering the mappings twice.
				if (firstCall()) {
					// must set encoding style before registering serializers
					_call.setEncodingStyle(null);
					// Walking the vectors by the same index pairs each class with its QName and
					// factories, as they were added in the constructor.
					for (int i = 0; i < cachedSerFactories.size(); ++i) {
						Class cls = (Class) cachedSerClasses.get(i);
						QName qName = (QName) cachedSerQNames.get(i);
						Class sf = (Class) cachedSerFactories.get(i);
						Class df = (Class) cachedDeserFactories.get(i);
						_call.registerTypeMapping(cls, qName, sf, df, false);
					}
				}
			}
			return _call;
		} catch (Throwable _t) {
			// Any failure while building or configuring the Call is wrapped in a single AxisFault
			// that carries the cause.
			throw new AxisFault("Failure trying to get the Call object", _t);
		}
	}

	public void callWSSOP(CWSInputData input, StringHolder retCode, IntHolder retCodeNum, StringHolder retMsg, StringHolder warnMsg, IntHolder errorNum, StringHolder ext, CWSVarNodeHolder track) throws RemoteException {
		// Without an endpoint, the call fails before any Call is built.
		if (super.cachedEndpoint == null) {
			throw new NoEndPointException();
		}
		Call _call = createCall();
		_call.setOperation(_operations[0]);
		_call.setUseSOAPAction(true);
		// The SOAPAction header is sent, but with an empty value.
		_call.setSOAPActionURI("");
		_call.setEncodingStyle(null);
		// These two properties keep the literal style plain: no xsi:type attributes, and no
		// multi-reference (href) encoding of shared objects.
		_call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
		_call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
		_call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		_call.setOperationName(new QName(NAMESPACE, "callWSSOP"));

		setRequestHeaders(_call);
		setAttachments(_call);
		// Only the input bean is passed. The outputs come back through the call's output-parameter
		// map, not through the return value.
		Object _resp = _call.invoke(new Object[] { input });

		// A response that is itself a RemoteException is rethrown as is.
		if (_resp instanceof RemoteException) {
			throw (RemoteException) _resp;
		}
		extractAttachments(_call);
		// The map is keyed by the parameters' QNames, which is why output() builds QNames in the
		// service namespace.
		Map _output = _call.getOutputParams();
		retCode.value = (String) output(_output, "retCode", String.class);
		// If the response lacks retCodeNum, output() returns null and the unboxing here throws
		// NullPointerException. The same holds for errorNum below.
		retCodeNum.value = ((Integer) output(_output, "retCodeNum", int.class)).intValue();
		retMsg.value = (String) output(_output, "retMsg", String.class);
		warnMsg.value = (String) output(_output, "warnMsg", String.class);
		errorNum.value = ((Integer) output(_output, "errorNum", int.class)).intValue();
		ext.value = (String) output(_output, "ext", String.class);
		track.value = (CWSVarNode) output(_output, "track", CWSVarNode.class);
	}

	/**
	 * 取出参并按需转换类型
	 */
	private static Object output(Map _output, String name, Class type) {
		Object value = _output.get(new QName(NAMESPACE, name));
		// A primitive class such as int.class never passes isInstance. An Integer for retCodeNum
		// therefore always goes to JavaUtils.convert, while a String already of type String is
		// returned unchanged.
		if (value == null || (!type.isPrimitive() && type.isInstance(value))) {
			return value;
		}
		return JavaUtils.convert(value, type);
	}
}
