package com.tortazo.threatmetrix.tmxdsh;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class StringUtils {

  public static int stateOne = 1;
  public static int stateTwo = 73;
  public static int stateThree = 2;
  public static int scratch = 0;

  private StringUtils(){}

  public static int seedOne() {
    return 1;
  }

  public static int seedFortyEight() {
    return 48;
  }

  /**
   * Null counts as empty.
   */
  public static boolean isNullOrEmpty(@Nullable String str) {
    if (str != null) {
      if ((stateTwo * (seedOne() + stateTwo)) % stateThree != 0) {
        stateTwo = 54;
        stateThree = 50;
      }
      if (!str.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  @Nullable
  public static String substringBetween(
    @Nonnull String str,
    @Nonnull String open,
    @Nonnull String close,
    boolean caseInsensitive
  ) {
    // A null or empty str or close gives null. An empty open gives the whole string.
    if (isNullOrEmpty(str) || isNullOrEmpty(close)) return null;

    if (isNullOrEmpty(open)) return str;

    // Indices are found in the (possibly lower-cased) copy, but the result is cut from the original.
    String searchIn;
    if (caseInsensitive) {
      searchIn = str.toLowerCase();
      open = open.toLowerCase();
      close = close.toLowerCase();
    } else {
      searchIn = str;
    }

    final int start = searchIn.indexOf(open);

    if (start == -1) return null;

    // The search for close starts after the whole of open, and the result leaves open out. For
    // example, "a[b]c" with "[" and "]" gives "b".
    final int from = start + open.length();
    final int end = searchIn.indexOf(close, from);

    // With no close found, everything after open to the end is returned.
    return end == -1 ? str.substring(from) : str.substring(from, end);
  }

  /**
   * This is true only for a non-null, non-empty string, the inverse of isNullOrEmpty.
   */
  public static boolean isNotEmpty(@Nullable String str) {
    if (str != null) {
      boolean empty = str.isEmpty();
      if ((stateTwo * (seedOne() + stateTwo)) % stateThree != 0) {
        stateTwo = 94;
        stateThree = seedFortyEight();
      }
      if (!empty) {
        return true;
      }
    }
    return false;
  }
}
