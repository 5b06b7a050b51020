/*
 * Imports smart cards from an uploaded spreadsheet into idle stock. importSimcard drives the flow:
 * importDataByFile tries three templates and puts CARD_TYPE and state flags on the request map,
 * recordFileInfo encrypts KI and derives an office id from each IMSI, and judgeType sets the card
 * data and mode types. The rows are then written to an intermediate table, checkValid counts
 * failures, valid rows move to the idle table, and a main trade log is registered. The request
 * IData is shared state that every step reads and extends, so the call order inside importSimcard
 * is required.
 */
package com.valvalio.resservice.bean.simcard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ExcelConfig;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.KIFunc;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.ResDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardInrecDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;

/**
 * 智能卡入库
 *
 */
public class SimCardInStockBean extends ResBizBean {
	
	/**
	 * 智能卡导入
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public IData importSimcard(IData data) throws Exception{
		IDataset result = new DatasetList();
        IDataset errorList = new DatasetList();
        IData returnData = new DataMap();
		// recordFileInfo must run before judgeType, because importDataByFile, called inside it,
		// sets the CARD_TYPE and RES_STATE that judgeType reads.
		recordFileInfo(data, result);	 //预加工取得需要操作的号码
		judgeType(data, result);
		
		// The id returned for the intermediate rows becomes both LOG_ID and TRADE_ID, which the
		// later DAO calls and the error export read from data.
		String logId = SimCardIdleDao.insInrecTableBySet(result,data);
		
		data.put("LOG_ID", logId);
		data.put("TRADE_ID", logId);
		String cardType = data.getString("CARD_TYPE");
		int failNum = 0;
		int succNum = 0;
		failNum = checkValid(data);		 //卡号合法性校验       
		succNum = SimCardIdleDao.addSimIdleByInrec(data);
		if (succNum>0 && "3".equals(cardType)){
			// Replaces only the first character with "6"; for example, a code of "3001" gives
			// "6001" for the matching empty-card rows.
			String resTypeCodeS = "6"+data.getString("RES_TYPE_CODE").substring(1);
			String resKindCodeS = "6"+data.getString("RES_KIND_CODE").substring(1);
			data.put("RES_TYPE_CODE_EMPTY", resTypeCodeS);
			data.put("RES_KIND_CODE_EMPTY", resKindCodeS);
			EmptyCardIdleDao.tmpAddEmptyIdleByInrec(data);
		}
		// SUCCNUM must be stored before regLogByTTableLogid, because initManiLog copies it into
		// OPER_NUM and RSRV_NUM1.
		data.put("SUCCNUM", succNum);
		if (succNum> 0){
			regLogByTTableLogid(data); //登记资源操作流水主表
		}
		if (failNum > 0) {			
			errorList = SimCardIdleDao.queryInStockErrorList(data);
			IDataset errDatas[] = new IDataset[1];
		    errDatas[0] = errorList;
		    // The error rows are wrapped as a one-element array, since the export helper takes one
		    // dataset per sheet.
		    String errPath = ResTaskUtil.createErrorDataTxtURL(errDatas, getVisit(),"resserv", "export/error.xml","智能卡");
		    String fileID = StringUtil.getErrorFileId(errPath);
			String msg = "<span class='e_red'>["+errorList.size()+"]条操作失败</span>，请<a href='"+errPath+"'><i class='e_ico-download'></i>点击下载</a>，修改后重新操作。";
			ImpExpUtil.getImpExpManager().setStatus(fileID, "100", msg, "", "", errPath);
			returnData.put("ERR_INFO", msg);
		}
		returnData.put("SUCCNUM", succNum);
		returnData.put("FAILNUM", failNum);
		returnData.put("LOG_ID", logId);
		returnData.put("ERROR_DATA", errorList);
		// Holds the message of the single check that stopped checkValid, if any.
		returnData.put("ERROR_MSG", data.getString("ERROR_MSG"));
		
		return returnData;
	}
	
	/**
	 * 临时表记资源HSS开户信息
	 * </br> 
	 * @throws Exception
	 */
	private void recordFileInfo(IData data,IDataset result)throws Exception {
		// Each sheet's valid rows are flattened into result. The rows are changed in place, so the
		// encrypted KI and RSRV_STR1 values reach the intermediate table.
		IDataset[] dataArray = importDataByFile(data);		
		KIFunc kiFun = new KIFunc();
		for(int i=0;i < dataArray.length;i++){			
			for(int j=0;j < dataArray[i].size();j++){
				String KI_old = ((IData)dataArray[i].get(j)).getString("KI","");
				// Rows with an empty KI are kept, with KI left as it was.
				if(StringUtil.isNotNull(KI_old)){
					//入库时加密KI
					String KI_new = kiFun.EncryptKI(KI_old);
					((IData)dataArray[i].get(j)).put("KI", KI_new);
				}
				//根据IMSI计算所属局向
				String imsi = ((IData)dataArray[i].get(j)).getString("IMSI","");
				if(StringUtil.isNotNull(imsi)){
					String mofficeId = StringUtil.getMofficeIdByImsi(imsi);
					((IData)dataArray[i].get(j)).put("RSRV_STR1", mofficeId);
				}
				
				result.add(dataArray[i].get(j));
			}
		}
	}
	/**
	 * 获取USIM需要匹配的字符串
	 * @return
	 * @throws Exception
	 */
	public String getUsimString() throws Exception{
		IData param = new DataMap();
		param.put("SUBSYS_CODE", "CSM");
		param.put("PARAM_ATTR", "189");
		param.put("PARAM_CODE", "1");
		param.put("EPARCHY_CODE", getVisit().getLoginEparchyCode());
		IDataset paraList = ResDao.qryByCodeParser("TD_S_COMMPARA", "SEL1_PK_TD_S_COMMPARA", param, "cen1");
		if(paraList!=null&&paraList.size()==0)
		{
		}
		// The parameter value is the concatenation of PARA_CODE18 and PARA_CODE19 from the first
		// matching row.
		IData para = paraList.getData(0);
		return para.getString("PARA_CODE18","")+para.getString("PARA_CODE19","");
	}
	
	/**
	 * 从excel文件中获取参数
	 * @return
	 * @throws Exception 
	 */
	public IDataset[] importDataByFile(IData data) throws Exception{
		String filePath = data.getString("FILE_PATH");
		ImpExpUtil.getImpExpManager().getFileAction().setVisit(this.getVisit());
		IData info = null;
		String CARD_TYPE="";//SIM卡类型(1:普通 2：关系卡3：USIM卡)
		IDataset[] result = null;
		// Templates are tried in a fixed order: type 3, then 1, then 2. The first template
		// yielding any valid row wins, so a file valid for several templates takes the earliest,
		// and only its "right" rows are returned.
		info = ImpExpUtil.beginImport(null,filePath,ExcelConfig.getSheets("upload/simcard/simcardAdd/simcardTemp.xml"),0,0,"\\s+");
		int rightCount = info.getInt("rightCount", 0);
		
		if(rightCount>0){
			result = (IDataset[]) info.get("right");
			CARD_TYPE="3";
			data.put("CARD_TYPE", CARD_TYPE);//卡型区分(1:普通 2：关系卡3：USIM卡)
			
			data.put("RES_STATE", "1");//(0:预制1:开通可写  2：成品可写)
			data.put("WRITE_STATE", "3");//(0:未写卡1：已写卡2：已写卡回读3：不写卡)
			data.put("POOL_STATE", "3");//(0:等待下载1:下载中2:下载完毕3:不需要下载)
			
			return result;
		}
		info = ImpExpUtil.beginImport(null,filePath,ExcelConfig.getSheets("upload/simcard/simcardAdd/simcard.xml"),0,0,"\\s+");
		rightCount = info.getInt("rightCount", 0);
		
		if(rightCount>0){
			result = (IDataset[]) info.get("right");
			CARD_TYPE="1";
			data.put("CARD_TYPE", CARD_TYPE);//卡型区分(1:普通 2：关系卡,3：USIM卡)
			
			return result;
		}
		info = ImpExpUtil.beginImport(null,filePath,ExcelConfig.getSheets("upload/simcard/simcardAdd/simcardPre.xml"),0,0,"\\s+");
		rightCount = info.getInt("rightCount", 0);
		
		if(rightCount>0){
			result = (IDataset[]) info.get("right");
			CARD_TYPE="2";
			data.put("CARD_TYPE", CARD_TYPE);//卡型区分(1:普通 2：关系卡3：USIM卡)
			data.put("RES_STATE", "0");//(0:预制 1:成品)
			data.put("WRITE_STATE", "0");//(0:未写卡;1：已写卡)
			
			return result;
		}
		
		// Reached only when no template gave a valid row. result is still null here, so the error
		// RES_SIMCARD_2106 is raised.
		if(result == null){
			CSAppException.apperr(ResException.RES_SIMCARD_2106);
		}
		
		return result;		
	}
	
	/**
	 * 登记资源操作日志根据中间表logid
	 * @param data
	 * @throws Exception
	 */
	public void regLogByTTableLogid(IData data ) throws Exception{
		// Setting TRADE_ID to LOG_ID ties the main trade row to the card trade rows copied from
		// the intermediate table under the same id.
		IData day = initManiLog(data);
		day.put("TRADE_ID", data.getString("LOG_ID"));
		ResMainTradeDao.regResMainTrade(day);
		SimCardIdleDao.regResSimCardTradeByTempTab(data.getString("LOG_ID"), day);
	}
	/**
	 * 导入时数据的校验机制
	 * @param param
	 * @return
	 * @throws Exception
	 */
	private int checkValid(IData param) throws Exception {
		//检查数据文件内SIM卡号是否唯一
		int i = SimCardIdleDao.checkSimNoUnique(param);
		// The checks stop at the first one that finds failures, so later checks run only when all
		// earlier counts are zero, and ERROR_MSG names one cause.
		if(i>0)
		{
			param.put("ERROR_MSG" ,"存在重复的SIM卡号！");
			return i;
		}
		
		//检查数据文件中SIM卡号是否已经存在
		int j=   SimCardIdleDao.checkSimNoHasIn(param);
		if(j>0)
		{
			param.put("ERROR_MSG" ,"SIM卡号在空闲表中已经存在！");
			return j;
		}
		int z = SimCardIdleDao.checkImsiHasIn(param);
		if(z>0)
		{
			param.put("ERROR_MSG" ,"ISMI在空闲表中已经存在！");
			return z;
		}
		
		int f = 0;
		// importDataByFile sets RES_STATE "0" only for the type 2 template, so this write-tag
		// check applies to those files or to requests that supply "0".
		if("0".equals(param.getString("RES_STATE")))//预制状态    增加写卡标志的判断
		{
			//检查写卡标志是否为入库
			f= SimCardIdleDao.checkWriteTag(param);
			
		}
		
		int g = 0;
		// For type 3, the IMSI pool check and the empty-card check are added together.
		if("3".equals(param.getString("CARD_TYPE"))){			
			g = SimCardIdleDao.checkImsiPoolExisted(param)
			      +SimCardInrecDao.tmpEmptyCardInCheckByInrec(param);
		}
	
		// When this line is reached, i, j and z are all zero, so the result equals f+g.
		return i+j+z+f+g;
	}

	/**
	 * 初始化主登记表登记数据
	 * @param data
	 * @throws Exception
	 */
	private IData initManiLog(IData data) throws Exception {
		// TRADE_STATE defaults to "1" and UPDATE_TIME to the system time. The update staff and
		// depart fall back to STAFF_ID and DEPART_ID when absent.
		IData day = new DataMap();
		day.put("RES_TYPE_CODE", data.getString("RES_TYPE_CODE"));
		day.put("RES_KIND_CODE", data.getString("RES_KIND_CODE"));
		day.put("TRADE_TYPE_CODE", data.getString("RES_TRADE_ID"));
		day.put("OPER_FLAG", "1");//操作标志 (0分配调拨 1导入回退  2：退库)
		day.put("TRADE_STATE", data.getString("TRADE_STATE", "1"));
		day.put("N_EPARCHY_CODE", data.getString("AIM_EPARCHY_CODE"));
		day.put("N_STAFF_ID",data.getString("STAFF_ID")); 
		day.put("N_STOCK_ID", data.getString("STOCK_ID")); 
		day.put("UPDATE_TIME",data.getString("UPDATE_TIME",TimeUtil.getSysTime())); 
		day.put("OPER_NUM",data.getString("SUCCNUM")); 
		day.put("UPDATE_STAFF_ID",data.getString("UPDATE_STAFF_ID",data.getString("STAFF_ID")));
		day.put("UPDATE_DEPART_ID",data.getString("UPDATE_DEPART_ID",data.getString("DEPART_ID")));
		day.put("LOG_ID",data.getString("LOG_ID")); 
		day.put("RSRV_NUM1",data.getString("SUCCNUM")); 
		return day;
	}
	
	/**
	 * Uses only the first row's OPC for the whole batch. For type "1", CARD_DATA_TYPE is "0" when
	 * RES_STATE is "1" and "2" otherwise. The type 1 template sets no RES_STATE, so the value
	 * comes from the request. In both cases CARD_MODE_TYPE is "2" when OPC is set and "1" when it
	 * is empty. Any other type, including "2", gets "1" and "2". An empty result sets neither.
	 */
	public void judgeType(IData param,IDataset result) throws Exception{
		
		String CARD_TYPE = param.getString("CARD_TYPE");//SIM卡类型(1:普通 2：关系卡3：USIM卡)
		if(result != null && result.size()>0){
			IData info = result.getData(0);	
			String OPC = info.getString("OPC", "");
			//普通卡
			if("1".equals(CARD_TYPE)){
				//开通可写
				if("1".equals(param.getString("RES_STATE"))){
					param.put("CARD_DATA_TYPE","0");
					//用户卡,不空即可用GSM MILNAGE 模式（2）
					 if ( com.valvalio.rescommon.common.util.StringUtil.isNotNull(OPC)){
						 param.put("CARD_MODE_TYPE","2");
					 }else{
						 //用户卡,空即可用GSM STANDARD 模式（1）
						 param.put("CARD_MODE_TYPE","1");
					 }
					
				}//普通开通不可写
				else{
					param.put("CARD_DATA_TYPE","2");
					 if ( com.valvalio.rescommon.common.util.StringUtil.isNotNull(OPC)){
						 param.put("CARD_MODE_TYPE","2");
					 }else{
						 //用户卡,空即可用GSM STANDARD 模式（1）
						 param.put("CARD_MODE_TYPE","1");
					 }
				}
			}//USIM开通可写
			else{
				param.put("CARD_DATA_TYPE","1");
				param.put("CARD_MODE_TYPE","2");
			}
		}
		
	}
	
}
