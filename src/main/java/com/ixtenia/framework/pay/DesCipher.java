/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text through Base64Codec. A key must be set through the String constructor or setKey
 * before any call. Both directions build their IV from the same static bytes, so the two sides
 * line up. Failures are printed and turned into null or "" rather than thrown.
 */
package com.ixtenia.framework.pay;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	Key key;
	private static byte iv[] = { 1, 2, 3, 4, 5, 6, 7, 8 };

	public DesCipher() {
	}

	public DesCipher(String sKey) {
		setKey(sKey);
	}

	private byte[] encrypt(byte[] text) {
		IvParameterSpec spec = new IvParameterSpec(iv);
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, key, spec);
			return cipher.doFinal(text);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	private byte[] decrypt(byte[] text) {
		IvParameterSpec spec = new IvParameterSpec(iv);
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(2, key, spec);
			return cipher.doFinal(text);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	protected void setKey(String sKey) {
		try {
			// Key bytes come from the platform default charset; a key DES rejects surfaces later
			// as an init failure caught in encrypt or decrypt.
			key = new SecretKeySpec(sKey.getBytes(), "DES");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected String encryptToBase64(String text) {
		try {
			byte encryptedText[] = encrypt(text.getBytes("UTF8"));
			return Base64Codec.toBase64String(encryptedText, 0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

	protected String encryptToUrlSafeBase64(String text) {
		try {
			byte encryptedText[] = encrypt(text.getBytes("UTF8"));
			// Flag 8 is passed here and in decryptFromUrlSafeBase64, so text from one is read back
			// by the other.
			return Base64Codec.toBase64String(encryptedText, 8);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

	protected String decryptFromBase64(String encryptedText) {
		try {
			byte decodedText[] = Base64Codec.decodeBase64(encryptedText, 0);
			byte decryptedText[] = decrypt(decodedText);
			// If decrypt failed and returned null, this throws and the catch returns "".
			return new String(decryptedText, "UTF8");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

	protected String decryptFromUrlSafeBase64(String encryptedText) {
		try {
			byte decodedText[] = Base64Codec.decodeBase64(encryptedText, 8);
			byte decryptedText[] = decrypt(decodedText);
			return new String(decryptedText, "UTF8");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}
}
