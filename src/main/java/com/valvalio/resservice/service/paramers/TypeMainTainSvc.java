/*
 * Maintains type and kind records by delegating to a TypeMainTainBean that each public method
 * except addKindForSimEmpty gets from BeanManager. Before delegating, methods add the current
 * visit's staff, department or eparchy and the system time to the request IData, and the edit and
 * add kind paths turn decimal money fields into whole-cent strings. Bean results that report no
 * row or false are passed to CSAppException.apperr with a method-specific code. addResKind calls
 * addKindForSimEmpty after its own insert, so a kind code starting with 1 or 6 is also inserted
 * with that digit swapped.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.rescommon.common.exception.ResException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.paramers.TypeMainTainBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class TypeMainTainSvc extends ResBizService {

    /**
     * <p>
     * Title: queryTypeTree
     * </p>
     * <p>
     * Description: 查询资源树
     * </p>
     */
    public IDataset queryTypeTree(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
        return bean.queryTypeTree(data);
    }

    /**
     * <p>
     * Title: queryResType
     * </p>
     * <p>
     * Description: 查询资源类别
     * </p>
     */
    public IDataset queryResType(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
        return bean.queryResType(data);
    }

    /**
     * <p>
     * Title: queryResKind
     * </p>
     * <p>
     * Description: 查询资源分组
     * </p>
     */
    public IDataset queryResKind(IData data) throws Exception {
        // The caller's KIND_VALIDATE_FLAG is passed on as VALID_TAG, and EPARCHY_CODE is always
        // overwritten with the staff's eparchy, so a caller cannot query another eparchy; paging
        // comes from the service's pagination state.
        String validTag = data.getString("KIND_VALIDATE_FLAG");
        data.put("VALID_TAG", validTag);
        data.put("EPARCHY_CODE", this.getVisit().getStaffEparchyCode());
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
        return bean.queryResKind(data, this.getPagination());
    }

    /**
     * <p>
     * Title: modifyResType
     * </p>
     * <p>
     * Description: 修改资源类别
     * </p>
     */
    public void modifyResType(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);

        // Audit fields here use the keys STAFF_ID and DEPART_ID, while the add and edit methods
        // use UPDATE_-prefixed keys.
        data.put("STAFF_ID", this.getVisit().getStaffId());
        data.put("DEPART_ID", this.getVisit().getDepartId());
        int resultNum = bean.modifyResType(data);

        // Exactly one changed row is expected, so both zero and more than one go to
        // RES_COMMON_9026.
        if (resultNum != 1) {
            CSAppException.apperr(ResException.RES_COMMON_9026);
        }
    }

    /**
     * <p>
     * Title: addResType
     * </p>
     * <p>
     * Description: 添加资源类别
     * </p>
     */
    public void addResType(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);

        data.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        boolean flag = bean.addResType(data);

        // A false result from the insert goes to RES_COMMON_9023.
        if (!flag) {
            CSAppException.apperr(ResException.RES_COMMON_9023);
        }
    }

    /**
     * <p>
     * Title: delResKind
     * </p>
     * <p>
     * Description: 删除资源分组
     * </p>
     */
    public IDataset delResKind(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
        // The whole DelList dataset goes to the bean in one call, and its boolean comes back as a
        // one-row dataset under RESULT instead of being passed to apperr.
        IDataset dataset = data.getDataset("DelList");
        boolean flag = bean.deleteKindType(dataset);
        IData retData = new DataMap();
        IDataset retDataset = new DatasetList();
        retData.put("RESULT", flag);
        retDataset.add(retData);
        return retDataset;
    }

    /**
     * <p>
     * Title: editResKind
     * </p>
     * <p>
     * Description: 编辑分组信息
     * </p>
     */
    public void editResKind(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
        String costString = data.getString("RES_COST");
        // An empty value or "0.00" is left unchanged; otherwise the value is multiplied by 100
        // without rounding, and the string keeps its decimal part, e.g. "2.5" becomes "250.0".
        if (StringUtil.isNotNull(costString) && (!"0.00".equals(costString))) {
            double cost = Double.parseDouble(costString) * 100;
            costString = String.valueOf(cost);
        }
        String rsrvStr1 = data.getString("RSRV_STR1");
        if (StringUtil.isNotNull(rsrvStr1) && (!"0.00".equals(rsrvStr1))) {
            // The value is rounded to whole cents and the text from the dot onward is cut, e.g.
            // "3.456" gives 345.6, rounds to 346, prints "346.0" and is stored as "346".
            double basePrice = Math.round(Double.parseDouble(rsrvStr1) * 100);
            rsrvStr1 = String.valueOf(basePrice);
            rsrvStr1 = rsrvStr1.substring(0, rsrvStr1.indexOf("."));
            data.put("RSRV_STR1", rsrvStr1);
        }
        String rsrvStr2 = data.getString("RSRV_STR2");
        if (StringUtil.isNotNull(rsrvStr2) && (!"0.00".equals(rsrvStr2))) {
            double saleFee = Math.round(Double.parseDouble(rsrvStr2) * 100);
            rsrvStr2 = String.valueOf(saleFee);
            rsrvStr2 = rsrvStr2.substring(0, rsrvStr2.indexOf("."));
            data.put("RSRV_STR2", rsrvStr2);
        }
        String cessString = data.getString("RES_CESS");
        // An empty RES_CESS is stored as "0.0"; any other value, including "0.00", is rounded and
        // cut like RSRV_STR1, so "0.00" becomes "0".
        if (StringUtil.isNull(cessString)) {
            cessString = String.valueOf(Double.valueOf(0));
            data.put("RES_CESS", cessString);
        }
        else {

            double resCess = Math.round(Double.parseDouble(cessString) * 100);
            cessString = String.valueOf(resCess);
            cessString = cessString.substring(0, cessString.indexOf("."));
            data.put("RES_CESS", cessString);
        }
        String eparchyCode = data.getString("EPARCHY_CODE");
        // An EPARCHY_CODE of "HNAN" is replaced by "ZZZZ" before the update; other codes pass
        // through as sent.
        if ("HNAN".equals(eparchyCode)) {
            data.put("EPARCHY_CODE", "ZZZZ");
        }

        // RES_COST is always written back, whether it was converted or left unchanged.
        data.put("RES_COST", costString);
        data.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        int flag = bean.editResKind(data);
        // An update count below one goes to RES_COMMON_9024; counts above one are accepted.
        if (flag < 1) {
            CSAppException.apperr(ResException.RES_COMMON_9024);
        }
    }

    /**
     * <p>
     * Title: addResKind
     * </p>
     * <p>
     * Description: 新增资源分组
     * </p>
     */
    public void addResKind(IData data) throws Exception {
        TypeMainTainBean bean = (TypeMainTainBean) BeanManager.createBean(TypeMainTainBean.class);
        String costString = data.getString("RES_COST");
        // Unlike editResKind, "0.00" is converted here, giving "0.0", and an empty cost is also
        // stored as "0.0".
        if (StringUtil.isNotNull(costString)) {
            double cost = Double.parseDouble(costString) * 100;
            costString = String.valueOf(cost);
        }
        else {
            double cost = 0;
            costString = String.valueOf(cost * 100);
        }
        String rsrvStr1 = data.getString("RSRV_STR1");
        if (StringUtil.isNotNull(rsrvStr1) && (!"0.00".equals(rsrvStr1))) {
            double basePrice = Math.round(Double.parseDouble(rsrvStr1) * 100);
            rsrvStr1 = String.valueOf(basePrice);
            rsrvStr1 = rsrvStr1.substring(0, rsrvStr1.indexOf("."));
            data.put("RSRV_STR1", rsrvStr1);
        }
        String rsrvStr2 = data.getString("RSRV_STR2");
        if (StringUtil.isNotNull(rsrvStr2) && (!"0.00".equals(rsrvStr2))) {
            double saleFee = Math.round(Double.parseDouble(rsrvStr2) * 100);
            rsrvStr2 = String.valueOf(saleFee);
            rsrvStr2 = rsrvStr2.substring(0, rsrvStr2.indexOf("."));
            data.put("RSRV_STR2", rsrvStr2);
        }

        // An empty RES_CESS is stored as the double 0.0, not as a string; otherwise getDouble
        // reads it with 0.00 as the default, and it is rounded and cut to a whole-cent string.
        if (StringUtil.isNull(data.getString("RES_CESS"))) {
            data.put("RES_CESS", 0.00);
        }
        else {
            double resCess = data.getDouble("RES_CESS", 0.00);
            String cessString = String.valueOf((double) Math.round(resCess * 100));
            cessString = cessString.substring(0, cessString.indexOf("."));
            data.put("RES_CESS", cessString);
        }
        data.put("RES_COST", costString);
        data.put("UPDATE_STAFF_ID", this.getVisit().getStaffId());
        data.put("UPDATE_DEPART_ID", this.getVisit().getDepartId());
        data.put("UPDATE_TIME", TimeUtil.getSysTime());
        // New kinds always start with these three flags set to "0", and RSRV_TAG1 takes the value
        // of GOODS_ORDER_FLAG.
        data.put("DOUBLE_MODE_FLAG", "0");
        data.put("ALPHABET_FLAG", "0");
        data.put("PACKAGE_FLAG", "0");
        data.put("RSRV_TAG1", data.getString("GOODS_ORDER_FLAG"));
        boolean flag = bean.addResKind(data);
        if (!flag) {
            CSAppException.apperr(ResException.RES_COMMON_9025);
        }

        // The mirror insert gets the same bean and the already converted data, so both records
        // share cost, fee and audit values.
        addKindForSimEmpty(data, bean);
    }

    /**
     * 为以 1 或 6 开头的分组同时新增首位互换（1 与 6）的对应分组
     */
    public void addKindForSimEmpty(IData data, TypeMainTainBean bean) throws Exception {
        // Only the first character of RES_KIND_CODE chooses the branch; RES_TYPE_CODE's own first
        // character is never checked, and both new codes get the same swapped digit.
        String resTypeCode = data.getString("RES_TYPE_CODE");
        String resKindCode = data.getString("RES_KIND_CODE");
        String suffixTypeCode = StringUtil.toNeededStr(resTypeCode, 1, resTypeCode.length());
        String suffixKindCode = StringUtil.toNeededStr(resKindCode, 1, resKindCode.length());

        StringBuffer newTypeCode = new StringBuffer();
        StringBuffer newKindCode = new StringBuffer();

        // A code cannot start with both "1" and "6", so at most one branch runs; for example, a
        // kind "1A" gives new codes that begin with '6'.
        if (resKindCode.startsWith("1")) {
            newTypeCode.append('6').append(suffixTypeCode);
            newKindCode.append('6').append(suffixKindCode);
        }
        if (resKindCode.startsWith("6")) {
            newTypeCode.append('1').append(suffixTypeCode);
            newKindCode.append('1').append(suffixKindCode);
        }

        // The buffer is empty only when neither branch ran, so kinds starting with any other
        // character get no mirror record.
        if (newTypeCode.length() > 0) {
            // The new codes are written to copyData, not data, and every other field is built from
            // data as it stood after addResKind's conversions.
            IData copyData = new DataMap(data);
            copyData.put("RES_TYPE_CODE", newTypeCode.toString());
            copyData.put("RES_KIND_CODE", newKindCode.toString());

            // A failed mirror insert goes to RES_COMMON_9050, a different code from the main
            // insert's RES_COMMON_9025.
            if (!bean.addResKind(copyData)) {
                CSAppException.apperr(ResException.RES_COMMON_9050);
            }
        }
    }
}
