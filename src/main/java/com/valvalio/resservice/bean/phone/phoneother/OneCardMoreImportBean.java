/*
 * Moves phone numbers between the 影号 (NUM_EXT) pool and the idle-number or cancelled-number
 * tables, then records the trade. inStockOneCardMore loads the submitted numbers into a temporary
 * batch, and that batch id becomes LOG_ID. It picks one of four flows from NUM_KIND_CODE and
 * OPER_CODE, updates state codes, and inserts or deletes pool rows. It then passes the count to
 * addResLog and clears the batch. Entry into the pool goes through prepareNumExtParams, which
 * fills each row and locks an IMSI; both return flows unlock IMSIs.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.ExtNumDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.MphoneCodeUseDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeSerialDao;

public class OneCardMoreImportBean extends ResBizBean
{
    /**
     * Trade type codes name source then target: 21 is idle into pool, 22 cancelled-unrecycled into
     * pool, 23 pool back to idle, 24 pool back to the use side. They are sent out as
     * TRADE_TYPE_CODE, and addResLog picks its serial routine by them.
     */
    private final String _RES_TRADE_ID_NUMIDLE_EXTNUM = "21";
    private final String _RES_TRADE_ID_NUMUSE_EXTNUM = "22";
    private final String _RES_TRADE_ID_EXTNUM_NUMIDLE = "23";
    private final String _RES_TRADE_ID_EXTNUM_NUMUSE = "24";

    public int inStockOneCardMore(IData idParam, IDataset ids) throws Exception
    {
        int res = 0;
        IDataset idsErrMsg = null;
        IDataset idsCanOperate = null;

        String operCode = idParam.getString("OPER_CODE");
        String numKind = idParam.getString("NUM_KIND_CODE");
        // Any TRADE_ID the caller supplied is dropped; addResLog sets TRADE_ID from LOG_ID when
        // something was processed.
        idParam.remove("TRADE_ID");

        // 号码写入临时表，返回日志批次号
        String tradeId = ResBatchTmpDao.insTempTableBySet(ids, "RES_NO");
        // The batch id serves as the log id and, in the (1,1) flow, as the key for writing numbers
        // back and deleting them.
        idParam.put("LOG_ID", tradeId);
        // The flow is chosen by the pair (NUM_KIND_CODE, OPER_CODE): (0,0) idle into pool, (0,1)
        // pool back to idle, (1,0) cancelled-unrecycled into pool, (1,1) pool back to the use
        // side. Any other pair reports RES_PHONE_5002 with both values.
        String resTradeCode = "";

        // 按号码类别和操作类型决定操作的资源表
        if ("0".equals(numKind) && "0".equals(operCode))
        {// 空闲号码投入影号池
            resTradeCode = this._RES_TRADE_ID_NUMIDLE_EXTNUM;
            // 查询可操作的号码
            idsCanOperate = ExtNumDao.fetchCanInstockNumExtRes(idParam, numKind);
            if (idsCanOperate == null || idsCanOperate.size() <= 0)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1204);
                return 0;
            }
            else
            {
                // 如果存在不合法号码，则格式化返回
                idsErrMsg = StringUtil.getNonExistentDataset(ids,
                        "RES_NO",
                        idsCanOperate,
                        "PARA_CODE2");
                // Missing numbers come from comparing each RES_NO in ids with PARA_CODE2 of the
                // eligible rows. Submitting A,B,C when only A and C are eligible gives ERR_NUM 1
                // and ERROR_MSG "<br>B,".
                if (idsErrMsg != null && idsErrMsg.size() > 0)
                {
                    // 格式化错误号码列表
                    idParam.put("ERROR_MSG", formatErrInfo(idsErrMsg));
                    idParam.put("ERR_NUM", idsErrMsg.size());
                }
                // 调整出入参数
                idParam.put("RES_STATE_CODE", "1");
                idParam.put("SAVE_TIME", "");
                idParam.put("CODE_STATE_CODE_O", "1");
                idParam.put("CODE_STATE_CODE_N", "B");
                idParam.put("REMARK", "空闲号码投入到影号池");

                // 空闲号码投入到影号池
                // 更新号码表状态为B，为影号投入做准备
                MphoneCodeIdleDao.modifyStateIdleForOneCardManyNum(idParam, "B");
                // 准备进入影号表的数据
                prepareNumExtParams(idParam, idsCanOperate);

                // prepareNumExtParams filled these rows in place, so the insert writes the
                // completed records, and its count becomes the result.
                res = ExtNumDao.insertNumExtRes(idsCanOperate);
            }
        }
        else if ("0".equals(numKind) && "1".equals(operCode))
        {// 影号返回空闲号码
            resTradeCode = this._RES_TRADE_ID_EXTNUM_NUMIDLE;
            // 查询可操作的号码
            idsCanOperate = ExtNumDao.fetchCanBackNumExtRes(idParam);
            if (idsCanOperate == null || idsCanOperate.size() <= 0)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1204);
                return 0;
            }
            else
            {
                // 如果存在不合法号码，则格式化返回
                idsErrMsg = StringUtil.getNonExistentDataset(ids,
                        "RES_NO",
                        idsCanOperate,
                        "PARA_CODE2");
                if (idsErrMsg != null && idsErrMsg.size() > 0)
                {
                    // 格式化错误号码列表
                    idParam.put("ERROR_MSG", formatErrInfo(idsErrMsg));
                    idParam.put("ERR_NUM", idsErrMsg.size());
                }
                // 调整出入参数
                idParam.put("CODE_STATE_CODE_O", "B");
                idParam.put("CODE_STATE_CODE_N", "1");
                idParam.put("REMARK", "空闲影号码返回到IDLE");

                // 影号码返回空闲池
                // 更新号码表状态为1
                MphoneCodeIdleDao.modifyStateIdleForOneCardManyNum(idParam, "1");
                // 影号回收后，需要解锁IMSI
                SimCardIdleDao.unLockImsi(idParam);

                // 从影号表删除号码
                res = ExtNumDao.deleteNumExtToNumPool(idParam);
            }
        }
        else if ("1".equals(numKind) && "0".equals(operCode))
        {// 销号未回收号码投入影号池
            resTradeCode = this._RES_TRADE_ID_NUMUSE_EXTNUM;
            // 查询可操作的号码
            idsCanOperate = ExtNumDao.fetchCanInstockNumExtRes(idParam, numKind);
            // 如果可操作号码为空，则报错。
            if (idsCanOperate == null || idsCanOperate.size() <= 0)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_5003);
            }
            // 如果存在不合法号码，则格式化返回
            idsErrMsg = StringUtil.getNonExistentDataset(ids,
                    "RES_NO",
                    idsCanOperate,
                    "PARA_CODE2");
            if (idsErrMsg != null && idsErrMsg.size() > 0)
            {
                // 格式化错误号码列表
                idParam.put("ERROR_MSG", formatErrInfo(idsErrMsg));
                idParam.put("ERR_NUM", idsErrMsg.size());
            }
            // 首先判断销号主键表中是否已存在该主号码。
            idsErrMsg = MphoneCodeUseDao.validateMainNum(idParam);
            if (idsErrMsg == null || idsErrMsg.size() <= 0)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_5004,
                        idParam.getString("MAIN_NUMBER"),
                        idParam.getString("TRADE_EPARCHY_CODE"));
            }
            // 调整出入参数
            idParam.put("RES_STATE_CODE", "5");
            // Cancelled numbers carry state 5 and END_DATE as save time, which prepareNumExtParams
            // writes to PARA_VALUE2 and PARA_VALUE5.
            idParam.put("SAVE_TIME", idParam.getString("END_DATE"));
            idParam.put("CODE_STATE_CODE_O", "5");
            idParam.put("CODE_STATE_CODE_N", "B");
            idParam.put("REMARK", "销号未回收号码投入到影号池");

            // 销号入影号池
            // 更新销号主键表状态为B，为影号投入做准备。
            MphoneCodeUseDao.modifyStateUseForOneCardManyNum(idParam, "B");

            // 影号码表的数据准备
            prepareNumExtParams(idParam, idsCanOperate);

            res = ExtNumDao.insertNumExtRes(idsCanOperate);
        }
        else if ("1".equals(numKind) && "1".equals(operCode))
        {// 影号返回（用户信息返回用户子类型）
            resTradeCode = this._RES_TRADE_ID_EXTNUM_NUMUSE;
            // 查询可操作的号码
            idsCanOperate = ExtNumDao.fetchCanBackNumExtRes(idParam);
            if (idsCanOperate == null || idsCanOperate.size() <= 0)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_1204);
                return 0;
            }
            else
            {
                // 如果存在不合法号码，则格式化返回
                idsErrMsg = StringUtil.getNonExistentDataset(ids,
                        "RES_NO",
                        idsCanOperate,
                        "PARA_CODE2");
                if (idsErrMsg != null && idsErrMsg.size() > 0)
                {
                    // 格式化错误号码列表
                    idParam.put("ERROR_MSG", formatErrInfo(idsErrMsg));
                    idParam.put("ERR_NUM", idsErrMsg.size());
                }
                // 调整出入参数
                idParam.put("CODE_STATE_CODE_O", "B");
                idParam.put("CODE_STATE_CODE_N", "1");

                // 影号码返回
                // 更新销号主键表状态
                MphoneCodeUseDao.modifyStateUseForOneCardManyNumBack(idParam);
                // 影号回收后，需要解锁IMSI
                SimCardIdleDao.unLockImsi(idParam);

                // 从影号表删除号码
                ExtNumDao.deleteNumExtToNumPool(idParam);

                // 按日志批次写回空闲号码表，并从销号主键表删除。
                res = MphoneCodeIdleDao.insertMphonecodeByLog(tradeId);
                // Both calls key on the batch id. This flow's result is the count written back to
                // the idle-number table; the count from deleteNumExtToNumPool above is discarded.
                MphoneCodeUseDao.DelByTradeId(tradeId);
            }
        }
        else
        {
            CSAppException.apperr(ResPhoneException.RES_PHONE_5002, numKind, operCode);
        }

        // OPER_NUM and RSRV_NUM1 both carry the count as a string, e.g. "3".
        idParam.put("TRADE_TYPE_CODE", resTradeCode);
        idParam.put("OPER_NUM", String.valueOf(res));
        idParam.put("RSRV_NUM1", String.valueOf(res));
        idParam.put("RES_TYPE_CODE", "0");
        // addResLog writes nothing when res is 0.
        addResLog(res, idParam, idsCanOperate, resTradeCode);

        // Cleared last, after addResLog has used LOG_ID, which is this same batch id.
        ResBatchTmpDao.deleteResTempBatchByLogId(tradeId);

        return res;
    }

    /**
     * 格式化错误号码列表，最多取30个，每3个换行。
     * 
     * @param idsErrInfo
     * @return
     * @throws Exception
     */
    private String formatErrInfo(IDataset idsErrInfo) throws Exception
    {
        int maxNum = 30;
        String errString = "";
        // At most 30 entries are shown. A "<br>" precedes entries 0, 3, 6 and so on, and every
        // entry ends with a comma. Four numbers a,b,c,d give "<br>a,b,c,<br>d,"; 40 numbers show
        // only the first 30; an empty set gives "".
        int count = (idsErrInfo.size() > maxNum) ? maxNum : idsErrInfo.size();

        IData idAtom = null;

        for (int i = 0; i < count; i++)
        {
            idAtom = idsErrInfo.getData(i);
            if (i % 3 == 0)
            {
                errString += "<br>";
            }

            errString += idAtom.getString("RES_NO") + ",";
        }

        return errString;
    }

    /**
     * 对即将进NUM_EXT表的记录进行校验、添加数据
     * 
     * @param idParam
     * @param idsCanOperate
     * @throws Exception
     */
    private void prepareNumExtParams(IData idParam, IDataset idsCanOperate) throws Exception
    {
        // Each row of idsCanOperate is changed in place, and the caller then inserts those same
        // rows.
        int count = idsCanOperate.size();
        IData idTmpData = null;
        // One lookup map serves every row; both keys are overwritten on each pass.
        IData idParamInner = new DataMap();
        IData idImsiInfo = null;
        // 由于号码是合法的，因此只需要校验IMSI。
        for (int i = 0; i < count; i++)
        {
            idTmpData = idsCanOperate.getData(i);

            // 获取IMSI
            idParamInner.put("SERIAL_NUMBER", idTmpData.getString("PARA_CODE2"));
            idParamInner.put("TRADE_EPARCHY_CODE", idParam.getString("TRADE_EPARCHY_CODE"));
            idImsiInfo = SimCardIdleDao.autoFetchImsiInfo(idParamInner);
            // A number with no IMSI found reports RES_PHONE_5005 with the number and area code.
            if (idImsiInfo == null)
            {
                CSAppException.apperr(ResPhoneException.RES_PHONE_5005,
                        idTmpData.getString("PARA_CODE2"),
                        idParam.getString("TRADE_EPARCHY_CODE"));
            }
            // 锁定IMSI
            SimCardIdleDao.lockImsi(idImsiInfo);

            idTmpData.put("EPARCHY_CODE", idParam.getString("TRADE_EPARCHY_CODE"));
            idTmpData.put("PARA_ATTR", "9300");
            idTmpData.put("PARA_CODE1", "ONECARD_MANYNUM_INLAND_DATA");
            idTmpData.put("PARA_NAME", "湖南省内一卡多号[影号]资源");
            idTmpData.put("PARA_VALUE1", idParam.getString("TRADE_EPARCHY_CODE"));// 归属地州
            // Falls back to "1" when RES_STATE_CODE is absent; the callers set 1 for idle numbers
            // and 5 for cancelled ones.
            idTmpData.put("PARA_VALUE2", idParam.getString("RES_STATE_CODE", "1"));// 号码状态
            idTmpData.put("PARA_VALUE3", "");
            idTmpData.put("PARA_VALUE4", idParam.getString("NUM_KIND_CODE"));// 号码类别
            idTmpData.put("PARA_VALUE5", idParam.getString("SAVE_TIME"));// 保存时间
            idTmpData.put("PARA_VALUE6", idParam.getString("TRADE_STAFF_ID"));// 操作员工
            idTmpData.put("PARA_VALUE7", idParam.getString("MAIN_NUMBER"));// 主号码
            idTmpData.put("PARA_VALUE8", idImsiInfo.getString("IMSI"));// 影号IMSI
            idTmpData.put("PARA_VALUE9", "0");
            idTmpData.put("PARA_VALUE11", "0");
            idTmpData.put("PARA_VALUE12", "0");
            idTmpData.put("VALID_TAG", "0");
            idTmpData.put("RDVALUE1", idParam.getString("START_DATE"));
            idTmpData.put("RDVALUE2", idParam.getString("END_DATE"));// 截至日期
            idTmpData.put("REMARK", idParam.getString("REMARK"));
            idTmpData.put("UPDATE_TIME", TimeUtil.getSysTime());
            idTmpData.put("UPDATE_STAFF_ID", idParam.getString("TRADE_STAFF_ID"));
            idTmpData.put("UPDATE_DEPART_ID", idParam.getString("TRADE_DEPART_ID"));
        }
    }

    public void addResLog(int res, IData idParam, IDataset ids, String resTradeType) throws Exception
    {

        // Nothing is logged for a zero count. TRADE_ID is taken from LOG_ID, so main and serial
        // records share the batch id. Only type 22 uses the use-side serial routine; all others,
        // including 24, use the idle-side one.
        if (res > 0)
        {
            idParam.put("TRADE_ID", idParam.getString("LOG_ID"));
            ResMainTradeDao.regResMainTrade(idParam);

            // 按流水类型写入流水信息
            if (this._RES_TRADE_ID_NUMUSE_EXTNUM.equals(resTradeType))
            {
                ResTradeSerialDao.regResSerialTradeByTempTabUse(idParam.getString("LOG_ID"), idParam);
            }
            else
            {
                ResTradeSerialDao.regResSerialTradeByTempTabIdle(idParam.getString("LOG_ID"), idParam);
            }
        }
    }

    /**
     * 影号卡查询方法。
     * 
     * @param idParam
     * @param pageinfo
     * @return
     * @throws Exception
     */
    public IDataset queryOneCardMore(IData idParam, Pagination pageinfo) throws Exception
    {
        // Paging is left to the DAO through pageinfo.
        return ExtNumDao.queryOneCardMore(idParam, pageinfo);
    }
}
