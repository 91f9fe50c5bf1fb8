package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Набор растровых глифов для отображения текста.
 */
public class ImageFont {
  private Vector glyphs;
  private int height;
  private int spacing;
  private int missingWidth;
  
  public static String charset;

  private static class Glyph {
    public int width;
    public int height;
    public int yOffset;
    public Image image;

    Glyph(int width, int height, int yOffset) {
      this.width = width;
      this.height = height;
      this.yOffset = yOffset;
    }
  }

  /**
   * Создание набора глифов.
   * 
   * @param path путь к данным шрифта
   * @param missingWidth ширина пробела и неизвестного символа
   * @param spacing дополнительный межсимвольный интервал
   * @param chSet строка, в которой расположены символы по возрастанию кода
   * @param color цвет глифов, записываемый во все элементы палитры, кроме нулевого
   */
  public ImageFont(String path, int missingWidth, int spacing, String chSet, int color) {
    // File format: a 2-byte palette entry count, RGB triples, a 2-byte glyph count, then for each
    // glyph its width, height and yOffset bytes followed by height rows of width index bytes.
    InputStream is = getClass().getResourceAsStream(path);
    byte[] tempBuffer = new byte[4];
    glyphs = new Vector();
    height = 0;
    this.missingWidth = missingWidth;
    this.spacing = spacing;
    // charset is static, so the most recently constructed font defines the character order for
    // every instance.
    charset = chSet;
    try {
      is.read(tempBuffer, 0, 2);
      int paletteSize = ByteUtil.readUnsignedShort(tempBuffer, 0);
      byte[] palette = new byte[paletteSize*3];
      is.read(palette, 0, palette.length);

      // Entry 0 is kept and passed as the transparent index below. Every other entry becomes
      // color, so glyphs render in one colour.
      for (int i = 3; i < palette.length; i += 3) {
        ByteUtil.writeMedium(palette, i, color);
      }

      is.read(tempBuffer, 0, 2);
      int glyphCount = ByteUtil.readUnsignedShort(tempBuffer, 0);
      for (int i = 0; i < glyphCount; i ++) {
        is.read(tempBuffer, 0, 1);
        int width = ByteUtil.readUnsignedByte(tempBuffer, 0);
        is.read(tempBuffer, 0, 1);
        int gHeight = ByteUtil.readUnsignedByte(tempBuffer, 0);
        is.read(tempBuffer, 0, 1);
        int yOffset = ByteUtil.readUnsignedByte(tempBuffer, 0);
        Glyph glyph = new Glyph(width, gHeight, yOffset);
        byte[][] image = new byte[gHeight][width];
        for (int j = 0; j < gHeight; j ++)
          is.read(image[j], 0, width);
        glyph.image = PngEncoder.encodeImage(palette, image, 0, 0);
        glyphs.addElement(glyph);
        // The font height is the tallest glyph, not yOffset plus height.
        if (gHeight > height)
          height = gHeight;
      }
    } catch (Exception e) {
      Log.error("ImageFont::ImageFont() : " + e);
    }
    try {
      is.close();
    } catch (Exception e) {
    }
  }

  /**
   * Измерение строки.
   * 
   * @param text текст, представленный строкой
   * @return линию символов изображения
   */
  public int[] measure(String text) {
    return layout(text);
  }

  /**
   * Расположение глифов.
   * 
   * @param text текст
   * @return линия символов
   */
  public int[] layout(String text) {
    // Returns one code per character plus the total width in the last slot. -2 marks a space and
    // -1 any other character missing from charset; both are missingWidth wide.
    int textLength = text.length();
    int[] resultLine = new int[textLength+1];
    int lineWidth = 0;
    boolean isNewWord = false;
    for (int i = 0; i < textLength; i ++) {
      char chr = text.charAt(i);
      int glyphCode = charset.indexOf(chr);
      if (glyphCode < 0) {
        lineWidth += missingWidth;
        if (chr == ' ')
          resultLine[i] = -2;
        else
          resultLine[i] = -1;
      	isNewWord = false;
        continue;
      }
      resultLine[i] = glyphCode;
      lineWidth += getGlyph(glyphCode).width;
      // spacing is added only between adjacent glyphs; a space or unknown character resets the
      // run. For example, glyph widths 5, 5 and 5 with spacing 1 give 17.
      if (isNewWord)
        lineWidth += spacing;
      else
        isNewWord = true;
    }
    resultLine[textLength] = lineWidth;
    return resultLine;
  }

  /**
   * Получение высоты шрифта. Высота шрифта определяется самым большим глифом.
   * 
   * @return высота
   */
  public int getHeight() {
    return height;
  }

  /**
   * Получение ширины строки.
   * 
   * @param text текст, заложенный строкой
   * @return ширина
   */
  public int stringWidth(String text) {
    return getWidth(measure(text));
  }

  /**
   * Получение ширины строки.
   * 
   * @param line линия символов
   * @return ширина
   */
  public int getWidth(int[] line) {
    return line[line.length-1];
  }

  /**
   * Получение глифа.
   *
   * @param code код
   * @return глиф
   */
  private Glyph getGlyph(int code) {
    return ((Glyph)glyphs.elementAt(code));
  }

  /*
   * Отображение глифа.
   * 
   * @param g контекст графики
   * @param glyph глиф
   * @param x координата X
   * @param y координата Y
   */
  private void drawGlyph(Graphics g, Glyph glyph, int x, int y) {
    g.drawImage(glyph.image, x, y+glyph.yOffset, Graphics.TOP|Graphics.LEFT);
  }

  /**
   * Отображение проложенной линии символов.
   * 
   * @param g контекст графики
   * @param line линия символов
   * @param x координата X
   * @param y координата Y
   * @param anchor контрольные флаги [выравнивание блока текста(см.{@link Graphics}))
   */
  public void drawLayout(Graphics g, int[] line, int x, int y, int anchor) {
    int dx = x;
    int dy = y;
    // The last element is the width computed by layout, so line must come from layout or measure.
    int lineWidth = line[line.length-1];
    if ((anchor&Graphics.RIGHT) != 0)
      dx = x-lineWidth;
    if ((anchor&Graphics.HCENTER) != 0)
      dx = x-(lineWidth>>1);
    if ((anchor&Graphics.BOTTOM) != 0)
      dy = y-getHeight();
    if ((anchor&Graphics.VCENTER) != 0)
      dy = y-(getHeight()>>1);

    boolean isNewWord = false;
    for (int i = 0, len = line.length-1; i < len; i ++) {
      int glyphCode = line[i];
      switch (glyphCode) {
        case -2:
          dx += missingWidth;
          isNewWord = false;
          break;
        case -1:
          // An unknown character is drawn as a filled box in the current colour.
          g.fillRect(dx, dy, missingWidth, getHeight());
          dx += missingWidth;
          isNewWord = false;
          break;
        default:
          Glyph glyph = getGlyph(glyphCode);
          if (isNewWord)
            dx += spacing;
          else
            isNewWord = true;
          drawGlyph(g, glyph, dx, dy);
          dx += glyph.width;
          break;
      }
    }
  }

  /**
   * Отображение строки.
   * 
   * @param g контекст графики
   * @param text текст, заложенный строкой
   * @param x координата X
   * @param y координата Y
   * @param anchor контрольные флаги [выравнивание блока текста(см.{@link Graphics}))
   */
  public void drawString(Graphics g, String text, int x, int y, int anchor) {
    drawLayout(g, measure(text), x, y, anchor);
  }
}
