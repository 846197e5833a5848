/*
 * Encodes bytes as Base64 into the inherited buffer at bufferPos, with the flags read as listed
 * above. The caller must size the buffer for the text and any line breaks.
 */
package com.ixtenia.framework.pay;

/**
 * Base64 编码器：flags 同 android.util.Base64（1 不补齐，2 不换行，4 CRLF 换行，8 URL 安全字母表）
 */
class Base64Encoder extends Base64Context {

	private static final byte STANDARD[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.getBytes();
	private static final byte URL_SAFE[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"
			.getBytes();
	/** 每行 19 组（76 个字符） */
	private static final int GROUPS_PER_LINE = 19;

	final boolean padding;
	final boolean lineWrap;
	final boolean crlf;
	private final byte alphabet[];

	Base64Encoder(int flags, byte output[]) {
		buffer = output;
		padding = (flags & 1) == 0;
		lineWrap = (flags & 2) == 0;
		crlf = (flags & 4) != 0;
		alphabet = (flags & 8) == 0 ? STANDARD : URL_SAFE;
	}

	boolean process(byte input[], int offset, int len, boolean finish) {
		int pos = offset;
		int end = offset + len;
		int groups = 0;
		// Each full 3-byte group becomes four characters; when wrapping is on, a break follows
		// every 19 groups.
		while (end - pos >= 3) {
			int bits = (input[pos] & 0xff) << 16 | (input[pos + 1] & 0xff) << 8 | (input[pos + 2] & 0xff);
			pos += 3;
			put(alphabet[bits >> 18 & 0x3f]);
			put(alphabet[bits >> 12 & 0x3f]);
			put(alphabet[bits >> 6 & 0x3f]);
			put(alphabet[bits & 0x3f]);
			if (lineWrap && ++groups == GROUPS_PER_LINE) {
				newLine();
				groups = 0;
			}
		}
		int rest = end - pos;
		if (rest > 0) {
			// A 1-byte tail gives two characters plus "==", and a 2-byte tail gives three plus
			// "="; for example, the single byte 0x4D gives "TQ==".
			int bits = (input[pos] & 0xff) << 16 | (rest == 2 ? (input[pos + 1] & 0xff) << 8 : 0);
			put(alphabet[bits >> 18 & 0x3f]);
			put(alphabet[bits >> 12 & 0x3f]);
			if (rest == 2)
				put(alphabet[bits >> 6 & 0x3f]);
			if (padding) {
				put((byte) '=');
				if (rest == 1)
					put((byte) '=');
			}
			// The tail counts as a group so that the closing line break is also written after a
			// short tail.
			groups++;
		}
		// When the last full line has just ended, groups is 0 and no second break is added.
		if (lineWrap && groups > 0)
			newLine();
		return true;
	}

	private void newLine() {
		if (crlf)
			put((byte) '\r');
		put((byte) '\n');
	}

	private void put(byte b) {
		buffer[bufferPos++] = b;
	}
}
