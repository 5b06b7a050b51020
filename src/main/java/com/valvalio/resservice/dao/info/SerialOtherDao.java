/*
 * Reads and writes rows of TF_R_SERIAL_OTHER through ResDao, each method naming the table and a
 * statement code and passing its map or dataset on. getSerialOtherByPK first narrows its input to
 * three key fields, while checkSerialOther runs the same SEL_BY_PK code with the caller's whole
 * map through the parser variant. The int results are the row count found for the single-number
 * check, the value ResDao reports for the port update, and the number of entries returned for the
 * batch insert.
 */
package com.valvalio.resservice.dao.info;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.dao.ResDao;

import org.apache.log4j.Logger;

public class SerialOtherDao
{

    public static final Logger log = Logger.getLogger(SerialOtherDao.class);

    public static IDataset getSerialOtherByPK(IData param) throws Exception
    {
    	// Only RES_NO, RES_TYPE_CODE and EPARCHY_CODE are copied into a fresh map, so other
    	// entries in param never reach the SEL_BY_PK statement.
    	IData tempData = new DataMap();//防止param传值错误，缓存数据
        tempData.put("RES_NO", param.getString("RES_NO"));
        tempData.put("RES_TYPE_CODE", param.getString("RES_TYPE_CODE"));
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        
        IDataset qryList = ResDao.qryByCode("TF_R_SERIAL_OTHER", "SEL_BY_PK", tempData);

        return qryList;

    }
    
    public static IDataset queryCMNetResInfo(IData param, Pagination page) throws Exception
    {
    	return ResDao.qryByCodeParser("TF_R_SERIAL_OTHER", "SEL_CMNET_INFO", param, page);
    }
    
    public static int insertCMNETRes(IDataset dataset) throws Exception
    {
    	// Returns the length of the array that ResDao.insert gives back for the dataset.
    	int inSize = ResDao.insert("TF_R_SERIAL_OTHER", dataset).length;
    	return inSize;
    }
    
    public static int validateSingleResNo(IData param) throws Exception
    {
    	IDataset results = ResDao.qryByCode("TF_R_SERIAL_OTHER", "CHECK_RESNO_SINGLE", param);
    	// Counts the rows that CHECK_RESNO_SINGLE matched, so zero means the query found nothing.
    	return results.size();
    }
    
    public static IDataset getCanInstockCmnetRes(IData param) throws Exception
    {
    	IDataset results = ResDao.qryByCode("TF_R_SERIAL_OTHER", "CHECK_CMNET", param);
    	return results;
    }
    
    public static IDataset checkSerialOther(IData param) throws Exception
    {
    	IDataset results = ResDao.qryByCodeParser("TF_R_SERIAL_OTHER", "SEL_BY_PK", param);
    	return results;
    }
    
    public static int occupySerialOtherPort(IData param) throws Exception
    {
    	int flag = ResDao.executeUpdateByCodeCode("TF_R_SERIAL_OTHER", "UPD_BY_PK", param);
    	return flag;
    }

}
