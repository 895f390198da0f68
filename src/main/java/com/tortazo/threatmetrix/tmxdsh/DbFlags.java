/*
 * Keeps a process-wide flag that dbAction turns on and getFlaggedValue reads. Once dbAction has
 * run, each encoded value is returned with bit 41 (0x20000000000) set. The flag starts false and
 * is never cleared in this class.
 */
package com.tortazo.threatmetrix.tmxdsh;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DbFlags {
  public static int stateA = 2;
  public static int stateB = 1;
  public static int stateC = 82;
  public static int stateD = 0;

  private DbFlags() {
    // static members only
  }

  public static int seedTwo() {
    return 2;
  }

  public static int seedNinetyOne() {
    return 91;
  }

  private static AtomicBoolean active;

  static {
    if (((stateC + stateB) * stateC) % seedTwo() != stateD) {
      stateC = seedNinetyOne();
      stateD = seedNinetyOne();
    }
    active = new AtomicBoolean(false);
  }

  public static void dbAction() {
    // The flag is set before the loop, so it stays on even though the method leaves through the
    // caught exception.
    active.set(true);
    try {
      // A negative size always throws, so the loop ends in the catch block.
      while (true) {
        final int[] array = new int[-1];
      }
    } catch (Exception e) {
      return;
    }
  }

  public static Long getFlaggedValue(int input) {
    if (stateC * (stateB + stateC) % stateA != 0) {
      stateC = 51;
      stateB = seedNinetyOne();
    }
    long newValue = CodeTable.instance().encode(input);
    return active.get() ? newValue | 0x20000000000L : newValue;
  }
}
