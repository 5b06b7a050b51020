/*
 * Static helpers run named SQL, ad-hoc SQL and table create, read, update and delete calls by
 * handing each call to a newly created ResBaseDAO. A named statement is found by table name plus
 * SQL reference. qryByCode runs it directly, while qryByCodeParser first fetches its text and
 * wraps it with the parameters in an SQLParser. Overloads without a connection name, or given
 * null, use the res connection. No state is kept between calls apart from the RES_CONN constant.
 */
package com.valvalio.resservice.dao;

import com.valvalio.biz.BizVisit;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.Pagination;
import com.valvalio.database.sequence.AbstractSequence;
import com.valvalio.database.util.SQLParser;

/**
 * 资源DAO的静态入口：各DAO通过它执行表的具名SQL（TAB_NAME + SQL_REF）和表操作，由ResBaseDAO完成。
 * 未指定连接名时使用资源库 "res"。
 */
public class ResDao {
	public static final String RES_CONN = "res";

	/**
	 * A new DAO is made per call, so no connection setting carries over between calls. A null
	 * connection name maps to RES_CONN.
	 */
	private static ResBaseDAO dao(String connName) {
		ResBaseDAO dao = new ResBaseDAO();
		dao.setConnName(connName == null ? RES_CONN : connName);
		return dao;
	}

	public static BizVisit getVisit() {
		// This DAO gets no connection name, and only its visit is read.
		return new ResBaseDAO().getBizVisit();
	}

	public static IDataset qryByCode(String tabName, String sqlRef, IData param) throws Exception {
		return qryByCode(tabName, sqlRef, param, (Pagination) null);
	}

	public static IDataset qryByCode(String tabName, String sqlRef, IData param, Pagination page) throws Exception {
		// The three-argument form reaches this overload with a null Pagination.
		return dao(null).queryListByCodeCode(tabName, sqlRef, param, page);
	}

	public static IDataset qryByCode(String tabName, String sqlRef, IData param, String connName) throws Exception {
		return dao(connName).queryListByCodeCode(tabName, sqlRef, param, null);
	}

	public static IDataset qryByCodeParser(String tabName, String sqlRef, IData param) throws Exception {
		return qryByCodeParser(tabName, sqlRef, param, null, null);
	}

	public static IDataset qryByCodeParser(String tabName, String sqlRef, IData param, Pagination page) throws Exception {
		return qryByCodeParser(tabName, sqlRef, param, page, null);
	}

	public static IDataset qryByCodeParser(String tabName, String sqlRef, IData param, String connName) throws Exception {
		return qryByCodeParser(tabName, sqlRef, param, null, connName);
	}

	public static IDataset qryByCodeParser(String tabName, String sqlRef, IData param, Pagination page, String connName)
			throws Exception {
		ResBaseDAO dao = dao(connName);
		// The SQL text is fetched through the same DAO that then runs it, so both use the chosen
		// connection.
		return dao.queryListByParser(new SQLParser(param, dao.getSqlByCodeCode(tabName, sqlRef)), page);
	}

	public static IDataset qryByParse(SQLParser parser) throws Exception {
		return dao(null).queryListByParser(parser, null);
	}

	public static IDataset qryByParse(SQLParser parser, Pagination page) throws Exception {
		return dao(null).queryListByParser(parser, page);
	}

	public static IDataset queryListByParser(String sql, IData param, Pagination page) throws Exception {
		return dao(null).queryListByParser(new SQLParser(param, sql), page);
	}

	public static IDataset qryBySql(StringBuilder sql, IData param) throws Exception {
		// StringBuilder inputs are turned into strings with toString before running.
		return dao(null).queryList(sql.toString(), param, null);
	}

	public static IDataset qryBySql(StringBuilder sql, IData param, Pagination page) throws Exception {
		return dao(null).queryList(sql.toString(), param, page);
	}

	public static String getSqlByCodeCode(String tabName, String sqlRef) throws Exception {
		return dao(null).getSqlByCodeCode(tabName, sqlRef);
	}

	public static int executeUpdateByCodeCode(String tabName, String sqlRef, IData param) throws Exception {
		return dao(null).executeUpdateByCodeCode(tabName, sqlRef, param);
	}

	public static int executeUpdateByCodeCode(String tabName, String sqlRef, IData param, String connName) throws Exception {
		return dao(connName).executeUpdateByCodeCode(tabName, sqlRef, param);
	}

	public static int[] executeBatchByCodeCode(String tabName, String sqlRef, IDataset params) throws Exception {
		return dao(null).executeBatchByCodeCode(tabName, sqlRef, params);
	}

	public static int executeUpdate(SQLParser parser) throws Exception {
		return dao(null).executeUpdate(parser);
	}

	public static int executeUpdate(StringBuilder sql, IData param) throws Exception {
		return dao(null).executeUpdate(sql.toString(), param);
	}

	public static boolean insert(String tabName, IData data) throws Exception {
		return dao(null).insert(tabName, data);
	}

	public static int[] insert(String tabName, IDataset dataset) throws Exception {
		return dao(null).insert(tabName, dataset);
	}

	public static int[] inserts(String tabName, IDataset dataset) throws Exception {
		// This is identical to the insert(String, IDataset) overload, since both call the same DAO
		// method.
		return dao(null).insert(tabName, dataset);
	}

	public static boolean update(String tabName, IData data, String[] keys) throws Exception {
		return dao(null).update(tabName, data, keys);
	}

	public static boolean update(String tabName, IData data, String[] columns, String[] keys, String[] values)
			throws Exception {
		return dao(null).update(tabName, data, columns, keys, values);
	}

	public static int[] update(String tabName, IDataset dataset, String[] columns, String[] keys) throws Exception {
		return dao(null).update(tabName, dataset, columns, keys);
	}

	public static boolean delete(String tabName, IData data, String[] keys) throws Exception {
		return dao(null).delete(tabName, data, keys);
	}

	public static int[] delete(String tabName, IDataset dataset, String[] keys, String connName) throws Exception {
		// This is the only delete overload that takes a connection name, and null still falls back
		// to res.
		return dao(connName).delete(tabName, dataset, keys);
	}

	public static int[] deleteByRowId(String tabName, IDataset dataset) throws Exception {
		// Rows are matched on the ROWID column, so each dataset row must carry a ROWID value.
		return dao(null).delete(tabName, dataset, new String[] { "ROWID" });
	}

	public static boolean save(String tabName, IData data, String[] keys) throws Exception {
		return dao(null).save(tabName, data, keys);
	}

	public static IData qryByPK(String tabName, IData data) throws Exception {
		// A null key array is passed on, which leaves the choice of key columns to ResBaseDAO.
		return dao(null).queryByPK(tabName, data, null);
	}

	public static IData qryByPK(String tabName, IData data, String[] keys) throws Exception {
		return dao(null).queryByPK(tabName, data, keys);
	}

	public static IData qryByPK(String tabName, IData data, String[] keys, String connName) throws Exception {
		return dao(connName).queryByPK(tabName, data, keys);
	}

	public static IData qryByPK(String tabName, String[] keys, String[] values) throws Exception {
		return dao(null).queryByPK(tabName, keys, values);
	}

	public static String getSequence(Class<? extends AbstractSequence> clazz, String eparchyCode) throws Exception {
		// The sequence class needs an accessible no-argument constructor. Reflection failures,
		// such as a missing or inaccessible constructor, are thrown out of this method.
		AbstractSequence sequence = clazz.getDeclaredConstructor().newInstance();
		// A null eparchyCode selects the one-argument getNextval, and otherwise the region code is
		// passed too. Both forms always draw from RES_CONN.
		return eparchyCode == null ? sequence.getNextval(RES_CONN) : sequence.getNextval(RES_CONN, eparchyCode);
	}
}
