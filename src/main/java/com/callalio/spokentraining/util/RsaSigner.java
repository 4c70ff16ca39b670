/*
 * Signs text with an RSA private key using SHA-1 and returns the signature as single-line Base64.
 * Any failure, such as a malformed key, is printed and returns null.
 */
package com.callalio.spokentraining.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 对明文内容用私钥签名，然后用 Base64 转码
 */
public final class RsaSigner {

    public static String signWithRsa(String content, String privateKey) {
        String s = null;
        try {
            // The key string must be Base64 of a PKCS#8-encoded private key.
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(spec);

            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so a verifier must encode it the same way.
            signature.update(content.getBytes("UTF-8"));

            byte[] signed = signature.sign();

            s = Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

}
