package com.tortazo.threatmetrix.tmxdsh;

/**
 * Encodes an int as the UTF-16 surrogate pair of a supplementary code point.
 */
public final class CodeTable {
  private static final CodeTable INSTANCE = new CodeTable();

  private final CodePointBase codePoints = new CodePoints();

  private CodeTable() {
  }

  public static CodeTable instance() {
    return INSTANCE;
  }

  /**
   * Maps the input into [0x10000, 0x110000) and returns its high surrogate in bits 16 to 31 and its
   * low surrogate in bits 0 to 15.
   */
  public long encode(int input) {
    int codePoint = codePoints.normalizeCodePoint(input);
    int offset = codePoints.toSupplementaryOffset(codePoint);
    long high = TextScanner.HIGH_SURROGATE_MIN + (offset >>> 10);
    long low = TextScanner.LOW_SURROGATE_BASE + (offset & 0x3FF);
    return (high << 16) | low;
  }
}
