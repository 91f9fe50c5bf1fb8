/*
 * Creates GameResources on this thread and gives it to the screen. While the screen is running, it
 * waits at the gate, latches keys and updates by the real time elapsed. It then repaints, waits
 * for that paint to finish, and sleeps out the rest of a 50 ms frame, always at least 1 ms.
 */
package unnamed;

/**
 * Поток игры: загружает ресурсы, затем обновляет и перерисовывает экран с постоянной частотой.
 */
public class GameLoop extends Thread {
  private static final int FRAME_MILLIS = 50;
  private final GameScreen screen;

  /**
   * Создание.
   *
   * @param screen экран игры
   */
  public GameLoop(GameScreen screen) {
    this.screen = screen;
  }

  public void run() {
    try {
      GameResources game = new GameResources(screen);
      screen.game = game;
      long last = System.currentTimeMillis();
      while (screen.running) {
        screen.gate.await();
        long now = System.currentTimeMillis();
        screen.latchKeys();
        game.update(now-last);
        last = now;
        screen.repaint();
        screen.serviceRepaints();
        screen.gate.awaitMillis(Math.max(1, FRAME_MILLIS-(System.currentTimeMillis()-now)));
      }
    } catch (Exception e) {
      Log.error("GameLoop::run() : " + e);
    }
  }
}
