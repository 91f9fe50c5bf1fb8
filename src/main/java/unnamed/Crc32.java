package unnamed;

/**
 * Контрольная сумма CRC-32 чанков PNG.
 */
public final class Crc32 {
  private static int[] table;

  private Crc32() {}

  /**
   * Заполнение таблицы для полинома 0xEDB88320.
   */
  public static void initTable() {
    table = new int[256];
    for (int n = 0; n < 256; n ++) {
      int c = n;
      for (int k = 0; k < 8; k ++)
        c = (c&1) != 0 ? 0xEDB88320^(c>>>1) : c>>>1;
      table[n] = c;
    }
  }

  /**
   * Подсчёт контрольной суммы.
   *
   * @param buffer массив данных
   * @param offset смещение
   * @param length количество байт
   * @return контрольная сумма
   */
  public static int checksum(byte[] buffer, int offset, int length) {
    // Starting from all ones and inverting at the end is what the PNG CRC requires.
    int c = 0xFFFFFFFF;
    for (int i = offset; i < offset+length; i ++)
      c = table[(c^buffer[i])&0xFF]^(c>>>8);
    return ~c;
  }
}
