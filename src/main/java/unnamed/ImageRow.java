/*
 * A widget that draws one image at the given point and anchor, and takes its width and height from
 * that image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Строка с одним изображением.
 */
public class ImageRow extends Widget {
  private final Image image;

  /**
   * Создание.
   *
   * @param image изображение
   */
  public ImageRow(Image image) {
    this.image = image;
    width = image.getWidth();
    height = image.getHeight();
  }

  public void draw(Graphics g, int x, int y, int anchor) {
    g.drawImage(image, x, y, anchor);
  }
}
