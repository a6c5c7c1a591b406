/*
 * Looks up a char's pinyin: its offset from 19968 picks one of three packed code tables, and the
 * 9-bit code read there indexes PinyinData.pinyins. A code of 0 makes the char pass through
 * unchanged.
 */
package app.pinyin;

public final class PinyinLookup {
  
  public static short readGlyphIndex(byte[] highBits, byte[] lowBytes, int index) {
    int bit = index % 8;
    short s = (short) (lowBytes[index] & 255);
    // Entry 13, for example, takes its low eight bits from lowBytes[13] and its ninth bit from
    // highBits[1] masked by bitMasks[5], so results range from 0 to 511.
    return (((int) highBits[index / 8]) & PinyinData.bitMasks[bit]) != 0 ? (short) (s | 256) : s;
  }
  
  public static String toPinyin(char c) {
    return isHanzi(c) ? c == 12295 ? "LING" : PinyinData.pinyins[getHanziIndex(c)] : String.valueOf(c);
  }
  
  public static boolean isHanzi(char c) {
    return (19968 <= c && c <= 40869 && getHanziIndex(c) > 0) || 12295 == c;
  }
  
  // 汉字按 Unicode 偏移分三段存放在不同的表中
  public static int getHanziIndex(char c) {
    int i = c - 19968;
    return (i < 0 || i >= 7000) ? (7000 > i || i >= 14000) ? readGlyphIndex(PinyinCodes3.highBits, PinyinCodes3.lowBytes, i - 14000) : readGlyphIndex(PinyinCodes2.highBits, PinyinCodes2.lowBytes, i - 7000) : readGlyphIndex(PinyinCodes1.highBits, PinyinCodes1.lowBytes, i);
  }
}
