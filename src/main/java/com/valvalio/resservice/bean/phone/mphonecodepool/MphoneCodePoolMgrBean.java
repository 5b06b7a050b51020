/*
 * Manages mobile number pools: querying pools and idle numbers, creating, modifying and deleting
 * pools, assigning numbers into a pool and returning them from one, and logging each change.
 * Assign and return share one flow: a setParamsFor* method stamps a batch id and trade code,
 * getValidNo selects the eligible numbers, getNotValidNo and getErrorDataInfo report the rest as a
 * downloadable error file, then a temporary phone table keyed by LOG_ID feeds the DAO update and
 * the serial log. Logging runs writeResManagerLog to fill the map, then addResLog to register it,
 * so the fields set by the first call are there for the second.
 */
package com.valvalio.resservice.bean.phone.mphonecodepool;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.CommonParamSetUtil;
import com.valvalio.rescommon.common.util.ResTaskUtil;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.PoolDao;
import com.valvalio.resservice.dao.info.PoolStockDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpPhoneDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResOtherTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSerialDao;

public class MphoneCodePoolMgrBean extends ResBizBean {

    /**
     * Trade type codes; each is put into RES_TRADE_ID, which writeResManagerLog copies into
     * TRADE_TYPE_CODE.
     */
    private final String _RES_TRADE_CODE_POOL_NEW = "30";// 新建号码池
    private final String _RES_TRADE_CODE_POOL_DEL = "31";// 删除号码池

    private final String _RES_TRADE_CODE_POOL_MODIFY = "32";// 修改号码池

    private final String _RES_TRADE_CODE_NUM_TO_POOL = "17";// 分配号码到号码池

    private final String _RES_TRADE_CODE_NUM_BACK_POOL = "16";// 号码池回收号码

    /*
     * 根据查询条件查询号码池信息
     */
    public IDataset queryPool(IData param, Pagination pagination) throws Exception {
        // Narrows the query by the caller's right city: if it equals the staff's eparchy code,
        // only the eparchy filter is set; if it equals the staff's city code, the city filter is
        // set as well; any other value adds no area filter.
        if (!"".equals(param.getString("RIGHT_CITY_CODE"))) {
            if (getVisit().getStaffEparchyCode().equals(param.getString("RIGHT_CITY_CODE"))) {
                param.put("TRADE_EPARCHY_CODE", param.getString("RIGHT_EPARCHY_CODE"));
            } else if (getVisit().getCityCode().equals(param.getString("RIGHT_CITY_CODE"))) {
                param.put("TRADE_EPARCHY_CODE", param.getString("RIGHT_EPARCHY_CODE"));
                param.put("CITY_CODE", param.getString("RIGHT_CITY_CODE"));
            }
        }
        // Pool queries here are always limited to resource type "0".
        param.put("RES_TYPE_CODE", "0");
        return PoolDao.queryPool(param, pagination);
    }

    /**
     * Returns the number of deleted pools; logs and clears pool-to-group relations only when at
     * least one pool was deleted.
     */
    public int MphoneCodePoolDel(IData param, IDataset dataset) throws Exception {
        // 记录流水号
        String logId = SeqUtilBean.getTradeId();
        param.put("LOG_ID", logId);

        IData dataMap = new DataMap();
        dataMap.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // Stamps the staff's eparchy code onto every pool row so the delete DAO works within the
        // caller's area.
        StringUtil.addDataToDataset(dataMap, dataset);

        int poodel = PoolDao.executeMphoneCodePoolDel(param, dataset); // 删除号码池
        if (poodel > 0) {
            PoolStockDao.cleanRelationBetweenPoolAndGroupDepart(param, dataset);
            String resTradeId = _RES_TRADE_CODE_POOL_DEL; // 号码池删除
            IData dataMaparam = new DataMap();
            dataMaparam.put("LOG_ID", param.getString("LOG_ID"));
            dataMaparam.put("RES_TRADE_ID", resTradeId);
            // This string count is later replaced by the integer poodel inside writeResManagerLog.
            dataMaparam.put("OPER_NUM", dataset.size() + "");
            dataMaparam.put("REMARK", "号码池删除"); // 备注

            // Must run before writeResManagerOtherDetailLog, which reads the TRADE_ID set here for
            // ACCEPT_MONTH and TRADE_SEG_ID.
            writeResManagerLog(dataMaparam, poodel);
            writeResManagerOtherDetailLog(dataMaparam, dataset);
            // A type code other than "0" makes addResLog register the dataset rows as other-trade
            // records, not serial records.
            addResLog(dataMaparam, dataset, "XXX");
        }
        return poodel;
    }

    public int CheckMphoneCodePoolValid(IData data) throws Exception {
        // The caller's eparchy is overwritten with the staff's, so the check can't target another
        // area.
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        return PoolDao.CheckMphoneCodePoolValid(data);
    }

    public boolean MphoneCodePoolAdd(IData data) throws Exception {
        CommonParamSetUtil.setCommonParam(data, getVisit());
        // Logging happens only when the insert reports success; a failed insert returns false with
        // no log written.
        boolean iinsert = PoolDao.executeMphoneCodePoolAdd(data); // 新增号码池
        if (iinsert) {
            String resTradeId = _RES_TRADE_CODE_POOL_NEW; // 号码池新增
            IData dataMap = new DataMap();
            String logId = SeqUtilBean.getTradeId(); // 记录流水号
            dataMap.put("LOG_ID", logId);
            dataMap.put("RES_TRADE_ID", resTradeId);
            dataMap.put("OPER_NUM", "1");
            dataMap.put("RES_CODE", data.getString("POOL_CODE"));
            dataMap.put("STOCK_ID", data.getString("STOCK_ID"));
            dataMap.put("REMARK", "号码池新增"); // 备注

            // A single-row dataset, because exactly one pool is created, matching OPER_NUM "1".
            IDataset dataset = new DatasetList();
            dataset.add(dataMap);
            writeResManagerLog(dataMap, 1);
            writeResManagerOtherDetailLog(dataMap, dataset);
            addResLog(dataMap, dataset, "XXX");
        }
        return iinsert;

    }

    /**
     * Returns the DAO's modified row count; LOG_ID is set on data before the DAO call.
     */
    public int MphoneCodePoolModify(IData data) throws Exception {
        // 记录流水号
        String logId = SeqUtilBean.getTradeId();
        data.put("LOG_ID", logId);
        CommonParamSetUtil.setCommonParam(data, getVisit());
        int itransfer = PoolDao.executeMphoneCodePoolModify(data); // 修改号码池
        if (itransfer > 0) {
            String resTradeId = _RES_TRADE_CODE_POOL_MODIFY;

        }
        return itransfer;
    }

    /**
     * 
     * @Title: queryNumCanAssignToPool
     * @Description: 查询可分配到号码池的空闲号码
     * @param param
     * @param pagination
     * @return
     * @throws Exception IDataset
     */
    public IDataset queryNumCanAssignToPool(IData param, Pagination pagination) throws Exception {
        // CITY_CODE is removed up front and restored only when the configuration below allows it,
        // so by default the query spans all cities.
        String cityCode = param.getString("CITY_CODE");
        param.remove("CITY_CODE");

        // 根据配置判断号卡查询相关区域
        IData tempData = new DataMap();
        tempData.put("EPARCHY_CODE", param.getString("EPARCHY_CODE"));
        tempData.put("PARA_ATTR", "1099");
        tempData.put("PARA_CODE1", "QUERY_NUMBER");
        tempData.put("PARA_CODE2", param.getString("PARA_CODE2"));
        // Looks up parameter 1099 / QUERY_NUMBER for the eparchy; only a first row whose
        // PARA_CODE2 is "Y" enables area narrowing.
        IDataset resQuery = ResParaDao.getParaInfo(tempData);
        if (resQuery != null && resQuery.size() > 0) {
            if ("Y".equals(resQuery.getData(0).getString("PARA_CODE2"))) {
                // Data right levels 1 to 3 keep the city filter; levels 1 and 2 are further
                // limited to the right stock below.
                if ("3".equals(param.getString("DATA_RIGHT_LEVEL"))
                        || "2".equals(param.getString("DATA_RIGHT_LEVEL"))
                        || "1".equals(param.getString("DATA_RIGHT_LEVEL"))) {
                    param.put("CITY_CODE", cityCode);
                }
                if ("2".equals(param.getString("DATA_RIGHT_LEVEL"))
                        || "1".equals(param.getString("DATA_RIGHT_LEVEL"))) {
                    String stockId = param.getString("RIGHT_STOCK_ID");
                    if (StringUtil.isNotNull(stockId)) {
                        param.put("STOCK_ID", stockId);
                    }
                }
            }
        }
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return MphoneCodeIdleDao.queryMphoneCodeIdle(param, pagination);
    }

    /**
     * 
     * @Title: assignNumberToNormalPool
     * @Description: 分配号码到号码池中
     * @param param
     * @return
     * @throws Exception int
     */
    public int assignNumberToNormalPool(IData param) throws Exception {
        // Sets LOG_ID, BATCH_CODE, trade code and POOL_CODE "0", which the following steps rely
        // on.
        setParamsForAssign(param);
        // 获取目标号码池所属城市
        IData poolParam = new DataMap();
        poolParam.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        poolParam.put("POOL_CODE", param.getString("POOL_CODE_NEW"));
        IDataset poolList = PoolDao.getPoolByPK(poolParam);
        // The target pool must exist in the staff's eparchy; its city becomes CITY_CODE for the
        // update and the limit check, otherwise RES_PHONE_1040 is raised.
        if (null != poolList && poolList.size() > 0) {
            param.put("CITY_CODE", poolList.first().getString("CITY_CODE"));
        } else {
            CSAppException.apperr(ResException.RES_PHONE_1040, param.getString("POOL_CODE_NEW"),
                    getVisit().getStaffEparchyCode());
        }
        // May replace LOG_ID and BATCH_CODE in list mode, so LOG_ID is read again only after this
        // call.
        String[] validNo = getValidNo(param);
        // No eligible numbers means nothing is changed or logged and 0 is returned.
        if (validNo.length == 0) {
            return 0;
        }
        // 记录非空闲时的错误信息
        IDataset errorDataset = getNotValidNo(param, validNo);
        param.put("ERROR_INFO", getErrorDataInfo(errorDataset));

        // 限量生效
        String limitValue = param.getString("LIMIT_VALUE");
        // Example: LIMIT_VALUE 100, 95 numbers already in the pool, 10 valid numbers: 100 < 105,
        // so RES_PHONE_1045 is raised before any update.
        if (StringUtil.isNotNull(limitValue)) {
            int limitInt = Integer.parseInt(limitValue);
            int existNumSumInSomePool = MphoneCodeIdleDao.fetchSomePoolNumSum(param);
            if (limitInt < (existNumSumInSomePool + validNo.length)) {
                CSAppException.apperr(ResException.RES_PHONE_1045, param.getString("POOL_CODE_NEW"),
                        param.getString("CITY_CODE"), param.getString("LIMIT_VALUE"),
                        existNumSumInSomePool, validNo.length);
            }
        }

        int resultNum = 0;
        IData data = new DataMap();
        // The valid numbers are staged in the temporary table under LOG_ID; the update and the
        // serial log both work from these rows.
        ResBatchTmpPhoneDao.insTempTableByNos(param.getString("LOG_ID"), validNo);
        resultNum = MphoneCodeIdleDao.updatePoolInfos(param, data);
        if (resultNum > 0) {

            IDataset dataset = StringUtil.arrayToDataset(validNo, "SERIAL_NUMBER");
            writeResManagerLog(param, validNo.length);
            param.put("REMARK", "号码分配号码池"); // 备注
            addResLog(param, dataset, "0");

        }
        return resultNum;
    }

    /**
     * Returns numbers from a pool to RETURN_POOL_CODE and gives the updated row count.
     */
    public int backNumberPool(IData param) throws Exception {
        setParamsForBack(param);
        String[] validNo = getValidNo(param);
        if (validNo.length == 0) {
            return 0;
        }
        int resultNum = 0;
        // 记录非空闲且存在号码池时的错误信息
        IDataset errorDataset = getNotValidNo(param, validNo);
        param.put("ERROR_INFO", getErrorDataInfo(errorDataset));

        IData data = new DataMap();
        // The id is kept in a local variable because addResLog later overwrites LOG_ID in param;
        // the cleanup at the end needs the id the rows were staged under.
        String logId = param.getString("LOG_ID");
        if (StringUtil.isNull(logId)) {
            logId = SeqUtilBean.getTradeId();
        }
        // Staged rows must exist while addResLog registers serial records from the temp table, so
        // cleanup comes after logging.
        ResBatchTmpPhoneDao.insTempTableByNos(logId, validNo);
        resultNum = MphoneCodeIdleDao.updateBackPoolInfos(param, data);
        if (resultNum > 0) {
            // 记录log
            IDataset dataset = StringUtil.arrayToDataset(validNo, "SERIAL_NUMBER");
            writeResManagerLog(param, validNo.length);
            param.put("REMARK", "号码返销号码池"); // 备注
            addResLog(param, dataset, "0");

        }
        // 删除临时表中的记录
        ResBatchTmpPhoneDao.deleteResTempBatchByLogId(logId);
        return resultNum;
    }

    /**
     * 
     * @Title: setParamsForAssign
     * @Description: 设置分配、删除的参数
     * @param param
     * @return void
     */
    public void setParamsForAssign(IData param) throws Exception {
        // 生成批次号和流水号
        String batchCode = SeqUtilBean.getTradeId();
        param.put("LOG_ID", batchCode);
        param.put("BATCH_CODE", batchCode);
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // 标识号码分配
        param.put("CON_CODE_STATE_CODE", "1");

        // 将X_FLAG规整为1或0
        if (StringUtil.isNotNull(param.getString("X_FLAG"))) {
            param.put("X_FLAG", "1");
        } else {
            param.put("X_FLAG", "0");
        }

        // 设置流程编号
        if (StringUtil.isNull(param.getString("RES_TRADE_ID"))) {
            String resTradeId = _RES_TRADE_CODE_NUM_TO_POOL;
            param.put("RES_TRADE_ID", resTradeId);
        }
        // 设置号码的初始号码池未分配
        param.put("POOL_CODE", "0");
    }

    /**
     * 
     * @Title: setParamsForBack
     * @Description: 设置返销的参数
     * @param param
     * @return void
     */
    public void setParamsForBack(IData param) throws Exception {
        // 生成批次号和流水号
        String batchCode = SeqUtilBean.getTradeId();
        param.put("LOG_ID", batchCode);
        param.put("BATCH_CODE", batchCode);
        param.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        // 标识号码返销
        param.put("CON_CODE_STATE_CODE", "1");
        // 设置流程编号
        if (StringUtil.isNull(param.getString("RES_TRADE_ID"))) {
            String resTradeId = _RES_TRADE_CODE_NUM_BACK_POOL;
            param.put("RES_TRADE_ID", resTradeId);
        }
        // 设置回收的目标号码池
        param.put("POOL_CODE", param.getString("RETURN_POOL_CODE"));

    }

    /**
     * 
     * @Title: assignNumberPool
     * @Description: 分配到号码池
     * @param param
     * @return
     * @throws Exception int
     */
    public int assignNumberPool(IData param) throws Exception {
        setParamsForAssign(param);
        String[] validNo = getValidNo(param);
        if (validNo.length == 0) {
            return 0;
        }

        // 记录非空闲时的错误信息
        IDataset errorDataset = getNotValidNo(param, validNo);
        param.put("ERROR_INFO", getErrorDataInfo(errorDataset));

        ResBatchTmpPhoneDao.insTempTableByNos(param.getString("LOG_ID"), validNo);

        // Calls the two-argument overload, not this method again.
        int resultNum = assignNumberPool(param, validNo);// 更新.记录流程
        if (resultNum > 0) {
            // 生成log
            IDataset dataset = StringUtil.arrayToDataset(validNo, "SERIAL_NUMBER");
            writeResManagerLog(param, validNo.length);
            param.put("REMARK", "网上选号号码分配号码池"); // 备注
            addResLog(param, dataset, "0");

        }
        // 删除临时表中的记录
        ResBatchTmpPhoneDao.deleteResTempBatchByLogId(param.getString("LOG_ID"));
        return resultNum;

    }

    /**
     * 
     * @Title: queryNumCanAssignToNetPool
     * @Description: 查询可用于网上选号分配的号码
     * @param param
     * @param pagination
     * @return
     * @throws Exception IDataset
     */
    public IDataset queryNumCanAssignToNetPool(IData param, Pagination pagination) throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return MphoneCodeIdleDao.queryMphoneCodeIdleToNetPool(param, pagination);
    }

    /**
     * 
     * @Title: queryNumCanAssignToAsynPlaceCommonPool
     * @Description: 查询可以分配到异地物流公共池的号码
     * @param param
     * @param pagination
     * @return
     * @throws Exception IDataset
     */
    public IDataset queryNumCanAssignToAsynPlaceCommonPool(IData param, Pagination pagination)
            throws Exception {
        CommonParamSetUtil.setCommonParam(param, getVisit());
        return MphoneCodeIdleDao.queryMphoneCodeIdleToAsynPlaceCommonPool(param, pagination);
    }

    /**
     * 
     * @Title: addResLog
     * @Description: 生成主log及串号表记录
     * @param data 传递给res_main_trade的参数绑定
     * @param dataset 串号表参数传递
     * @param resTypeCode 资源类型
     * @return void
     */
    public void addResLog(IData data, IDataset dataset, String resTypeCode) throws Exception {
        // 生成log
        String tradeId = ResMainTradeDao.regResMainTrade(data);
        // 生成资源串号表
        if ("0".equals(resTypeCode)) {

            // The serial path reuses the main trade id as TRADE_ID, LOG_ID and TRADE_SEG_ID and
            // derives the accept month from it, so the detail records line up with the main trade.
            data.put("TRADE_ID", tradeId);
            data.put("LOG_ID", tradeId);
            data.put("TRADE_SEG_ID", tradeId);
            data.put("UPDATE_DATE", TimeUtil.getSysDate());
            data.put("UPDATE_STAFF_ID", getVisit().getStaffId());
            data.put("UPDATE_DEPART_ID", getVisit().getDepartId());
            data.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(tradeId));

            // Builds serial records from the temp phone rows, so callers must not delete the
            // staged rows before this call.
            ResTradeSerialDao.regResSerialTradeByTempPhoneIdle(tradeId, data);
        } else {

            IData param = new DataMap();
            param.put("UPDATE_DATE", TimeUtil.getSysDate());
            // The non-serial path stamps UPDATE_DATE onto every dataset row and registers them in
            // one batch.
            StringUtil.addDataToDataset(param, dataset);
            ResOtherTradeDao.regResOtherTradeBatch(dataset);
        }

    }

    /**
     * 
     * @Title: writeResManagerLog
     * @Description: 生成资源tf_b_res_manager_log表的记录
     * @param dataMap
     * @param oper_num 操作数量
     * @return
     * @throws Exception IData
     */
    public IData writeResManagerLog(IData dataMap, int oper_num) throws Exception {
        // TRADE_ID follows LOG_ID; a new id is generated only if LOG_ID was empty.
        dataMap.put("TRADE_ID", dataMap.getString("LOG_ID"));
        String tradeId = dataMap.getString("TRADE_ID", "");
        if (tradeId.equals("")) {
            tradeId = SeqUtilBean.getTradeId();
            dataMap.put("TRADE_ID", tradeId);
        }
        dataMap.put("TRADE_TYPE_CODE", dataMap.getString("RES_TRADE_ID"));
        dataMap.put("TRADE_MODE", "0");
        // Only the date part is kept, in yyyy-MM-dd form.
        dataMap.put("OPER_DATE", TimeUtil.getSysDate("yyyy-MM-dd"));
        dataMap.put("OPER_STAFF_ID", getVisit().getStaffId());
        dataMap.put("OPER_DEPART_ID", getVisit().getDepartId());
        dataMap.put("OPER_FLAG", "0");
        dataMap.put("OPER_NUM", oper_num);
        dataMap.put("RES_TYPE_CODE", "0");
        dataMap.put("RES_KIND_CODE", "XXXX");
        // Start and end resource numbers are both RES_CODE, so a row describes a single resource;
        // batch callers leave both empty.
        dataMap.put("START_RES_NO", dataMap.getString("RES_CODE"));
        dataMap.put("END_RES_NO", dataMap.getString("RES_CODE"));
        dataMap.put("O_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        dataMap.put("O_CITY_CODE", getVisit().getCityCode());
        dataMap.put("O_STOCK_ID", dataMap.getString("STOCK_ID"));
        dataMap.put("REMARK", dataMap.getString("REMARK"));
        return dataMap;
    }

    /**
     * 
     * @Title: writeResManagerOtherDetailLog
     * @Description: 生成资源TF_BH_TRADE_RES表的log
     * @param param 传递过来的参数
     * @param dataset 资源查询或变更的结果
     * @return
     * @throws Exception IDataset
     */
    public IDataset writeResManagerOtherDetailLog(IData param, IDataset dataset) throws Exception {
        // Builds one template row from the log fields and merges it into every row of dataset,
        // which is then returned for registration.
        IData dataMap = new DataMap();
        dataMap.put("TRADE_ID", param.getString("LOG_ID"));
        dataMap.put("START_VALUE", param.getString("RES_CODE"));
        dataMap.put("END_VALUE", param.getString("RES_CODE"));
        dataMap.put("EPARCHY_CODE", getVisit().getStaffEparchyCode());
        dataMap.put("RES_TYPE_CODE", "0");
        dataMap.put("RES_KIND_CODE", "XXXX");
        dataMap.put("OPER_NUM", dataset.size());
        dataMap.put("DEAL_TAG", "0");
        dataMap.put("RES_NO", param.getString("RES_CODE"));
        dataMap.put("REMARK", param.getString("REMARK"));
        // Reads the TRADE_ID set by writeResManagerLog; if that has not run yet, an empty id is
        // used.
        dataMap.put("ACCEPT_MONTH", StringUtil.getAcceptMonthById(param.getString("TRADE_ID", "")));
        dataMap.put("ACCEPT_TIME", TimeUtil.getSysTime());
        dataMap.put("UPDATE_TIME", TimeUtil.getSysTime());
        dataMap.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        dataMap.put("UPDATE_DEPART_ID", getVisit().getDepartId());
        dataMap.put("TRADE_SEG_ID", param.getString("TRADE_ID", ""));
        dataMap.put("PACKAGE_FLAG", "0");
        StringUtil.addDataToDataset(dataMap, dataset);
        return dataset;
    }

    /**
     * 获得需要进行操作的合法号码
     * 
     * @param param
     * @return
     * @throws Exception
     */
    public String[] getValidNo(IData param) throws Exception {
        IDataset dataset = null;
        // X_GETMODE "1" means an explicit comma-separated NUMBER_LIST; any other mode leaves
        // selection to the DAO.
        String getmod = param.getString("X_GETMODE");
        if (getmod.equals("1")) {
            String noList = param.getString("NUMBER_LIST");
            // In list mode the listed numbers are staged under the current LOG_ID so the DAO query
            // can join against them.
            ResBatchTmpPhoneDao.insTempTableByNos(param.getString("LOG_ID"), noList.split(","));
        }
        // OPER_TYPE "1" selects numbers eligible for return; anything else selects numbers
        // eligible for assignment.
        if ("1".equals(param.getString("OPER_TYPE"))) {// 号码返销
            dataset = MphoneCodeIdleDao.getValidNoForBack(param);
        } else {
            dataset = MphoneCodeIdleDao.getValidNoForAssign(param);
        }
        if (getmod.equals("1")) {
            // List-mode staging is removed and a fresh LOG_ID/BATCH_CODE is issued, so the later
            // staging of valid numbers does not mix with the full list.
            ResBatchTmpPhoneDao.deleteResTempBatchByLogId(param.getString("LOG_ID"));
            String batchCode = SeqUtilBean.getTradeId();
            param.put("LOG_ID", batchCode);
            param.put("BATCH_CODE", batchCode);
        }
        return StringUtil.datasetToArray(dataset, "SERIAL_NUMBER");
    }

    /**
     * Runs MphoneCodeIdleDao.updatePoolInfos with param and a new empty map and returns its row
     * count.
     */
    public int assignNumberPool(IData param, String[] validNo) throws Exception {
        IData data = new DataMap();
        int resultNum = MphoneCodeIdleDao.updatePoolInfos(param, data);
        return resultNum;
    }

    /**
     * 获得不可进行操作的非法号码
     * 
     * @param param
     * @param validNo
     * @return
     * @throws Exception
     */
    public IDataset getNotValidNo(IData param, String[] validNo) throws Exception {
        // Rebuilds every requested number and keeps those absent from validNo, each tagged with
        // CHECK_INFO, for the error report.
        IDataset dataset = null;
        IDataset succ = StringUtil.arrayToDataset(validNo, "SERIAL_NUMBER");
        String getmod = param.getString("X_GETMODE");
        IDataset all = new DatasetList();
        if ("1".equals(getmod)) {
            String noList = param.getString("NUMBER_LIST");
            all = StringUtil.arrayToDataset(noList.split(","), "RES_NO");
        } else {
            String starNoStr = param.getString("X_RES_NO_S");
            String endNoStr = param.getString("X_RES_NO_E");
            // In range mode a count of 0 is rejected with RES_COMMON_9020; a count of 1 yields
            // just the start number.
            Long num = StringUtil.calculateCardsLength(starNoStr, endNoStr);
            if (num == 0) {
                CSAppException.apperr(ResException.RES_COMMON_9020, "号码输入有误!");
            }
            if (num != 1) {// 展开号段内的所有号码
                // The range is expanded by splitting off the common prefix, parsing the start tail
                // as a long and incrementing it num times, each value zero-padded to the end
                // tail's width.
                String prefix = StringUtil.getPrefix(starNoStr, endNoStr);
                Long startTailNo = Long.parseLong(starNoStr.substring(prefix.length()));
                int endTailL = endNoStr.substring(prefix.length()).length();
                for (int i = 0; i < num; i++) {
                    IData resNoData = new DataMap();
                    if (null != startTailNo) {
                        resNoData
                                .put("RES_NO",
                                        prefix
                                                + StringUtil.fillStr("" + startTailNo, "0",
                                                        endTailL, true));
                        all.add(resNoData);
                        startTailNo++;
                    }
                }
            } else {
                IData resNoData = new DataMap();
                resNoData.put("RES_NO", starNoStr);
                all.add(resNoData);
            }
        }
        // Compares candidates by RES_NO against valid numbers by SERIAL_NUMBER.
        dataset = StringUtil.getNonExistentDataset(all, "RES_NO", succ, "SERIAL_NUMBER");
        IData checkInfo = new DataMap();
        checkInfo.put("CHECK_INFO", "不满足条件");
        StringUtil.addDataToDataset(checkInfo, dataset);
        return dataset;
    }

    /**
     * Returns an empty string when there are no errors; otherwise exports the rows to an error
     * file and returns an HTML message with the failure count and a download link.
     */
    public String getErrorDataInfo(IDataset dataset) throws Exception {
        IDataset[] errList = new IDataset[] { dataset };
        int errCount = dataset.size();
        String errInfo = "";
        if (errCount > 0) {
            String url = ResTaskUtil.createErrorDataTxtURL(errList, getVisit(), "resserv",
                    "export/error.xml", "号码");

            String errFileId = StringUtil.getErrorFileId(url);
            errInfo = "<span class='e_red'>[" + errCount
                    + "]条失败</span>，请<a href='" + url + "'><i class='e_ico-download'></i>点击下载</a>";
            // Marks the export entry for the error file with status "100" and the same message and
            // link.
            ImpExpUtil.getImpExpManager().setStatus(errFileId, "100", errInfo, "", "", url);
        }

        return errInfo;
    }
}
