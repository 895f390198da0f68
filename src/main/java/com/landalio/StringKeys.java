package com.landalio;

/**
 * The hidden strings of the field monitoring code; they are built as StringCipher builds its own.
 */
public final class StringKeys {
    private StringKeys() {
    }

    public static String keyedStringA(String text, char first, char second) {
        return StringCipher.decodePair(text, first, second);
    }

    public static String keyedStringB(String text, char first, char second, char third) {
        return StringCipher.decodeTriple(text, first, second, third);
    }
}
