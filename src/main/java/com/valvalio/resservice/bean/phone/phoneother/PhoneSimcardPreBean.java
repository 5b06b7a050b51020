/*
 * Pairs phone numbers with SIM cards in stock to set or clear their pre-assignment, checking every
 * pair before writing anything. phoneSimcardPre picks a path: a range path that pairs query rows
 * by position, or an import path that matches rows against a submitted number/card list. Both
 * paths first fill shared operator data through setCommData, then run each pair through a chain of
 * validate methods that stop at the first failure. Each failed check fills the row's error fields
 * through setData, and setCorrectData builds the row for a passing pair. The two DAO updates and
 * the trade log run only when at least one pair passed and none failed.
 */
package com.valvalio.resservice.bean.phone.phoneother;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.bean.core.util.ParaUtilBean;
import com.valvalio.resservice.bean.core.util.SeqUtilBean;
import com.valvalio.resservice.bean.phone.phonewritelog.PhoneWriteLog;
import com.valvalio.resservice.dao.info.MphoneCodeIdleDao;
import com.valvalio.resservice.dao.info.SimCardIdleDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

public class PhoneSimcardPreBean extends ResBizBean
{

    public PhoneSimcardPreBean()
    {
    }

    /**
     * Passes the filter map and paging straight to the SIM card DAO and returns its rows
     * unchanged.
     */
    public IDataset queryPhoneSimcardPre(IData param, Pagination page)
        throws Exception
    {
        return SimCardIdleDao.queryPhoneSimcardPre(param, page);
    }

    /**
     * An X_GETMODE of "0" selects the range path; any other value, null included, selects the
     * import path. Both paths return the same input map, now carrying SUCCESS_COUNT and errorList.
     */
    public IData phoneSimcardPre(IData param)
        throws Exception
    {
        String x_getmode = param.getString("X_GETMODE");
        IData result = new DataMap();
        if ("0".equals(x_getmode))
            result = rangePhoneSimcard(param);
        else
            result = importPhoneSimcard(param);
        return result;
    }

    private IData importPhoneSimcard(IData data)
        throws Exception
    {
        // Operator fields and the precode tags must be in data before the queries and checks below
        // read them.
        setCommData(data);
        // Loads the submitted SERIAL_NUMBER/SIM_CARD_NO pairs into a temp batch. The returned id
        // is stored as TRADE_ID before both import queries, which take data as their filter.
        String log_id = ResBatchTmpDao.insTempTableBySet((IDataset)data.get("RES_NO_LIST"), "SERIAL_NUMBER", "SIM_CARD_NO");
        data.put("TRADE_ID", log_id);
        IDataset correctList = new DatasetList();
        IDataset errorList = new DatasetList();
        boolean precodeFlag = "0".equals(data.getString("PRECODE_TAG"));
        IDataset numList = MphoneCodeIdleDao.querySimCardPreImport(data);
        IDataset cardList = SimCardIdleDao.querySimCardPreImport(data);
        // keys and descs are aligned by index: validateNetType names descs[i] in its message when
        // keys[i] is missing or differs. A key without '@' is read from both the number row and
        // the card row.
        String keys[] = {
            "SWITCH_ID", "RSRV_STR2", "STOCK_ID"
        };
        String descs[] = {
            "\u4EA4\u6362\u673A", "\u79FB\u52A8\u5C40\u5411", "\u5E93\u5B58\u4F4D\u7F6E"
        };
        // OPERATION_NAME is the label that setCommData picks from PRECODE_TAG, so the success text
        // follows the requested operation.
        String succDesc = data.getString("OPERATION_NAME") + "\u6210\u529F\uff01";
        IData numTemp = null;
        IData cardTemp = null;
        IData retTemp = null;
        // The number list and the card list are matched by position, so number row i is checked
        // together with card row i.
        for (int i = 0; i < numList.size(); i++)
        {
            numTemp = numList.getData(i);
            cardTemp = cardList.getData(i);
            retTemp = new DataMap();
            // Each check fills retTemp and returns true on failure, so a pair ends up in exactly
            // one of the two lists and carries the message from the first check it failed.
            if (validateExist(numTemp, cardTemp, retTemp))
                errorList.add(retTemp);
            else
            if (validateState(numTemp, cardTemp, retTemp))
                errorList.add(retTemp);
            else
            if (validatePrecode(numTemp, cardTemp, retTemp, data.getString("PRECODE_TAG")))
                errorList.add(retTemp);
            else
            if (validateRightStock(numTemp, cardTemp, retTemp, data.getString("RIGHT_STOCK_ID")))
                errorList.add(retTemp);
            else
            if (validateEparchyCode(numTemp, cardTemp, retTemp, data.getString("TRADE_EPARCHY_CODE")))
                errorList.add(retTemp);
            else
            if (validatePrecode(numTemp, cardTemp, retTemp, data.getString("PRECODE_TAG")))
                errorList.add(retTemp);
            else
            if (validateNetType(numTemp, cardTemp, retTemp, keys, descs))
            {
                errorList.add(retTemp);
            } else
            {
                setCorrectData(numTemp, cardTemp, retTemp, data, precodeFlag, succDesc);
                correctList.add(retTemp);
            }
        }

        ResBatchTmpDao.deleteResTempBatchByLogId(data.getString("TRADE_ID"));
        numList = null;
        cardList = null;
        // All or nothing: a single failed pair blocks every update and the trade log, but
        // SUCCESS_COUNT still reports how many pairs passed.
        if (correctList.size() > 0 && errorList.size() == 0)
        {
            precodeImportSimcard(correctList, data);
            PhoneWriteLog bean = new PhoneWriteLog();
            bean.writeTradeLog(data, "SERIAL");
        }
        data.put("SUCCESS_COUNT", Integer.valueOf(correctList.size()));
        data.put("errorList", errorList);
        return data;
    }

    /**
     * Builds one message listing whichever sides were not found, a blank SERIAL_NUMBER on the
     * number row or a blank SIM_CARD_NO on the card row. The join text goes in only when both are
     * missing.
     */
    private boolean validateExist(IData numTemp, IData cardTemp, IData retTemp)
    {
        boolean flag = false;
        String desc = "\u5E93\u5B58\u4E2D\u4E0D\u5B58\u5728";
        if (StringUtil.isNull(numTemp.getString("SERIAL_NUMBER")))
        {
            desc = desc + "\u8BE5\u53F7\u7801";
            flag = true;
        }
        if (StringUtil.isNull(cardTemp.getString("SIM_CARD_NO")))
        {
            desc = desc + (flag ? "\u548C" : "") + "\u667A\u80FD\u5361\u5361\u53F7";
            flag = true;
        }
        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    private IData rangePhoneSimcard(IData data)
        throws Exception
    {
        // The range path applies the same validation but takes its pairs from precodeRangeQuery
        // instead of an uploaded list.
        setCommData(data);
        IDataset retList[] = precodeRangeQuery(data);
        IDataset correctList = retList[0];
        IDataset errorList = retList[1];
        if (correctList.size() > 0 && errorList.size() == 0)
        {
            precodeImportSimcard(correctList, data);
            PhoneWriteLog bean = new PhoneWriteLog();
            bean.writeTradeLog(data, "SERIAL");
        }
        data.put("SUCCESS_COUNT", Integer.valueOf(correctList.size()));
        data.put("errorList", errorList);
        return data;
    }

    /**
     * Writes the number side first, then the card side. Both DAO calls get the same row list built
     * by setCorrectData.
     */
    private void precodeImportSimcard(IDataset correctList, IData data)
        throws Exception
    {
        MphoneCodeIdleDao.updSimCardPreRange(correctList);
        SimCardIdleDao.updSimCardPreRange(correctList);
    }

    /**
     * Returns a two-element array, with the passing rows at index 0 and the error rows at index 1.
     * rangePhoneSimcard reads them by those positions.
     */
    private IDataset[] precodeRangeQuery(IData param)
        throws Exception
    {
        IDataset correctList = new DatasetList();
        IDataset errorList = new DatasetList();
        boolean precodeFlag = "0".equals(param.getString("PRECODE_TAG"));
        IDataset mphoneList = null;
        IDataset cardDataset = null;
        String succDesc = param.getString("OPERATION_NAME") + "\u6210\u529F\uff01";
        String noMatchDesc = "\u65E0\u53EF" + param.getString("OPERATION_NAME");
        String keyStr = "";
        String descStr = "";
        // Tag "0" runs separate number and card range queries with plain column keys. Otherwise a
        // single clear query returns rows used as both sides, so each key names a number column
        // and a card column of the same row.
        if (param.getString("PRECODE_TAG").equals("0"))
        {
            mphoneList = MphoneCodeIdleDao.querySimCardPreRange(param);
            cardDataset = SimCardIdleDao.querySimCardPreRange(param);
            keyStr = "SWITCH_ID,RSRV_STR2,STOCK_ID";
            descStr = "\u4EA4\u6362\u673A,\u79FB\u52A8\u5C40\u5411,\u5E93\u5B58\u4F4D\u7F6E";
        } else
        {
            mphoneList = MphoneCodeIdleDao.querySimCardPreClear(param);
            cardDataset = mphoneList;
            // number key and card key separated by '@' when the row holds both
            keyStr = "NUM_SWITCH_ID@CARD_SWITCH_ID,NUM_RSRV_STR2@CARD_RSRV_STR2,NUM_STOCK_ID@CARD_STOCK_ID";
            descStr = "\u4EA4\u6362\u673A,\u79FB\u52A8\u5C40\u5411,\u5E93\u5B58\u4F4D\u7F6E";
        }
        String keys[] = keyStr.split(",");
        String descs[] = descStr.split(",");
        IData numTemp = null;
        IData cardTemp = null;
        IData retTemp = null;
        // i is declared outside the loop so that the second loop resumes where the first stopped.
        // Example: 3 numbers and 5 cards give 3 checked pairs, then cards 3 and 4 reported as
        // having no number.
        int i=0;
        for (; i < mphoneList.size(); i++)
        {
            numTemp = (IData)mphoneList.get(i);
            retTemp = new DataMap();
            // A number past the end of the card list cannot be paired and is reported with an
            // empty card number and the no-match text.
            if (i < cardDataset.size())
            {
                cardTemp = (IData)cardDataset.get(i);
                if (validateState(numTemp, cardTemp, retTemp))
                    errorList.add(retTemp);
                else
                if (validatePoolCode(numTemp, cardTemp, retTemp))
                    errorList.add(retTemp);
                else
                if (validatePrecode(numTemp, cardTemp, retTemp, param.getString("PRECODE_TAG")))
                    errorList.add(retTemp);
                else
                if (validateRightStock(numTemp, cardTemp, retTemp, param.getString("RIGHT_STOCK_ID")))
                    errorList.add(retTemp);
                else
                if (validateEparchyCode(numTemp, cardTemp, retTemp, param.getString("TRADE_EPARCHY_CODE")))
                    errorList.add(retTemp);
                else
                if (validatePrecode(numTemp, cardTemp, retTemp, param.getString("PRECODE_TAG")))
                    errorList.add(retTemp);
                else
                if (validateNetType(numTemp, cardTemp, retTemp, keys, descs))
                {
                    errorList.add(retTemp);
                } else
                {
                    setCorrectData(numTemp, cardTemp, retTemp, param, precodeFlag, succDesc);
                    correctList.add(retTemp);
                }
            } else
            {
                setData(numTemp.getString("SERIAL_NUMBER"), "", noMatchDesc + "\u5361\uFF01", retTemp);
                errorList.add(retTemp);
            }
        }

        // Runs only when there are more cards than numbers. Each extra card becomes an error with
        // an empty serial number.
        for (; i < cardDataset.size(); i++)
        {
            retTemp = new DataMap();
            cardTemp = (IData)cardDataset.get(i);
            setData("", cardTemp.getString("SIM_CARD_NO"), noMatchDesc + "\u53F7\u7801\uFF01", retTemp);
            errorList.add(retTemp);
        }

        cardDataset = null;
        mphoneList = null;
        return (new IDataset[] {
            correctList, errorList
        });
    }

    /**
     * Null rows are swapped for empty maps so that the lookups below return nothing instead of
     * throwing.
     */
    private void setCorrectData(IData numTemp, IData cardTemp, IData retTemp, IData param, boolean precodeFlag, String desc)
        throws Exception
    {
        if (numTemp == null)
            numTemp = new DataMap();
        if (cardTemp == null)
            cardTemp = new DataMap();
        retTemp.put("CON_SERIAL_NUMBER", numTemp.getString("SERIAL_NUMBER"));
        retTemp.put("CON_SIM_CARD_NO", cardTemp.getString("SIM_CARD_NO"));
        retTemp.put("CON_IMSI", cardTemp.getString("IMSI"));
        retTemp.put("CON_STOCK_ID", cardTemp.getString("STOCK_ID"));
        // CON_PRECODE_TAG holds the tag the rows carry now and PRECODE_TAG the opposite one. This
        // matches the OLD_/NEW_PRECODE_TAG pair set in setCommData: applying goes from "0" to "1",
        // clearing goes from "1" to "0".
        retTemp.put("CON_PRECODE_TAG", precodeFlag ? "0" : "1");
        retTemp.put("CON_RES_STATE", "1");
        // The time is read once so that PRECODE_TIME and UPDATE_TIME on a row are equal.
        String time = TimeUtil.getSysTime();
        if (precodeFlag)
        {
            retTemp.put("PRECODE_SIM_CARD_NO", cardTemp.getString("SIM_CARD_NO"));
            retTemp.put("PRECODE_IMSI", cardTemp.getString("IMSI"));
            retTemp.put("PRECODE_IMSI_CODE", cardTemp.getString("IMSI"));
            retTemp.put("PRECODE_SERIAL_NUMBER", numTemp.getString("SERIAL_NUMBER"));
            retTemp.put("PRECODE_TIME", time);
        } else
        {
            retTemp.put("PRECODE_SIM_CARD_NO", "");
            retTemp.put("PRECODE_IMSI", "");
            retTemp.put("PRECODE_IMSI_CODE", "");
            retTemp.put("PRECODE_SERIAL_NUMBER", "");
            retTemp.put("PRECODE_TIME", "");
        }
        // OPER_TIME is set to an empty string by setCommData, so this value is empty unless the
        // caller's map is changed later.
        retTemp.put("PRECODE_OPER_TIME", param.getString("OPER_TIME"));
        retTemp.put("PRECODE_TAG", precodeFlag ? "1" : "0");
        retTemp.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        retTemp.put("TRADE_DEPART_ID", getVisit().getDepartId());
        retTemp.put("TRADE_STAFF_ID", getVisit().getStaffId());
        retTemp.put("PRECODE_STAFF_ID", getVisit().getStaffId());
        retTemp.put("UPDATE_STAFF_ID", getVisit().getStaffId());
        retTemp.put("UPDATE_TIME", time);
        // Each passing row gets its own trade id. Copying it into param leaves data holding the id
        // of the last passing row.
        String trade_id = SeqUtilBean.getTradeId();
        retTemp.put("TRADE_ID", trade_id);
        param.put("TRADE_ID", trade_id);
        retTemp.put("DESC", desc);
    }

    /**
     * Stops at the first field that is blank on either side or differs between the two sides.
     * Example: the key "NUM_STOCK_ID@CARD_STOCK_ID" compares NUM_STOCK_ID on the number row with
     * CARD_STOCK_ID on the card row, while "STOCK_ID" compares the same column on both rows.
     */
    private boolean validateNetType(IData numTemp, IData cardTemp, IData retTemp, String keys[], String descs[])
    {
        boolean flag = false;
        String numTempStr = null;
        String cardTempStr = null;
        String tempStr[] = null;
        String desc = null;
        for (int i = 0; i < keys.length; i++)
        {
            tempStr = keys[i].split("@");
            if (tempStr.length == 1)
            {
                numTempStr = tempStr[0];
                cardTempStr = tempStr[0];
            } else
            {
                numTempStr = tempStr[0];
                cardTempStr = tempStr[1];
            }
            // The number side is checked before the card side, so when both are blank only the
            // number message is reported.
            if (StringUtil.isNull(numTemp.getString(numTempStr)))
            {
                desc = "\u53F7\u7801\u7684" + descs[i] + "\u4E3A\u7A7A\uFF01";
                flag = true;
                break;
            }
            if (StringUtil.isNull(cardTemp.getString(cardTempStr)))
            {
                desc = "\u667A\u80FD\u5361\u7684" + descs[i] + "\u4E3A\u7A7A\uFF01";
                flag = true;
                break;
            }
            if (!numTemp.getString(numTempStr).equals(cardTemp.getString(cardTempStr)))
            {
                desc = "\u53F7\u7801\u548C\u667A\u80FD\u5361\u7684" + descs[i] + "\u4E0D\u4E00\u81F4";
                flag = true;
                break;
            }
        }

        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    /**
     * Both rows must match TRADE_EPARCHY_CODE, which setCommData fills from the operator. The card
     * prefix is applied first and the number prefix is prepended, so when both fail the message
     * names the number, then the join text, then the card.
     */
    private boolean validateEparchyCode(IData numTemp, IData cardTemp, IData retTemp, String eparchy_code)
    {
        boolean flag = false;
        String desc = "\u4E0D\u5728\u5F53\u524D\u64CD\u4F5C\u5458\u6240\u5728\u5730\u5E02";
        if (!eparchy_code.equals(cardTemp.getString("EPARCHY_CODE")))
        {
            desc = "\u667A\u80FD\u5361\u5361\u53F7" + desc;
            flag = true;
        }
        if (!eparchy_code.equals(numTemp.getString("EPARCHY_CODE")))
        {
            desc = "\u8BE5\u53F7\u7801" + (flag ? "\u548C" : "") + desc;
            flag = true;
        }
        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    /**
     * A blank stock frame skips the check for that side. A non-blank frame passes if it contains
     * rightStockId anywhere as a substring, so one id that sits inside another would also pass.
     */
    private boolean validateRightStock(IData numTemp, IData cardTemp, IData retTemp, String rightStockId)
    {
        boolean flag = false;
        String desc = "";
        if (StringUtil.isNotNull(numTemp.getString("NUM_STOCK_FRAME")) && numTemp.getString("NUM_STOCK_FRAME").indexOf(rightStockId) < 0)
        {
            desc = desc + "\u8BE5\u53F7\u7801\u5FC5\u987B\u5728\u5F53\u524D\u64CD\u4F5C\u5458\u5DE5\u6570\u636E\u6743\u9650\u8303\u56F4\u5185\uFF1B";
            flag = true;
        }
        if (StringUtil.isNotNull(cardTemp.getString("CARD_STOCK_FRAME")) && cardTemp.getString("CARD_STOCK_FRAME").indexOf(rightStockId) < 0)
        {
            desc = desc + "\u8BE5\u667A\u80FD\u5361\u5FC5\u987B\u5728\u5F53\u524D\u64CD\u4F5C\u5458\u5DE5\u6570\u636E\u6743\u9650\u8303\u56F4\u5185";
            flag = true;
        }
        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    /**
     * Both rows must currently carry the requested tag value, so a pair that is already in the
     * target state is rejected.
     */
    private boolean validatePrecode(IData numTemp, IData cardTemp, IData retTemp, String precodeFlag)
    {
        boolean flag = false;
        String desc = "0".equals(precodeFlag) ? "\u5DF2\u9884\u914D" : "\u672A\u9884\u914D";
        if (!precodeFlag.equals(cardTemp.getString("CARD_PRECODE_TAG")))
        {
            desc = "\u667A\u80FD\u5361" + desc;
            flag = true;
        }
        if (!precodeFlag.equals(numTemp.getString("NUM_PRECODE_TAG")))
        {
            desc = "\u8BE5\u53F7\u7801" + (flag ? "\u548C" : "") + desc;
            flag = true;
        }
        // When clearing (tag "1"), both pairing values must also be present and equal. Example:
        // IMSI_CODE on the number row must equal IMSI on the card row.
        if (!flag && "1".equals(precodeFlag))
        {
            if (StringUtil.isNull(numTemp.getString("IMSI_CODE")))
            {
                desc = "\u8BE5\u884C\u7684\u53F7\u7801\u6807\u5FD7\u4E3A\u5DF2\u9884\u914D\uFF0C\u4F46\u65E0\u5BF9\u5E94\u7684\u9884\u914D\u667A\u80FD\u5361\uFF01\uFF1B";
                flag = true;
            }
            if (StringUtil.isNull(cardTemp.getString("IMSI")))
            {
                desc = desc + "\u8BE5\u884C\u7684\u667A\u80FD\u5361\u6807\u5FD7\u4E3A\u5DF2\u9884\u914D\uFF0C\u4F46\u65E0\u5BF9\u5E94\u7684\u9884\u914D\u53F7\u7801\uFF01\uFF1B";
                flag = true;
            }
            // Skipped when either value was blank, so equals is never called on a missing
            // IMSI_CODE.
            if (!flag && !numTemp.getString("IMSI_CODE").equals(cardTemp.getString("IMSI")))
            {
                desc = "\u8BE5\u884C\u7684\u53F7\u7801\u548C\u667A\u80FD\u5361\u9884\u914D\u5173\u7CFB\u4E0D\u4E00\u81F4\uFF0C\u65E0\u6CD5\u89E3\u9664\u9884\u914D\uFF01";
                flag = true;
            }
        }
        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    /**
     * Only the number side is checked: POOL_CODE must be "0" or "2", and a missing value fails.
     */
    private boolean validatePoolCode(IData numTemp, IData cardTemp, IData retTemp)
    {
        boolean flag = false;
        String desc = "";
        if (!"0".equals(numTemp.getString("POOL_CODE")) && !"2".equals(numTemp.getString("POOL_CODE")))
        {
            desc = desc + "\u64CD\u4F5C\u53F7\u7801\u7684Pool_Code\u4E0D\u6EE1\u8DB3\u6761\u4EF6\uFF1B";
            flag = true;
        }
        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    /**
     * The number needs CODE_STATE_CODE "1" and the card needs SIM_STATE_CODE "1". Both failures
     * are joined into one message.
     */
    private boolean validateState(IData numTemp, IData cardTemp, IData retTemp)
    {
        boolean flag = false;
        String desc = "";
        if (!"1".equals(numTemp.getString("CODE_STATE_CODE")))
        {
            desc = desc + "\u8BE5\u53F7\u7801\u72B6\u6001\u5FC5\u987B\u4E3A\u7A7A\u95F2\uFF1B";
            flag = true;
        }
        if (!"1".equals(cardTemp.getString("SIM_STATE_CODE")))
        {
            desc = desc + "\u8BE5\u667A\u80FD\u5361\u7684\u72B6\u6001\u5FC5\u987B\u4E3A\u6210\u5361\u672A\u7528";
            flag = true;
        }
        if (flag)
            setData(numTemp.getString("IMPORT_SERIAL_NUMBER"), cardTemp.getString("IMPORT_SIM_CARD_NO"), desc, retTemp);
        return flag;
    }

    /**
     * Shared by every validator, so all error rows have the same three keys that callers read from
     * errorList.
     */
    private void setData(String searNum, String sim_card_no, String desc, IData retTemp)
    {
        retTemp.put("SERIAL_NUMBER", searNum);
        retTemp.put("SIM_CARD_NO", sim_card_no);
        retTemp.put("ERROR_DESC", desc);
    }

    /**
     * Must run before any validation, because the checks and setCorrectData read
     * TRADE_EPARCHY_CODE, RIGHT_STOCK_ID and the precode tags from this map. TRADE_ID and
     * OPER_TIME are reset to empty strings here.
     */
    private void setCommData(IData data)
        throws Exception
    {
        data.put("TRADE_EPARCHY_CODE", getVisit().getStaffEparchyCode());
        data.put("STOCK_ID", getVisit().getDepartId());
        data.put("CITY_CODE", getVisit().getCityCode());
        data.put("RIGHT_STOCK_ID", getVisit().getDepartId());
        // COMPARE_RES_TYPE_CODE is taken from a parameter lookup keyed by the operator's eparchy
        // code and "1". Nothing else in this class reads it.
        data.put("COMPARE_RES_TYPE_CODE", ParaUtilBean.getAssignResTypeCode(getVisit().getStaffEparchyCode(), "1"));
        data.put("TRADE_ID", "");
        data.put("TRADE_STAFF_ID", getVisit().getStaffId());
        data.put("OPER_TIME", "");
        data.put("OPERATION_NAME", "0".equals(data.getString("PRECODE_TAG")) ? "\u9884\u914D" : "\u9884\u914D\u89E3\u9664");
        boolean precodeFlag = "0".equals(data.getString("PRECODE_TAG"));
        data.put("OLD_PRECODE_TAG", precodeFlag ? "0" : "1");
        data.put("NEW_PRECODE_TAG", precodeFlag ? "1" : "0");
    }
}
