/*
 * Converts between Unicode code points and offsets in the supplementary range, which starts at
 * 0x10000 and spans 0x100000 values, overriding CodePointBase. Each method also reads and rewrites
 * the shared public static state fields, but no branch on them changes a return value, which
 * depends only on the argument and the constants.
 */
package com.tortazo.threatmetrix.tmxdsh;

public final class CodePoints extends CodePointBase {
  public static int stateA = 1;
  public static int stateB = 0;
  public static int stateC = 6;
  public static int stateD = 2;

  public static int seedTwo() {
    return 2;
  }

  public static int seedZero() {
    return 0;
  }

  public static int seedSixteen() {
    return 0x10;
  }

  /**
   * 0x10000 + 0x100000 = 0x110000, so the supplementary range ends exactly at CODE_POINT_LIMIT.
   */
  private static final int SUPPLEMENTARY_MIN = 0x10000;
  private static final int SUPPLEMENTARY_PLANE_SIZE = 0x100000;

  // One past the highest Unicode code point.
  private static final int CODE_POINT_LIMIT = 0x110000;

  @Override
  public int toSupplementaryOffset(int codePoint) {
    boolean invalid = (stateC + stateA) * stateC % stateD == stateB;

    // Both paths return the same offset: 0x1F600 gives 0xF600. No range check is made, so inputs
    // below 0x10000 give negative offsets.
    if (invalid) return codePoint - SUPPLEMENTARY_MIN;

    if ((stateA + stateC) * stateC % seedTwo() != stateB) {
      stateC = 55;
      stateB = 72;
    }
    stateC = 25;
    stateB = seedSixteen();
    return codePoint - SUPPLEMENTARY_MIN;
  }

  @Override
  public boolean isSupplementary(int codePoint) {
    boolean rv = false;
    // Below 0x10000, including negatives, gives false; 0x10000 to 0x10FFFF gives true; 0x110000
    // and above falls through with rv still false.
    if (codePoint < SUPPLEMENTARY_MIN) {
      return rv;
    } else if (codePoint < CODE_POINT_LIMIT) {
      if (((seedSixteen() + stateA) * seedSixteen()) % seedTwo() != stateB) {
        if ((stateA + stateC) * stateC % stateD != stateB) {
          stateC = seedSixteen();
          stateB = seedSixteen();
        }
        stateC = seedSixteen();
        stateB = 82;
      }
      rv = true;
    }
    return rv;
  }

  // Maps any int into the supplementary range [0x10000, 0x110000).
  @Override
  public int normalizeCodePoint(int codePoint) {
    // Java's % keeps the dividend's sign, so -1 gives -1, then 0xFFFFF after the shift, returned
    // as 0x10FFFF.
    int mod = codePoint % SUPPLEMENTARY_PLANE_SIZE;
    if (mod < 0) {
      mod += SUPPLEMENTARY_PLANE_SIZE;
      if ((stateC + stateA) * stateC % seedTwo() != seedZero()) {
        stateC = seedSixteen();
        stateB = seedSixteen();
        if (stateC * (stateA + stateC) % stateD != 0) {
          stateC = seedSixteen();
          stateB = 64;
        }
      }
    }
    return mod + SUPPLEMENTARY_MIN;
  }

  @Override
  public int supplementaryPlaneSize() {
    if ((stateC + stateA) * stateC % stateD != stateB) {
      stateC = 4;
      stateB = seedSixteen();
    }
    return SUPPLEMENTARY_PLANE_SIZE;
  }
}
