/* Stands in for the outside service framework's FtpUtil: an FTP client on commons-net. */
package com.valvalio.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class FtpUtil {
	private static final transient Logger log = Logger.getLogger(FtpUtil.class);

	private final FTPClient client = new FTPClient();

	/**
	 * 连接并登录 FTP 服务器，进入工作目录
	 * 
	 * @param host 服务器地址，可写作 host:port（缺省端口 21）
	 * @param user 用户名
	 * @param password 密码
	 * @param path 登录后进入的目录
	 */
	public FtpUtil(String host, String user, String password, String path) throws IOException {
		int colon = host.lastIndexOf(':');
		String server = colon < 0 ? host : host.substring(0, colon);
		int port = colon < 0 ? FTP.DEFAULT_PORT : Integer.parseInt(host.substring(colon + 1));
		client.connect(server, port);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			client.disconnect();
			throw new IOException("FTP服务器拒绝连接[" + host + "]: " + client.getReplyString().trim());
		}
		if (!client.login(user, password)) {
			String reply = client.getReplyString().trim();
			client.disconnect();
			throw new IOException("FTP登录失败[" + user + "@" + host + "]: " + reply);
		}
		client.enterLocalPassiveMode();
		log.debug("FTP connected " + user + "@" + host);
		changeDirectory(path);
	}

	/** 切换远程目录 */
	public void changeDirectory(String path) throws IOException {
		if (!client.changeWorkingDirectory(path)) {
			throw new IOException("FTP切换目录失败[" + path + "]: " + client.getReplyString().trim());
		}
	}

	/** 退出并断开连接 */
	public void closeServer() throws IOException {
		try {
			client.logout();
		} finally {
			client.disconnect();
		}
	}

	/** 删除远程文件 */
	public boolean deleteFile(String remote) throws IOException {
		return client.deleteFile(remote);
	}

	/** 下载远程文件到本地文件，失败时不留下本地文件 */
	public boolean downloadFile(String remote, String local) throws IOException {
		boolean ok = false;
		OutputStream out = new FileOutputStream(local);
		try {
			ok = client.retrieveFile(remote, out);
		} finally {
			out.close();
			if (!ok) {
				new File(local).delete();
			}
		}
		return ok;
	}

	/** 远程目录下的文件名列表（只取名字，不带目录） */
	public List<String> getFileList(String path) throws IOException {
		List<String> list = new ArrayList<String>();
		String[] names = client.listNames(path);
		if (names != null) {
			for (String name : names) {
				list.add(name.substring(name.lastIndexOf('/') + 1));
			}
		}
		return list;
	}

	/** 传输类型，如 FTP.BINARY_FILE_TYPE（2） */
	public void setFileType(int fileType) throws IOException {
		client.setFileType(fileType);
	}

	/** 上传文件到当前远程目录，上传后关闭输入流 */
	public void uploadFile(FileInputStream in, String remote) throws IOException {
		try {
			if (!client.storeFile(remote, in)) {
				throw new IOException("FTP上传失败[" + remote + "]: " + client.getReplyString().trim());
			}
		} finally {
			in.close();
		}
	}
}
