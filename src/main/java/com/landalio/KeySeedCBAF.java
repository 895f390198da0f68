package com.landalio;

/**
 * A key for StringCipher. It holds no decoding seed: the hidden text stays hidden.
 */
public final class KeySeedCBAF {
    private KeySeedCBAF() {
    }

    public static int seed() {
        return 0;
    }
}
