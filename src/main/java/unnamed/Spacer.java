package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * "Воздух", т.е. пустое место. Нужен для разделения компонентов на экране.
 */
public class Spacer extends Widget {
  /**
   * Создание.
   * 
   * @param width ширина
   * @param height высота
   */
  public Spacer(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void draw(Graphics graphics, int x, int y, int anchor) {
  }
}
