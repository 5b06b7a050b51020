/*
 * Uploads a previously imported file to an FTP server under a rewritten name. The constructor
 * reads host, user, password, three remote paths and a filename suffix from ResParaDao by key,
 * replacing the field initial values. ftpVCFile builds the new name with buildVCFilename, fetches
 * the stored file by FILE_ID through the import/export file action bound to the current visit, and
 * uploads it into the request path. Of the three paths, the shown methods use only the request
 * path.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.common.data.IData;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.util.FtpUtil;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;

import java.io.File;
import java.io.FileInputStream;

/**
 * 支付充值卡处理类
 */

public class FtpVC2 extends ResBizBean
{

    private String FTP_VC_HOST = "10.154.59.151";

    private String FTP_VC_NAME = "ftp_user";

    private String FTP_VC_PWD = "<FTP_PASSWORD>";

    private String FTP_VC_PATH_REQ = "upload/quickstart/upload/b";

    private String FTP_VC_PATH_VCBAK = "upload/quickstart/upload/b";

    private String FTP_VC_PATH_RESULT = "upload/quickstart/upload/b";

    /**
     * Suffix appended to every generated filename; it stays empty until the constructor loads it.
     */
    private String FILE_REQ = "";

    public FtpVC2() throws Exception
    {
        FTP_VC_HOST = ResParaDao.getVcConfigParaInfo("02");
        FTP_VC_NAME = ResParaDao.getVcConfigParaInfo("03");
        FTP_VC_PWD = ResParaDao.getVcConfigParaInfo("04");
        FTP_VC_PATH_REQ = ResParaDao.getVcConfigParaInfo("05");
        FTP_VC_PATH_VCBAK = ResParaDao.getVcConfigParaInfo("06");
        FTP_VC_PATH_RESULT = ResParaDao.getVcConfigParaInfo("07");
        FILE_REQ = ResParaDao.getVcConfigParaInfo("25");
    }

    /**
     * @function 读取文件，并按FTP要求修改文件名称，上传至FTP
     */
    public IData ftpVCFile(IData input) throws Exception
    {
        IData data = new DataMap();
        String oldName = input.getString("FILE_NAME");
        String newName = buildVCFilename(input);
        data.put("oldFilename", oldName);
        data.put("filename", newName);
        // The new name is also written back into the caller's input map, so the caller sees the
        // renamed file.
        input.put("filename", newName);
        // The visit must be set before download so that the file action works for this bean's
        // visit.
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        File file = ImpExpUtil.getImpExpManager().getFileAction().download(input.getString("FILE_ID"));
        FtpUtil ftpUtil = new FtpUtil(FTP_VC_HOST, FTP_VC_NAME, FTP_VC_PWD, FTP_VC_PATH_REQ);
        ftpUtil.setFileType(2);
        ftpUtil.uploadFile(new FileInputStream(file), newName);
        ftpUtil.closeServer();
        // The success flag is set only when download, upload and close all return normally; any
        // failure propagates as an exception, not as a failure result.
        data.put("flag", "1");
        data.put("info", "上传FTP成功");
        return data;
    }

    /**
     * 生成文件名
     */
    public String buildVCFilename(IData input) throws Exception
    {
        String name = "vcload.";
        String oldName = input.getString("FILE_NAME");
        // For example, FILE_NAME "cards.txt" with suffix ".req" gives "vcload.cards.txt.req".
        name = name + oldName + FILE_REQ;
        return name;
    }

}
