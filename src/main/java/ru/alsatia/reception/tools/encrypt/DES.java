/*
 * Encrypts and decrypts with a DES key, making a new Cipher per call so no state carries over
 * between calls; the output has the input's length, e.g. 16 bytes in give 16 out.
 */
package ru.alsatia.reception.tools.encrypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES in ECB mode without padding: the data must already be a multiple of 8 bytes.
 */
public class DES {
    private final SecretKeySpec key;

    public DES(byte[] key) {
        // The key must be 8 bytes; a wrong length fails when a cipher is initialised, not here.
        this.key = new SecretKeySpec(key, "DES");
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        return cipher(Cipher.DECRYPT_MODE, data);
    }

    private byte[] cipher(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
