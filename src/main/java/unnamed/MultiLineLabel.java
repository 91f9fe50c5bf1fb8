package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Многострочная текстовая метка.
 */
public class MultiLineLabel extends SelectableItem {
  public String[] lines;

  /**
   * Создание отображением линии текста указанным шрифтом {@link Font}.
   * 
   * @param lines текст, хранимый массивом строк
   * @param font текстовый шрифт
   * @param color цвет текста
   */
  public MultiLineLabel(String[] lines, Font font, int color) {
    super(font, color);
    this.lines = lines;
    if (this.lines != null) {
      height = this.font.getHeight()*this.lines.length;
      for (int row = 0; row < this.lines.length; row ++) {
        int lineLength = this.font.stringWidth(this.lines[row]);
        if (lineLength > width)
          width = lineLength;
      }
    }
  }

  /**
   * Создание метки отображения линии текста с указанным шрифтом изображения.
   * 
   * @param lines текст, хранимый массивом строк
   * @param imageFont шрифт изображения
   * @param color цвет текста
   */
  public MultiLineLabel(String[] lines, ImageFont imageFont, int color) {
    super(imageFont, color);
    this.lines = lines;
    if (this.lines != null) {
      height = this.imageFont.getHeight()*this.lines.length;
      for (int i = 0; i < this.lines.length; i ++) {
        int len = this.imageFont.stringWidth(this.lines[i]);
        if (len > width)
          width = len;
      }
    }
  }

  /**
   * Line height comes from the font given at construction. Drawing picks the glyph font or the
   * system font by GameState.useGlyphFont, so both should agree in height.
   */
  public void draw(Graphics g, int x, int y, int alignment) {
    if (lines != null) {
      g.setFont(font != null ? font : Font.getDefaultFont());
      g.setColor(color);
      int lineHeight;
      if (font != null)
        lineHeight = font.getHeight();
      else
        lineHeight = imageFont.getHeight();

      int dy = y;
      for (int i = 0; i < lines.length; i ++, dy += lineHeight) {
        // useGlyphFont is inherited from GameConstants. When it is set, text is drawn with
        // GameResources.glyphFont rather than the font measured above.
        if (GameState.useGlyphFont)
          GameResources.glyphFont.drawString(g, lines[i], x, dy, alignment);
        else
          g.drawString(lines[i], x, dy, alignment);
      }
    }
  }
}
