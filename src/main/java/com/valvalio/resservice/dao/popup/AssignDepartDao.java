/*
 * Builds and runs a paged query for valid departments (VALIDFLAG '0'), returning each department's
 * id, name and the name of its parent. The SQL text is appended to one SQLParser in a fixed order,
 * and the named binds such as :AREA_CODE are taken from the same param map. ResDao then runs the
 * query with the caller's pagination. The ORDER BY is appended last, after every condition.
 */
package com.valvalio.resservice.dao.popup;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.util.SQLParser;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.dao.ResDao;

public class AssignDepartDao
{
        
    public static IDataset queryDepart(IData param, Pagination pagination) throws Exception {

        SQLParser parser = new SQLParser(param);

        String sql = " SELECT A.DEPART_ID, A.DEPART_NAME, "
                + " (SELECT DEPART_NAME FROM TD_M_DEPART WHERE DEPART_ID = A.PARENT_DEPART_ID) PARENT_DEPART_NAME "
                + " FROM TD_M_DEPART A " + " WHERE A.VALIDFLAG = '0' ";

        parser.addSQL(sql);
        // Example: CODE_TYPE_CODE "10,20" becomes IN ('10','20'). This value is pasted into the
        // SQL text rather than bound like the other filters.
        if (StringUtil.isNotNull(param.getString("CODE_TYPE_CODE")))
        {
            // comma-separated codes become a quoted IN list; single quotes are doubled so the value stays a literal
            parser
                    .addSQL("AND EXISTS"
                            + " \t(SELECT 1 FROM TD_M_DEPARTKIND WHERE EPARCHY_CODE = A.RSVALUE2" + " \t\tAND CODE_TYPE_CODE IN ('"
                            + param.getString("CODE_TYPE_CODE").replace("'", "''").replaceAll(",", "','") + "') "
                            + "\t\tAND DEPART_KIND_CODE = A.DEPART_KIND_CODE) ");
        }
        parser.addSQL("AND A.AREA_CODE = :AREA_CODE ");
        parser.addSQL("AND A.DEPART_FRAME LIKE '%' || :TRADE_DEPART_ID || '%' ");
        parser.addSQL("AND A.DEPART_NAME LIKE '%' || :DEPART_NAME || '%' ");
        // Any non-empty QUERY_ALL_CHILDREN matches the parent's whole subtree: DEPART_FRAME must
        // start with the parent's own frame. Otherwise only direct children of PARENT_DEPART_ID
        // match.
        if (StringUtil.isNotNull(param.getString("QUERY_ALL_CHILDREN")))
        {
            parser.addSQL("AND DEPART_FRAME LIKE (SELECT DEPART_FRAME FROM TD_M_DEPART WHERE 1=1 AND DEPART_ID = :PARENT_DEPART_ID) || '%' ");
        }
        else
        {
            parser.addSQL("AND A.PARENT_DEPART_ID = :PARENT_DEPART_ID ");
        }
        parser.addSQL("AND A.RSVALUE2 = :EPARCHY_CODE ");
        parser.addSQL("AND A.DEPART_ID = :STOCK_ID ");
        parser.addSQL("AND A.DEPART_ID = :DEPART_ID ");
        parser.addSQL("ORDER BY DEPART_LEVEL");
        return ResDao.qryByParse(parser, pagination);
    }
}
