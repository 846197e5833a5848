/*
 * Decodes Base64 text into the inherited buffer at bufferPos, using a 128-entry lookup table built
 * for the standard or URL-safe alphabet.
 */
package com.ixtenia.framework.pay;

/**
 * Base64 解码器：跳过空白字符，结尾的 '=' 可有可无；flags 含 8 时使用 URL 安全字母表
 */
class Base64Decoder extends Base64Context {

	private final int table[] = new int[128];

	Base64Decoder(int flags, byte output[]) {
		buffer = output;
		String alphabet = (flags & 8) == 0
				? "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				: "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
		// Codes outside the alphabet stay -1, which process() rejects.
		java.util.Arrays.fill(table, -1);
		for (int i = 0; i < alphabet.length(); i++)
			table[alphabet.charAt(i)] = i;
	}

	/** 输入不是合法的 Base64 时返回 false */
	boolean process(byte input[], int offset, int len, boolean finish) {
		int bits = 0;
		int count = 0;
		boolean padded = false;
		for (int i = offset; i < offset + len; i++) {
			int c = input[i] & 0xff;
			if (c == ' ' || c == '\n' || c == '\r' || c == '\t')
				continue;
			if (c == '=') {
				padded = true;
				continue;
			}
			// A data character after any '=' is invalid, as is a byte above 127.
			if (padded || c >= 128 || table[c] < 0)
				return false;
			// Four 6-bit values fill 24 bits, which are written out as three bytes.
			bits = bits << 6 | table[c];
			if (++count == 4) {
				buffer[bufferPos++] = (byte) (bits >> 16);
				buffer[bufferPos++] = (byte) (bits >> 8);
				buffer[bufferPos++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		// A single leftover character holds only 6 bits, less than one byte, so it is rejected.
		if (count == 1)
			return false;
		// Two leftover characters hold 12 bits, giving one byte; three hold 18 bits, giving two
		// bytes.
		if (count == 2) {
			buffer[bufferPos++] = (byte) (bits >> 4);
		} else if (count == 3) {
			buffer[bufferPos++] = (byte) (bits >> 10);
			buffer[bufferPos++] = (byte) (bits >> 2);
		}
		return true;
	}
}
