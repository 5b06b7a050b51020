/*
 * Maintains resource sale rules. The paged query splits a ●-separated RES_KIND_CODE into type and
 * kind codes before querying. The lookup by ID builds its key record from a comma-separated
 * SELECT_ID. Add and modify pass the input to ResSaleRuleBean unchanged and return nothing.
 */
package com.valvalio.resservice.service.paramers;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.resservice.bean.paramers.ResSaleRuleBean;
import com.valvalio.resservice.service.core.ResBizService;
import com.valvalio.service.bean.BeanManager;

public class ResSaleRuleSvc extends ResBizService
{

    public IDataset queryResSaleRule(IData param) throws Exception
    {

        ResSaleRuleBean bean = (ResSaleRuleBean) BeanManager.createBean(ResSaleRuleBean.class);
        String resType = param.getString("RES_KIND_CODE");
        // RES_KIND_CODE must contain at least two ●-separated parts, or path[1] throws. If
        // getString yields null, split throws instead.
        String path[] = resType.split("●");// 大●多媒体费
        // The second segment becomes the type code and the last overwrites the kind code. With two
        // segments, as in the sample, both read the same element; with A●B●C the type is B and the
        // kind is C. param is changed in place, so the caller sees the rewritten codes.
        param.put("RES_TYPE_CODE", path[1]);
        param.put("RES_KIND_CODE", path[path.length - 1]);
        return bean.queryResSaleRule(param, getPagination());
    }

    public void addResSaleRule(IData param) throws Exception
    {

        ResSaleRuleBean bean = (ResSaleRuleBean) BeanManager.createBean(ResSaleRuleBean.class);
        // Add and modify return nothing; any failure reaches the caller only as an exception.
        bean.addResSaleRule(param);
    }

    public void modifyResSaleRule(IData param) throws Exception
    {

        ResSaleRuleBean bean = (ResSaleRuleBean) BeanManager.createBean(ResSaleRuleBean.class);
        bean.modifyResSaleRule(param);
    }

    public IData queryResSaleRuleByID(IData param) throws Exception
    {

        ResSaleRuleBean bean = (ResSaleRuleBean) BeanManager.createBean(ResSaleRuleBean.class);
        String selectID = param.getString("SELECT_ID");
        // SELECT_ID needs at least five comma-separated values in the order eparchy, type, kind,
        // product, value. Fewer values throw ArrayIndexOutOfBoundsException, and extras are
        // ignored. split drops trailing empty parts, so a,b,c,d, yields four parts and throws.
        String temp[] = selectID.split(",");
        IData data = new DataMap();
        // A new record holds only these five keys, so other entries in param do not reach the
        // bean.
        data.put("EPARCHY_CODE", temp[0]);
        data.put("RES_TYPE_CODE", temp[1]);
        data.put("RES_KIND_CODE", temp[2]);
        data.put("PRODUCT_ID", temp[3]);
        data.put("VALUE_U", temp[4]);
        return bean.queryResSaleRuleByID(data);
    }

}
