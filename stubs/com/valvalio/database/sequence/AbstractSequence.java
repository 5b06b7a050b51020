/* Stands in for the outside service framework's AbstractSequence: a database sequence, made in schema.sql. */
package com.valvalio.database.sequence;

import com.valvalio.service.session.SessionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * nextval runs SELECT name.NEXTVAL FROM DUAL on the named session connection, ignoring cacheSize.
 */
public abstract class AbstractSequence {
	private final String name;

	public AbstractSequence(String name, int cacheSize) {
		this.name = name;
	}

	public String nextval(String connName) throws Exception {
		try (PreparedStatement stmt = SessionManager.getInstance().getSessionConnection(connName)
				.prepareStatement("SELECT " + name + ".NEXTVAL FROM DUAL"); ResultSet rs = stmt.executeQuery()) {
			rs.next();
			return rs.getBigDecimal(1).toPlainString();
		}
	}

	public abstract String getNextval(String connName) throws Exception;

	public abstract String getNextval(String connName, String eparchyCode) throws Exception;
}
