package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Вспомогательный класс, для загрузки строк игры из текстовых файлов.
 */
public class StringTable {
  public static String[] strings = new String[59];

  /**
   * Загрузка строк из jar-файла.
   * 
   * @param path путь к файлу
   * @throws IOException если файл не найден или число строк неверно
   */
  public static void load(String path) throws IOException {
    // The file holds two readUTF strings: all texts concatenated, then one char per text giving
    // its length. For example, lengths 3 and 5 cut [0,3) and [3,8).
    InputStream is = StringTable.class.getResourceAsStream(path);
    if (is == null)
      throw new IOException(path+": File not found");
    DataInputStream dis = new DataInputStream(is);
    String joinedStringList;
    String joinedStringLengths;
    try {
      joinedStringList = dis.readUTF();
      joinedStringLengths = dis.readUTF();
    } finally {
      dis.close();
    }
    int stringCount = joinedStringLengths.length();
    // A count other than 59 aborts before strings is touched, so earlier values are kept.
    if (stringCount != 59) {
      throw new IOException("Wrong string count: "+stringCount);
    }
    int offset = 0;
    for (int i = 0; i < 59; i ++) {
      int length = joinedStringLengths.charAt(i)&0xFFFF;
      strings[i] = joinedStringList.substring(offset, offset+length);
      offset += length;
    }
  }
}
