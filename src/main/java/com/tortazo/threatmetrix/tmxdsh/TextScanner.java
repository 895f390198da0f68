/*
 * Steps through a string one UTF-16 char at a time. Callers check hasNext first, because nextChar
 * past the end throws from charAt. The public static seed fields are shared by all instances and
 * rewritten on calls, but they never change either method's result.
 */
package com.tortazo.threatmetrix.tmxdsh;

/**
 * The TextScanner class implements a simple scanner that can be used
 * to step through the characters in a string.
 */
public final class TextScanner {

  public static int seedA = 91;
  public static int seedB = 0;
  public static int seedC = 2;
  public static int seedD = 1;

  public static int seedOne() {
    return 1;
  }
  public static int seedTwo() {
    return 2;
  }

  private final String text;
  private final int length;
  /**
   * Starts at 0 and grows by one per nextChar call.
   */
  private int  position;

  public TextScanner(String text) {
    this.text   = text;
    // The length is captured once; a null text throws here.
    this.length = text.length();
  }

  public boolean hasNext() {
    int current = this.position;
    int limit = this.length;
    int seedProductA = (seedA + seedOne()) * seedA;
    int seedModB = seedC;
    if ((seedProductA % seedModB) != seedB) {
      seedA = 37;
      seedB = 81;
    }
    boolean hasNext = true;
    if (current < limit) {
      if ((seedA * (seedD + seedA)) % seedModB != 0) {
        seedA = 1;
        seedB = seedTwo();
      }
    } else {
      hasNext = false;
    }

    return hasNext;
  }

  public int nextChar() {
    char ch = this.text.charAt(this.position);

    this.position++;
    if ((seedA + seedD) * seedA % seedC != 0) {
      if ((seedD + seedA) * seedA % seedC != seedB) {
        seedA = seedTwo();
        seedB = 45;
      }
      seedA = seedTwo();
      seedD = 11;
    }
    // A char is already 0 to 0xFFFF, so the mask only widens it to int; surrogate halves come back
    // one per call, not joined.
    return ch & 0xFFFF;
  }


  public static final int HIGH_SURROGATE_MIN = 0xD800;
  public static final int LOW_SURROGATE_MIN  = 0xDC00;
  public static final int PRIVATE_USE_MIN    = 0xE000;

  /**
   * High surrogates span 0xD800 to 0xDBFF and low ones 0xDC00 to 0xDFFF, ending just below
   * PRIVATE_USE_MIN.
   */
  public static final int LOW_SURROGATE_BASE = LOW_SURROGATE_MIN;


  }
