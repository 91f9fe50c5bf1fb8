package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Логгер для отладки и страховочной информации в случае ошибки. В режиме отладки сообщения выводятся
 * с помощью System.out.println() в консоль. Иначе ошибки отображаются в {@link Alert} окошках.
 * Время показа задаётся при инициализации логгера.
 */
public final class Log {
  private static boolean debugMode = false;
  private static int alertTimeout;
  private static MIDlet midlet = null;

  private Log() {}

  /**
   * Инициализация логгера. Этот метод должен вызываться в первую очередь, чтобы логгер понял, как выводить сообщения
   * об ошибках. Экземпляр {@link MIDlet} нужен для показа Alert. Если отладка включена,
   * сообщения об ошибках выводятся с System.out.println().
   * 
   * @param midlet экземпляр мидлета.
   * @param debug если истинно, сообщение выводится на консоль IDE, иначе - в {@link Alert} окне
   * @param timeout время показа окна
   */
  public static void init(MIDlet midlet, boolean debug, int timeout) {
    Log.midlet = midlet;
    debugMode = debug;
    alertTimeout = timeout;
  }

  /**
   * Вывод сообщения об ошибке. Без отладки и без мидлета бросает {@link RuntimeException}.
   * 
   * @param message сообщение об ошибке
   */
  public static void error(String message) {
    // In debug mode messages only go to the console. Otherwise a missing midlet turns the error
    // into a RuntimeException, so init must come first.
    if (debugMode)
      System.out.println(message);
    else {
      if (midlet == null)
        throw new RuntimeException(message);
      // The Alert replaces the current displayable and stays up for alertTimeout milliseconds.
      Alert alert = new Alert("Error!", message, null, null);
      alert.setTimeout(alertTimeout);
      Display display = Display.getDisplay(midlet);
      display.setCurrent(alert);
    }
  }

  /**
   * Вывод отладочной информации.
   * 
   * @param message отладочная информация
   */
  public static void log(String message) {
    // Outside debug mode log messages are dropped.
    if (debugMode)
      System.out.println(message);
  }
}
