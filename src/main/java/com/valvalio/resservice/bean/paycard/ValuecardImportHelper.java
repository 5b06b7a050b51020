/*
 * Imports value-card files and updates card state in batches. splitCardNoAndSequ reads a
 * downloaded file. Its first six physical lines are "key:value" header entries, and later lines
 * carry a card number followed by a space-separated second field. Cards are collected and
 * committed through ValueCardCommonBean.commitNew, and initData fills the shared data map from the
 * header before each commit. updateIDECardState uploads a saved success file, then reads one card
 * number per line and passes them in batches to updateCardState, tagged with the trade id.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.service.bean.BeanManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;

/**
 * 读取文件把有用的信息进行补全，并产品共信息导入
 */
public class ValuecardImportHelper extends ResBizBean
{
    /**
     * Batch flushes fire when the physical line number is a multiple of this value, not when the
     * list reaches this size.
     */
    public static final int INDB_BATCH_NUM = 5000; // 批处理数量

    public static void splitCardNoAndSequ(IData fileData, IData data) throws Exception {
        ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager
                .createBean(ValueCardCommonBean.class);
        int rowIndex = 0;
        IData headMap = new DataMap();
        IDataset succeList = new DatasetList(); // 保存导入成功的信息
        // A null or empty fileData skips the whole import.
        if (null != fileData && fileData.size() > 0) {
            String line = "";
            File file = ImpExpUtil.getImpExpManager().getFileAction().download(
                    fileData.getString("FILE_ID"));
            BufferedReader in = new BufferedReader(new FileReader(file));
            while ((line = in.readLine()) != null)
            {
                rowIndex++;
                if (StringUtil.isNull(line.trim()))
                {
                    continue;
                }
                if (rowIndex < 7) // 头部
                {
                    String[] headArr = line.split(":");
                    if (headArr.length != 2)
                    {
                        continue;
                    }
                    headMap.put(headArr[0].trim().toUpperCase(), headArr[1]
                            .trim());
                }
                else
                {
                    IData cardMap = new DataMap();
                    if (!line.equals("FILE END"))
                    {
                        // The line is split on runs of spaces and must give exactly two tokens;
                        // only the first token is kept as the card number.
                        String[] cardNo = line.split(" +");
                        if (cardNo.length != 2)
                        {
                            continue;
                        }
                        cardMap.put("VALUE_CARD_NO", cardNo[0].trim());
                        succeList.add(cardMap);
                        if (rowIndex % INDB_BATCH_NUM == 0)
                        {
                            initData(data, headMap);
                            bean.commitNew(succeList, data);
                            succeList.clear();
                        }
                    }
                    else
                    {
                        // Cards read after the last flush are committed only when a "FILE END"
                        // line appears.
                        if (succeList.size() > 0)
                        {
                            initData(data, headMap);
                            bean.commitNew(succeList, data);
                            succeList.clear();
                        }
                    }
                }
            }
            in.close();
        }
    }

    private static void initData(IData data, IData headMap) throws Exception{
        // A missing QUANTITY becomes 0; a non-numeric value throws NumberFormatException.
        int quantity = Integer.parseInt(headMap.getString("QUANTITY", "0"));
        // The factory code is the fifth character of START_CSN, so START_CSN needs at least five
        // characters.
        String factoryCode = headMap.getString("START_CSN").substring(4, 5);
        // ADVISE_PRICE is taken from the header VALUE only when the caller left it empty, and then
        // RES_COST must match it or error 3023 is raised. Since data is reused, later batches skip
        // this check.
        if ("".equals(data.getString("ADVISE_PRICE", "")))
        {
            data.put("ADVISE_PRICE", headMap.getString("VALUE", ""));
            if (null != data.getString("RES_COST")
                    && !data.getString("RES_COST").equals(
                            data.getString("ADVISE_PRICE")))
            {
                CSAppException.apperr(ResException.RES_PAYCARD_3023);
            }
        }
        // A FACTORY_CODE already in data takes precedence over the one derived from START_CSN.
        data.put("FACTORY_CODE", data.getString("FACTORY_CODE", factoryCode));
        data.put("BATCH_CODE", headMap.getString("BATCH"));
        data.put("QUANTITY", String.valueOf(quantity));
        // START_DATE is reset to the system time at every batch commit.
        data.put("START_DATE", TimeUtil.getSysTime());
        data.put("END_DATE", headMap.getString("END_DATE"));

        data.put("EXPIRY_DAYS", headMap.getString("EXPIRY_DAYS"));
        data.put("START_CSN", headMap.getString("START_CSN"));
        data.put("FILE_NAME", data.getString("FILE_NAME"));
    }

    
    public static boolean updateIDECardState(IData downRs,ValueCardInDBFileManager mg) throws Exception
    {
    	ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager
        .createBean(ValueCardCommonBean.class);
        IData headMap = new DataMap();
        String successFile=downRs.getString("SUCCESS_FILE","");
        IDataset fileDataSucList = new DatasetList();
        // File.length returns 0 for a missing file, so a missing or empty success file skips both
        // the upload and the read.
        File sucf = new File(mg.getSaveFile(successFile,1));
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        if(!"".equals(successFile)&&sucf.length()>0)
        {
        	ImpExpUtil.getImpExpManager().getFileAction()
        	.upload(new FileInputStream(sucf), "resserv",
        			"vcard/download", successFile);
        }
        int rowIndex = 0;
        if(!"".equals(successFile)&&sucf.length()>0)
        {
        	String line=null;
        	BufferedReader br = new BufferedReader(new FileReader(sucf));
        	 while ((line = br.readLine()) != null)
             {
        		 rowIndex++;
                 if (StringUtil.isNull(line.trim()))
                 {
                     continue;
                 }
            	 IData cardData = new DataMap();
    			 cardData.put("VALUE_CARD_NO", line.trim());
    			 cardData.put("ORDER_ID", downRs.getString("TRADE_ID"));
    			 fileDataSucList.add(cardData);
    			 // As in the import, rowIndex counts blank lines, so a flush happens at line
    			 // numbers that are multiples of 5000.
    			 if (rowIndex % INDB_BATCH_NUM == 0)
    		        {
    		            bean.updateCardState(fileDataSucList);
    		            fileDataSucList.clear();
    		        }
             }
        	// Cards left over after the last full batch are committed here.
        	if (null != fileDataSucList && fileDataSucList.size() > 0)
	        {
	        	bean.updateCardState(fileDataSucList);  
	        	}
        	br.close();
        }
        // Returns true whenever no exception is thrown, including when there was no success file.
        return true;
    }
}
