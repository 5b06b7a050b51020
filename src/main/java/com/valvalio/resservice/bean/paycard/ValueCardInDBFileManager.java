/*
 * Moves value-card batch files between an FTP server and local request, backup and result
 * directories, and splits and loads card-number files through the ImpExpUtil file service. One
 * lazily created instance reads its directories, file suffixes and FTP settings from ResParaDao
 * and creates the local directories. fetchFiles downloads files whose names start with the request
 * file's base name, picks one of each type by suffix, and records them in the parameter map.
 * dealUPData then copies those names into result keys. downLoadFileInfo splits a downloaded file
 * into parts and uploads them. dealggCardFileInfo parses a file and inserts its rows in batches.
 */
package com.valvalio.resservice.bean.paycard;

import com.valvalio.biz.util.TimeUtil;
import com.valvalio.bizservice.exception.CSAppException;
import com.valvalio.common.data.IData;
import com.valvalio.common.data.IDataset;
import com.valvalio.common.data.impl.DataMap;
import com.valvalio.common.data.impl.DatasetList;
import com.valvalio.common.util.FtpUtil;
import com.valvalio.common.util.Utility;
import com.valvalio.common.util.parser.ImpExpUtil;
import com.valvalio.rescommon.common.exception.ResPaycardException;
import com.valvalio.rescommon.common.util.StringUtil;
import com.valvalio.resservice.bean.core.ResBizBean;
import com.valvalio.resservice.dao.config.ResParaDao;
import com.valvalio.resservice.dao.trade.ResBatchTmpDao;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ValueCardInDBFileManager extends ResBizBean{

    public static Integer VC_FTP_TASK_LOCK = Integer.valueOf(0);
    
    // 本地主目录
    private String MAIN_DIR = "/ngboss/app/localdata/resmanm/vcard";
    
    /**
     * Holds only a subdirectory name until the constructor replaces it with the full path under
     * MAIN_DIR; BAK_DIR and RESULT_DIR work the same way.
     */
    private String UP_DIR = "REQ";
    
    private String BAK_DIR = "BAK";
    
    private String RESULT_DIR = "RESULT";
    
    // 每批入向记录数
    public static final int INDB_BATCH_NUM = 5000;
    // CS 存储文件类型
    public static final int INTYPE_REQ = 0;// 请求文件
    /**
     * getSaveFile maps these type codes to a directory: REQ to UP_DIR, BAK to BAK_DIR, and the
     * other three to RESULT_DIR.
     */
    public static final int INTYPE_SUCCESS = 1;// 成功文件
    public static final int INTYPE_ERROR = 2;// 错误文件
    public static final int INTYPE_BAK = 3;// 备份文件
    public static final int INTYPE_FAIL = 4;// 错误文件
    
    
    // FTP入向状态
    public static final int INDB_INIT = 0;// 初始化
    public static final int INDB_IDLE = 1;// 空闲

    // 入向库批处理任务状态
    public static final int DEAL_INIT = 0;// 初始化
    public static final int DEAL_RUN = 1;// 执行
    public static final int DEAL_END = 2;// 执行完毕
    public static final int DEAL_ERROR = 3;// 文件异常
    public static final int DEAL_FAIL = 4;// 失败
    

    // FTP同步文件后缀
    public static String SUFFIX_FAIL =  ".ERR";
    /**
     * These suffixes are static, but every construction overwrites them with configured values;
     * fetchFiles uses them to pick downloaded files by substring.
     */
    public static String SUFFIX_ERROR =  ".FAIL";
    public static String SUFFIX_SUCCESS =  ".SUE";
    public static String SUFFIX_BAK = "";
    public static String SUFFIX_REQ = "";
  
    
    // FTP传输平台地址
    private String FTP_VC_HOST = "203.0.113.10";
    private String FTP_VC_NAME = "<FTP_USER>";
    private String FTP_VC_PWD = "<FTP_PASSWORD>";
    private String FTP_VC_PATH = "..";
    private String FTP_VC_PATH_REQ = "upload/quickstart/upload/b/req";
    private String FTP_VC_PATH_VCBAK = "vcbak";
    private String FTP_VC_PATH_RESULT = "result";
    
    // 入向批处理 单次处理记录数
    public static final int INDB_BATCH_NUM_GG = 100000;
    

    /**
     * Created by the first getInstance call; configuration is read only at that point.
     */
    private static ValueCardInDBFileManager instance = null;

    /**
     * The directory and FTP values are read from configuration by key. A missing FTP value raises
     * a paycard application error before any local directory is created.
     */
    private ValueCardInDBFileManager() throws Exception {
    	MAIN_DIR = ResParaDao.getVcConfigParaInfo("21");
    	
    	SUFFIX_FAIL = ResParaDao.getVcConfigParaInfo("22");
    	SUFFIX_SUCCESS =  ResParaDao.getVcConfigParaInfo("23");
    	SUFFIX_BAK =  ResParaDao.getVcConfigParaInfo("24");
    	SUFFIX_REQ =  ResParaDao.getVcConfigParaInfo("25");
    	SUFFIX_ERROR = ResParaDao.getVcConfigParaInfo("26");
    	
    	FTP_VC_HOST = ResParaDao.getVcConfigParaInfo("02");
        FTP_VC_NAME = ResParaDao.getVcConfigParaInfo("03");
        FTP_VC_PWD = ResParaDao.getVcConfigParaInfo("04");
        FTP_VC_PATH_REQ = ResParaDao.getVcConfigParaInfo("05");
        FTP_VC_PATH_VCBAK = ResParaDao.getVcConfigParaInfo("06");
        FTP_VC_PATH_RESULT = ResParaDao.getVcConfigParaInfo("07");
    	
    	 if (FTP_VC_HOST == null || FTP_VC_NAME == null || 
    			 FTP_VC_PWD == null || FTP_VC_PATH_REQ == null ||
    			 FTP_VC_PATH_VCBAK == null || FTP_VC_PATH_RESULT == null) {
    		 CSAppException.apperr(ResPaycardException.RES_PAYCARD_3052);
         }
    	
    	// MAIN_DIR must be normalised before concatenation. For example, "/a//b" becomes "/a/b/",
    	// so UP_DIR becomes "/a/b/REQ/" (with "/" as separator).
    	MAIN_DIR = getDirPath(MAIN_DIR);
        UP_DIR = MAIN_DIR + UP_DIR + File.separator;
        BAK_DIR = MAIN_DIR + BAK_DIR + File.separator;
        RESULT_DIR = MAIN_DIR + RESULT_DIR + File.separator;
        // Each path ends with the separator, so newFile creates it as a directory and not as an
        // empty file.
        newFile(UP_DIR);
        newFile(BAK_DIR);
        newFile(RESULT_DIR);
    }

    public static ValueCardInDBFileManager getInstance() throws Exception {
        if (instance == null)
        	instance = new ValueCardInDBFileManager();
        return instance;
    }
    
    


    /**
     * Uses delete=false, so the remote files stay on the FTP server after download.
     */
    public List<String> downFile2(FtpUtil ftpUtil, String rootPath,
			String remotePath, String localPath, String likeStr,
			List<String> exfile) {
    	return downFile2(ftpUtil, rootPath,
			remotePath, localPath, likeStr, exfile, false);
	}


    
    /*
     * 打印FTP根目录、result目录及上级目录的文件列表
     */
    @SuppressWarnings({ "unused", "deprecation"})
	public void fetchFile1( )
            throws Exception {

        // 初始化ftp连接信息
        FtpUtil ftpUtil = new FtpUtil(FTP_VC_HOST,
        		FTP_VC_NAME, FTP_VC_PWD, FTP_VC_PATH);
        // Lists the starting directory, then "result", then ".." relative to "result", and prints
        // each listing.
        ftpUtil.setFileType(2);
        System.out.println("--------------------------");
        List rootList = ftpUtil.getFileList(".");
        System.out.println("--------------------------"+rootList.toString());
        System.out.println("--------------------------");
        ftpUtil.changeDirectory("result");
        List resultList = ftpUtil.getFileList(".");
        System.out.println("--------------------------"+resultList.toString());
        System.out.println("--------------------------");
        ftpUtil.changeDirectory("..");
        List parentList = ftpUtil.getFileList(".");
        System.out.println("--------------------------"+parentList.toString());
        System.out.println("--------------------------");
    }
    
    /*
     * 下载与请求文件同名前缀的备份文件和结果文件，并将本地文件名记入参数
     */
    @SuppressWarnings({ "unused", "deprecation"})
	public IData fetchFiles(IData param )
            throws Exception {

        // Files match when their names start with the request file's name without its last
        // extension. For example, "x/ABC.REQ" gives "ABC".
        String file = param.getString("REQ_FILE");
        String liketr = getFileName(file, false);
        
        // 初始化ftp连接信息
        FtpUtil ftpUtil = new FtpUtil(FTP_VC_HOST, FTP_VC_NAME, FTP_VC_PWD, FTP_VC_PATH_REQ);

        ftpUtil.setFileType(2);
        
        // Files already recorded under BAK_FILE are excluded by stripping their last extension. A
        // local name such as "ABC.SUE.123", with a timestamp appended by createLocalFileName,
        // becomes "ABC.SUE", which equals the remote name and so is skipped.
        List<String> exList = new ArrayList<String>();
        String tmp = param.getString("BAK_FILE", "");
        if(StringUtil.isNotNull(tmp)){
        	exList.add(getFileName(tmp, false));
        }
        // Each downFile2 call first changes into FTP_VC_PATH and then into the target directory.
        // Both are relative to the session's current directory, so the order of the two calls
        // matters.
        List<String> bakList = downFile2(ftpUtil, FTP_VC_PATH, FTP_VC_PATH_VCBAK, BAK_DIR,
                liketr,exList);
        
        // The list is reused for the result directory and now excludes the earlier error and
        // success files.
        exList.clear();
        tmp = param.getString("ERROR_FILE", "");
        if(StringUtil.isNotNull(tmp)){
        	exList.add(getFileName(tmp, false));
        }
        tmp = param.getString(  "SUCCESS_FILE", "");
        if(StringUtil.isNotNull(tmp)){
        	exList.add(getFileName(tmp, false));
        }
        List<String> rsList = downFile2(ftpUtil, FTP_VC_PATH, FTP_VC_PATH_RESULT, RESULT_DIR,
                liketr,exList);
        
        // When a suffix is empty, getFileByLike returns the first downloaded file. Otherwise it
        // returns the first file name containing that suffix.
        String bakf = getFileByLike(bakList, SUFFIX_BAK);
        String successf = getFileByLike(rsList, SUFFIX_SUCCESS);
        String failf = getFileByLike(rsList, SUFFIX_FAIL);
        String errorf = getFileByLike(rsList, SUFFIX_ERROR);
        
        // A key is added only when a file of that type was downloaded. dealUPData relies on this,
        // because it reacts only to the keys present.
        if(StringUtil.isNotNull(bakf)){
        	param.put("INTYPE_BAK", bakf);
        }
        if(StringUtil.isNotNull(failf)){
        	param.put("INTYPE_FAIL", failf);
        }
        if(StringUtil.isNotNull(errorf)){
        	param.put("INTYPE_ERROR", errorf);
        }
        if(StringUtil.isNotNull(successf)){
        	param.put("INTYPE_SUCCESS", successf);
        }
        
        
        // 退出
        ftpUtil.closeServer();
        return param;
    }
    
    
    /**
     * Returns "" for a null or empty list, or when no name contains likeStr.
     */
    public String getFileByLike(List<String> downFiles, String likeStr){
    	String rs = "";
    	if(downFiles == null || downFiles.size() <=0 ){
    		return rs;
    	}
    	String tmp = downFiles.get(0);
    	// An empty pattern means any file will do, so the first entry is returned, or "" if that
    	// entry is blank.
    	if(StringUtil.isNull(likeStr)){
    		if(StringUtil.isNotNull(tmp)){
    			rs = tmp;
    		}
    		return rs;
    	}
    	for(String s:downFiles){
    		if(StringUtil.isNotNull(s) && s.indexOf(likeStr) >= 0){
    			rs = s;
    			break;
    		}
    	}
    	
    	return rs;
    }
    

    /**
     * Maps the INTYPE_* keys set by fetchFiles to the *_FILE keys. Blank or whitespace values
     * count as absent.
     */
    public IData dealUPData(IData dealRs) throws Exception {
    	IData rs = new DataMap();
    	
    	if (!isNull(dealRs.get("INTYPE_BAK"))) {
            rs.put("BAK_FILE", dealRs.get("INTYPE_BAK"));
    	}
    	if (!isNull(dealRs.get("INTYPE_FAIL"))) {
            rs.put("FAIL_FILE", dealRs.get("INTYPE_FAIL"));
    	}
    	if (!isNull(dealRs.get("INTYPE_ERROR"))) {
            rs.put("ERROR_FILE", dealRs.get("INTYPE_ERROR"));
    	}
    	if (!isNull(dealRs.get("INTYPE_SUCCESS"))) {
            rs.put("SUCCESS_FILE", dealRs.get("INTYPE_SUCCESS"));
    	}
        // Only when at least one file was found is the trade marked DEAL_END ("2") with the
        // current time. The new keys are then merged back into dealRs, so the caller sees both key
        // sets.
        if(rs.size() > 0){
        	rs.put("TRADE_ID", dealRs.get("TRADE_ID"));
        	rs.put("OP_DATE", TimeUtil.getSysTime());
        	rs.put("DEAL_FLAG", ValueCardInDBFileManager.DEAL_END+"");
        	dealRs.putAll(rs);
        }
        return rs;
    }
    
    /**
     * Returns "" for a blank name, and also for a type code not listed below.
     */
    public String getSaveFile(String saveFileName, int type) {
        String path = "";
        if (isNull(saveFileName)) return "";
        switch (type) {
            case INTYPE_REQ:
                path = UP_DIR + saveFileName;
                break;
            case INTYPE_SUCCESS:
            case INTYPE_ERROR:
            case INTYPE_FAIL:
            	path = RESULT_DIR + saveFileName;
            	break;
            case INTYPE_BAK:
                path = BAK_DIR + saveFileName;
                break;
        }
        return path;
    }
    
    /**
     * Returns the last path element, without its last extension unless suffix is true. For
     * example, "a/b/c.tar.gz" with suffix=false gives "c.tar". Throws if path is null.
     */
    public String getFileName(String path, boolean suffix) throws Exception {
        // Normalises mixed separators first. A separator found only at index 0 does not trigger
        // normalisation.
        if (path.indexOf("\\") > 0 || path.indexOf("/") > 0) {
            path = getZGPath(path);
        }
        if (!isNull(path)) {
            // lastIndexOf(...) > 0 means a separator at index 0 is kept in the name. For example,
            // "/c.txt" gives "/c".
            int lastsep =path.lastIndexOf(File.separator) > 0 ? path.lastIndexOf(File.separator)+1 : 0 ;
            int end =  (suffix) ? path.length() :
            	        (path.lastIndexOf(".") > 0 ? path.lastIndexOf(".") : path.length());
            path = path.substring(lastsep, end);
        }
        return path;
    }
    
    /*
     * 1、下载文件 2、备份 3、删除
     */
	public List<String> downFile2(FtpUtil ftpUtil, String rootPath,
			String remotePath, String localPath, String likeStr,
			List<String> exfile, boolean delete) {
		// Returns local file names, not remote names. The list holds only files that were
		// downloaded and, when delete is true, also removed from the server.
		List<String> rsf = new ArrayList<String>();
		try {
			// 切换到远程目录
			ftpUtil.changeDirectory(rootPath);
			// The session stays in remotePath after this call, which is why callers pass rootPath
			// to climb back out first.
			ftpUtil.changeDirectory(remotePath);
			List<String> listf = ftpUtil.getFileList(".");
			if (listf != null) {
				for (String s : listf) {
					// A file is skipped when it is blank, does not start with likeStr, or exactly
					// equals an excluded name.
					if(StringUtil.isNotNull(s) && s.startsWith(likeStr) && !exfile.contains(s)){
						try{
							// Appending the current milliseconds keeps repeated downloads of the
							// same remote name from overwriting one another locally.
							String localFtpFileName = createLocalFileName(s);
							System.out.println("***************************:");
							System.out.println("localFtpFileName:"+localFtpFileName);
							// 远程下载文件到本地 
							if (ftpUtil.downloadFile(s ,
									getDirPath(localPath) + localFtpFileName)) {
								System.out.println("***************************:");
								System.out.println("localFtpFileName:"+localFtpFileName);
								boolean rs = true;
								// 删除远程FTP文件 
								if(delete){
									rs = ftpUtil.deleteFile(s);
								}
								// When delete is false, rs stays true, so every successful
								// download is listed.
								if (rs) {
									rsf.add(localFtpFileName);
								}
							}
						} catch (Exception e) {
							
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}

		// A failure on one file skips only that file. A failure while changing or listing
		// directories ends the loop, and the files gathered so far are still returned.
		return rsf;
	}
	
    /**
     * Returns true at once when the path already exists. Otherwise it reports whether the
     * directory or file was created. Errors are logged and give false.
     */
    public  boolean newFile(String path) {
        boolean rs = false;
        if (isFileExsit(path)) return true;
        try {
            File f = new File(path);
            // A trailing separator marks a directory; any other path is created as an empty file
            // inside its parent.
            if (path.endsWith(File.separator)) {//目录
                rs = f.mkdirs();
            } else {
                // For "/d/f.txt", dirSep is 3, so the parent "/d/" is created before the file.
                int dirSep = path.lastIndexOf(File.separator) + 1;
                File dir = new File(path.substring(0, dirSep));//目录
                rs = dir.exists();
                if (!dir.exists()) {//目录
                    rs = dir.mkdirs();
                }
                // The result of parent creation is overwritten here, so the return value reflects
                // only createNewFile.
                rs = f.createNewFile();
            }
        } catch (Exception e) {
            rs = false;
            Utility.error("无效的文件名" + path, e);
        }
        return rs;
    }
    
    /**
     * Blank or null paths give false without touching the file system.
     */
    public boolean isFileExsit(String path) {
        boolean rs = false;
        if (!isNull(path)) {
            try {
                File f = new File(path);
                rs = f.exists();
            } catch (Exception e) {
                rs = false;
                Utility.error("[FileUtil.isFileExsit]无效的文件名", e);
            }
        }
        return rs;
    }
    
    /**
     * Returns "" for a blank path. Otherwise it returns the normalised path with exactly one
     * trailing separator.
     */
    public String getDirPath(String filePath) {
        if (isNull(filePath)) return "";
        filePath = getZGPath(filePath);
        if (!isNull(filePath)) {
            if (!filePath.endsWith(File.separator)) {
                filePath += File.separator;
            }
        }
        return filePath;
    }
    
    /**
     * Splits on any run of '/' or '\' and rejoins with File.separator. For example, "/a//b\c/"
     * splits into "", "a", "b", "c". This builds "//a/b/c", and dropping the first separator
     * leaves "/a/b/c". Trailing separators are lost because split drops trailing empty parts.
     */
    public String getZGPath(String filePath) {
        try {
            if (!isNull(filePath)) {
                String[] paths = filePath.trim().split("[/\\\\]+");
                filePath = "";
                for (String p : paths) {
                    filePath += File.separator + p;
                }
                if (!isNull(filePath)) {
                    filePath = filePath.substring(File.separator.length());
                }
            } else {
                filePath = "";
            }
        } catch (Exception e) {
            filePath = "";
            Utility.error(e);
        }
        return filePath;
    }
    
    public String createLocalFileName(String saveFileName) {
        if (!isNull(saveFileName)) {
            saveFileName += "." + System.currentTimeMillis();
        }
        return saveFileName;
    }

    /**
     * Treats any object whose string form trims to empty as null, e.g. "  " or an empty
     * StringBuilder.
     */
    public boolean isNull(Object obj){
 		return obj == null || "".equals(String.valueOf(obj).trim());
 	}
    /**
     * Closes the caller's input stream as well as the output. A null stream yields an empty file
     * and true.
     */
    public boolean saveFile(InputStream in, String saveFileName,int type) {
		 boolean rs = false;
		 // For a blank name or unknown type, the path is "", so opening the output throws, the
		 // error is logged and false is returned.
		 String savePath = getSaveFile(saveFileName,type);
		 FileOutputStream out = null;
		 try {
		     out = new FileOutputStream(savePath);
		     // 1K的数据缓冲，写入到文件
		     byte[] buffer = new byte[1024];
		     int len;
		     // Copies until read returns 0 or -1.
		     while (in != null && (len = in.read(buffer)) > 0) {
		         out.write(buffer, 0, len);
		     }
		     if(!isNull(savePath)){
		    	 rs = true;
		     }
		 } catch (Exception e) {
			 rs = false;
			Utility.error(e);
		 } finally {
		     // 完毕，关闭所有链接
		     try {
		         if (out != null)
		             out.close();
		         if (in != null)
		             in.close();
		     } catch (IOException e1) {
		    	 Utility.error(e1);
		     }
		 }
		 return rs;
	}

    /*
     * @description 将刮刮卡文件按 INDB_BATCH_NUM_GG 行拆分到备份目录，并上传拆分后的文件
     * @param [fileData, data]
     * @return 上传后的文件id列表
     */
    public IDataset downLoadFileInfo(IData fileData, IData data) throws Exception {

        // Each entry is the name of one part file in BAK_DIR, named FILE_NAME plus "." and a part
        // number starting at 1.
        IDataset fileset = new DatasetList();
        int rowIndex = 0;
        int n = 0;
        String line = "";
        File file = ImpExpUtil.getImpExpManager().getFileAction().download(fileData.getString("FILE_ID"));

        // resolveInDir rejects a name that resolves outside BAK_DIR or to BAK_DIR itself, such as
        // one containing "../".
        File firstPart = resolveInDir(BAK_DIR, fileData.getString("FILE_NAME") + "." + (++n));
        BufferedReader in = new BufferedReader(new FileReader(file));
        DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(firstPart)));
        IData temp = new DataMap();
        temp.put("FILE_NAME",fileData.getString("FILE_NAME") + "." + n);
        fileset.add(temp);

        while ((line = in.readLine()) != null) {
            rowIndex++;
            if (StringUtil.isNull(line.trim())) continue;
            // rowIndex also counts blank lines. A new part starts before writing a line whose row
            // number is a multiple of INDB_BATCH_NUM_GG. With name X, row 100000 opens X.2 and is
            // written there.
            if (rowIndex % INDB_BATCH_NUM_GG == 0) {
                output.close();
                output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(resolveInDir(BAK_DIR, fileData.getString("FILE_NAME") + "." + (++n)))));
                IData temp1 = new DataMap();
                temp1.put("FILE_NAME",fileData.getString("FILE_NAME") + "." + n);
                fileset.add(temp1);
            }
            // writeBytes keeps only the low byte of each char, so the GBK-to-ISO-8859-1 step makes
            // it emit the line's GBK bytes unchanged.
            output.writeBytes(Gbk2iso(line) + "\n");
        }
        
        in.close();
        output.close();

        // The parts are uploaded only after both streams are closed, so each part is complete on
        // disk.
        IDataset newfileset = uploadToDevice(fileset);
        return newfileset;
    }
    private IDataset uploadToDevice(IDataset fileset) throws Exception, FileNotFoundException{
        IDataset newfileset = new DatasetList();
        for(int i=0; i<fileset.size(); i++){
            File bakfile = resolveInDir(BAK_DIR, String.valueOf(fileset.get(i, "FILE_NAME")));
            // The returned id replaces the part name under the FILE_NAME key in the new list.
            String fileid = ImpExpUtil.getImpExpManager().getFileAction().upload(new FileInputStream(bakfile), "resserv", "ggcard/splitfile", fileset.get(i, "FILE_NAME").toString());
            IData temp1 = new DataMap();
            temp1.put("FILE_NAME",fileid);
            newfileset.add(temp1);
        }
        return newfileset;
    }
    /*
     * @description 挂VC号成功文件处理
     * @param data vc挂号文件信息
     * @return 入库记录数
     */
    public int dealggCardFileInfo(IData data) throws Exception {
        // The visit is set on the file action before the download call.
        ImpExpUtil.getImpExpManager().getFileAction().setVisit(getVisit());
        File sucf = ImpExpUtil.getImpExpManager().getFileAction().download(data.getString("REQ_FILE"));
        IDataset succeList = new DatasetList();
        int rowIndex = 0;
        int sucNum = 0;

        // An empty downloaded file inserts nothing and returns 0.
        if (sucf.length() > 0) {
            String line = "";

            BufferedReader br = new BufferedReader(new FileReader(sucf));
            try {
            while ((line = br.readLine()) != null) {
                rowIndex++;
                if (StringUtil.isNull(line.trim())) continue;

                String [] cardNo = line.split(",");

                getFileInfoALine(cardNo, succeList);
                // Rows are inserted in batches of INDB_BATCH_NUM. The check uses rowIndex, which
                // includes blank lines, and is skipped on a blank line.
                if (rowIndex % INDB_BATCH_NUM == 0) {
                    ResBatchTmpDao.insGGTempTableByFileInfo(succeList, data);
                    sucNum += succeList.size();
                    succeList.clear();
                }
            }
            } finally {
                br.close();
            }
        }

        // Inserts whatever is left after the last full batch, so the total counts every parsed
        // line.
        if (succeList.size() > 0) {
            ResBatchTmpDao.insGGTempTableByFileInfo(succeList, data);
            sucNum += succeList.size();
            succeList.clear();
        }
        return sucNum;
    }

    /**
     * Blank fields are skipped, so the count of non-blank fields seen so far picks the case. One
     * map is added per line, even when every field is blank.
     */
    private static void getFileInfoALine(String[] cardNo, IDataset succeList) throws Exception {
        IData param = new DataMap();
        int cardsCount = 0;
        for(int i=0; i<cardNo.length; i++){
            if (StringUtil.isNull(cardNo[i])) continue;
            switch(++cardsCount){
                case 1 : param.put("EPACHY_CODE", cardNo[i]);
                case 2 : param.put("RES_NO", cardNo[i]);
                case 3 : param.put("CARD_PASSWD", cardNo[i]);
                case 4 : param.put("RSRV_STR2", cardNo[i]); break;
            }
        }
        succeList.add(param);
    }

    private File resolveInDir(String dir, String name) throws IOException {
        File base = new File(getDirPath(dir)).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        // Comparing canonical paths also catches names that reach outside through symbolic links
        // or "..".
        if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
            throw new IOException("无效的文件名" + name);
        }
        return target;
    }

    /**
     * Each GBK byte becomes one char with the same value, so the bytes can later be written out
     * unchanged.
     */
    public static String Gbk2iso(String text) throws UnsupportedEncodingException{
        return new String(text.getBytes("GBK"), "ISO-8859-1");
    }

    /**
     * Unlike the two-argument overload, this always resolves the name in BAK_DIR.
     */
    public String getSaveFile(String saveFileName) throws Exception {
        String path = "";
        if (StringUtil.isNull(saveFileName)) return "";

        path = BAK_DIR + saveFileName;
        return path;
    }

}
