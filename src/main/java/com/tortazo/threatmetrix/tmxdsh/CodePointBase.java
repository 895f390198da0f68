package com.tortazo.threatmetrix.tmxdsh;

/**
 * The code point operations that CodeTable uses; CodePoints implements them.
 */
public abstract class CodePointBase {

  public abstract int toSupplementaryOffset(int codePoint);

  public abstract boolean isSupplementary(int codePoint);

  public abstract int normalizeCodePoint(int codePoint);

  public abstract int supplementaryPlaneSize();
}
