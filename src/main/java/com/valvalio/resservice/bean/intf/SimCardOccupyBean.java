package com.valvalio.resservice.bean.intf;

import com.valvalio.biz.util.StaticUtil;
import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.base.CSAppCall;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import com.valvalio.rescommon.common.client.CWSInputData;
import com.valvalio.rescommon.common.client.CWSServNode;
import com.valvalio.rescommon.common.client.CWSVarNode;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.exception.ResPhoneException;
import com.valvalio.rescommon.common.exception.ResSimcardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.dao.config.MofficeDao;
import com.valvalio.resservice.dao.info.EmptyCardIdleDao;
import com.valvalio.resservice.dao.info.EmptyCardUseDao;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.OlComWorkDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.info.SimCardUseDao;
import com.valvalio.resservice.dao.info.ValuecardCallVcUtilDao;
import com.valvalio.resservice.dao.trade.TempOccupyDao;
import com.valvalio.service.bean.BeanManager;

import java.util.Date;

/**
 * 资源占用
 *
 */
public class SimCardOccupyBean extends ResBizBean
{

    /**
     * 选号 --- > 占用
     *
     * @param params
     *            所需必须参数 SIM_CARD_NO X_GET_MODE OCCUPY_TYPE_CODE(占用场景编码) SERIAL_NUMBER IN_MODE_CODE
     * @return
     * @throws Exception
     */
    public IData selOccupySimCard(IData params) throws Exception
    {
        params.put("RES_TYPE_CODE", "1");

        String resNo = this.getValueByParams(params, "SIM_CARD_NO");
        this.getValueByParams(params, "OCCUPY_TYPE_CODE"); // 占用场景编码
        this.getValueByParams(params, "SERIAL_NUMBER");
        String resTypeCode = "1";

        String xGetMode = this.getValueByParams(params, "X_GET_MODE");
        String IS_NOTRELEASE = params.getString("IS_NOTRELEASE", "");// 为1时只释放本资源的占用记录
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");

        params.put("RES_NO", resNo);
        // 基本校验
        ResIntfCheckBean chkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
        ResTempOccupyBean tempBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
        // 校验修改条件判断是否可用
        IData simInfo = chkBean.checkResInfo(params);

        // 当该流水，该号码已经存在有效且正在占用的号卡时，需要释放原来的占用记录
        if (simInfo != null)
        {
            OtherOccupyBean release = (OtherOccupyBean) BeanManager.createBean(OtherOccupyBean.class);
            IData iData = new DataMap();
            iData.put("RES_TYPE_CODE", "1");
            iData.put("TRADE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
            iData.put("RES_STATE_CODE", "2");
            if ("1".equals(IS_NOTRELEASE) || "6".equals(inModeCode))
            {
                iData.put("RES_NO", resNo);
            }
            release.releaseOccupyResNo(iData);
        }

        // 校验是否被临时占用
        tempBean.IsExistsTempOccupyByResNo(resNo, resTypeCode, false);
        // 占用调用
        String vTime = this.getOccupyTimeByMode(xGetMode);

        tempBean.insertTempOccupy(params, vTime);
        return simInfo;
    }

    /**
     * 预提交占用，该操作下占用时间是永久占用
     *
     * @param params
     *            所需必须参数 SIM_CARD_NO X_GET_MODE OCCUPY_TYPE_CODE(占用场景编码)
     * @return
     * @throws Exception
     */
    public IData preOccupySimCard(IData params) throws Exception
    {
        String simCardNo = this.getValueByParams(params, "SIM_CARD_NO");
        this.getValueByParams(params, "OCCUPY_TYPE_CODE"); // 占用场景编码
        String resTypeCode = "1";

        this.getValueByParams(params, "X_GET_MODE");
        params.put("RES_TYPE_CODE", resTypeCode);

        IData occupyInfo = this.getOccupyInfo(simCardNo, "2");
        IData simCardInfo = this.getSimCardInfo(simCardNo, params.getString("USER_EPARCHY_CODE"));

        occupyInfo.put("RES_STATE_CODE", "3");
        simCardInfo.put("RES_STATE", "3"); // 预占用

        occupyInfo.put("VALID_TIME", "2050-12-31 23:59:59");
        occupyInfo.put("OCCUPY_TIME", TimeUtil.getSysTime());
        TempOccupyDao.updateTempOccupyByRowId(occupyInfo);
        SimCardIdleDao.saveSimcardByRowId(simCardInfo);
        return simCardInfo;
    }

    /**
     * 确认占用
     *
     * @param params
     *            所需必须参数 SIM_CARD_NO X_GET_MODE OCCUPY_TYPE_CODE(占用场景编码) SERIAL_NUMBER IN_MODE_CODE
     * @return
     * @throws Exception
     */
    public IData useOccupySimCard(IData params) throws Exception
    {
        String simCardNo = this.getValueByParams(params, "SIM_CARD_NO");
        this.getValueByParams(params, "OCCUPY_TYPE_CODE"); // 占用场景编码
        this.getValueByParams(params, "SERIAL_NUMBER");
        String resTypeCode = "1";

        this.getValueByParams(params, "X_GET_MODE");
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");
        String emptyCardId;

        params.put("RES_TYPE_CODE", resTypeCode);

        IData occupyInfo = this.getOccupyInfo(simCardNo, "3");
        IData simCardInfo = this.getSimCardInfo(simCardNo, params.getString("USER_EPARCHY_CODE"));
        this.setUsedSimCardParams(simCardInfo, params);

        SimCardUseDao.saveSimCardUse(simCardInfo);

        TempOccupyDao.deleteTempOccupyByRowId(occupyInfo);
        SimCardIdleDao.deleteSimcardByRowId(simCardInfo);

        // 对应空卡同样转为已使用
        emptyCardId = simCardInfo.getString("EMPTY_CARD_ID", "");
        params.put("EMPTY_CARD_ID", emptyCardId);
        if (StringUtil.isNotNull(emptyCardId) && !"6".equals(inModeCode))
        {
            // 空卡为空闲时才进行占用，否则不操作
            IData emptyCardInfo = null;
            emptyCardInfo = EmptyCardIdleDao.queryEmptyCardByNo(params);
            if (null != emptyCardInfo)
            {
                this.useOccupyEmptyCard(params);
            }
        }

        return simCardInfo;
    }

    /**
     * 空卡选号 --- > 占用
     *
     * @param params
     *            所需必须参数 EMPTY_CARD_ID X_GET_MODE OCCUPY_TYPE_CODE(占用场景编码) IN_MODE_CODE
     * @return
     * @throws Exception
     */
    public IData selOccupyEmptyCard(IData params) throws Exception
    {
        String resNo = this.getValueByParams(params, "EMPTY_CARD_ID");
        this.getValueByParams(params, "OCCUPY_TYPE_CODE"); // 占用场景编码
        String resTypeCode = "6";

        String xGetMode = this.getValueByParams(params, "X_GET_MODE");

        params.put("RES_NO", resNo);
        params.put("RES_TYPE_CODE", resTypeCode);

        String IS_NOTRELEASE = params.getString("IS_NOTRELEASE", "");
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");

        // 然后进行数据库层校验
        ResTempOccupyBean tempBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
        tempBean.IsExistsTempOccupyByResNo(resNo, resTypeCode, false);

        IData emptyCardInfo = this.getEmptyCardInfo(resNo);

        if (emptyCardInfo != null)
        {
            OtherOccupyBean release = (OtherOccupyBean) BeanManager.createBean(OtherOccupyBean.class);
            IData iData = new DataMap();
            iData.put("RES_TYPE_CODE", resTypeCode);
            iData.put("TRADE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
            iData.put("RES_STATE_CODE", "2");
            if ("1".equals(IS_NOTRELEASE) || "6".equals(inModeCode))
            {
                iData.put("RES_NO", resNo);
            }
            release.releaseOccupyResNo(iData);
        }

        // 基本校验
        ResIntfCheckBean chkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
        chkBean.checkEmptyInfo(params, emptyCardInfo);

        String vTime = this.getOccupyTimeByMode(xGetMode);

        tempBean.insertTempOccupy(params, vTime);

        return emptyCardInfo;
    }

    /**
     * 预提交占用，该操作下占用时间是永久占用
     *
     * @param params
     *            所需必须参数 EMPTY_CARD_ID X_GET_MODE OCCUPY_TYPE_CODE(占用场景编码)
     * @return
     * @throws Exception
     */
    public IData preOccupyEmptyCard(IData params) throws Exception
    {
        String emptyCardId = this.getValueByParams(params, "EMPTY_CARD_ID");
        this.getValueByParams(params, "OCCUPY_TYPE_CODE"); // 占用场景编码
        String resTypeCode = "6";

        this.getValueByParams(params, "X_GET_MODE");
        params.put("RES_TYPE_CODE", resTypeCode);

        IData occupyInfo = this.getOccupyInfoEmpty(emptyCardId, "2");
        IData emptyCardInfo = this.getEmptyCardInfo(emptyCardId);

        occupyInfo.put("RES_STATE_CODE", "3");
        emptyCardInfo.put("RES_STATE", "3"); // 预占用

        if (StringUtil.isNotNull(params.getString("SERIAL_NUMBER")))
        {
            emptyCardInfo.put("SERIAL_NUMBER", params.getString("SERIAL_NUMBER"));
        }
        if (StringUtil.isNotNull(params.getString("SIM_CARD_NO")))
        {
            emptyCardInfo.put("SIM_CARD_NO", params.getString("SIM_CARD_NO"));
        }
        occupyInfo.put("VALID_TIME", "2050-12-31 23:59:59");
        TempOccupyDao.updateTempOccupyByRowId(occupyInfo);
        EmptyCardIdleDao.saveEmptyCardByRowId(emptyCardInfo);
        return emptyCardInfo;
    }

    /**
     * 使用空卡占用
     *
     * @param params
     *            所需必须参数 EMPTY_CARD_ID X_GET_MODE OCCUPY_TYPE_CODE(占用场景编码) SERIAL_NUMBER SIM_CARD_NO
     * @return
     * @throws Exception
     */
    public IData useOccupyEmptyCard(IData params) throws Exception
    {
        String emptyCardId = this.getValueByParams(params, "EMPTY_CARD_ID");
        this.getValueByParams(params, "OCCUPY_TYPE_CODE"); // 占用场景编码
        this.getValueByParams(params, "SERIAL_NUMBER");
        this.getValueByParams(params, "SIM_CARD_NO");
        String resTypeCode = "6";

        this.getValueByParams(params, "X_GET_MODE");
        params.put("RES_TYPE_CODE", resTypeCode);

        IData emptyCardInfo = this.getEmptyCardInfo(emptyCardId);

        this.setUsedEmptyCardParams(emptyCardInfo, params);

        EmptyCardUseDao.saveEmptyCardUse(emptyCardInfo);
        EmptyCardIdleDao.deleteEmptyCardByRowId(emptyCardInfo);
        return emptyCardInfo;
    }

    /**
     * 判断空卡是否可用
     * @param params
     * @return
     * @throws Exception
     */
    public IData checkEmptyCardAvailable(IData params) throws Exception
    {
        String departId = this.getValueByParams(params, "TRADE_DEPART_ID");
        String emptyCardId = this.getValueByParams(params, "EMPTY_CARD_ID");
        String resTypeCode = "6";

        // 为1时不校验库区和收货人
        String IS_OUTWAY = params.getString("IS_OUTWAY", "");
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");

        params.put("RES_NO", emptyCardId);
        params.put("RES_TYPE_CODE", resTypeCode);

        // 检查是否被临时占用
        ResTempOccupyBean tempOccupyBean = (ResTempOccupyBean) BeanManager.createBean(ResTempOccupyBean.class);
        tempOccupyBean.IsExistsTempOccupyByResNo(emptyCardId, resTypeCode, false);

        // 先进行基本校验
        ResIntfCheckBean chkBean = (ResIntfCheckBean) BeanManager.createBean(ResIntfCheckBean.class);
        IData emptyCardInfo = EmptyCardIdleDao.queryEmptyCardByNo(params);

        if (emptyCardInfo == null)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2044, emptyCardId);
        }
        if (!"1".equals(IS_OUTWAY))
        {
            String cardDataType = emptyCardInfo.getString("CARD_DATA_TYPE");
            if (!departId.equals(emptyCardInfo.getString("STOCK_ID")) && !"0".equals(cardDataType))
            {
                CSAppException.apperr(ResException.RES_SIMCARD_2042, emptyCardId, emptyCardInfo.getString("STOCK_ID"),
                        departId);
            }
            // 非发放场景时校验收货人
            if (!"6".equals(inModeCode) && !"0".equals(cardDataType))
            {
                chkBean.checkReceiverId(emptyCardInfo.getString("RECEIVER_ID"), "6");
            }
        }
        if (!"1".equals(emptyCardInfo.getString("RES_STATE")))
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2043, emptyCardId);
        }
        return emptyCardInfo;
    }

    /**
     * 根据手机号码获取随机可写的SIM卡信息
     *
     * @param params
     *            所需必须参数 EMPTY_CARD_ID SERIAL_NUMBER X_GET_MODE IN_MODE_CODE
     * @return
     * @throws Exception
     */
    public IData getWriteSimCardInfo(IData params) throws Exception
    {
        String empty_card_id = this.getValueByParams(params, "EMPTY_CARD_ID");
        String serial_number = this.getValueByParams(params, "SERIAL_NUMBER");

        String xGetMode = this.getValueByParams(params, "X_GET_MODE");
        String IS_NOTRELEASE = params.getString("IS_NOTRELEASE", "");// 为1时只释放本资源的占用记录

        String IS_3G = params.getString("IS_3G", "0");
        String CARD_DATA_TYPE = "2";
        String CARD_MODE_TYPE = "1";
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");

        String smsCode = params.getString("SMS_MODE", "");

        IData emptyInfo = null;
        if ("".equals(IS_3G))
        {
            IS_3G = "0";
        }
        if ("1".equals(IS_3G))
        {
            CARD_MODE_TYPE = "2"; // 3G卡
        }

        if ("1".equals(xGetMode))
        {
            SimCardOccupyBean bean = (SimCardOccupyBean) BeanManager.createBean(SimCardOccupyBean.class);
            emptyInfo = bean.checkEmptyCardAvailable(params);
            CARD_DATA_TYPE = emptyInfo.getString("CARD_DATA_TYPE");

        }
        if (empty_card_id.length() >= 20)
        {
            CARD_DATA_TYPE = "1";
        }
        if ("1".equals(smsCode) || "0".equals(smsCode)) // 短信发卡或不用写卡
        {
            CARD_DATA_TYPE = "1";
        }

        // 校验手机号的合法性 返回号段对应的MOFFICE_ID
        String mofficeId = this.getMofficeBySerialNumber(serial_number);

        IData simCardInfo = null;

        simCardInfo = this.getSimCardInfoByMoffice(mofficeId, params.getString("USER_EPARCHY_CODE"), CARD_DATA_TYPE,
                CARD_MODE_TYPE);

        // 换卡给iccid
        if ("1".equals(xGetMode))
        {
            String oldSimCardNo = simCardInfo.getString("SIM_CARD_NO");
            int length = empty_card_id.length();
            String newSimCardNo = oldSimCardNo.substring(0, 12) + empty_card_id.substring(length - 8, length - 7)
                    + oldSimCardNo.substring(13);
            simCardInfo.put("SIM_CARD_NO_OLD", oldSimCardNo);
            simCardInfo.put("SIM_CARD_NO_NEW", newSimCardNo);
            simCardInfo.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
            SimCardIdleDao.updateByWhiteFactory(simCardInfo);
            simCardInfo.put("SIM_CARD_NO", newSimCardNo);
            if ("1".equals(CARD_DATA_TYPE) || "0".equals(CARD_DATA_TYPE))
            {
                simCardInfo.put("KI", emptyInfo.getString("KI"));
                simCardInfo.put("OPC", emptyInfo.getString("OPC"));
            }
            // 非16位空卡调用写卡数据组装服务获取ISSUEDATA
            if (!"0".equals(inModeCode.trim()) && 16 != empty_card_id.trim().length())
            {
                IData param = new DataMap();
                param.put("EPARCHY_CODE", simCardInfo.getString("EPARCHY_CODE", "0731"));
                param.put("EMPTY_CARD_ID", empty_card_id);
                param.put("ICCID", newSimCardNo);
                param.put("SERIAL_NUMBER", serial_number);
                param.put("IMSI", simCardInfo.getString("IMSI"));
                param.put("PIN", simCardInfo.getString("PIN"));
                param.put("PIN2", simCardInfo.getString("PIN2"));
                param.put("PUK", simCardInfo.getString("PUK"));
                param.put("PUK2", simCardInfo.getString("PUK2"));

                IDataset simList = CSAppCall.call("SS.UserCardFlowSVC.encAssemClient", param);
                if (simList == null || simList.size() == 0)
                {
                    CSAppException.apperr(ResSimcardException.RES_SIMCARD_1101, "返回数据未知");
                }
                IData simInfo = simList.first();
                String issueData = simInfo.getString("ISSUEDATA");
                if (issueData == null || "".equals(issueData))
                {
                    CSAppException.apperr(ResSimcardException.RES_SIMCARD_1101, "ISSUEDATA返回数据未知");
                }
                simCardInfo.put("ISSUEDATA", issueData);
            }
            else {
                simCardInfo.put("ISSUEDATA", "");
            }
        }
        // 释放原预占记录
        OtherOccupyBean release = (OtherOccupyBean) BeanManager.createBean(OtherOccupyBean.class);
        IData iData = new DataMap();
        iData.put("RES_TYPE_CODE", "1");
        iData.put("TRADE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        iData.put("RES_STATE_CODE", "2");
        if ("1".equals(IS_NOTRELEASE) || "6".equals(inModeCode))
        {
            iData.put("RES_NO", simCardInfo.getString("SIM_CARD_NO"));
        }
        release.releaseOccupyResNo(iData);

        String occupyTime = this.getOccupyTimeByMode(xGetMode);
        String smsCardTime = params.getString("SMS_CARD_TIME", "0");
        if (!"0".equals(smsCardTime))
            occupyTime = this.getSMSOccupyTimeByMode(smsCardTime);

        this.insertTempOccupty(simCardInfo, params, occupyTime);

        return simCardInfo;
    }

    /**
     * 写卡回写
     *
     * @param params
     *            所需必须参数 SIM_CARD_NO IN_MODE_CODE，换卡时 EMPTY_CARD_ID
     * @return
     * @throws Exception
     */
    public IData backWriteSimCard(IData params) throws Exception
    {
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");
        String xGetMode = params.getString("X_GET_MODE1", "1");
        IData emptyInfo = null;
        if (!"6".equals(inModeCode))// 如果不是发放场景
        {
            if ("1".equals(xGetMode))// 换卡
            {
                String emptyCardId = this.getValueByParams(params, "EMPTY_CARD_ID");
                emptyInfo = this.getEmptyCardInfo(emptyCardId);
                this.executeEmptyCardIdle(emptyInfo, params);
            }
        }

        String simCardNo = this.getValueByParams(params, "SIM_CARD_NO");
        String eparchCode = params.getString("USER_EPARCHY_CODE");

        if ("6".equals(inModeCode))
        {
            eparchCode = null; // 发放的号卡是任意地州的都允许回写
        }

        IData simInfo = this.getSimCardInfo(simCardNo, eparchCode);

        simInfo.put("EMPTY_CARD_ID", params.getString("EMPTY_CARD_ID", ""));

        this.executeSimCardIdle(simInfo, params, emptyInfo);

        return simInfo;
    }

    public IData getEmptyCardInfo(String emptyCardNo) throws Exception
    {
        IData params = new DataMap();
        params.put("EMPTY_CARD_ID", emptyCardNo);
        IData info = EmptyCardIdleDao.queryEmptyCardByNo(params);
        if (null == info)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2100, emptyCardNo);
        }
        return info;
    }

    public IData getOccupyInfoEmpty(String resNo, String checkStateCode) throws Exception
    {
        IDataset occupyInfos = TempOccupyDao.qryInfoByResNo(resNo, String.valueOf(6));

        if (null == occupyInfos || occupyInfos.size() < 1)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2101, resNo);
        }

        IData tempInfo = occupyInfos.getData(0);
        String stateCode = tempInfo.getString("RES_STATE_CODE", "");

        if (!stateCode.equals(checkStateCode))
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2102, resNo);
        }
        return tempInfo;
    }

    /**
     * 回写SIM卡空闲信息
     *
     * @param simInfo
     * @param params
     * @param emptyInfo
     * @throws Exception
     */
    public void executeSimCardIdle(IData simInfo, IData params, IData emptyInfo) throws Exception
    {
        String stockId = this.getValueByParams(params, "TRADE_DEPART_ID");
        String cityCode = this.getValueByParams(params, "TRADE_CITY_CODE");
        String eparchyCode = this.getValueByParams(params, "TRADE_EPARCHY_CODE");
        String staffId = this.getValueByParams(params, "TRADE_STAFF_ID");
        String routeEparchyCode = this.getValueByParams(params, "USER_EPARCHY_CODE");
        String WRITE_TAG = this.getValueByParams(params, "WRITE_TAG");
        String inModeCode = this.getValueByParams(params, "IN_MODE_CODE");

        String DOUBLE_FLAG = params.getString("DOUBLE_FLAG", "0");// 双模手机双卡是否使用同一号码预售卡的标记
        if ("1".equals(DOUBLE_FLAG))
        {
            simInfo.put("DOUBLE_TAG", "1");
        }
        simInfo.put("RES_STATE", "1");
        simInfo.put("STOCK_ID", stockId);
        simInfo.put("CITY_CODE", cityCode);
        simInfo.put("UPDATE_STAFF_ID", staffId);
        simInfo.put("UPDATE_TIME", TimeUtil.getSysTime());
        simInfo.put("RSRV_TAG2", routeEparchyCode.equals(eparchyCode) ? "1" : "3");// 开户是否跨地州权限判断标

        simInfo.put("EMPTY_CARD_ID", params.getString("EMPTY_CARD_ID", ""));

        // 写卡回写
        if ("0".equals(WRITE_TAG))
        {
            simInfo.put("WRITE_STATE", 3);
            if (!"6".equals(inModeCode) && emptyInfo != null)
            {
                String cardDataType = emptyInfo.getString("CARD_DATA_TYPE");
                if ("1".equals(cardDataType) || "0".equals(cardDataType))
                {
                    simInfo.put("KI", emptyInfo.getString("KI"));
                    simInfo.put("OPC", emptyInfo.getString("OPC"));
                }

                // 白卡写卡回写时回写资源类型编码，空卡类型以6开头时换成对应的卡类型
                String resTypeCodeW = emptyInfo.getString("RES_TYPE_CODE");
                String resKindCodeW = emptyInfo.getString("RES_KIND_CODE");
                String factoryCodeW = emptyInfo.getString("FACTORY_CODE");
                if (StringUtil.isNotNull(factoryCodeW) && StringUtil.isNotNull(resTypeCodeW)
                        && resTypeCodeW.length() > 1 && resTypeCodeW.startsWith("6") && StringUtil.isNotNull(resKindCodeW)
                        && resKindCodeW.length() > 1 && resKindCodeW.startsWith("6"))
                {
                    String resTypeCodeS = "1" + resTypeCodeW.substring(1);
                    String resKindCodeS = "1" + resKindCodeW.substring(1);
                    String factoryCodeS = factoryCodeW;
                    simInfo.put("RES_TYPE_CODE", resTypeCodeS);
                    simInfo.put("RES_KIND_CODE", resKindCodeS);
                    simInfo.put("FACTORY_CODE", factoryCodeS);
                    simInfo.put("RES_KIND_NAME", emptyInfo.getString("RES_KIND_NAME"));
                }
                boolean isAss = new ResIntfCheckBean().isAssignStaff("1");// 1是卡资源
                if (isAss)
                {
                    simInfo.put("RECEIVER_ID", this.getVisit().getStaffId());
                }
                // 白卡为大卡或小卡
                if ("1".equals(emptyInfo.getString("CARD_MODE_TYPE")))
                {
                    simInfo.put("CARD_MODE_TYPE", emptyInfo.getString("CARD_MODE_TYPE"));
                }
            }
        }
        // 销售回写
        else if ("1".equals(WRITE_TAG))
        {
            simInfo.put("RES_STATE", "A"); // 渠道已领用
            simInfo.put("WRITE_STATE", 4); // 已产码
        }

        SimCardIdleDao.updateSimcardByRowId(simInfo);
    }

    /**
     * 回写空卡信息
     *
     * @param emptyInfo
     * @param params
     * @throws Exception
     */
    public void executeEmptyCardIdle(IData emptyInfo, IData params) throws Exception
    {
        this.getValueByParams(params, "TRADE_DEPART_ID");
        String simCardNo = this.getValueByParams(params, "SIM_CARD_NO");
        String serialNumber = this.getValueByParams(params, "SERIAL_NUMBER");
        String staffId = this.getValueByParams(params, "TRADE_STAFF_ID");
        this.getValueByParams(params, "USER_EPARCHY_CODE");
        String WRITE_TAG = this.getValueByParams(params, "WRITE_TAG");

        emptyInfo.put("UPDATE_STAFF_ID", staffId);
        emptyInfo.put("WRITE_TIME", TimeUtil.getSysTime());
        emptyInfo.put("WRITE_STAFF_ID", staffId);
        emptyInfo.put("SIM_CARD_NO", simCardNo);
        if ("0".equals(WRITE_TAG))
        {
            emptyInfo.put("SERIAL_NUMBER", serialNumber);
        }

        EmptyCardIdleDao.updateEmptyCardIdleByRowid(emptyInfo);
    }

    public void insertTempOccupty(IData simCardInfo, IData params, String vTime) throws Exception
    {
        IData param = new DataMap();
        param.put("RES_NO", simCardInfo.getString("SIM_CARD_NO"));
        param.put("RES_TYPE_CODE", "1");
        param.put("VALID_TIME", vTime);
        param.put("OCCUPY_TYPE_CODE", "0");
        param.put("EPARCHY_CODE", this.getValueByParams(params, "TRADE_EPARCHY_CODE"));
        param.put("OCCUPY_STAFF_ID", this.getValueByParams(params, "TRADE_STAFF_ID"));
        param.put("OCCUPY_DEPART_ID", this.getValueByParams(params, "TRADE_DEPART_ID"));

        TempOccupyDao.insertTempOccupy(param);
    }

    public void setUsedSimCardParams(IData simCardInfo, IData params) throws Exception
    {
        String staffId = this.getValueByParams(params, "TRADE_STAFF_ID");
        this.getValueByParams(params, "TRADE_DEPART_ID");
        this.getValueByParams(params, "TRADE_EPARCHY_CODE");
        String serialNumber = this.getValueByParams(params, "SERIAL_NUMBER");

        simCardInfo.put("RES_STATE", "4"); // 已使用
        simCardInfo.put("SERIAL_NUMBER", serialNumber); // 号码同步
        simCardInfo.put("UPDATE_STAFF_ID", staffId);
        simCardInfo.put("UPDATE_TIME", TimeUtil.getSysTime());

    }

    public void setUsedEmptyCardParams(IData simCardInfo, IData params) throws Exception
    {
        String staffId = this.getValueByParams(params, "TRADE_STAFF_ID");
        String serialNumber = this.getValueByParams(params, "SERIAL_NUMBER");
        String simCardNo = this.getValueByParams(params, "SIM_CARD_NO");

        simCardInfo.put("RES_STATE", "4"); // 已使用
        simCardInfo.put("SERIAL_NUMBER", serialNumber); // 号码同步
        simCardInfo.put("SIM_CARD_NO", simCardNo); // ICCID同步
        simCardInfo.put("UPDATE_STAFF_ID", staffId);
        simCardInfo.put("UPDATE_TIME", TimeUtil.getSysTime());
    }

    public IData getOccupyInfo(String resNo, String checkStateCode) throws Exception
    {
        IDataset occupyInfos = TempOccupyDao.qryInfoByResNo(resNo, String.valueOf(1));

        if (null == occupyInfos || occupyInfos.size() < 1)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2001, resNo);
        }

        IData tempInfo = occupyInfos.getData(0);
        String stateCode = tempInfo.getString("RES_STATE_CODE", "");

        if (!stateCode.equals(checkStateCode))
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2002, resNo);
        }

        return tempInfo;

    }

    public IData getSimCardInfo(String simCardNo, String eparchyCode) throws Exception
    {
        IData info = SimCardIdleDao.qrySimCardByCardNo(simCardNo, eparchyCode);
        if (null == info)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2003, eparchyCode + "|" + simCardNo);
        }

        return info;
    }

    public String getMofficeBySerialNumber(String serialNumber) throws Exception
    {
        IData moffice = MofficeDao.getPhoneMofficeBySn(serialNumber);
        if (moffice == null || moffice.size() == 0)
        {
            CSAppException.apperr(ResException.RES_SIMCARD_2009, serialNumber);
        }
        return moffice.getString("MOFFICE_ID");
    }

    /**
     * 根据mofficeId 获取简单手机号码的可用号卡
     *
     * @param mofficeId
     * @param eparchCode
     * @param cardDataType 卡数据类型
     * @param cardModeType 卡模式类型
     * @return
     * @throws Exception
     */
    public IData getSimCardInfoByMoffice(String mofficeId, String eparchCode, String cardDataType, String cardModeType)
            throws Exception
    {
        if ("0".equals(cardDataType))
            cardDataType = "1";

        if ("1".equals(cardDataType))
            cardModeType = "2";

        IDataset simcardList = SimCardIdleDao.qrySimCardByMoffice(mofficeId, "0", eparchCode, cardDataType,
                cardModeType);

        IData simcard = (simcardList != null && simcardList.size() > 0) ? simcardList.getData(0) : null;

        if (simcard == null)
        {
            simcardList = SimCardIdleDao.qrySimCardByMofficeAll(mofficeId, "0", eparchCode, cardDataType, cardModeType);
            simcard = (simcardList != null && simcardList.size() > 0) ? simcardList.getData(0) : null;
            if (simcard == null)
            {
                CSAppException.apperr(ResException.RES_SIMCARD_2011, mofficeId + "地州:" + eparchCode);
            }
        }

        String resKindName = StaticUtil.getStaticValueDataSource(this.getVisit(), "res", "TD_S_RESKIND",
                new String[] { "EPARCHY_CODE", "RES_KIND_CODE" }, "RES_KIND_NAME",
                new String[] { "ZZZZ", simcard.getString("RES_KIND_CODE") });

        simcard.put("RES_KIND_NAME", resKindName);
        return simcard;
    }

    /**
     * 根据mofficeId 获取临时卡的可用号卡
     *
     * @param mofficeId
     * @param eparchCode
     * @return
     * @throws Exception
     */
    public IData getSimCardInfoByMofficeTmp(String mofficeId, String eparchCode) throws Exception
    {
        IDataset simcardList = SimCardIdleDao.qrySimCardByMofficeTmp(mofficeId, eparchCode);
        IData simcard = (simcardList != null && simcardList.size() > 0) ? simcardList.getData(0) : null;
        // 如果没有符合业务地州的信息，就取相同moffice下的临时卡
        if (simcard == null)
        {
            simcardList = SimCardIdleDao.qrySimCardByMofficeTmpAll(mofficeId, eparchCode);
            simcard = (simcardList != null && simcardList.size() > 0) ? simcardList.getData(0) : null;
            if (simcard == null)
            {
                CSAppException.apperr(ResException.RES_SIMCARD_2011, mofficeId + "地州:" + eparchCode);
            }
        }

        String resKindName = StaticUtil.getStaticValueDataSource(this.getVisit(), "res", "TD_S_RESKIND",
                new String[] { "EPARCHY_CODE", "RES_KIND_CODE" }, "RES_KIND_NAME",
                new String[] { "ZZZZ", simcard.getString("RES_KIND_CODE") });

        simcard.put("RES_KIND_NAME", resKindName);
        return simcard;
    }

    /**
     * 根据ICCID|IMSI获取sim卡信息
     *
     * @param param
     * @return
     * @throws Exception
     */
    public IData getSimcardInfo(IData param) throws Exception
    {
        String resNo = "";
        String xGetMode = this.getValueByParams(param, "X_GET_MODE");
        String qryTag = param.getString("QRY_TAG", "");

        // 根据ICCID|IMSI获取resNo
        if ("0".equals(xGetMode))
        {
            resNo = this.getValueByParams(param, "SIM_CARD_NO");
        }
        else if ("1".equals(xGetMode))
        {
            resNo = this.getValueByParams(param, "IMSI");
        }

        IData simcard = new DataMap();
        // 按条件信息获取sim卡信息
        if ("IDLE".equals(qryTag))
        {
            simcard = this.getSimIdleInfoByCond(xGetMode, resNo);
        }
        else if ("USE".equals(qryTag))
        {
            simcard = this.getSimUseInfoByCond(xGetMode, resNo);
        }
        else if ("".equals(qryTag) || null == qryTag)
        {
            // 先查询空闲
            simcard = this.getSimIdleInfoByCond(xGetMode, resNo);
            if (simcard == null)
            {
                // 再查询已使用
                simcard = this.getSimUseInfoByCond(xGetMode, resNo);
            }
        }
        return simcard;
    }

    public IData getEmptyInfo(String emptyCardId, String qryTag) throws Exception
    {
        IData emptyCard = new DataMap();
        IData param = new DataMap();
        param.put("EMPTY_CARD_ID", emptyCardId);
        if ("IDLE".equals(qryTag))
        {
            emptyCard = EmptyCardIdleDao.queryEmptyCardByNo(param);
        }
        else if ("USE".equals(qryTag))
        {
            emptyCard = EmptyCardUseDao.qryEmptyCardByCardNo(param);
        }
        else if ("".equals(qryTag) || null == qryTag)
        {
            emptyCard = EmptyCardIdleDao.queryEmptyCardByNo(param);
            if (emptyCard == null)
            {
                emptyCard = EmptyCardUseDao.qryEmptyCardByCardNo(param);
            }
        }
        return emptyCard;
    }

    private IData getSimIdleInfoByCond(String xGetMode, String resNo) throws Exception
    {
        IData simcard = null;
        // 获取空闲sim卡信息
        if ("0".equals(xGetMode))
        {
            simcard = SimCardIdleDao.qrySimCardByCardNo(resNo);
        }
        else if ("1".equals(xGetMode))
        {
            simcard = SimCardIdleDao.qrySimCardByImsi(resNo);
        }
        return simcard;
    }

    private IData getSimUseInfoByCond(String xGetMode, String resNo) throws Exception
    {
        IData simcard = null;
        if ("0".equals(xGetMode))
        {
            IData data = new DataMap();
            data.put("SIM_CARD_NO", resNo);
            simcard = SimCardUseDao.queryListBySimCardNo(data);
        }
        else if ("1".equals(xGetMode))
        {
            IData data = new DataMap();
            data.put("IMSI", resNo);
            simcard = SimCardUseDao.queryListByImsi(data);
        }
        return simcard;
    }

    /**
     * 根据手机号码或空卡号获取临时号卡，未预开的做绑定并预开户
     */
    public IData getPreSNByResNo(IData params) throws Exception
    {
        String emptyCardId = "";
        String SERIAL_NUMBER = "";
        IData param = new DataMap();
        IData simInfo = new DataMap();
        String tag = params.getString("X_TAG", "0");// 1表示根据空卡信息预提交
        String preopenTag = "";

        if ("0".equals(tag)) // 按手机号码查询
        {
            SERIAL_NUMBER = this.getValueByParams(params, "SERIAL_NUMBER");

            IData phoneInfoData = MphoneCodeIdleDao.qryTempSN(SERIAL_NUMBER);
            if (phoneInfoData != null)
            {
                preopenTag = phoneInfoData.getString("PREOPEN_TAG");

                if ("1".equals(preopenTag))
                {
                    // 非待预开
                }
                else
                {
                    if ("1".equals(phoneInfoData.getString("PRECODE_TAG")))
                    {
                        // 已经关联过SIM卡
                    }
                    else
                    {
                        // 还未关联SIM卡的。选择一张本地州的临时卡
                        String mofficeId = getMofficeBySerialNumber(SERIAL_NUMBER);
                        simInfo = this.getSimCardInfoByMofficeTmp(mofficeId, params.getString("USER_EPARCHY_CODE"));

                        IData paramData = new DataMap();
                        paramData.put("SERIAL_NUMBER", SERIAL_NUMBER);
                        paramData.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));
                        paramData.put("IMSI", simInfo.getString("IMSI"));
                        paramData.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));

                        simInfo.put("SERIAL_NUMBER", SERIAL_NUMBER);

                        // 号码资源与卡资源做数据关联
                        MphoneCodeIdleDao.updTempSnPre(paramData);
                        SimCardIdleDao.updTempSnPre(paramData);

                        phoneInfoData.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));
                    }
                    // 通过SIM_CARD_NO重新获取卡信息
                    simInfo = SimCardIdleDao.getSimCardIdleByPK(phoneInfoData.getString("SIM_CARD_NO"));
                    if (null == simInfo)
                    {
                        CSAppException.apperr(ResException.RES_SIMCARD_2003, phoneInfoData.getString("SIM_CARD_NO"));
                    }
                    this.openOrCloseTempSN(simInfo, params, "G0065");
                }
            }
            else
            {
                CSAppException.apperr(ResException.RES_PHONE_1057, SERIAL_NUMBER);
            }

            // 已预开的未取到卡信息，通过SIM_CARD_NO获取
            if (simInfo.isEmpty())
            {
                simInfo = SimCardIdleDao.getSimCardIdleByPK(phoneInfoData.getString("SIM_CARD_NO"));
                if (null == simInfo)
                {
                    CSAppException.apperr(ResException.RES_SIMCARD_2003, phoneInfoData.getString("SIM_CARD_NO"));
                }
            }
        }
        else
        { // 按空卡号查询
            emptyCardId = this.getValueByParams(params, "EMPTY_CARD_ID");

            param.put("EMPTY_CARD_ID", emptyCardId);

            simInfo = SimCardIdleDao.qrySimCardByEmptyCardNo(emptyCardId);
            if (null == simInfo)
            {
                CSAppException.apperr(ResException.RES_SIMCARD_2142, emptyCardId);
            }
            preopenTag = simInfo.getString("PREOPEN_TAG");
            if ("1".equals(preopenTag)) // 非待预开
            {
                return simInfo;
            }
            else
            {
                if ("1".equals(simInfo.getString("PRECODE_TAG")))
                {
                    // 已经关联过临时号码
                }
                else
                {
                    // 还未关联的。选择一个临时号码
                    SERIAL_NUMBER = MphoneCodeIdleDao.getTempMphone(simInfo.getString("MOFFICE_ID"));
                    if (StringUtil.isNull(SERIAL_NUMBER))
                    {
                        SERIAL_NUMBER = MphoneCodeIdleDao.getTempMphoneAll(simInfo.getString("MOFFICE_ID"));
                        if (StringUtil.isNull(SERIAL_NUMBER))
                        {
                            CSAppException.apperr(ResPhoneException.RES_PHONE_1240, simInfo.getString("MOFFICE_ID"));
                        }
                    }
                    IData paramData = new DataMap();
                    paramData.put("SERIAL_NUMBER", SERIAL_NUMBER);
                    paramData.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));
                    paramData.put("IMSI", simInfo.getString("IMSI"));
                    paramData.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
                    // 号码资源与卡资源做数据关联
                    MphoneCodeIdleDao.updTempSnPre(paramData);
                    SimCardIdleDao.updTempSnPre(paramData);
                    simInfo.put("SERIAL_NUMBER", SERIAL_NUMBER);
                }
                this.openOrCloseTempSN(simInfo, params, "G0065");
            }
        }

        return simInfo;
    }

    /**
     * @param smsCardTime
     * @return
     * @throws Exception
     *             短信发卡积卡时间设置
     */
    public String getSMSOccupyTimeByMode(String smsCardTime) throws Exception
    {
        String occupyTime = TimeUtil.getSysTime(); // 当前系统时间

        int config = Integer.parseInt(smsCardTime);
        config = config * 60;

        Date date = DateUtils.parseDate(occupyTime, new String[]
        { "yyyy-MM-dd HH:mm:ss" });
        Date newDate = new Date(date.getTime() + config * 60 * 1000);
        String oTime = DateFormatUtils.format(newDate, "yyyy-MM-dd HH:mm:ss");
        return oTime;
    }

    /**
     * G0065临时卡开户 G1065临时卡销户
     *
     * @param simInfo
     * @param params
     * @param servString
     * @return
     * @throws Exception
     */
    public IData openOrCloseTempSN(IData simInfo, IData params, String servString) throws Exception
    {
        String tag = params.getString("X_TAG1", "");
        String tradeId;

        String tempTradeId = SeqUtilBean.getTradeId();
        if ("G1065".equals(servString))
        {
            tradeId = "LSXH" + tempTradeId;
        }
        else
        {
            tradeId = "LSKH" + tempTradeId;
        }
        IDataset dataset = new DatasetList();

        String urlString = "TEMPSN_OLCOM_WS_URL";
        String switchID = "";

        String eparchyCode = simInfo.getString("EPARCHY_CODE");
        String mofficeID = simInfo.getString("MOFFICE_ID");
        IDataset simSwitchInfo = MofficeDao.getSwitchInfo(eparchyCode, mofficeID);
        if (simSwitchInfo != null && simSwitchInfo.size() > 0)
        {
            switchID = simSwitchInfo.getData(0).getString("SWITCH_ID");
        }
        if (StringUtil.isNull(switchID))// 如果网元为空则不能做后续业务
        {
            CSAppException.apperr(ResException.RES_COMMON_9016, mofficeID, mofficeID, eparchyCode);
            return null;

        }

        // 1.组装请求参数CWSVarNode[]
        CWSVarNode param = new CWSVarNode();
        // 清空入参
        ValuecardCallVcUtilDao.initObject();
        // 组装var节点数据
        IData inData = new DataMap();
        inData.put("G002", simInfo.getString("IMSI"));
        inData.put("G004", simInfo.getString("SERIAL_NUMBER"));
        inData.put("V001", simInfo.getString("KI"));
        inData.put("V002", "UIM");
        inData.put("V003", simInfo.getString("OPC"));
        CWSVarNode[] varNodeList = ValuecardCallVcUtilDao.mVarNodeProcess(inData, param);

        // 组装ServList节点数据
        CWSServNode[] servNodeList = ValuecardCallVcUtilDao.mVServNodeProcess(servString);

        // 组装CWSInputData实例
        CWSInputData objInputData = new CWSInputData(tradeId, "000000000000000", 50,
                switchID, servNodeList, varNodeList);

        String serviceURL = ValuecardCallVcUtilDao.getServiceURL(urlString);
        int result = 0;
        if (StringUtil.isNull(tag))
        {
            ValuecardCallVcUtilDao.serviceCallHelper(objInputData, serviceURL);
            result = ValuecardCallVcUtilDao.getOperationResult();
        }

        IData tmp = new DataMap();
        tmp.put("TRADE_TYPE_CODE", "9126");
        tmp.put("TRADE_ID", tradeId);
        tmp.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
        tmp.put("SERVLIST", servString);
        tmp.put("IMSI", simInfo.getString("IMSI"));
        tmp.put("SERIAL_NUMBER", simInfo.getString("SERIAL_NUMBER"));
        tmp.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));
        StringBuffer sb = new StringBuffer();
        sb.append("G002=" + simInfo.getString("IMSI"));
        sb.append("\u0001G004=" + simInfo.getString("SERIAL_NUMBER"));
        sb.append("\u0001V001=" + simInfo.getString("KI"));
        sb.append("\u0001V002=UIM");
        sb.append("\u0001V003=" + simInfo.getString("OPC"));
        tmp.put("VARLIST", sb.toString());
        tmp.put("SWITCH_ID", switchID);
        if (result == 0)
        {
            tmp.put("OLCOM_STATE", "3");
            tmp.put("RETDEAL_FLAG", "1");// 默认值为“1”
            if ("G1065".equals(servString)) // 销户：卡资源删除，号码置为销户状态
            {
                tmp.put("REMARK", "临时卡销户");
                dataset.add(tmp);
                OlComWorkDao.InsOlcomWork(dataset);

                IData tmpParam = new DataMap();
                tmpParam.put("IMSI", simInfo.getString("IMSI"));
                tmpParam.put("SIM_CARD_NO", simInfo.getString("SIM_CARD_NO"));

                // 重建IMSI池记录
                SimCardIdleDao.deleteImsiPoolByImsi(tmpParam);
                SimCardIdleDao.insertImsiPoolByImsi(tmpParam);
                SimCardIdleDao.deleteSimcardByRowId(simInfo);
                // 同时销户临时号码
                IData tmpParam2 = new DataMap();
                tmpParam2.put("SERIAL_NUMBER", simInfo.getString("SERIAL_NUMBER"));
                tmpParam2.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
                tmpParam2.put("DESTROY_TIME", TimeUtil.getSysTime());
                tmpParam2.put("OLD_RES_STATE", "4");
                tmpParam2.put("RES_STATE", "7");
                tmpParam2.put("REMARK", "临时号码销户");
                MphoneCodeIdleDao.destroyTempSerialNumber(tmpParam2);// 将受理的号码销户

            }
            else
            { // 开户后标记为已预开、已使用
                tmp.put("PREOPEN_TAG", "1");// 表示已经进行预开户，不能再次开户了
                tmp.put("RES_STATE", "4"); // 已使用
                tmp.put("REMARK", "临时卡开户");
                dataset.add(tmp);
                OlComWorkDao.InsOlcomWork(dataset);
                SimCardIdleDao.updPreOpenTempSN(dataset);
                MphoneCodeIdleDao.updPreOpenTempSN(dataset);
                // 更新IMSI池状态为4
                IData tmpParam = new DataMap();
                tmpParam.put("IMSI", simInfo.getString("IMSI"));
                tmpParam.put("UPDATE_STAFF_ID", params.getString("TRADE_STAFF_ID"));
                tmpParam.put("POOL_STATE", "4");
                SimCardIdleDao.updatePoolState(tmpParam);
            }

        }
        else
        {
            tmp.put("OLCOM_STATE", "4");
            tmp.put("RETDEAL_FLAG", "1");// 默认值为“1”
            tmp.put("REMARK3", ValuecardCallVcUtilDao.getErrorDescription());
            dataset.add(tmp);
            OlComWorkDao.InsOlcomWork(dataset);
        }

        return null;

    }

    /**
     * 根据IMSI更新KI和OPC
     *
     * @param params
     * @return
     * @throws Exception
     */
    public IData upKOByImsi(IData params) throws Exception
    {
        String imsi = this.getValueByParams(params, "IMSI");
        String KI = this.getValueByParams(params, "KI");
        String OPC = this.getValueByParams(params, "OPC");

        IData simInfo = SimCardIdleDao.qrySimCardByImsi(imsi);

        simInfo.put("KI", KI);
        simInfo.put("OPC", OPC);
        simInfo.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        simInfo.put("UPDATE_TIME", TimeUtil.getSysTime());
        SimCardIdleDao.saveSimcardByRowId(simInfo);

        return simInfo;
    }

}
