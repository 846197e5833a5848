/*
 * Encodes and decodes strings in three ways: DES in CBC mode with PKCS5 padding written as hex,
 * plain conversion between bytes and hex, and a per-character XOR. encrypt and decode form one
 * pair, and encryption and decrypt form another. The DES methods catch any failure and return "".
 */
package com.ixtenia.ecdict.util;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ShanxueConrol {
	// 闪学的加解密问题
	public static byte[] convertHexString(String ss) {
		// Each pair of hex digits becomes one byte, so "0AFF" gives 0x0A and 0xFF. A final
		// unpaired digit is ignored.
		byte digest[] = new byte[ss.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			String byteString = ss.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			digest[i] = (byte) byteValue;
		}

		return digest;
	}

	public static String decode(String code, String key) {
		try {
			byte cd[] = convertHexString(code);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			// The first eight characters of key serve as both the DES key and the IV. A key
			// shorter than eight characters throws, and the method returns "".
			DESKeySpec desKeySpec = new DESKeySpec(key.substring(0, 8)
					.getBytes());

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

			IvParameterSpec paramS = new IvParameterSpec(
					key.substring(0, 8).getBytes());

			cipher.init(Cipher.DECRYPT_MODE, secretKey, paramS);

			byte[] word = cipher.doFinal(cd);
			
			String keyResult = new String(word, "UTF-8");

			return keyResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String encrypt(String text, String scription) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

			DESKeySpec desKeySpec = new DESKeySpec(scription.substring(0, 8)
					.getBytes());

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			SecretKey sec = keyFactory.generateSecret(desKeySpec);

			IvParameterSpec paramS = new IvParameterSpec(scription.substring(0,
					8).getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, sec, paramS);
			StringBuilder s = new StringBuilder();
			byte[] word = cipher.doFinal(text.getBytes("UTF-8"));

			for (byte b : word) {
				// Each byte becomes two uppercase hex digits, the form that decode reads.
				s.append(String.format("%02X", b));
			}

			return s.toString().toUpperCase(Locale.getDefault());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 自定义解密
	 */
	public static String getDecodeStr(String str) {
		char cha[] = str.toCharArray();
		for (int i = 0; i < cha.length; i++) {
			// XORs each char with the string length, so applying the method twice restores the
			// input. For "abc", each char is XORed with 3.
			cha[i] = (char) (cha[i] ^ cha.length);
		}
		return String.valueOf(cha);
	}

	public static String decrypt(String code) {
		if (SurfaceTools.checkEmpty(code))
			code = "";

		// Reads pairs of hex digits back into bytes and decodes them with the platform charset,
		// which reverses encryption.
		byte data[] = new byte[code.length() / 2];
		char chs[] = code.toCharArray();
		for (int i = 0; i < data.length; i++) {
			int iTmp = toByte(chs[2 * i]) << 4;
			iTmp |= toByte(chs[2 * i + 1]);
			data[i] = (byte) iTmp;
		}
		return new String(data);
	}

	private static byte toByte(char c) {
		// Any character not in "0123456789ABCDEF", including lowercase digits, gives -1.
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		return b;
	}

	public final static String encryption(String ori) {
		if (SurfaceTools.checkEmpty(ori))
			ori = "";

		final byte[] bytes = ori.getBytes();

		StringBuffer buffer = new StringBuffer(bytes.length);
		String temp;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps negative bytes to 0–255, and a single digit gets a leading 0,
			// so byte 10 becomes "0A".
			temp = Integer.toHexString(0xFF & bytes[i]);
			if (temp.length() < 2) {
				buffer.append(0);
			}
			buffer.append(temp.toUpperCase(Locale.getDefault()));
		}
		return buffer.toString();
	}

}
