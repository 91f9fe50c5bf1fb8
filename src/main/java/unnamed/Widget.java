package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Прямоугольная область с прорисовкой с помощью графики. Базовый класс часто
 * используемых компонентов на экране.
 */
abstract public class Widget {
  public int width = 0;
  public int height = 0;

  /**
   * Получение ширины.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Получение высоты.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Перекрытие виджета с вертикальной областью.
   * 
   * @param position позиция виджета
   * @param start начало области
   * @param length длина области
   */
  public boolean overlaps(int position, int start, int length) {
    // Tests whether the span [position, position+height] meets [start, start+length). A widget
    // ending exactly at start still counts as overlapping.
    if (position >= start+length)
      return false;
    if (position+height < start)
      return false;
    return true;
  }

  /**
   * Отображение виджета.
   * 
   * @param g контекст графики
   * @param x координата X
   * @param y координата Y
   * @param anchor контрольные флаги [выравнивание блока текста(см. {@link Graphics}))
   */
  abstract public void draw(Graphics g, int x, int y, int anchor);
}
