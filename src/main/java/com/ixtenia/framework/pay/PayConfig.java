/*
 * Holds Base64-encoded configuration strings and hands out their decoded text through
 * PayTools.getDecodeString. Each literal is joined from parts with the empty string from
 * "A".replace("A", ""), so its value is just the parts concatenated. Most fields are final.
 * encodedB and encodedC are not, because replaceHostsInConfig decodes them, substitutes text, and
 * re-encodes them, so decodeB and decodeC return the substituted text only after that call. status
 * is a public mutable static shared by every caller.
 */
package com.ixtenia.framework.pay;

public class PayConfig {

	public static int status = 0;

	/**
	 * These three feed replaceHostsInConfig: the text to find, its replacement, and a marker.
	 */
	protected static String encodedSearchPattern = "d2Fwe" + "A".replace("A", "") + "C5jbg==";
	protected static String encodedReplacement = "d2Fwc" + "A".replace("A", "") + "y5jbg==";
	protected static String encodedSchemeMarker = "d2Fw" + "A".replace("A", "") + "cw==";

	public static String encodedB = "YXBwLndh" + "A".replace("A", "") + "cHguY24=";
	public static String encodedC = "aHR0cDovL2FwcC53YX" + "A".replace("A", "") + "B4LmNuL2FjdGlvbi8=";
	public static final String encodedD = "ODAyMTEwM" + "A".replace("A", "") + "DQ4OTkwOTcw";
	public static final String encodedE = "aHR0cDovL2Jhbmsud2FwZy5jbi" + "A".replace("A", "")
			+ "91cG1wL3VwbXBwYXkvZGlyZWN0b3JkZXI_";
	public static final String encodedF = "cGF5Lnd" + "A".replace("A", "") + "hcGcuY24=";
	public static final String encodedG = "aHR0cDovL3BheS53Y" + "A".replace("A", "") + "XBnLmNuL2Nvbm5lY3Q_";
	public static final String encodedH = "Y2FyZC53" + "A".replace("A", "") + "YXBnLmNu";
	public static final String encodedI = "aHR0cDovL2NhcmQud2FwZy5jbi9waG9uZW" + "A".replace("A", "")
			+ "NhcmQvZGlyZWN0b3JkZXI_";
	public static final String encodedJ = "aHR0cDovL2NhcmQud2FwZy5jbi9yZXN" + "A".replace("A", "")
			+ "1bHROb3RpZnkvZ2V0T3JkZXJJbmZvPw==";
	public static final String encodedK = "YmFuay53" + "A".replace("A", "") + "YXBnLmNu";
	public static final String encodedL = "aHR0cDovL2Jhbmsud2FwZy5jbi91bm" + "A".replace("A", "")
			+ "lvbnBheS9kaXJlY3RvcmRlcj8=";
	public static final String encodedM = "dGVuLndh" + "A".replace("A", "") + "cGcuY24=";
	public static final String encodedN = "aHR0cDovL3Rlbi53YXBnLmNuL" + "A".replace("A", "")
			+ "3RlbnBheS9kaXJlY3RvcmRlcj8=";
	public static final String encodedO = "aHR0cDovL2NhcmQud2FwZy5jbi9y" + "A".replace("A", "")
			+ "ZXN1bHROb3RpZnkvdXBkYXRlT3JkZXJJbmZvPw==";
	public static final String encodedP = "aHR0cDovL2NhcmQud2FwZy5jbi9yZXN1bHROb" + "A".replace("A", "")
			+ "3RpZnkvY2hlY2tPcmRlckluZm8_";
	public static final String encodedQ = "aHR0cDovL2NhcmQud2Fw" + "A".replace("A", "")
			+ "Zy5jbjo4OC9wYXkvb3JkZXIvZGlyZWN0b3JkZXI_";
	public static final String encodedR = "aHR0cDovL2Nh" + "A".replace("A", "")
			+ "cmQud2FwZy5jbjo4OC9wYXkvb3JkZXIvdXBkYXRlPw==";
	public static final String encodedS = "aHR0cDovL2Nhc" + "A".replace("A", "")
			+ "mQud2FwZy5jbjo4OC91c2VyL21vbmV5L2dldG1vbmV5Pw==";

	/**
	 * Each decodeX decodes on every call; nothing is cached.
	 */
	protected static String decodeB() {
		return PayTools.getDecodeString(encodedB);
	}

	protected static String decodeC() {
		return PayTools.getDecodeString(encodedC);
	}

	protected static String decodeD() {
		return PayTools.getDecodeString(encodedD);
	}

	protected static String decodeE() {
		return PayTools.getDecodeString(encodedE);
	}

	protected static String decodeF() {
		return PayTools.getDecodeString(encodedF);
	}

	protected static String decodeG() {
		return PayTools.getDecodeString(encodedG);
	}

	protected static String decodeH() {
		return PayTools.getDecodeString(encodedH);
	}

	protected static String decodeI() {
		return PayTools.getDecodeString(encodedI);
	}

	protected static String decodeJ() {
		return PayTools.getDecodeString(encodedJ);
	}

	protected static String decodeK() {
		return PayTools.getDecodeString(encodedK);
	}

	protected static String decodeL() {
		return PayTools.getDecodeString(encodedL);
	}

	protected static String decodeO() {
		return PayTools.getDecodeString(encodedO);
	}

	protected static String decodeP() {
		return PayTools.getDecodeString(encodedP);
	}

	protected static String decodeM() {
		return PayTools.getDecodeString(encodedM);
	}

	protected static String decodeN() {
		return PayTools.getDecodeString(encodedN);
	}

	protected static String decodeQ() {
		return PayTools.getDecodeString(encodedQ);
	}

	protected static String decodeR() {
		return PayTools.getDecodeString(encodedR);
	}

	protected static String decodeS() {
		return PayTools.getDecodeString(encodedS);
	}

	// Re-encodes encodedB and encodedC with the decoded search pattern replaced.
	protected static void replaceHostsInConfig() {
		// Both patterns are decoded before either field changes. replaceAll treats searchPattern
		// as a regular expression, so any metacharacter in it, such as '.', matches more than
		// itself. If the second rewrite throws, encodedB stays rewritten while encodedC does not.
		try {
			String replacement = PayTools.getDecodeString(encodedReplacement);
			String searchPattern = PayTools.getDecodeString(encodedSearchPattern);
			encodedB = PayTools.getEncodeString(PayTools.getDecodeString(encodedB).replaceAll(searchPattern, replacement));
			encodedC = PayTools.getEncodeString(PayTools.getDecodeString(encodedC).replaceAll(searchPattern, replacement));
		} catch (Exception exception1) {
			exception1.printStackTrace();
		}
	}
}
