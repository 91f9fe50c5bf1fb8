package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Виджет с текстом заданного шрифта и цвета, который можно подсветить.
 */
abstract public class SelectableItem extends Widget {
  public Font font;
  /**
   * Each constructor sets only one of font and imageFont; the other stays null.
   */
  public ImageFont imageFont;
  public int color;

  /**
   * Создание со шрифтом {@link Font}.
   *
   * @param font текстовый шрифт
   * @param color цвет текста
   */
  public SelectableItem(Font font, int color) {
    this.font = font;
    this.color = color;
  }

  /**
   * Создание со шрифтом изображения.
   *
   * @param imageFont шрифт изображения
   * @param color цвет текста
   */
  public SelectableItem(ImageFont imageFont, int color) {
    this.imageFont = imageFont;
    this.color = color;
  }

  /**
   * Подсветка виджета цветом.
   *
   * @param color цвет текста
   */
  public void setHighlight(int color) {
    // Overwrites color, so the previous colour is not kept here.
    this.color = color;
  }
}
