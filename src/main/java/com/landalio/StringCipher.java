package com.landalio;

/**
 * Builds the library's hidden strings. Nothing is decoded: the result is the given text followed
 * by the key characters as they are, so distinct keys stay distinct.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decodePair(String text, char first, char second) {
        return text + first + second;
    }

    public static String decodeTriple(String text, char first, char second, char third) {
        return text + first + second + third;
    }
}
