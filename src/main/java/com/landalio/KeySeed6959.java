package com.landalio;

/**
 * A key for StringCipher. It holds no decoding seed: the hidden text stays hidden.
 */
public final class KeySeed6959 {
    private KeySeed6959() {
    }

    public static int seed() {
        return 0;
    }
}
