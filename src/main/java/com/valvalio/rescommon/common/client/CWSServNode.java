/*
 * A serializable bean holding one service name for a WSSOP request. Its single string property is
 * mapped through a static Axis TypeDesc to the element mStrServName in the service namespace, and
 * its serializer and deserializer factories reuse that descriptor.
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
 * WSSOP服务节点（服务号），对应类型 {http://wssop}CWSServNode
 */
public class CWSServNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 服务号，如 G1065 */
	private String mStrServName;

	public CWSServNode() {
	}

	public String getMStrServName() {
		return mStrServName;
	}

	public void setMStrServName(String mStrServName) {
		this.mStrServName = mStrServName;
	}

	// 类型描述（Axis 序列化用）
	private static TypeDesc typeDesc = new TypeDesc(CWSServNode.class, true);

	static {
		typeDesc.setXmlType(new QName(WSSOPSoapBindingStub.NAMESPACE, "CWSServNode"));
		ElementDesc elemField = new ElementDesc();
		// MStrServName must match the property derived from getMStrServName/setMStrServName, or
		// Axis cannot bind the element.
		elemField.setFieldName("MStrServName");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mStrServName"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		elemField.setMinOccurs(0);
		// A null service name may be omitted or sent as nil.
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static Serializer getSerializer(String mechType, Class _javaType, QName _xmlType) {
		// mechType is unused. Every call returns a new BeanSerializer over the shared descriptor.
		return new BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}
}
