/*
 * Loads prepaid value cards into the idle card stock from three sources: a typed start-to-end
 * number range, an uploaded text file, and per-file records that a scheduled task processes in the
 * background. Each path puts candidate card numbers into the res_temp_batch table under one
 * TRADE_ID. It then counts rejected cards with the DAO existence checks and copies the rest into
 * the idle table. Finally it writes main, segment and per-card trade logs, exports rejected
 * numbers to an error file and deletes the temp rows for that TRADE_ID. Every step of a path
 * passes the same IData map along, and the DAOs read their keys from it.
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
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.core.util.SeqUtilDao;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardInDBFileDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSegDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;
import com.valvalio.service.bean.BeanManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Request maps are passed in and returned, but the bean's own fields are constants and the
 * directory string, so nothing in one call's map is kept for the next call.
 */
public class EntityCardInStockFromPlatBean extends ResBizBean
{
    /**
     * 每5000解析一次
     */
    public static final int INDB_BATCH_NUM = 5000;

    /**
     * 计算现金卡时，每20解析一次
     */
    public static final int INDB_BATCH_NUM_GG = 20;

    private String MAIN_DIR = "D:/ngboss/app/localdata/resmanm/ggcard/";

    /**
     * 实体卡入库--从CRM入库到资源入库 OPER_TYPE 0 输入号段入库 1 文件入库
     */

    public IData valueCardCenInStock(IData input) throws Exception
    {

        // Stays empty and operNum stays 0 when OPER_TYPE is neither "0" nor "1", so the filters,
        // the idle insert and the temp cleanup then run against an empty TRADE_ID.
        String tradeId = "";// logid
        int operNum = 0; // 操作总数
        int sucNum = 0; // 成功数
        int errNum = 0; // 错误数

        /** 输入号段范围 */
        if ("0".equals(input.getString("OPER_TYPE")))
        {
            /** 批量业务存入临时表 */
            tradeId = ResBatchTmpDao.insTempTableByNos(input.getString("RES_NO_S"), input.getString("RES_NO_E"));
            /** 批量操作的总号码数 */
            operNum = Integer.valueOf(StringUtil.calculateCardsLength(input.getString("RES_NO_S"), input.getString("RES_NO_E")).toString());

        }
        /** 号段导入 */
        else if ("1".equals(input.getString("OPER_TYPE")))
        {
            // TRADE_ID must be in the map before importDataByFile, because the temp-table inserts
            // inside it tag each row with this id from the input map.
            tradeId = SeqUtilBean.getTradeId();
            input.put("TRADE_ID", tradeId);
            operNum = importDataByFile(input);
            // Runs after the import, because its subsection query reads the temp rows just written
            // for this TRADE_ID.
            validateFileType(input);
        }

        input.put("TRADE_ID", tradeId);
        input.put("OPER_NUM", operNum);

        // 过滤 临时表中 与idle表中 欲状态为已入库的卡
        errNum = ResBatchTmpDao.checkEntityCardISExists(input);
        // 过滤 重复入库的卡
        errNum += ResBatchTmpDao.checkEntityCardISExists1(input);

        // Rejected cards are subtracted from the total, so the idle insert and logging are skipped
        // when every card was rejected. Example: 100 requested with 100 errors gives 0, and
        // nothing is inserted.
        if ((operNum - errNum) > 0)
        {

            // The DAO result becomes SUC_NUM, which initMainLog later stores as RSRV_NUM1 on the
            // main trade log, so it must be set before regLogByTTableLogId.
            sucNum = ValueCardIdleDao.insTempInfoToIdle(input);

            input.put("SUC_NUM", sucNum);
            // 临时表写日志表 resTradeValueCard
            regLogByTTableLogId(input);
        }

        // 错误号码生成错误号码文件。
        if (errNum > 0)
        {
            // A rejected card is reported by reading the error rows of this TRADE_ID back from the
            // temp table and writing them to export/error.xml through the shared card bean.
            ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);

            IDataset errorList = ResBatchTmpDao.getErrorInfo(input);

            input.put("XML_PATH", "export/error.xml");
            bean.getErrorInfo(input, errorList);
        }
        /*
         * res_temp_batch中的数据在动作完后要删除
         */
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        input.put("ERR_NUM", errNum);
        input.put("SUC_NUM", sucNum);
        return input;
    }

    /**
     * Applies only when FILE_TYPE is "1" or "2". If the temp rows of the upload come back as more
     * than one group, error 3059 is reported through CSAppException.apperr, so the whole file must
     * fall in a single group.
     */
    private void validateFileType(IData data) throws Exception
    {
        /*
         * 如果分段入库或者指示品牌入库，则在导入文件时整体效验
         */
        if ("1".equals(data.getString("FILE_TYPE")) || "2".equals(data.getString("FILE_TYPE")))
        {
            IDataset ds = ResBatchTmpDao.valuecardQryBySubsection(data);

            if (ds.size() > 1)
            {
                CSAppException.apperr(ResPaycardException.RES_PAYCARD_3059);
            }
        }
    }

    /**
     * 面向前台操作的文件入库，记录上传文件的明细
     */
    public IData ggValueCardCenInStock(IData data) throws Exception
    {
        // The file service is given the current visit before the query, so the lookup runs in the
        // caller's context.
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        IData fileData = ImpExpUtil.getImpExpManager().getFileAction().query(data.getString("FILE_ID"));
        // 文件未找到
        if (null == fileData || fileData.size() == 0)
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3022);
        }
        data.put("FILE_NAME", fileData.getString("FILE_NAME"));

        // 将文件的明细记录进数据表
        ValueCardInDBFileManager mg = ValueCardInDBFileManager.getInstance();
        // The file manager splits the upload into request files and returns their details, and
        // each returned row becomes one pending file record below.
        IDataset ds = mg.downLoadFileInfo(fileData, data);

        // 记录文件信息
        recordFileInfo(data, fileData, ds);

        return data;
    }

    /**
     * 现金卡文件入库定时任务，从数据库获取待处理的文件，处理现金卡入库
     */
    public void ggCardInstockTask() throws Exception
    {
        // Each run takes only the first unfinished file that getUnFinishedUpload returns for type
        // "g", so a backlog of n files needs n runs.
        ValueCardInDBFileManager mg = ValueCardInDBFileManager.getInstance();
        String cardType = "g";

        int operNum = 0; // 操作总数
        int sucNum = 0; // 成功数
        int errNum = 0; // 错误数

        // 从数据库中获取需要处理的文件信息
        IDataset needDeaList = ValueCardInDBFileDao.getUnFinishedUpload(cardType);

        if (!needDeaList.isEmpty())
        {
            IData needDealFile = needDeaList.getData(0);
            // The file record keeps its own id in TRADE_ID_OLD, while a fresh TRADE_ID groups this
            // run's temp rows, logs and cleanup.
            needDealFile.put("TRADE_ID_OLD", needDealFile.getString("TRADE_ID"));
            needDealFile.put("TRADE_ID", SeqUtilBean.getTradeId());
            operNum = mg.dealggCardFileInfo(needDealFile);
            needDealFile.put("OPER_NUM", operNum);
            // 过滤 临时表中 与idle表中 欲状态为已入库的卡
            errNum = ResBatchTmpDao.checkEntityCardISExists(needDealFile);
            // 过滤 重复入库的卡
            errNum += ResBatchTmpDao.checkEntityCardISExists1(needDealFile);

            if ((operNum - errNum) > 0)
            {
                // This uses the cash-card variant of the idle insert, and logging below uses the
                // GG main log, which reads the brand from RSRV_STR1 on the file record.
                sucNum = ValueCardIdleDao.insGGTempInfoToIdle(needDealFile);

                needDealFile.put("SUC_NUM", sucNum);
                // 临时表写日志表 resTradeValueCard
                regLogByTTableGGLogId(needDealFile);
            }

            // 更新file状态
            ValueCardInDBFileDao.updateGGCardFileState(needDealFile);

            // 错误号码生成错误号码文件。
            if (errNum > 0)
            {
                ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);

                IDataset errorList = ResBatchTmpDao.getErrorInfo(needDealFile);

                needDealFile.put("XML_PATH", "export/error.xml");
                bean.getErrorInfo(needDealFile, errorList);
            }
            // res_temp_batch中的数据在动作完后要删除
            ResBatchTmpDao.deleteResTempBatchByLogId(needDealFile.getString("TRADE_ID"));
        }
    }

    /**
     * 把文件的记录入库
     */
    private void recordFileInfo(IData data, IData fileData, IDataset ds) throws Exception
    {
        // One pending row is written per entry in ds, and each row gets its own trade id from the
        // sequence.
        for (int i = 0; i < ds.size(); i++)
        {
            IData insertData = new DataMap();
            insertData.put("UP_FILE", fileData.getString("FILE_NAME"));
            insertData.put("REQ_FILE", ds.get(i, "FILE_NAME"));
            insertData.put("TRADE_ID", SeqUtilBean.getTradeId());
            insertData.put("DEAL_FLAG", "0");// 刚放进去的状态为0
            // "g" is the same card type the scheduled task passes to getUnFinishedUpload.
            insertData.put("RSRV_TAG1", "g");// 现金卡传入g -- general
            insertData.put("UP_DATE", TimeUtil.getSysTime());
            insertData.put("UPDATE_TIME", TimeUtil.getSysTime());
            insertData.put("REMARK", data.getString("REMARK", ""));

            insertData.put("RSRV_DATE1", data.getString("END_DATE")); // 结束时间作为支付卡的使用有效期
            insertData.put("RSRV_STR1", data.getString("RES_KIND_CODE")); // 存入充值卡的品牌
            insertData.put("RSRV_STR2", data.getString("RES_COST")); // 存入充值卡的充值值

            insertData.put("UPDATE_STAFF_ID", getVisit().getStaffId());
            insertData.put("UPDATE_DEPART_ID", getVisit().getDepartId());
            ValueCardInDBFileDao.insert(insertData);
        }
    }

    /**
     * 全国光棍节实体卡入库(卡号码从CTP入库到CRM)
     */

    public IData entityCenInStock(IData input) throws Exception
    {
        // Temp rows are filled from the number range, and the returned id becomes this trade's
        // TRADE_ID.
        String tradeId = ResBatchTmpDao.insTempTableByNos(input.getString("RES_NO_S"), input.getString("RES_NO_E"));
        int operNum = Integer.valueOf(StringUtil.calculateCardsLength(input.getString("RES_NO_S"), input.getString("RES_NO_E")).toString());

        input.put("TRADE_ID", tradeId);
        input.put("OPER_NUM", operNum);
        int sucNum = 0;
        int errNum = 0;

        // 过滤 临时表中与光棍节接口中相同为已入库状态的卡
        errNum = ResBatchTmpDao.checkEntityCardISExistsInItf(input);
        // 查询实体卡的有效截止时间
        ResBatchTmpDao.getValidEndDate(input);

        if ((operNum - errNum) > 0)
        {
            // 过滤 临时表中 与idle表中 欲状态为已入库的卡
            errNum += ResBatchTmpDao.checkEntityCardISExists(input);
            // 过滤 重复入库的卡
            errNum += ResBatchTmpDao.checkEntityCardISExists1(input);
        }
        else
        {
            CSAppException.apperr(ResPaycardException.RES_PAYCARD_3031);
        }
        if ((operNum - errNum) > 0)
        {
            // After the insert come the logs and then the interface table update, so the interface
            // records are updated only when some card was inserted.
            sucNum = ValueCardIdleDao.insTempInfoToIdle1(input);
            input.put("SUC_NUM", sucNum);

            regLogByTTableLogId(input);
            // 更新接口表,改为成功状态
            ValueCardIdleDao.updateIntfInfo(input);

        }

        // 错误号码生成错误号码文件。
        if (errNum > 0)
        {
            ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);

            IDataset errorList = ResBatchTmpDao.getErrorInfo(input);

            input.put("XML_PATH", "export/error.xml");
            bean.getErrorInfo(input, errorList);
        }
        // res_temp_batch中的数据在动作完后要删除
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        input.put("ERR_NUM", errNum);
        input.put("SUC_NUM", sucNum);
        return input;
    }

    /**
     * 批量操作完成后登记日志
     */
    public void regLogByTTableLogId(IData input) throws Exception
    {
        // The main trade is registered before the segment and card logs, and all of them share the
        // TRADE_ID from input.
        IData data = initMainLog(input);// 初始化写日志的数据

        // 主单
        ResMainTradeDao.regResMainTrade(data);
        // 子单
        if ("0".equals(input.getString("OPER_TYPE")))
        {
            // Only range input (OPER_TYPE "0") gets a segment record with a new id. File input
            // logs its cards under TRADE_SEG_ID "-1".
            data.put("TRADE_SEG_ID", SeqUtilDao.getResTradeId());
            input.put("TRADE_SEG_ID", data.getString("TRADE_SEG_ID"));
            ResTradeSegDao.regResSegTrade(data);
        }
        else
        {
            input.put("TRADE_SEG_ID", "-1");
        }

        // 批量操作后每个卡写对应的日志
        ResTradeValueCardDao.regResValueCardTradeByTempTab(input.getString("TRADE_ID"), input);
    }

    /**
     * 现金卡入库方式二 登记资源日志
     */
    public void regLogByTTableGGLogId(IData input) throws Exception
    {
        IData data = initGGMainLog(input);// 初始化写日志的数据

        // 主单
        ResMainTradeDao.regResMainTrade(data);

        input.put("TRADE_SEG_ID", "-1");

        // 批量操作后每卡写对应的日志
        ResTradeValueCardDao.regResValueCardTradeByTempTab(input.getString("TRADE_ID"), input);
    }

    /**
     * 批量操作主信息登记
     */
    private IData initMainLog(IData input) throws Exception
    {
        IData data = new DataMap();
        // The type code is the first three characters of the kind code, so "ABC12" gives "ABC". A
        // kind code shorter than three characters throws StringIndexOutOfBoundsException, and a
        // missing one throws NullPointerException.
        data.put("RES_TYPE_CODE", input.getString("RES_KIND_CODE").substring(0, 3));
        data.put("RES_KIND_CODE", input.getString("RES_KIND_CODE"));
        data.put("TRADE_TYPE_CODE", input.getString("TRADE_TYPE_CODE"));
        data.put("OPER_FLAG", input.getString("OPER_FLAG"));
        data.put("TRADE_STATE", input.getString("TRADE_STATE", "1"));
        data.put("N_STAFF_ID", getVisit().getStaffId());
        data.put("N_STOCK_ID", input.getString("STOCK_ID"));
        data.put("N_EPARCHY_CODE", input.getString("EPARCHY_CODE"));
        data.put("UPDATE_TIME", input.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        data.put("RSRV_NUM1", input.getString("SUC_NUM"));

        data.put("UPDATE_STAFF_ID", input.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        data.put("UPDATE_DEPART_ID", input.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));

        data.put("REMARK", input.getString("REMARK", ""));

        data.put("TRADE_ID", input.getString("TRADE_ID"));

        // BEG_ID and END_ID are recorded only for range input, because file input has no single
        // range.
        if ("0".equals(input.getString("OPER_TYPE")))
        {
            data.put("BEG_ID", input.getString("RES_NO_S"));
            data.put("END_ID", input.getString("RES_NO_E"));
        }

        return data;
    }

    /**
     * 批量操作主信息登记
     * 
     * @param input 从接口中传入的数据
     */
    private IData initGGMainLog(IData input) throws Exception
    {
        IData data = new DataMap();
        // 从接口的数据中给出品牌
        data.put("RES_TYPE_CODE", input.getString("RSRV_STR1").substring(0, 3));
        data.put("RES_KIND_CODE", input.getString("RSRV_STR1"));
        // 默认写死为入库
        data.put("TRADE_TYPE_CODE", "7036");
        data.put("OPER_FLAG", input.getString("OPER_FLAG", "1"));
        data.put("TRADE_STATE", input.getString("TRADE_STATE", "1"));

        data.put("N_STAFF_ID", getVisit().getStaffId());
        // 接口的数据
        data.put("N_STOCK_ID", input.getString("EGGTH"));
        data.put("N_EPARCHY_CODE", input.getString("EPARCHY_CODE"));
        data.put("UPDATE_TIME", input.getString("UPDATE_TIME", TimeUtil.getSysTime()));
        data.put("RSRV_NUM1", input.getString("SUC_NUM"));
        data.put("OPER_NUM", input.getString("SUCNUM"));

        data.put("UPDATE_STAFF_ID", input.getString("UPDATE_STAFF_ID", getVisit().getStaffId()));
        data.put("UPDATE_DEPART_ID", input.getString("UPDATE_DEPART_ID", getVisit().getDepartId()));

        data.put("REMARK", input.getString("REMARK", ""));

        data.put("TRADE_ID", input.getString("TRADE_ID"));

        return data;
    }

    // 将导入文件的数据合并到结果集中
    @SuppressWarnings("unused")
    private void recordFileInfo(IData input, IDataset ds) throws Exception
    {
        // Rows from every dataset that importDataByFile returns on the shared bean are appended to
        // ds, in order.
        ValueCardCommonBean bean = (ValueCardCommonBean) BeanManager.createBean(ValueCardCommonBean.class);

        IDataset[] dataArray = bean.importDataByFile(input);
        for (int i = 0; i < dataArray.length; i++)
        {
            for (int j = 0; j < dataArray[i].size(); j++)
            {
                ds.add(dataArray[i].get(j));
            }
        }
    }

    /**
     * Returns the number of rows written to the temp table, and the caller uses it as OPER_NUM.
     */
    public int importDataByFile(IData input) throws Exception
    {
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        IData fileData = ImpExpUtil.getImpExpManager().getFileAction().query(input.getString("FILE_ID"));
        // 文件未找到
        if (null == fileData || fileData.size() == 0)
        {
            CSAppException.apperr(ResException.RES_PAYCARD_3022);
        }
        input.put("FILE_NAME", fileData.getString("FILE_NAME"));

        return splitCardNoAndSequ(fileData, input);
    }

    private static int splitCardNoAndSequ(IData fileData, IData input) throws Exception
    {
        int rowIndex = 0;
        int sucNum = 0;

        IDataset succeList = new DatasetList();

        String line = "";
        // 根据FILE_ID将文件下载到本地
        File file = ImpExpUtil.getImpExpManager().getFileAction().download(fileData.getString("FILE_ID"));

        // The reader is closed in the finally block, so the file handle is released even when a
        // batch insert fails.
        BufferedReader in = new BufferedReader(new FileReader(file));
        try
        {
        while ((line = in.readLine()) != null)
        {
            // rowIndex counts every line, blank ones included, so flushes happen at raw line
            // numbers 5000, 10000 and so on. A batch can hold fewer than 5000 cards if blank lines
            // came before it.
            rowIndex++;

            if (StringUtil.isNull(line.trim()))
            {
                continue;
            }

            // The line is split on single spaces, so runs of spaces give empty tokens, and
            // getFileInfoALine skips those.
            String[] cardNo = line.split(" ");

            getFileInfoALine(cardNo, succeList);

            // Rows are flushed in batches of INDB_BATCH_NUM to limit memory. Example: 12001
            // non-blank lines and no blanks flush at 5000 and 10000, the last 2001 go in after the
            // loop, and 12001 is returned.
            if (rowIndex % INDB_BATCH_NUM == 0)
            {
                ResBatchTmpDao.insTempTableByFileInfo(succeList, input);
                sucNum += succeList.size();
                succeList.clear();
            }

        }
        // 余下的入库
        if (succeList.size() > 0)
        {
            ResBatchTmpDao.insTempTableByFileInfo(succeList, input);
            sucNum += succeList.size();
            succeList.clear();
        }
        }
        finally
        {
            in.close();
        }
        return sucNum;
    }

    // 确定如何取号码与如何取充值密码
    private static void getFileInfoALine(String[] cardNo, IDataset succeList) throws Exception
    {
        IData param = new DataMap();

        // Counts only non-empty tokens, so the card number is found by the token's position among
        // them and not by its index in the split array.
        int cardsCount = 0;// 号码数
        // 针对一行有2个以上卡号情况，目前作物理卡起始止号相同或特惠机的充值密码是同号码情况来处理
        for (int i = 0; i < cardNo.length; i++)
        {
            if (StringUtil.isNull(cardNo[i]))
            {
                continue;
            }
            cardsCount++;
            switch (cardsCount)
            {
                case 1:
                    param.put("RES_NO", cardNo[i]);
                case 2:
                    param.put("CARD_PASSWD", cardNo[i]);
                case 3:
                    param.put("RSRV_STR2", cardNo[i]);
                default:
                    break;
            }
        }
        // Exactly one entry is added per line passed in, so the returned sucNum equals the number
        // of non-blank lines.
        succeList.add(param);
    }

}
