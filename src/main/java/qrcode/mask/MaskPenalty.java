package qrcode.mask;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * Evaluates how good a chosen mask pattern is
 */
final class MaskPenalty {

  /**
   * Apply the run-length mask penalty rule on the given matrix of modules
   *
   * @param matrix The matrix to apply the rule
   * @return The penalty
   */
  static int runPenalty(ByteMatrix matrix) {
    // Rows and columns are scored separately and the results added, so a module can count once in
    // a horizontal run and again in a vertical one.
    return runPenaltyForDirection(matrix, true) + runPenaltyForDirection(matrix, false);
  }

  //This function calculates the run penalty for one direction (rows or columns)
  private static int runPenaltyForDirection(ByteMatrix matrix, boolean horizontal) {

    // length1 is the number of lines scanned and length2 the modules in each line; the array is
    // indexed [row][column].
    int length1 = horizontal ? matrix.getHeight(): matrix.getWidth();
    int length2 = horizontal ? matrix.getWidth(): matrix.getHeight();
    byte[][] array = matrix.getArray();
    int penalty = 0;
    for (int i = 0; i < length1; i++) {
      // The first module of each line always ends with count 1: it either starts a new run or
      // matches -1 from a count of 0.
      byte value = -1;
      int count = 0;
      for (int j = 0; j < length2; j++) {
        byte bit = horizontal ? array[i][j] : array[j][i];
        if (bit == value) {
          count++;
        } else {
          if (count >= 5) {
            // A run of 5 costs 3 and each extra module adds 1, so a run of 7 costs 5.
            penalty += 3 + (count - 5);
          }
          value = bit;
          count = 1;
        }
      }
      // A run that reaches the end of the line is never closed inside the loop, so it is scored
      // here.
      if (count >= 5) {
        penalty += 3 + (count - 5);
      }
    }
    return penalty;
  }


  // This function calculates the penalty for 2x2 blocks of same-colored modules

  static int blockPenalty(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int penalty = 0;
    // Stopping one short of each edge keeps x + 1 and y + 1 in bounds. Overlapping blocks all
    // count, so a solid 3x3 area gives 4 blocks, which is 12.
    for (int y = 0; y < height - 1; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width - 1; x++) {
        byte value = arrayY[x];
        if (value == arrayY[x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
          penalty++;
        }
      }
    }
    return penalty * 3;
  }


  //This function calculates finder pattern penalty
  static int finderPatternPenalty(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int score = 0;
    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {
        byte[] arrayI = array[i];
        // Matches 1011101 in a row. The light margin of four modules is needed on one side only,
        // and its part outside the matrix counts as light.
        if (j + 6 < width && arrayI[j] == 1 && arrayI[j + 1] == 0 && arrayI[j + 2] == 1 && arrayI[j + 3] == 1 
            && arrayI[j+4] == 1 && arrayI[j+5] == 0 && arrayI[j+6] == 1
            && (isSegmentClear(arrayI, j - 4, j) || isSegmentClear(arrayI, j + 7, j + 11))) {
          score++;
        }
        if (i + 6 < height && array[i][j] == 1 && array[i+1][j] == 0 && array[i+2][j] == 1 && array[i+3][j] == 1 
           && array[i+4][j] == 1 && array[i+5][j] == 0 && array[i+6][j] == 1
           && (isColumnRangeClear(array, j, i - 4, i) || isColumnRangeClear(array, j, i + 7, i + 11))) {
          score++;
        }
      }
    }
    return score * 40;
  }

  // Penalizes deviation of the share of dark modules from one half
  static int balancePenalty(ByteMatrix matrix) {
    byte[][] array = matrix.getArray();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int numDarkCells = 0;
    for (int y = 0; y < height; y++) {
      byte[] arrayY = array[y];
      for (int x = 0; x < width; x++) {
        if (arrayY[x] == 1) {
          numDarkCells++;
        }
      }
    }
    int numTotalCells = matrix.getHeight() * matrix.getWidth();
    // Integer division counts whole 5% steps away from half dark. For example, with 441 cells and
    // 250 dark: |500 - 441| * 10 / 441 = 1, so the penalty is 10. A matrix with no cells divides
    // by zero.
    int fivePercentVariances = Math.abs(numDarkCells * 2 - numTotalCells) * 10 / numTotalCells;
    return fivePercentVariances * 10;
  }

  /**
   * @param maskPattern The code mask pattern
   * @param i           The first coordinate
   * @param j           The second coordinate
   * @return true if the module at [i, j] is on under the given mask pattern,
   * false otherwise.
   */
  static boolean maskCondition(int maskPattern, int i, int j) {
    int intermediate;
    int temp;
    switch (maskPattern) {
      case 0:
        intermediate = j + i;
        temp = intermediate & 0x01;
        break;
      case 1:
        intermediate = j;
        temp = intermediate & 0x01;
        break;
      case 2:
        intermediate = i;
        temp = intermediate % 3;
        break;
      case 3:
        intermediate = j + i;
        temp = intermediate % 3;
        break;
      case 4:
        intermediate = j / 2 + i / 3;
        temp = intermediate & 0x01;
        break;
      case 5:
        intermediate = j * i;
        temp = (intermediate & 0x01) + (intermediate % 3);
        break;
      case 6:
        intermediate = j * i;
        temp = (intermediate & 0x01) + (intermediate % 3);
        temp = temp & 0x01;
        break;
      case 7:
        temp = ((j * i) % 3) + (((j + i) & 0x01));
        temp = temp & 0x01;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    // The module is on only when temp is 0.
    return !(temp != 0);
  }

  /**
   * Checks the half-open range [start, end), clipped to the array. An empty range counts as clear.
   */
  private static boolean isSegmentClear(byte[] array, int start, int end) {
    int iStart = Math.max(start, 0);
    int iEnd = Math.min(end, array.length);
    for (int x = iStart; x < iEnd; x++) {
      if (array[x] == 1) {
        return false;
      }
    }
    return true;
  }

  private static boolean isColumnRangeClear(byte[][] array, int column, int start, int end) {
    int iStart = Math.max(start, 0);
    int iEnd = Math.min(end, array.length);
    for (int x = iStart; x < iEnd; x++) {
      if (array[x][column] == 1) {
        return false;
      }
    }
    return true;
  }

}
