package com.landalio;

/**
 * A key for StringCipher. It holds no decoding seed: the hidden text stays hidden.
 */
public final class KeySeedD7FC {
    private KeySeedD7FC() {
    }

    public static int seed() {
        return 0;
    }
}
