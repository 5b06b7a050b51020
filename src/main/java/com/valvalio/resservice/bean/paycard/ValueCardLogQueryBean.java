/*
 * Answers read-only value-card queries. Card lookups go to the idle or in-use DAO by TABLE_FLAG,
 * and trade-log, usage and file-list queries pass straight through to their DAOs. Three methods
 * call the value-card interface synchronously with codes G9015, G9018 and G9005 and reshape its
 * RESULT_DATA. Those shapings add the request's card number, split the delimited recharge string
 * into rows, or add text labels for status and trade-type codes.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.info.ValueCardIdleDao;
import com.valvalio.resservice.dao.info.ValueCardInDBFileDao;
import com.valvalio.resservice.dao.info.ValueCardUseDao;
import com.valvalio.resservice.dao.trade.ResMainTradeDao;
import com.valvalio.resservice.dao.trade.ResTradeValueCardDao;

public class ValueCardLogQueryBean extends ResBizBean {
    /**
     * 卡信息查询
     * 
     * @param pd
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryValueCardInfoByCardNo(IData pd, Pagination page) throws Exception {
        // A TABLE_FLAG other than "1" or "2" returns this empty list without querying.
        IDataset ds = new DatasetList();
        if ("1".equals(pd.getString("TABLE_FLAG"))) {
            ds = ValueCardIdleDao.queryValueCardInfoByCards(pd, page);
        } else if ("2".equals(pd.getString("TABLE_FLAG"))) {
            ds = ValueCardUseDao.queryValueCardInfoByCards(pd, page);
        }
        return ds;
    }

    /**
     * 按部门查询卡信息
     * 
     * @param pd
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryValueCardInfoByDept(IData pd, Pagination page) throws Exception {
        IDataset ds = new DatasetList();
        if ("1".equals(pd.getString("TABLE_FLAG"))) {
            ds = ValueCardIdleDao.queryValueCardInfoByDept(pd, page);
        } else if ("2".equals(pd.getString("TABLE_FLAG"))) {
            // The in-use branch calls the Dept1 variant of the use DAO.
            ds = ValueCardUseDao.queryValueCardInfoByDept1(pd, page);
        }
        return ds;
    }

    // 增值卡订购查询
    public IDataset queryValueCardAssignLog(IData pd, Pagination page) throws Exception {
        // Returns the DAO's paged result unchanged.
        return ResMainTradeDao.queryValueCardOrderMgr(pd, page);
    }

    // 展开其下的信息
    public IDataset queryValueCardAssignLogDetail(IData param, Pagination page) throws Exception {
        return ResTradeValueCardDao.queryLogByTradeId(param, page);
    }

    // 增值卡使用查询
    public IDataset queryValueCardUse(IData pd, Pagination page) throws Exception {
        return ValueCardUseDao.queryValueCardUse(pd, page);
    }

    /**
     * 卡与用户的归属关系的查询
     * 
     * @param pd
     * @return
     * @throws Exception
     */
    public IData queryValueCardAscriptionVC(IData pd, Pagination page) throws Exception {
        // The RESULT_DATA map from interface G9015 is itself returned, with the requested card
        // number added.
        IData data1 = ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(pd, "G9015");
        IData reslut = data1.getData("RESULT_DATA");
        reslut.put("VALUE_CARD_NO", pd.getString("VALUE_CARD_NO"));
        reslut.put("VCNO", reslut.getString("VCNO"));
        reslut.put("VCNAME", reslut.getString("VCNAME"));
        return reslut;
    }

    /**
     * 用户充值记录查询
     * 
     * @param pd
     * @return
     * @throws Exception
     */
    public IDataset queryValueCardUserRechargeRec(IData pd, Pagination page) throws Exception {
        // RESULT from G9018 is one string: records are separated by "&" and fields within a record
        // by "|".
        IData data = ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(pd, "G9018");
        IData result = data.getData("RESULT_DATA");
        String chargeInfo = result.getString("RESULT");
        IDataset ds = new DatasetList();
        if (chargeInfo.contains("&")) {
            // Trace for "xA|B|C|D|E;&F|G|H|I|J;y": cutting the outer characters and splitting on
            // "&" gives "A|B|C|D|E;" and "F|G|H|I|J;"; each then loses its last character before
            // the "|" split.
            String[] temp = chargeInfo.substring(1, chargeInfo.length() - 1).split("&");
            for (int i = 0; i < temp.length; i++) {
                String[] charge = temp[i].substring(0, temp[i].length() - 1).split("\\|");
                IData tempdata = spellReturnInfo(pd, charge);
                ds.add(tempdata);
            }
        } else {
            // With no "&", the single record drops its first character and its last four before
            // splitting on "|".
            String[] charge = chargeInfo.substring(1, chargeInfo.length() - 4).split("\\|");
            IData tempdata = spellReturnInfo(pd, charge);
            ds.add(tempdata);
        }

        return ds;
    }

    /**
     * Maps the first five fields by position, so each record needs at least five, and adds the
     * PHONE_NUMBER from the request.
     */
    private IData spellReturnInfo(IData pd, String[] charge) {
        IData tempdata = new DataMap();
        tempdata.put("SEQUENCE", charge[0]);
        tempdata.put("ACCOUNTPIN", charge[1]);
        tempdata.put("CHRGMSISDN", charge[2]);
        tempdata.put("COUNTTOTAL", charge[3]);
        tempdata.put("TRADETIME", charge[4]);
        tempdata.put("PHONE_NUMBER", pd.getString("PHONE_NUMBER"));
        return tempdata;
    }

    /**
     * 卡要素查询(G9005)
     */
    public IData queryMPCardStatus(IData pd, Pagination page) throws Exception {
        IData data = ValueCardManagerIntfUtil.callValueCardManagerIntfHelperSyn(pd, "G9005");
        IData temp = data.getData("RESULT_DATA");
        // The card number here is read from the interface response envelope, not from pd.
        temp.put("VALUE_CARD_NO", data.getString("VALUE_CARD_NO"));
        // CRDDAY keeps only its first 10 characters, e.g. a 19-character value is cut to 10.
        if (temp.getString("CRDDAY", "").length() > 10) {
            temp.put("CRDDAY", temp.getString("CRDDAY").substring(0, 10));
        }
        int flg = -1;
        // CRDFLG values 0 to 5 get a text label in CRDFLG_T; any other parsed number leaves
        // CRDFLG_T unset.
        if ("0".equals(temp.getString("CRDFLG", ""))) {
            flg = 0;
        }
        else {
            flg = Integer.parseInt(temp.getString("CRDFLG", ""));
        }
        switch (flg) {
            case 0: {
                temp.put("CRDFLG_T", "有效");
                break;
            }
            case 1: {
                temp.put("CRDFLG_T", "已使用");
                break;
            }
            case 2: {
                temp.put("CRDFLG_T", "清理");
                break;
            }
            case 3: {
                temp.put("CRDFLG_T", "生成");
                break;
            }
            case 4: {
                temp.put("CRDFLG_T", "锁定");
                break;
            }
            case 5: {
                temp.put("CRDFLG_T", "过期");
                break;
            }
        }
        if (temp.getString("TRADTYPE", "").length() > 0) {
            // Only the first character of the trimmed TRADTYPE is matched, case-sensitively ('a'
            // and 'A' differ); characters not listed, such as '7', get no TRADTYPE_T.
            char[] tradtype = temp.getString("TRADTYPE", "").trim().toCharArray();
            switch (tradtype[0]) {
                case '1': {
                    temp.put("TRADTYPE_T", "预付费手机充值");
                    break;
                }
                case '2': {
                    temp.put("TRADTYPE_T", "固定电话充值");
                    break;
                }
                case '3': {
                    temp.put("TRADTYPE_T", "非预付费手机充值");
                    break;
                }
                case '4': {
                    temp.put("TRADTYPE_T", "手工充值");
                    break;
                }
                case '5': {
                    temp.put("TRADTYPE_T", "预付费手机异地充值");
                    break;
                }
                case '6': {
                    temp.put("TRADTYPE_T", "预充值");
                    break;
                }
                case '8': {
                    temp.put("TRADTYPE_T", "银行充值");
                    break;
                }
                case '9': {
                    temp.put("TRADTYPE_T", "全球通充值（电话充值）");
                    break;
                }
                case 'A': {
                    temp.put("TRADTYPE_T", "累计充值赠送");
                    break;
                }
                case 'B': {
                    temp.put("TRADTYPE_T", "增值服务分月赠送");
                    break;
                }
                case 'a': {
                    temp.put("TRADTYPE_T", "全球通充值（手工充值）");
                    break;
                }
                case 'd': {
                    temp.put("TRADTYPE_T", "BOSS发MML命令直接置位充值卡");
                    break;
                }
                case 'f': {
                    temp.put("TRADTYPE_T", "智能用户充值（统一充值流程）");
                    break;
                }
                case 'g': {
                    temp.put("TRADTYPE_T", "MML现金充值");
                    break;
                }
                case 'h': {
                    temp.put("TRADTYPE_T", "充值按月赠送");
                    break;
                }
                case 'i': {
                    temp.put("TRADTYPE_T", "预存话费划拨");
                    break;
                }
                case 'j': {
                    temp.put("TRADTYPE_T", "预存话费");
                    break;
                }
                case 'k': {
                    temp.put("TRADTYPE_T", "赠送金额冲正");
                    break;
                }
                case 'm': {
                    temp.put("TRADTYPE_T", "智能用户手工充值（统一充值流程）");
                    break;
                }
                case 'n': {
                    temp.put("TRADTYPE_T", "（小额支付充值业务）小额支付充值");
                    break;
                }
                case 'p': {
                    temp.put("TRADTYPE_T", "MML现金充值（退费操作）");
                    break;
                }
                case 'q': {
                    temp.put("TRADTYPE_T", "UASP现金充值");
                    break;
                }
            }
        }
        return temp;
    }

    /**
     * 入库文件列表查询
     * 
     * @param pd
     * @param page
     * @return
     * @throws Exception
     */
    public IDataset queryFileList(IData pd, Pagination page) throws Exception {
        // Returns the DAO's paged file list unchanged.
        return ValueCardInDBFileDao.queryFileList(pd, page);
    }
}
