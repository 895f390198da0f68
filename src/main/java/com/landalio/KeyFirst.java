package com.landalio;

/**
 * A key for StringKeys. It holds no decoding value: the hidden text stays hidden.
 */
public final class KeyFirst {
    private KeyFirst() {
    }

    public static int nextValue() {
        return 0;
    }
}
