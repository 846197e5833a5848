package com.ixtenia.framework.pay.login;

/**
 * One saved wallet account as LoginTask and RegisterTask write it: "name,password,udid", stored
 * in a file named after the account. The fields are counted after the name, which is the key:
 * the first is the password (read to prefill the login form), the second the device id.
 */
public class StoredRecord {
	private final String name;
	private final String first;
	private final String second;

	public StoredRecord(String name, String first, String second) {
		this.name = name;
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
