/*
 * Signs and verifies UTF-8 text with SHA1withRSA, taking keys and producing signatures as Base64
 * strings.
 */
package com.ixtenia.framework.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner
{
  /**
   * Expects a Base64 PKCS#8 private key; returns the Base64 signature, or null when decoding, key
   * parsing or signing throws.
   */
  public static String sign(String data, String privateKey)
  {
    try
    {
      PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64Codec.decodeBase64(privateKey));

      KeyFactory keyf = KeyFactory.getInstance("RSA");
      PrivateKey priKey = keyf.generatePrivate(pkcs8KeySpec);
      Signature signature = Signature.getInstance("SHA1WithRSA");
      signature.initSign(priKey);
      // Taking the bytes as UTF-8 on both sides makes signer and verifier hash the same bytes for
      // non-ASCII text.
      signature.update(data.getBytes("utf-8"));
      byte[] signed = signature.sign();
      return Base64Codec.toBase64String(signed);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return null;
  }

  /**
   * Expects a Base64 X.509 public key; returns false both for a signature that does not match and
   * for any exception, so callers cannot tell the two apart.
   */
  public static boolean verify(String data, String sign, String publicKey)
  {
    try
    {
      X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64Codec.decodeBase64(publicKey));

      KeyFactory keyf = KeyFactory.getInstance("RSA");
      PublicKey pubKey = keyf.generatePublic(x509KeySpec);
      Signature signature = Signature.getInstance("SHA1WithRSA");
      signature.initVerify(pubKey);
      signature.update(data.getBytes("utf-8"));
      return signature.verify(Base64Codec.decodeBase64(sign));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }return false;
  }
}
