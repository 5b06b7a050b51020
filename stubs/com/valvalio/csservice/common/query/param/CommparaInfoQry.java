/* Stands in for the outside service framework's CommparaInfoQry: the common parameters of the customer system. */
package com.valvalio.csservice.common.query.param;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.service.session.SessionManager;

/**
 * Creates TD_S_COMMPARA when missing, then selects rows equal on all five arguments through the
 * cen1 session connection, copying each column as a string under its upper-cased label; a null
 * argument matches no row.
 */
public class CommparaInfoQry {
	/** The customer system's common parameters, kept by this stand-in (created when missing). */
	public static final String TD_S_COMMPARA = "CREATE TABLE IF NOT EXISTS TD_S_COMMPARA (SUBSYS_CODE VARCHAR2(10) NOT NULL,"
			+ " PARAM_ATTR VARCHAR2(10) NOT NULL, PARAM_CODE VARCHAR2(60) NOT NULL, PARAM_NAME VARCHAR2(200),"
			+ " PARA_CODE1 VARCHAR2(100), PARA_CODE2 VARCHAR2(100), PARA_CODE3 VARCHAR2(100), PARA_CODE4 VARCHAR2(100),"
			+ " PARA_CODE5 VARCHAR2(100), PARA_CODE18 VARCHAR2(100), PARA_CODE19 VARCHAR2(100),"
			+ " START_DATE DATE DEFAULT SYSDATE, END_DATE DATE DEFAULT DATE '2050-12-31',"
			+ " EPARCHY_CODE VARCHAR2(10), REMARK VARCHAR2(500), UPDATE_TIME DATE DEFAULT SYSDATE,"
			+ " UPDATE_STAFF_ID VARCHAR2(20), UPDATE_DEPART_ID VARCHAR2(20))";

	/**
	 * 按子系统、参数属性、参数编码、参数编码1和地州查询通用参数表 TD_S_COMMPARA。
	 * 客户系统的这张表由替身数据库建立。
	 */
	public static IDataset getCommParaInfosBySelNewpkTdscommpara(String subsysCode, String paramAttr, String paramCode,
			String paraCode1, String eparchyCode) throws Exception {
		String sql = "SELECT * FROM TD_S_COMMPARA WHERE SUBSYS_CODE = ? AND PARAM_ATTR = ? AND PARAM_CODE = ?"
				+ " AND PARA_CODE1 = ? AND EPARCHY_CODE = ?";
		com.valvalio.csservice.standin.StandinTables.create(TD_S_COMMPARA);
		IDataset result = new DatasetList();
		PreparedStatement stmt = SessionManager.getInstance().getSessionConnection("cen1").prepareStatement(sql);
		try {
			stmt.setString(1, subsysCode);
			stmt.setString(2, paramAttr);
			stmt.setString(3, paramCode);
			stmt.setString(4, paraCode1);
			stmt.setString(5, eparchyCode);
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				IData row = new DataMap();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					row.put(meta.getColumnLabel(i).toUpperCase(), rs.getString(i));
				}
				result.add(row);
			}
			rs.close();
		} finally {
			stmt.close();
		}
		return result;
	}
}
