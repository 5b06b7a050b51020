/*
 * Sends a card request to a remote service and returns the service's reply as an IData map. The
 * request is built from a trade id, a switch id, one service name and a map of name/value
 * variables, and is sent to an endpoint URL read from the TD_M_RES_PARA parameter table. Static
 * holder fields carry the service's outputs: initObject gives them fresh holders, callWSSOP fills
 * them, and the register methods and getters read them afterwards. The two register methods are
 * static synchronized, so they run one at a time on the class lock. initReturnValue works
 * separately, adding readable labels for card-status and trade-type codes to a result map.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.Utility;
import com.valvalio.database.util.SQLParser;
import com.valvalio.rescommon.common.client.CWSInputData;
import com.valvalio.rescommon.common.client.CWSServNode;
import com.valvalio.rescommon.common.client.CWSVarNode;
import com.valvalio.rescommon.common.client.WSSOPPortType;
import com.valvalio.rescommon.common.client.WSSOP_Service;
import com.valvalio.rescommon.common.client.WSSOP_ServiceLocator;
import com.valvalio.rescommon.common.client.holders.CWSVarNodeHolder;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.resservice.dao.ResDao;

import java.util.Iterator;

import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

/**
 * 异地充值卡处理
 *
 */
public class ValuecardCallVcUtilDao {

	/**
	 * Output holders shared by every call; serviceCallHelper passes them to callWSSOP, which
	 * writes its results into their value fields.
	 */
	private static StringHolder mStrOrderID;
	private static IntHolder mNOperationResult;
	private static StringHolder mStrFinishTime;
	private static StringHolder mStrErrorDescription;
	private static IntHolder mNCMDCount;
	private static StringHolder mStrAutoCMDList;
	private static CWSVarNodeHolder mVQueryResultList;
	/**
	 * Used as PARA_CODE1 when looking up the web service address in the parameter table.
	 */
	private static final String VALUECARD_ACTIVE_WS_URL = "VALUECARD_ACTIVE_WS_URL";
	private static final String VALUECARD_OLCOM_WS_URL = "VALUECARD_OLCOM_WS_URL";

	/**
	 * Copies every name/value pair of the returned query list into the result map, without
	 * checking the operation result code.
	 */
	public static synchronized IData registerTiCOrder(String tradeId, String servlist,
			String switchId, IData varData, String tradeTypeCode,
			String eparchyCode,String sId) throws Exception {
		CWSVarNode varNode = null;
		// Must run before the call so the service writes into new holders and values from an
		// earlier call are not read back.
		initObject();
		CWSInputData objInputData = inputDataProcess(tradeId, switchId,
				servlist, varData, varNode);
		String serviceURL = getServiceURL(VALUECARD_ACTIVE_WS_URL);
		serviceCallHelper(objInputData, serviceURL);

		IData param = new DataMap();
		// When value is null the method returns an empty map.
		if (mVQueryResultList.value != null) {
			Iterator varKeys = mVQueryResultList.value.iterator();
			while (varKeys.hasNext()) {
				varNode = (CWSVarNode) varKeys.next();
				param.put(varNode.getMStrName(), varNode.getMStrValue());
			}
		}

		return param;
	}

	/**
	 * Like registerTiCOrder but also returns the order id, finish time, command count, command
	 * list, result code and error text, and raises an application error when the result code is
	 * not 0.
	 */
	public static synchronized IData registerOLCOM(String tradeId, String servlist,
			String switchId, IData varData) throws Exception {
		CWSVarNode varNode = new CWSVarNode();
		initObject();
		CWSInputData objInputData = inputDataProcess(tradeId, switchId,
				servlist, varData, varNode);
		String serviceURL = getServiceURL(VALUECARD_OLCOM_WS_URL);
		serviceCallHelper(objInputData, serviceURL);

		IData param = new DataMap();
		param.put("STR_ORDER_ID", mStrOrderID != null ? mStrOrderID.value : "");
		param.put("M_FINISH_TIME", mStrFinishTime != null ? mStrFinishTime.value : "");
		param.put("M_COUNT", mNCMDCount != null ? mNCMDCount.value : "");
		param.put("M_STR_CMD_LIST", mStrAutoCMDList != null ? mStrAutoCMDList.value : "");
		// WSSOP接口返回0表示成功，非0表示失败
		param.put("RSP_RETN", mNOperationResult != null ? mNOperationResult.value : "");
		// The error text's characters are turned back into ISO-8859-1 bytes and decoded as GB2312.
		param.put("RESULT_INFO", mStrErrorDescription != null ? new String(mStrErrorDescription.value.getBytes("ISO-8859-1"), "GB2312") : "");
				
		// RSP_RETN holds the int from the holder; getString compares its text with "0".
		if(!"0".equals(param.getString("RSP_RETN"))){
			// Example: RESULT_INFO "... RETN=1001,DESC=x" gives errInfo "RETN=1001,DESC=x", start
			// 4 and end 9, so the error code is "RES_PAYCARD_VC1001"; without both '=' and ',' the
			// generic RES_PAYCARD_3055 error is raised instead.
			int idx = param.getString("RESULT_INFO").indexOf("RETN");
			String errInfo =  param.getString("RESULT_INFO").substring(idx);
			
			int start  = errInfo.indexOf("=");
			int end =  errInfo.indexOf(",");
			
			if(start>0&&end>0){
				String errcode = errInfo.substring(start+1,end);
				CSAppException.appError("RES_PAYCARD_VC"+errcode, errInfo);
			}else{
				CSAppException.apperr(ResPaycardException.RES_PAYCARD_3055,param.getString("RESULT_INFO").substring(idx));
			}
			
		}

		if (mVQueryResultList.value != null) {
			Iterator varKeys = mVQueryResultList.value.iterator();
			// An empty iterator means no list entries were walked, so the holder's own node name
			// and value are stored as a single pair.
			if (varKeys.hasNext()) {
				while (varKeys.hasNext()) {
					varNode = (CWSVarNode) varKeys.next();
					param.put(varNode.getMStrName(), varNode.getMStrValue());
				}
			} else {
				param.put(mVQueryResultList.value.getMStrName(),
						mVQueryResultList.value.getMStrValue());
			}
		}
		return param;
	}

	/**
	 * Gives each output field a new empty holder and drops the previous call's results.
	 */
	public static void initObject() {
		mStrOrderID = new StringHolder();
		mNOperationResult = new IntHolder();
		mStrFinishTime = new StringHolder();
		mStrErrorDescription = new StringHolder();
		mNCMDCount = new IntHolder();
		mStrAutoCMDList = new StringHolder();
		mVQueryResultList = new CWSVarNodeHolder();
	}

	/**
	 * Builds one node per key, in key-set iteration order, into an array sized to varData.size();
	 * an empty map gives a zero-length array. The varNode argument is replaced by a new node on
	 * each loop, so its incoming value is never read.
	 */
	public static CWSVarNode[] mVarNodeProcess(IData varData, CWSVarNode varNode) {
		Iterator varKeys = varData.keySet().iterator();
		String key;
		CWSVarNode[] conditons = new CWSVarNode[varData.size()];
		int i = 0;
		while (varKeys.hasNext()) {
			varNode = new CWSVarNode();
			key = (String) varKeys.next();
			varNode.setMStrName(key);
			// A key with no value is sent with the text "null".
			varNode.setMStrValue(varData.getString(key, "null"));

			conditons[i] = varNode;
			i++;
		}

		return conditons;
	}

	/**
	 * The whole servlist string becomes the name of a single service node; it is not split.
	 */
	public static CWSServNode[] mVServNodeProcess(String servlist) {
		CWSServNode param = new CWSServNode();
		param.setMStrServName(servlist);
		CWSServNode[] mVServList = new CWSServNode[] { param };
		return mVServList;
	}

	/**
	 * 构造入参
	 * 
	 * @param tradeId
	 * @param switchId
	 * @param servlist
	 * @param varData
	 * @param varNode
	 * @return
	 */
	public static CWSInputData inputDataProcess(String tradeId,
			String switchId, String servlist, IData varData, CWSVarNode varNode) {
		CWSVarNode[] varNodeList = mVarNodeProcess(varData, varNode);
		CWSServNode[] servNodeList = mVServNodeProcess(servlist);

		CWSInputData objInputData = new CWSInputData();
		// The order id is the trade id with a "RES_" prefix, for example "123" becomes "RES_123";
		// serial number and priority are fixed values.
		objInputData.setMStrOrderID("RES_" + tradeId);
		objInputData.setMStrSerialNumber("000000000000000");
		objInputData.setMStrSwitchid(switchId);
		objInputData.setMVServList(servNodeList);
		objInputData.setMVVarList(varNodeList);
		objInputData.setNPriority(50);

		return objInputData;
	}

	/**
	 * Points a new locator at the given URL before asking it for the port, so each call reaches
	 * the address read from the parameter table.
	 */
	public static WSSOPPortType serviceConnProcess(String serviceURL)
			throws Exception {
		WSSOP_Service service = new WSSOP_ServiceLocator();
		((WSSOP_ServiceLocator) service).setWSSOPEndpointAddress(serviceURL);

		WSSOPPortType client = service.getWSSOP();
		return client;
	}

	/**
	 * 调用结果集处理
	 * 
	 * @param objInputData
	 * @param serviceURL
	 */
	public static void serviceCallHelper(CWSInputData objInputData,
			String serviceURL) throws Exception {
		WSSOPPortType client = serviceConnProcess(serviceURL);

		client.callWSSOP(objInputData, mStrOrderID, mNOperationResult,
				mStrFinishTime, mStrErrorDescription, mNCMDCount,
				mStrAutoCMDList, mVQueryResultList);
	}

	/**
	 * 返回结果处理
	 * 
	 * @param param
	 */
	public static void initReturnValue(IData param) {
		// When CRDFLG is absent, the second lookup's default "0" gives flg 0. Non-numeric text
		// makes parseInt throw NumberFormatException, and codes other than 0 to 5 leave CRDFLG_T
		// unset.
		int flg = -1;
		if ("0".equals(param.getString("CRDFLG", ""))) {
			flg = 0;
		} else {
			flg = Integer.parseInt(param.getString("CRDFLG", "0"));
		}

		switch (flg) {
		case 0:
			param.put("CRDFLG_T", "有效");
			break;
		case 1:
			param.put("CRDFLG_T", "已使用");
			break;
		case 2:
			param.put("CRDFLG_T", "清退");
			break;
		case 3:
			param.put("CRDFLG_T", "生成");
			break;
		case 4:
			param.put("CRDFLG_T", "封闭状态");
			break;
		case 5:
			param.put("CRDFLG_T", "过期");
			break;
		}

		// Only the first character of the trimmed TRADTYPE is used, for example "5x" matches '5'.
		// Matching is case-sensitive, so 'A' and 'a' give different labels, and unlisted
		// characters leave TRADTYPE_T unset.
		if (param.getString("TRADTYPE", "").trim().length() > 0) {
			char[] tradtype = param.getString("TRADTYPE", "").trim().toCharArray();
			switch (tradtype[0]) {
			case '1':
				param.put("TRADTYPE_T", "预付费手机充值");
				break;
			case '2':
				param.put("TRADTYPE_T", "固定电话充值");
				break;
			case '3':
				param.put("TRADTYPE_T", "非预付费手机充值");
				break;
			case '4':
				param.put("TRADTYPE_T", "手工充值");
				break;
			case '5':
				param.put("TRADTYPE_T", "预付费手机异地充值");
				break;
			case '6':
				param.put("TRADTYPE_T", "预充值");
				break;
			case '8':
				param.put("TRADTYPE_T", "银行充值");
				break;
			case '9':
				param.put("TRADTYPE_T", "全球通充值（电话充值）");
				break;
			case 'A':
				param.put("TRADTYPE_T", "累计充值赠送");
				break;
			case 'B':
				param.put("TRADTYPE_T", "增值服务分月赠送");
				break;
			case 'a':
				param.put("TRADTYPE_T", "全球通充值（手工充值）");
				break;
			case 'p':
				param.put("TRADTYPE_T", "MML现金充值（退费操作）");
				break;
			case 'd':
				param.put("TRADTYPE_T", "BOSS发MML命令直接置位充值卡");
				break;
			case 'f':
				param.put("TRADTYPE_T", "智能用户充值（统一充值流程）");
				break;
			case 'g':
				param.put("TRADTYPE_T", "MML现金充值");
				break;
			case 'h':
				param.put("TRADTYPE_T", "充值按月赠送");
				break;
			case 'i':
				param.put("TRADTYPE_T", "预存话费划拨");
				break;
			case 'j':
				param.put("TRADTYPE_T", "预存话费");
				break;
			case 'k':
				param.put("TRADTYPE_T", "赠送金额冲正");
				break;
			case 'm':
				param.put("TRADTYPE_T", "智能用户手工充值（统一充值流程）");
				break;
			case 'n':
				param.put("TRADTYPE_T", "（小额支付充值业务）小额支付充值");
				break;
			case 'q':
				param.put("TRADTYPE_T", "UASP现金充值");
				break;
			}
		}

	}

	/**
	 * 获取ws地址
	 * 
	 * @param paraCode1
	 * @return
	 * @throws Exception
	 */
	public static String getServiceURL(String paraCode1) throws Exception {

		// The lookup uses fixed EPARCHY_CODE "ZZZZ" and PARA_ATTR 1000, with the given code as
		// PARA_CODE1.
		IData data = new DataMap();
		data.put("EPARCHY_CODE", "ZZZZ");
		data.put("PARA_ATTR", "1000");
		data.put("PARA_CODE1", paraCode1);

		IData retData = getResPara(data);
		// Utility.error reports that the address parameter is not configured when no row matches.
		if (retData == null || retData.size() < 1) {
			Utility.error("WS服务地址参数未配置");
		}
		return retData.getString("PARA_VALUE1");
	}

	/**
	 * 池参数表查询
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static IData getResPara(IData param) throws Exception {
		// The query appends one AND clause per column, each bound by name to a key of param.
		String sql = "SELECT * FROM  TD_M_RES_PARA WHERE 1=1 ";
		SQLParser parser = new SQLParser(param);
		parser.addSQL(sql);
		parser.addSQL(" AND VALID_TAG='0'");
		parser.addSQL(" AND EPARCHY_CODE=:EPARCHY_CODE");
		parser.addSQL(" AND PARA_ATTR= TO_NUMBER(:PARA_ATTR)");
		parser.addSQL(" AND PARA_CODE1=:PARA_CODE1");
		parser.addSQL(" AND PARA_CODE2=:PARA_CODE2");
		parser.addSQL(" AND PARA_NAME LIKE '%'|| :PARA_NAME ||'%' ");
		parser.addSQL(" AND PARA_VALUE1=:PARA_VALUE1");
		parser.addSQL(" AND PARA_VALUE2=:PARA_VALUE2");
		parser.addSQL(" AND PARA_VALUE3=:PARA_VALUE3");
		parser.addSQL(" AND PARA_VALUE4=:PARA_VALUE4");
		parser.addSQL(" AND PARA_VALUE5=:PARA_VALUE5");
		parser.addSQL(" AND PARA_VALUE6=:PARA_VALUE6");
		parser.addSQL(" AND PARA_VALUE7=:PARA_VALUE7");
		parser.addSQL(" AND PARA_VALUE8=:PARA_VALUE8");
		parser.addSQL(" AND PARA_VALUE9= TO_NUMBER(:PARA_VALUE9)");
		parser.addSQL(" AND PARA_VALUE10= TO_NUMBER(:PARA_VALUE10)");
		parser.addSQL(" AND PARA_VALUE11= TO_NUMBER(:PARA_VALUE11)");
		parser.addSQL(" AND PARA_VALUE12= TO_NUMBER(:PARA_VALUE12)");
		IDataset dataset = ResDao.qryByParse(parser);

		// Only the first returned row is used, or null when there are none; the SQL has no ORDER
		// BY, so with several matches the row returned depends on the query.
		return dataset.size() > 0 ? dataset.getData(0) : null;
	}

	public static int getOperationResult() {
		// Returns -1 when initObject has not yet run.
		return mNOperationResult != null ? mNOperationResult.value : -1;
	}

	public static String getErrorDescription() throws Exception {
		
		// Decodes the error text the same way as registerOLCOM and returns it from "RETN" onward.
		String errorInfo = mStrErrorDescription != null ? new String(
				mStrErrorDescription.value.getBytes("ISO-8859-1"), "GB2312")
				: "";
		return  errorInfo.substring(errorInfo.indexOf("RETN"));
	}
}
