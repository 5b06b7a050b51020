/*
 * Trade identifier constants for resource operations, each a String equal to its own numeric
 * suffix, so callers compare or pass them as text rather than as numbers. The class only defines
 * these values and holds no logic, and nothing here ties an identifier to a particular handler.
 */
package com.valvalio.rescommon.common.constant;

public class ResConst {

	/**
	 * Three-digit identifiers; the sequence has gaps such as 234 to 399, 401, 402 and 408, so a
	 * number that is not listed has no constant and would need a new field.
	 */
	public static final String RES_TRADE_ID_232 = "232";
	public static final String RES_TRADE_ID_233 = "233";
	public static final String RES_TRADE_ID_400 = "400";
	public static final String RES_TRADE_ID_403 = "403";
	public static final String RES_TRADE_ID_404 = "404";
	public static final String RES_TRADE_ID_405 = "405";
	public static final String RES_TRADE_ID_406 = "406";
	public static final String RES_TRADE_ID_407 = "407";
	public static final String RES_TRADE_ID_409 = "409";
	public static final String RES_TRADE_ID_412 = "412";
	public static final String RES_TRADE_ID_416 = "416";
	public static final String RES_TRADE_ID_417 = "417";
	public static final String RES_TRADE_ID_420 = "420";
	public static final String RES_TRADE_ID_421 = "421";
	public static final String RES_TRADE_ID_431 = "431";
	public static final String RES_TRADE_ID_432 = "432";

	/**
	 * Identifiers in the 1600 range, grouped as 1601 to 1604, 1640 to 1646 and 1661 to 1669.
	 */
	public static final String RES_TRADE_ID_1601 = "1601";
	public static final String RES_TRADE_ID_1602 = "1602";
	public static final String RES_TRADE_ID_1603 = "1603";
	public static final String RES_TRADE_ID_1604 = "1604";
	public static final String RES_TRADE_ID_1640 = "1640";
	public static final String RES_TRADE_ID_1641 = "1641";
	public static final String RES_TRADE_ID_1642 = "1642";
	public static final String RES_TRADE_ID_1643 = "1643";
	public static final String RES_TRADE_ID_1644 = "1644";
	public static final String RES_TRADE_ID_1645 = "1645";
	public static final String RES_TRADE_ID_1646 = "1646";
	public static final String RES_TRADE_ID_1661 = "1661";
	public static final String RES_TRADE_ID_1662 = "1662";
	public static final String RES_TRADE_ID_1663 = "1663";
	public static final String RES_TRADE_ID_1664 = "1664";
	public static final String RES_TRADE_ID_1665 = "1665";
	public static final String RES_TRADE_ID_1666 = "1666";
	public static final String RES_TRADE_ID_1667 = "1667";
	public static final String RES_TRADE_ID_1668 = "1668";
	public static final String RES_TRADE_ID_1669 = "1669";

	/**
	 * Identifiers in the 2000 range; 2007, 2009 and 2010 have no constant.
	 */
	public static final String RES_TRADE_ID_2001 = "2001";
	public static final String RES_TRADE_ID_2002 = "2002";
	public static final String RES_TRADE_ID_2003 = "2003";
	public static final String RES_TRADE_ID_2004 = "2004";
	public static final String RES_TRADE_ID_2005 = "2005";
	public static final String RES_TRADE_ID_2006 = "2006";
	public static final String RES_TRADE_ID_2008 = "2008";
	public static final String RES_TRADE_ID_2011 = "2011";
	public static final String RES_TRADE_ID_2012 = "2012";

	/**
	 * Only two identifiers exist in the 3000 range, 3001 and 3003.
	 */
	public static final String RES_TRADE_ID_3001 = "3001";
	public static final String RES_TRADE_ID_3003 = "3003";

	/**
	 * Fields in the 7000 range are not declared in numeric order, so to check whether a value
	 * already exists you must scan every line in this block instead of stopping at the first
	 * larger number.
	 */
	public static final String RES_TRADE_ID_7004 = "7004";
	public static final String RES_TRADE_ID_7005 = "7005";
	public static final String RES_TRADE_ID_7009 = "7009";
	public static final String RES_TRADE_ID_7011 = "7011";
	public static final String RES_TRADE_ID_7032 = "7032";
	public static final String RES_TRADE_ID_7033 = "7033";
	public static final String RES_TRADE_ID_7034 = "7034";
	public static final String RES_TRADE_ID_7035 = "7035";
	public static final String RES_TRADE_ID_7036 = "7036";
	/**
	 * These are declared after 7036 although their numbers are smaller; the order of declaration
	 * has no effect on the String values.
	 */
	public static final String RES_TRADE_ID_7022 = "7022";
	public static final String RES_TRADE_ID_7031 = "7031";
	public static final String RES_TRADE_ID_7002 = "7002";
	public static final String RES_TRADE_ID_7010 = "7010";
	public static final String RES_TRADE_ID_7030 = "7030";
	public static final String RES_TRADE_ID_7021 = "7021";

	/**
	 * 7023 to 7026 form an unbroken run.
	 */
	public static final String RES_TRADE_ID_7023 = "7023";
	public static final String RES_TRADE_ID_7024 = "7024";
	public static final String RES_TRADE_ID_7025 = "7025";
	public static final String RES_TRADE_ID_7026 = "7026";

	/**
	 * 7041 and 7042 are the highest identifiers in the 7000 range.
	 */
	public static final String RES_TRADE_ID_7041 = "7041";
	public static final String RES_TRADE_ID_7042 = "7042";

}
