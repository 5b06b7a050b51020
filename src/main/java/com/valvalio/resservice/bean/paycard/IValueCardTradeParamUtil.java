/*
 * Holds string constants in nested interfaces: a connection name, batch operation type codes, and
 * service trade codes for value card actions such as emit, activate, lock, defer, cancel, recharge
 * and query. The interface has no methods, so implementing or referencing it only brings these
 * constants into scope.
 */
package com.valvalio.resservice.bean.paycard;

public interface IValueCardTradeParamUtil
{
    public interface ConnectionName
    {
        public final static String PF_JNDI_NAME = "1";
    }

    public interface OperType
    {
        public final static String HYPHEN = "1";// 号段批量
        public final static String IMPORT = "2";// 文件导入
        public final static String SUBSECTION = "3";// 分段批量
    }

    /**
     * All nineteen codes share the G90 prefix and are listed out of numeric order. Each value is
     * currently distinct, so check for a clash by value when adding a code.
     */
    public interface TradeType
    {
        public final static String SERV_VALUECARD_EMIT = "G9008";
        public final static String SERV_VALUECARD_ACTIVATE = "G9004";
        public final static String SERV_VALUECARD_DISACTIVATE = "G9010";
        public final static String SERV_VALUECARD_LOCK = "G9001";
        public final static String SERV_VALUECARD_UNLOCK = "G9002";
        public final static String SERV_VALUECARD_DEFER = "G9003";
        public final static String SERV_VALUECARD_RECHARGE_DEGREE_CANCEL = "G9020";
        public final static String SERV_VALUECARD_CANCEL = "G9021";
        public final static String SERV_VALUECARD_PACKAGE_CANCEL = "G9023";
        public final static String SERV_VALUECARD_BLACK_CANCEL = "G9017";
        public final static String SERV_VALUECARD_DEFINITION_OF_ACTIVATE = "G9011";
        public final static String SERV_VALUECARD_DEFINITION_OF_DISACTIVATE = "G9012";
        public final static String SERV_VALUECARD_OPERATION_RECHARGE = "G9014";
        public final static String SERV_VALUECARD_LOAD = "G9007";
        public final static String SERV_VALUECARD_VC_QRY = "G9015";
        public final static String SERV_VALUECARD_INFO_QRY = "G9005";
        public final static String SERV_VALUECARD_BLACK_QRY = "G9016";
        public final static String SERV_VALUECARD_USER_RECHARGE = "G9018";
        public final static String SERV_VALUECARD_RECHARGE_DEGREE = "G9019";
    }
}
