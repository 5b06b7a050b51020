/*
 * Encrypts a SIM card KI. The hex input is turned into bytes, encrypted with AES in ECB mode with
 * PKCS5 padding, and returned as upper-case hex. The key hex is looked up on every call, first as
 * a system property, then in a properties file on the class path.
 */
package com.valvalio.rescommon.common.util;

import java.io.InputStream;
import java.util.HexFormat;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SIM卡KI的加密：AES/ECB/PKCS5Padding，密钥为设置res.ki.key（16字节的十六进制串），
 * 取系统属性，没有时取类路径上res.properties中的同名项
 */
public class KIFunc {
	private static final String KEY_NAME = "res.ki.key";

	private static final String PROPERTIES = "res.properties";

	/**
	 * 加密KI
	 * 
	 * @param ki 十六进制的KI
	 * @return 大写十六进制的密文
	 * @throws Exception KI不是十六进制串或密钥不可用时
	 */
	public String EncryptKI(String ki) throws Exception {
		// A new Cipher is created per call, so instances of this class share no cipher state.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is parsed from hex. 32 hex characters give a 16-byte AES-128 key, and a key of
		// the wrong length fails in init.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(getKey()), "AES"));
		// Parsing rejects odd-length or non-hex input with IllegalArgumentException. Because
		// padding always adds a block, a 16-byte KI encrypts to 32 bytes, which is 64 hex
		// characters.
		byte[] encrypted = cipher.doFinal(HexFormat.of().parseHex(ki));
		return HexFormat.of().withUpperCase().formatHex(encrypted);
	}

	private static String getKey() throws Exception {
		String key = System.getProperty(KEY_NAME);
		// A system property that is blank or only spaces is treated as unset, and lookup falls
		// through to the file.
		if (key != null && key.trim().length() > 0) {
			return key.trim();
		}
		Properties props = new Properties();
		// The properties file is opened again on every call that lacks the system property.
		InputStream in = KIFunc.class.getClassLoader().getResourceAsStream(PROPERTIES);
		if (in == null) {
			throw new IllegalStateException("KI加密密钥未设置: " + KEY_NAME);
		}
		try {
			props.load(in);
		} finally {
			// The stream is closed even when load fails.
			in.close();
		}
		key = props.getProperty(KEY_NAME);
		if (key == null || key.trim().length() == 0) {
			throw new IllegalStateException("KI加密密钥未设置: " + KEY_NAME);
		}
		return key.trim();
	}
}
