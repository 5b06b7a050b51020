/*
 * Base DAO for the resource service, logging through ResDAOLogger.
 */
package com.valvalio.resservice.dao;

import com.valvalio.biz.bean.BizDAO;
import com.valvalio.common.logger.Logger;

@Logger(logger = ResDAOLogger.class)
public class ResBaseDAO extends BizDAO {

}
