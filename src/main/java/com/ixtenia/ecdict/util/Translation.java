/*
 * Converts between simplified and traditional Chinese characters one character at a time. The
 * constructor reads two GBK-encoded asset files, fan.txt and jian.txt. getDictionary drops line
 * breaks as it joins each file into one buffer. formMap then pairs the characters at the same
 * index into two maps. translate rewrites a StringBuffer in place through one of the two maps,
 * leaving characters without an entry untouched.
 */
package com.ixtenia.ecdict.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.HashMap;

// 实现简繁转换，采用途径：加载词典--形成hashmap--进行转换
public class Translation {
	Context context;
	FileReader fileReader;
	BufferedReader bufferReader;
	File file;
	String line;
	StringBuffer fantiBuffer;
	StringBuffer jiantiBuffer;

	public HashMap<Character, Character> fan2Jian = new HashMap<>();
	public HashMap<Character, Character> jian2Fan = new HashMap<>();

	public Translation(Context ctx) {
		this.context = ctx;
		// 形成HashMap
		formMap("fan.txt", "jian.txt");
	}

	// 由fileName获得词典文件，返回词典字符串
	public StringBuffer getDictionary(String fileName) {
		StringBuffer dictionaryBuffer = new StringBuffer();
		try {
			AssetManager am = context.getAssets();
			// readLine strips line terminators, so newlines take no index and the pairing stays
			// aligned across lines. If reading fails, the partial or empty buffer is returned.
			bufferReader = new BufferedReader(new InputStreamReader(am.open(fileName), "GBK"));
			while ((line = bufferReader.readLine()) != null) {
				dictionaryBuffer.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dictionaryBuffer;
	}

	// 根据词典文件形成对应HashMap
	public void formMap(String fileName1, String fileName2) {
		jiantiBuffer = getDictionary(fileName2);
		fantiBuffer = getDictionary(fileName1);
		// The loop runs over the simplified buffer's length, so the traditional buffer must be at
		// least as long or charAt throws. When a character repeats, the later pair overwrites the
		// earlier one in that map.
		int maxLength = jiantiBuffer.length();
		for (int i = 0; i < maxLength; i++) {
			Character fanti = fantiBuffer.charAt(i);
			Character jianti = jiantiBuffer.charAt(i);
			fan2Jian.put(fanti, jianti);
			jian2Fan.put(jianti, fanti);
		}
	}

	// 按direction确定转换方向，直接修改srcString
	public void translate(StringBuffer srcString, String direction) {
		int maxLength = srcString.length();

		// Only the exact string "fan2Jian" selects traditional-to-simplified. Any other value,
		// including a misspelling, maps simplified to traditional.
		if (direction.equals("fan2Jian")) {
			for (int i = 0; i < maxLength; i++) {
				char c = srcString.charAt(i);// 读取第i个字符
				if (fan2Jian.containsKey(c)) {
					srcString.setCharAt(i, fan2Jian.get(c));
				}
			}
		} else {
			for (int i = 0; i < maxLength; i++) {
				char c = srcString.charAt(i);
				if (jian2Fan.containsKey(c)) {
					srcString.setCharAt(i, jian2Fan.get(c));
				}
			}
		}
	}

}
