/*
 * Wraps three QR finder patterns read by position from an array: index 0 is top-left, 1 is
 * top-right and 2 is bottom-left. The array needs at least three entries, and any extra entries
 * are ignored.
 */
package app.scan.qr;

import com.google.zxing.qrcode.detector.FinderPattern;

public final class FinderPatternSet {

  private final FinderPattern topLeft;
  private final FinderPattern topRight;
  private final FinderPattern bottomLeft;

  public FinderPatternSet(FinderPattern[] finderPatterns) {
    topLeft = finderPatterns[0];
    topRight = finderPatterns[1];
    bottomLeft = finderPatterns[2];
  }

  public FinderPattern getTopLeft() {
    return topLeft;
  }

  public FinderPattern getTopRight() {
    return topRight;
  }

  public FinderPattern getBottomLeft() {
    return bottomLeft;
  }

}
