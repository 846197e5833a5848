/*
 * Converts between bytes and standard Base64 text in two ways. Hand-written, table-driven routines
 * work on whole 3-byte groups and 4-character quartets. Flag-driven routines size an exact or
 * upper-bound buffer and hand the work to Base64Encoder or Base64Decoder. The static tables are
 * filled once at class load and shared by the hand-written paths. The hand-written decoder signals
 * bad input by returning null, while the flag-driven one throws IllegalArgumentException.
 */
package com.ixtenia.framework.pay;

import java.io.UnsupportedEncodingException;

public class Base64Codec {

	private Base64Codec() {
	}

	public static String toBase64String(byte input[], int flags) {
		try {
			// Base64 output is ASCII, and US-ASCII is a charset every Java platform must support,
			// so the catch should not be reached.
			return new String(encodeBase64(input, flags), "US-ASCII");
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			throw new AssertionError(unsupportedencodingexception);
		}
	}

	public static byte[] decodeBase64(String s, int flags) {
		return decodeBase64(s.getBytes(), flags);
	}

	public static byte[] decodeBase64(byte input[], int flags) {
		return decodeBase64(input, 0, input.length, flags);
	}
	/**
	 * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet.
	 */
	private static final byte decodeTable[];
	/**
	 * Maps a 6-bit value 0-63 back to its alphabet character.
	 */
	private static final char encodeTable[];

	/**
	 * Works on the bit count: k is the bits left after whole 24-bit groups, so 0, 8 or 16. For 4
	 * bytes, j=32, giving k=8 and one full group plus a tail, so 8 chars ending in "==". Null
	 * input returns null and empty input returns "".
	 */
	public static String toBase64String(byte data[]) {
		if (data == null)
			return null;
		int i;
		int j;
		int k;
		char chars[];
		i = 0;
		int l = 0;
		j = data.length * 8;
		if (j == 0)
			return "";
		k = j % 24;
		j /= 24;
		chars = new char[(k == 0 ? j : j + 1) * 4];
		for (int i1 = 0; i1 < j; i1++) {
			byte first = data[l++];
			byte second = data[l++];
			byte third = data[l++];
			byte secondLow = (byte) (second & 0xf);
			byte firstLow = (byte) (first & 3);
			// negative bytes shift in sign bits, which are cleared again here
			byte firstHigh = (first & 0xffffff80) == 0 ? (byte) (first >> 2)
					: (byte) (first >> 2 ^ 0xffffffc0);
			byte secondHigh = (second & 0xffffff80) == 0 ? (byte) (second >> 4)
					: (byte) (second >> 4 ^ 0xfffffff0);
			byte thirdHigh = (third & 0xffffff80) == 0 ? (byte) (third >> 6)
					: (byte) (third >> 6 ^ 0xfffffffc);
			chars[i++] = encodeTable[firstHigh];
			// The group's 24 bits become four 6-bit indexes: the top 6 of the first byte, its low
			// 2 with the top 4 of the second, the second's low 4 with the top 2 of the third, and
			// the third's low 6.
			chars[i++] = encodeTable[firstLow << 4 | secondHigh];
			chars[i++] = encodeTable[secondLow << 2 | thirdHigh];
			chars[i++] = encodeTable[third & 0x3f];
		}

		// One leftover byte gives two chars, with its low 2 bits moved to the top of the second
		// index, then two '=' pads. Two leftover bytes give three chars and one '='.
		if (k == 8) {
			byte last = data[l];
			byte lastLow = (byte) (last & 3);
			byte lastHigh = (last & 0xffffff80) == 0 ? (byte) (last >> 2)
					: (byte) (last >> 2 ^ 0xffffffc0);
			chars[i++] = encodeTable[lastHigh];
			chars[i++] = encodeTable[lastLow << 4];
			chars[i++] = '=';
			chars[i++] = '=';
		} else if (k == 16) {
			byte first = data[l++];
			byte second = data[l];
			byte secondLow = (byte) (second & 0xf);
			byte firstLow = (byte) (first & 3);
			byte firstHigh = (first & 0xffffff80) == 0 ? (byte) (first >> 2)
					: (byte) (first >> 2 ^ 0xffffffc0);
			byte secondHigh = (second & 0xffffff80) == 0 ? (byte) (second >> 4)
					: (byte) (second >> 4 ^ 0xfffffff0);
			chars[i++] = encodeTable[firstHigh];
			chars[i++] = encodeTable[secondHigh | firstLow << 4];
			chars[i++] = encodeTable[secondLow << 2];
			chars[i++] = '=';
		}
		return new String(chars);
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	// Compacts the array in place and returns the count of non-whitespace chars.
	private static int stripWhitespace(char chars[]) {
		int i = 0;
		if (chars != null) {
			int j = 0;
			for (int k = chars.length; i < k; i++)
				if (!isWhitespace(chars[i]))
					chars[j++] = chars[i];

			i = j;
		}
		return i;
	}

	private static boolean isBase64Char(char c) {
		// The c < 128 test keeps the lookup inside decodeTable's 128 entries.
		return c < '\200' && decodeTable[c] != -1;
	}

	private static boolean isPadding(char c) {
		return c == '=';
	}

	/**
	 * Strips whitespace, then returns null unless the length is a multiple of 4. An empty or
	 * all-whitespace string gives an empty array. Every quartet but the last decodes without
	 * padding; the last is handled after the loop because only it may end in '='.
	 */
	public static byte[] decodeBase64(String s) {
		if (s == null)
			return null;
		char chars[] = s.toCharArray();
		int i1 = 0;
		int i = stripWhitespace(chars);
		int j = i % 4;
		if (j != 0)
			return null;
		int k = i / 4;
		if (k == 0)
			return new byte[0];
		byte out[] = new byte[k * 3];
		int l = 0;
		int i2 = 0;
		for (; l < k - 1; l++) {
			char c1;
			char c2;
			char c3;
			char c4;
			byte b1;
			byte b2;
			byte b3;
			byte b4;
			int pos;
			if (!isBase64Char(c1 = chars[i1++]) || !isBase64Char(c2 = chars[i1++])
					|| !isBase64Char(c3 = chars[i1++])
					|| !isBase64Char(c4 = chars[i1++]))
				return null;
			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			b3 = decodeTable[c3];
			b4 = decodeTable[c4];
			pos = i2 + 1;
			out[i2] = (byte) (b1 << 2 | b2 >> 4);
			i2 = pos + 1;
			out[pos] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			out[i2++] = (byte) (b3 << 6 | b4);
		}

		char c1;
		char c2;
		if (!isBase64Char(c1 = chars[i1++]) || !isBase64Char(c2 = chars[i1++]))
			return null;

		byte b1 = decodeTable[c1];
		byte b2 = decodeTable[c2];
		char c3 = chars[i1++];
		char c4 = chars[i1++];
		if (isBase64Char(c3) && isBase64Char(c4)) {
			byte b3 = decodeTable[c3];
			byte b4 = decodeTable[c4];
			int pos = i2 + 1;
			out[i2] = (byte) (b1 << 2 | b2 >> 4);
			out[pos++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			out[pos] = (byte) (b3 << 6 | b4);
		} else if (isPadding(c3) && isPadding(c4)) {
			// With two pads only one byte comes out, so the low 4 bits of the second char must be
			// zero or the input is rejected.
			if ((b2 & 0xf) != 0)
				return null;

			// Here i2 equals l*3, the count of bytes from the full quartets already in out.
			byte result[] = new byte[l * 3 + 1];
			System.arraycopy(out, 0, result, 0, l * 3);
			result[i2] = (byte) (b1 << 2 | b2 >> 4);
			return result;
		} else {
			// A pad in third place, or no pad in fourth place, is rejected, which leaves only the
			// single-pad form.
			if (isPadding(c3) || !isPadding(c4))
				return null;
			byte b3 = decodeTable[c3];
			// Two output bytes use 16 of the 18 bits, so the low 2 bits of the third char must be
			// zero.
			if ((b3 & 3) != 0)
				return null;

			byte result[] = new byte[l * 3 + 2];
			System.arraycopy(out, 0, result, 0, l * 3);
			result[i2] = (byte) (b1 << 2 | b2 >> 4);
			result[i2 + 1] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			return result;
		}
		return out;
	}

	static {
		// Standard alphabet by ASCII code: 65-90 (A-Z) map to 0-25, 97-122 (a-z) to 26-51, 48-57
		// (0-9) to 52-61, 43 ('+') to 62 and 47 ('/') to 63. Every other code stays -1.
		decodeTable = new byte[128];
		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;

		for (int j = 65; j <= 90; j++)
			decodeTable[j] = (byte) (j - 65);

		for (int k = 97; k <= 122; k++)
			decodeTable[k] = (byte) ((k - 97) + 26);

		for (int l = 48; l <= 57; l++)
			decodeTable[l] = (byte) ((l - 48) + 52);

		decodeTable[43] = 62;
		decodeTable[47] = 63;
		encodeTable = new char[64];
		int i1 = 0;
		for (int j1 = 65; j1 <= 90; j1++) {
			encodeTable[i1] = (char) j1;
			i1++;
		}

		for (int k1 = 97; k1 <= 122; k1++) {
			encodeTable[i1] = (char) k1;
			i1++;
		}

		for (int l1 = 48; l1 <= 57; l1++) {
			encodeTable[i1] = (char) l1;
			i1++;
		}

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	public static byte[] decodeBase64(byte input[], int offset,
			int count, int flags) {
		// count*3/4 is an upper bound on the decoded size; when the decoder writes fewer bytes,
		// the result is trimmed to bufferPos by copying.
		Base64Decoder decoder = new Base64Decoder(flags, new byte[count * 3 / 4]);
		if (!decoder.process(input, offset, count, true))
			throw new IllegalArgumentException("bad base-64");
		if (decoder.bufferPos == decoder.buffer.length)
			return decoder.buffer;
		byte result[] = new byte[decoder.bufferPos];
		System.arraycopy(decoder.buffer, 0, result, 0, decoder.bufferPos);
		return result;
	}

	public static byte[] encodeBase64(byte input[], int offset, int len,
			int flags) {
		Base64Encoder coder = new Base64Encoder(flags, null);
		// Sizes the output exactly before encoding: 4 chars per full 3-byte group, then either a
		// padded quartet or 2 or 3 unpadded chars for the remainder, plus one line ending per 57
		// input bytes when wrapping. For len=5 that is 8 with padding and 7 without; len=58 with
		// CRLF wrapping adds 2*2=4.
		int output_len = (len / 3) * 4;
		if (coder.padding) {
			if (len % 3 > 0)
				output_len += 4;
		} else {
			switch (len % 3) {
			default:
				break;
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}
		}
		if (coder.lineWrap && len > 0)
			output_len += ((len - 1) / 57 + 1) * (coder.crlf ? 2 : 1);
		coder.buffer = new byte[output_len];
		coder.process(input, offset, len, true);
		// Checks that the encoder filled exactly the computed size.
		assert coder.bufferPos == output_len;
		return coder.buffer;
	}

	public static byte[] encodeBase64(byte input[], int flags) {
		return encodeBase64(input, 0, input.length, flags);
	}
}
