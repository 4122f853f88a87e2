package com.belneria.hierarchy.fingerprint;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ChaCha20 stream cipher of RFC 8439 (32-byte key, 12-byte nonce, 32-bit block counter), run
 * by the platform's "ChaCha20" cipher. Encrypting and decrypting are the same keystream XOR.
 */
public class ChaCha20 {
    public final Cipher cipher;

    public ChaCha20(byte[] key, byte[] nonce, int counter) throws GeneralSecurityException {
        cipher = Cipher.getInstance("ChaCha20");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ChaCha20"),
                new ChaCha20ParameterSpec(nonce, counter));
    }

    /**
     * Writes the first len bytes of input, XORed with the keystream, to output.
     */
    public void encrypt(byte[] output, byte[] input, int len) throws GeneralSecurityException {
        cipher.doFinal(input, 0, len, output, 0);
    }
}
