/*
 * A serializable name/value bean that doubles as a tree node. Its own mVVarList holds child
 * CWSVarNode objects, so nesting can go to any depth. iterator() lets callers walk only the direct
 * children, whether the array is null or filled. A static Axis TypeDesc maps name, value, and the
 * repeated child element, and the serializer and deserializer factories reuse it.
 */
package com.valvalio.rescommon.common.client;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * WSSOP变量节点（名=值），对应类型 {http://wssop}CWSVarNode。
 * 作为返回结果(track)时，本节点可带一组子节点 mVVarList：有子节点时按 iterator() 逐个取，
 * 否则结果就是本节点自身的名/值。
 */
public class CWSVarNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 变量名 */
	private String mStrName;

	/** 变量值 */
	private String mStrValue;

	/** 子节点（返回结果为多个变量时） */
	private CWSVarNode[] mVVarList;

	public CWSVarNode() {
	}

	public String getMStrName() {
		return mStrName;
	}

	public void setMStrName(String mStrName) {
		this.mStrName = mStrName;
	}

	public String getMStrValue() {
		return mStrValue;
	}

	public void setMStrValue(String mStrValue) {
		this.mStrValue = mStrValue;
	}

	public CWSVarNode[] getMVVarList() {
		return mVVarList;
	}

	public void setMVVarList(CWSVarNode[] mVVarList) {
		// The array is kept by reference. iterator() reads whatever array is set at the moment it
		// is called.
		this.mVVarList = mVVarList;
	}

	/**
	 * 子节点迭代器（元素为 CWSVarNode；无子节点时为空迭代器，不含本节点）
	 */
	public Iterator<CWSVarNode> iterator() {
		// A null child array gives an empty iterator instead of null. An empty array also gives an
		// empty iterator, from the branch below.
		if (mVVarList == null) {
			return Collections.<CWSVarNode> emptyList().iterator();
		}
		// Arrays.asList is backed by the array itself, so the iterator walks the live elements.
		// Its remove() is not supported, because the list has a fixed size.
		return Arrays.asList(mVVarList).iterator();
	}

	// 类型描述（Axis 序列化用）
	private static TypeDesc typeDesc = new TypeDesc(CWSVarNode.class, true);

	static {
		typeDesc.setXmlType(new QName(WSSOPSoapBindingStub.NAMESPACE, "CWSVarNode"));
		ElementDesc elemField = new ElementDesc();
		elemField.setFieldName("MStrName");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mStrName"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("MStrValue");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mStrValue"));
		elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
		elemField.setMinOccurs(0);
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new ElementDesc();
		elemField.setFieldName("MVVarList");
		elemField.setXmlName(new QName(WSSOPSoapBindingStub.NAMESPACE, "mVVarList"));
		// The child element has the same XML type as this class, so deserializing a nested track
		// uses this same descriptor at each level.
		elemField.setXmlType(new QName(WSSOPSoapBindingStub.NAMESPACE, "CWSVarNode"));
		elemField.setMinOccurs(0);
		elemField.setNillable(false);
		elemField.setMaxOccursUnbounded(true);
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
		// Each call creates a new serializer. The mechType argument plays no part.
		return new BeanSerializer(_javaType, _xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static Deserializer getDeserializer(String mechType, Class _javaType, QName _xmlType) {
		return new BeanDeserializer(_javaType, _xmlType, typeDesc);
	}
}
