package com.belneria.hierarchy.fingerprint;

import org.bouncycastle.crypto.engines.ChaCha7539Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * The ChaCha20 stream cipher of RFC 8439 (32-byte key, 12-byte nonce, 32-bit block counter), run
 * by Bouncy Castle's engine. Encrypting and decrypting are the same keystream XOR.
 */
public class ChaCha20 {
    public final ChaCha7539Engine engine = new ChaCha7539Engine();

    public ChaCha20(byte[] key, byte[] nonce, int counter) {
        engine.init(true, new ParametersWithIV(new KeyParameter(key), nonce));
        // Each block of the keystream is 64 bytes.
        engine.seekTo(counter * 64L);
    }

    /**
     * Writes the first len bytes of input, XORed with the keystream, to output.
     */
    public void encrypt(byte[] output, byte[] input, int len) {
        engine.processBytes(input, 0, len, output, 0);
    }
}
