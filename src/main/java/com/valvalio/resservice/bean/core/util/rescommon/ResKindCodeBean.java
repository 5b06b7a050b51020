/*
 * Splits a ●-separated resource kind code into parent type, type and kind codes, and looks up the
 * network type of that type tree.
 */
package com.valvalio.resservice.bean.core.util.rescommon;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.config.ResTypeDao;

public class ResKindCodeBean {


    public static IData splitResKindCode(String resKindCode) throws Exception {
        
        IData data = new DataMap(); 

        if (StringUtil.isNotNull(resKindCode)) {
            String[] res_kind_code_tree = resKindCode.split("●");
            // Segments one to three are used and the first is ignored, so the code needs at least
            // four segments or indexing throws.
            data.put("PARENT_TYPE_CODE", res_kind_code_tree[1]);
            data.put("RES_TYPE_CODE", res_kind_code_tree[2]);
            data.put("RES_KIND_CODE", res_kind_code_tree[3]);

            IDataset resTrees = ResTypeDao.queryTypeTree(data);

            if (resTrees != null && resTrees.size() > 0) {
                data.put("NET_TYPE_CODE", resTrees.getData(0).getString("NET_TYPE_CODE"));
            } else {
                // When the type tree has no rows, the network type defaults to 00.
                data.put("NET_TYPE_CODE", "00");
            }
        } else {
            // A code that StringUtil.isNotNull rejects yields all four keys as empty strings
            // instead of failing.
            data.put("PARENT_TYPE_CODE", "");
            data.put("RES_TYPE_CODE", "");
            data.put("RES_KIND_CODE", "");
            data.put("NET_TYPE_CODE", "");
        }
        return data;
    }
}
