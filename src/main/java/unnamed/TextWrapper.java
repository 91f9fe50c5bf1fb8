package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Разбиение текста на строки: по переводам строк и между словами по ширине.
 */
public final class TextWrapper {
  private TextWrapper() {}

  /**
   * Разбиение текста для шрифта изображения.
   *
   * @param text текст
   * @param font шрифт изображения
   * @param width ширина строки
   * @param breakWords не используется: слова не разрываются
   * @return строки
   */
  public static String[] wrap(String text, ImageFont font, int width, boolean breakWords) {
    return split(text, font, null, width);
  }

  /**
   * Разбиение текста для шрифта {@link Font}.
   *
   * @param text текст
   * @param font шрифт
   * @param width ширина строки
   * @param breakWords не используется: слова не разрываются
   * @return строки
   */
  public static String[] wrap(String text, Font font, int width, boolean breakWords) {
    return split(text, null, font, width);
  }

  /**
   * Разбиение текста для шрифта {@link Font}.
   */
  public static String[] wrap(String text, Font font, int width) {
    return split(text, null, font, width);
  }

  private static String[] split(String text, ImageFont imageFont, Font font, int width) {
    Vector lines = new Vector();
    int start = 0;
    // Each '\n' ends a line even when more would fit, and a trailing '\n' adds a final empty line.
    while (true) {
      int end = text.indexOf('\n', start);
      String paragraph = text.substring(start, end < 0 ? text.length() : end);
      String line = "";
      int pos = 0;
      while (pos < paragraph.length()) {
        int space = paragraph.indexOf(' ', pos);
        String word = paragraph.substring(pos, space < 0 ? paragraph.length() : space);
        pos = space < 0 ? paragraph.length() : space+1;
        String joined = line.length() == 0 ? word : line+" "+word;
        // A word wider than width still goes alone on a line, so lines can exceed width.
        // Consecutive spaces give empty words.
        if (line.length() > 0 && measure(joined, imageFont, font) > width) {
          lines.addElement(line);
          joined = word;
        }
        line = joined;
      }
      // An empty paragraph yields an empty line.
      lines.addElement(line);
      if (end < 0)
        break;
      start = end+1;
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  private static int measure(String text, ImageFont imageFont, Font font) {
    // imageFont is used when set, font otherwise.
    return imageFont != null ? imageFont.stringWidth(text) : font.stringWidth(text);
  }
}
