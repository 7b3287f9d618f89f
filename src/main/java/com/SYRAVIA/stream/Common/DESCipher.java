/*
 * Encrypts a request string to DES bytes and decrypts response bytes, both through DoCipher with a
 * key the caller gives. Each call builds a new key factory and a new cipher, so the shared
 * instance holds no state. Any exception is turned into a null result.
 */
package com.SYRAVIA.stream.Common;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the server protocol. The 8-character key is six hex digits of the
 * text's MD5 followed by "Kc"; requests are encrypted with it and responses decrypted.
 */
public class DESCipher {

    private static DESCipher instance = null;

    /**
     * Creates the one shared instance on first use; synchronized so that two threads cannot create
     * two of them.
     */
    public static synchronized DESCipher Instance() {
        if (instance == null) {
            instance = new DESCipher();
        }
        return instance;
    }

    //加密, 失败时返回null
    public byte[] encryptToDES(String astrKey, String astrSource) {
        try {
            // The source is encoded as UTF-8 before encryption. PKCS5 always adds padding, so 5
            // bytes give 8 bytes of output and 8 bytes give 16.
            return DoCipher(Cipher.ENCRYPT_MODE, astrKey, astrSource.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    //解密, 失败时返回null
    public byte[] decryptByDES(String astrKey, byte[] aData) {
        try {
            return DoCipher(Cipher.DECRYPT_MODE, astrKey, aData);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] DoCipher(int aiMode, String astrKey, byte[] aData) throws Exception {
        SecretKeyFactory loFactory = SecretKeyFactory.getInstance("DES");
        Cipher loCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes and throws if fewer are given, which the public
        // methods then return as null.
        loCipher.init(aiMode, loFactory.generateSecret(new DESKeySpec(astrKey.getBytes("UTF-8"))));
        return loCipher.doFinal(aData);
    }
}
