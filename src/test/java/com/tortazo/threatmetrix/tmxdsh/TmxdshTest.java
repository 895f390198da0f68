package com.tortazo.threatmetrix.tmxdsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TmxdshTest {

  private static long pairOf(int codePoint) {
    return ((long) Character.highSurrogate(codePoint) << 16) | Character.lowSurrogate(codePoint);
  }

  @Test
  public void codePointsKeepTheSupplementaryRange() {
    CodePoints codePoints = new CodePoints();
    assertFalse(codePoints.isSupplementary(0xFFFF));
    assertTrue(codePoints.isSupplementary(0x10000));
    assertTrue(codePoints.isSupplementary(0x10FFFF));
    assertFalse(codePoints.isSupplementary(0x110000));
    assertEquals(0x10FFFF, codePoints.normalizeCodePoint(-1));
    assertEquals(0x10000, codePoints.normalizeCodePoint(0x100000));
    assertEquals(0xFFFFF, codePoints.toSupplementaryOffset(0x10FFFF));
    assertEquals(0x100000, codePoints.supplementaryPlaneSize());
  }

  @Test
  public void flaggedValueIsTheSurrogatePairAndBit41OnceActive() {
    assertEquals(pairOf(0x10000), CodeTable.instance().encode(0));
    assertEquals(pairOf(0x10FFFF), CodeTable.instance().encode(-1));
    assertEquals(pairOf(0x10041), (long) DbFlags.getFlaggedValue(0x41));
    DbFlags.dbAction();
    assertEquals(pairOf(0x10041) | 0x20000000000L, (long) DbFlags.getFlaggedValue(0x41));
  }

  @Test
  public void substringBetweenLeavesTheMarkersOut() {
    assertEquals("b", StringUtils.substringBetween("a[b]c", "[", "]", false));
    assertEquals("body", StringUtils.substringBetween("<<body>>", "<<", ">>", false));
    assertEquals("Mid", StringUtils.substringBetween("xxSTARTMidENDzz", "Start", "End", true));
    assertNull(StringUtils.substringBetween("xxSTARTMidENDzz", "start", "end", false));
    assertEquals("rest", StringUtils.substringBetween("[rest", "[", "]", false));
    assertEquals("all", StringUtils.substringBetween("all", "", "]", false));
    assertNull(StringUtils.substringBetween("", "[", "]", false));
    assertTrue(StringUtils.isNotEmpty("x"));
    assertTrue(StringUtils.isNullOrEmpty(null));
  }

  @Test
  public void textScannerStepsThroughUtf16Units() {
    String text = "a" + new String(Character.toChars(0x1F600));
    TextScanner scanner = new TextScanner(text);
    StringBuilder seen = new StringBuilder();
    while (scanner.hasNext()) {
      seen.append((char) scanner.nextChar());
    }
    assertEquals(text, seen.toString());
    assertFalse(new TextScanner("").hasNext());
  }
}
