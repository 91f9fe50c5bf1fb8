package unnamed;

/**
 * Чтение и запись беззнаковых целых чисел в массив байт. Числа читаются и записываются с прямым порядком байт
 * (старший байт первым).
 */
public class ByteUtil {
  /**
   * Чтение беззнакового byte(один байт).
   * 
   * @param buffer массив данных
   * @param offset смещение
   * @return значение
   */
  public static int readUnsignedByte(byte[] buffer, int offset) {
    // Masks to 0..255. For example, byte -1 reads as 255.
    return buffer[offset]&0xff;
  }

  /**
   * Чтение беззнакового short(два байта). Результат является 16-битным беззнаковым целым, у которого старший
   * байт идёт первым, а младший - вторым.
   *
   * @param buffer массив данных
   * @param offset смещение
   * @return значение
   */
  public static int readUnsignedShort(byte[] buffer, int offset) {
    return ((readUnsignedByte(buffer, offset)<<8)|readUnsignedByte(buffer, offset+1));
  }

  /**
   * Запись беззнакового short(два байта).
   * 
   * @param buffer массив данных
   * @param offset смещение
   * @param value значение
   */
  public static void writeShort(byte[] buffer, int offset, int value) {
    buffer[offset] = (byte)(value>>8);
    buffer[offset+1] = (byte)(value);
  }

  /**
   * Запись беззнакового medium(три байта).
   * 
   * @param buffer массив данных
   * @param offset смещение
   * @param value значение
   */
  public static void writeMedium(byte[] buffer, int offset, int value) {
    buffer[offset] = (byte)(value>>16);
    buffer[offset+1] = (byte)(value>>8);
    buffer[offset+2] = (byte)(value);
  }

  /**
   * Запись беззнакового int(четыре байта).
   * 
   * @param buffer массив данных
   * @param offset смещение
   * @param value значение
   */
  public static void writeInt(byte[] buffer, int offset, int value) {
    buffer[offset] = (byte)(value>>24);
    buffer[offset+1] = (byte)(value>>16);
    buffer[offset+2] = (byte)(value>>8);
    buffer[offset+3] = (byte)(value);
  }
}
