/*
 * A serializable bean that carries one WSSOP work-order request: order ID, serial number,
 * priority, switch ID, and arrays of service nodes and variable nodes. Axis reads and writes it
 * using the static TypeDesc that is built when the class loads. Each ElementDesc in that TypeDesc
 * pairs a bean property with an element in the service namespace, in the order the elements appear
 * on the wire. The stub registers this class with the bean serializer and deserializer factories,
 * and getSerializer/getDeserializer hand those factories the same shared TypeDesc.
 */
package com.valvalio.rescommon.common.client;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * WSSOP工单入参，对应类型 {http://wssop}CWSInputData
 */
public class CWSInputData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 工单号 */
	private String mStrOrderID;

	/** 号码（IMSI/手机号，不用时填15个0） */
	private String mStrSerialNumber;

	/** 优先级 */
	private int nPriority;

	/** 交换机（网元）标识 */
	private String mStrSwitchid;

	/** 服务号列表 */
	private CWSServNode[] mVServList;

	/** 变量列表 */
	private CWSVarNode[] mVVarList;

	public CWSInputData() {
	}

	/**
	 * The arrays are stored by reference, not copied. Later changes to the caller's arrays
	 * therefore show up in what gets serialized.
	 */
	public CWSInputData(String mStrOrderID, String mStrSerialNumber, int nPriority, String mStrSwitchid, CWSServNode[] mVServList, CWSVarNode[] mVVarList) {
		this.mStrOrderID = mStrOrderID;
		this.mStrSerialNumber = mStrSerialNumber;
		this.nPriority = nPriority;
		this.mStrSwitchid = mStrSwitchid;
		this.mVServList = mVServList;
		this.mVVarList = mVVarList;
	}

	public String getMStrOrderID() {
		return mStrOrderID;
	}

	public void setMStrOrderID(String mStrOrderID) {
		this.mStrOrderID = mStrOrderID;
	}

	public String getMStrSerialNumber() {
		return mStrSerialNumber;
	}

	public void setMStrSerialNumber(String mStrSerialNumber) {
		this.mStrSerialNumber = mStrSerialNumber;
	}

	public int getNPriority() {
		return nPriority;
	}

	public void setNPriority(int nPriority) {
		this.nPriority = nPriority;
	}

	public String getMStrSwitchid() {
		return mStrSwitchid;
	}

	public void setMStrSwitchid(String mStrSwitchid) {
		this.mStrSwitchid = mStrSwitchid;
	}

	public CWSServNode[] getMVServList() {
		return mVServList;
	}

	public void setMVServList(CWSServNode[] mVServList) {
		this.mVServList = mVServList;
	}

	public CWSVarNode[] getMVVarList() {
		return mVVarList;
	}

	public void setMVVarList(CWSVarNode[] mVVarList) {
		this.mVVarList = mVVarList;
	}

	// 类型描述（Axis 序列化用），元素顺序同 WSDL 中的 sequence
	private static TypeDesc typeDesc = new TypeDesc(CWSInputData.class, true);

	static {
		// The typeDesc field is declared above this static block, so it is already non-null when
		// the block runs. Moving the declaration below the block would make these calls fail at
		// class load.
		typeDesc.setXmlType(new QName(WSSOPSoapBindingStub.NAMESPACE, "CWSInputData"));
		ElementDesc elemField = new ElementDesc();
		// The field name is the bean property name taken from the accessor (getMStrOrderID gives
		// MStrOrderID). The XML name keeps the lower-case form. Renaming an accessor without
		// updating this string breaks the mapping for that element.
		elemField.setFieldName("MStrOrderID");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mStrOrderID"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		// With minOccurs 0 and nillable true, a null order ID may be left out of the message or
		// sent as nil, and the bean field stays null on reading.
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("MStrSerialNumber");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mStrSerialNumber"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		// The priority is a primitive int, so it is not nillable and has no minOccurs 0. It is
		// always written, as 0 if never set.
		elemField.setFieldName("NPriority");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "nPriority"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "int"));
		elemField.setNillable(false);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("MStrSwitchid");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mStrSwitchid"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("MVServList");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mVServList"));
		elemField.setXmlType(new QName(WSSOPSoapBindingStub.NAMESPACE, "CWSServNode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		// With unbounded maxOccurs, the service array is described as a repeated element named
		// mVServList rather than a single wrapper. A null array may simply be absent because
		// minOccurs is 0.
		elemField.setMaxOccursUnbounded(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("MVVarList");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mVVarList"));
		elemField.setXmlType(new QName(WSSOPSoapBindingStub.NAMESPACE, "CWSVarNode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		// The variable list follows the same repeated-element rule as the service list. It stays
		// last because the descriptor order follows the WSDL sequence.
		elemField.setMaxOccursUnbounded(true);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		// This is the same TypeDesc instance that the serializer and deserializer factories below
		// receive.
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
		// The mechType argument is ignored. Each call builds a new BeanSerializer for the given
		// Java and XML types, driven by the shared descriptor.
		return new BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
		// A new deserializer is built for each call. It fills a fresh bean through its setters,
		// matched by the field names registered above.
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}
}
