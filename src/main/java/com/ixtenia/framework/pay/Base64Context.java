/*
 * Shared encoder/decoder state: the output buffer and the next write index into it.
 */
package com.ixtenia.framework.pay;

abstract class Base64Context {

	public Base64Context() {
	}

	public byte buffer[];
	public int bufferPos;
}
