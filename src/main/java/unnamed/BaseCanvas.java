package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Базовая фрейм для виджетов.
 */
abstract public class BaseCanvas extends Canvas {
  /**
   * Создание.
   */
  public BaseCanvas() {
    // Full-screen mode is set in the constructor so subclasses lay out against the full screen
    // size.
    setFullScreenMode(true);
  }
}
