package unnamed;

/**
 * Математическая библиотека для целых чисел.
 */
public class IntMath {
  /**
   * Остаток от деления, всегда неотрицательный при положительном делителе. Например, mod(-1, 3) = 2.
   *
   * @param value делимое
   * @param divisor делитель
   * @return остаток
   */
  public static int mod(int value, int divisor) {
    // Java's % keeps the dividend's sign; adding divisor lifts it. A zero divisor throws.
    return (value%divisor+divisor)%divisor;
  }
}
