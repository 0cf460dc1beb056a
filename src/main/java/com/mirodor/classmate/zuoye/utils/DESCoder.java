/*
 * Encrypts and decrypts byte arrays with DES, building the key from a string on every call. Both
 * public methods turn the string into a Key through toKey and then run one doFinal over the whole
 * input.
 */
package com.mirodor.classmate.zuoye.utils;

import android.annotation.SuppressLint;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES安全编码组件
 * 
 */
public final class DESCoder {

	private DESCoder() {
	}

	public static final String ALGORITHM = "DES";

	/**
	 * DESKeySpec reads only the first 8 bytes and throws if fewer are given, so the keys
	 * "abcdefgh12" and "abcdefgh" behave the same.
	 */
	private static Key toKey(byte[] key) throws Exception {
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		return keyFactory.generateSecret(dks);
	}

	/**
	 * 以密钥key解密字节数组data
	 * 
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] data, String key) throws Exception {
		// An empty key returns null instead of throwing, so callers get no ciphertext and no
		// error.
		if (StringUtil.isEmpty(key))
			return null;
		else {
			// getBytes uses the platform default charset, so keys with non-ASCII characters only
			// match when both sides share a charset.
			Key dcKey = toKey(key.getBytes());
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, dcKey);
			return cipher.doFinal(data);
		}
	}

	/**
	 * 以密钥key加密字节数组data
	 * 
	 * @return byte[]
	 * @throws Exception
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encrypt(byte[] data, String key) throws Exception {
		if (StringUtil.isEmpty(key))
			return null;
		else {
			Key dcKey = toKey(key.getBytes());
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, dcKey);
			return cipher.doFinal(data);
		}
	}

}
