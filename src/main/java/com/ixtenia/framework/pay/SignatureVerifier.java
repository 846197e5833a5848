/*
 * Verifies the RSA signature in a payment response. checkSign splits the response on ";" into a
 * JSON object and takes its "result" value. It splits that value on "&" and checks the text before
 * "&sign_type=" against "sign" with RsaSigner.verify. The key is BalanceConnect.cachedOrderId for
 * payType "balance" and PayConnect.alipayPublicKey for "normal".
 */
package com.ixtenia.framework.pay;

import org.json.JSONObject;

public class SignatureVerifier {
    String payType;
    String response;

    public SignatureVerifier(String resp, String type) {
        this.response = resp;
        this.payType = type;
    }

    /**
     * Returns 1 if the RSA signature does not match, 2 otherwise, 0 on a parse error.
     */
    int checkSign() {
        int code = 0;
        try {
            JSONObject s = PayTools.string2JSON(this.response,
                    ";");
            String tmp = s.getString("result");
            int tmpIndex;
            String paramsOrg;
            String sign;
            String signType;
            boolean per;
            // Drops the first and last characters, so a quoted "a=1&sign_type=RSA" becomes
            // a=1&sign_type=RSA. A value shorter than two characters throws, and the method
            // returns 0.
            tmp = tmp.substring(1, tmp.length() - 1);

            tmpIndex = tmp.indexOf("&sign_type=");
            // If "&sign_type=" is absent, sign_type is not RSA, or payType is neither "balance"
            // nor "normal", no check runs and the method returns 2.
            if (tmpIndex > 0) {
                paramsOrg = tmp.substring(0, tmpIndex);
                s = PayTools.string2JSON(
                        tmp, "&");
                signType = s.getString("sign_type");
                sign = s.getString("sign");
                // Quotes are stripped from both values before use, so "RSA" in quotes compares
                // equal to RSA.
                signType = signType.replace("\"", "");
                sign = sign.replace("\"", "");

                if (signType.equalsIgnoreCase("RSA")) {
                    if (this.payType.equals("balance")) {
                        per = RsaSigner.verify(paramsOrg, sign,
                                BalanceConnect.cachedOrderId);
                        if (!per)
                            return 1;
                    } else if (this.payType.equals("normal")) {
                        per = RsaSigner.verify(paramsOrg, sign,
                                PayConnect.alipayPublicKey);
                        if (!per)
                            return 1;
                    }

                }
            }
            return 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
