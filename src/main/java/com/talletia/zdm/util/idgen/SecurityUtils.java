/*
 * Keeps one shared SHA1PRNG random source and one MD5 digest, both created in the static
 * initializer. If a lookup throws, the exception is printed and any field not yet assigned stays
 * null.
 */
package com.talletia.zdm.util.idgen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecurityUtils {
	private static SecureRandom random = null;
	private static MessageDigest digest = null;
	static {
		try {
			initRandom();
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected SecurityUtils() {
		super();
	}

	/**
	 * 生成16个字节的随机数，不超过128的字节
	 * 
	 * @return 生成16个字节的随机数
	 */
	public static byte[] randomBytes() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			// Bytes outside 32..128 are mapped into 32..95 by taking them mod 64 and adding 32.
			// Example: 240 becomes 240 % 64 = 48, then 80.
			if (b < 32 || b > 128) {
				b %= 64;
				b += 32;
				bytes[i] = (byte) b;
			}
		}
		return bytes;
	}

	/**
	 * MD5算法
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] md5(byte[] data) {
		// The single MessageDigest is shared across callers, so reset and digest run under its
		// lock to keep concurrent hashes from mixing.
		synchronized (digest) {
			digest.reset();
			return digest.digest(data);
		}
	}

	/**
	 * 安全随机数初始化
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private static void initRandom() throws NoSuchAlgorithmException {
		random = SecureRandom.getInstance("SHA1PRNG");
	}
}
