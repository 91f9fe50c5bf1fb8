package unnamed;

/**
 * Синхронизация потоков посредством ожидания событий.
 */
public final class Gate {
  private boolean opened;

  /**
   * Создание.
   * 
   * @param opened состояние ворот
   */
  public Gate(boolean opened) {
    this.opened = opened;
  }

  /**
   * Закрытие шлюза для ожидающих потоков.
   */
  public synchronized void close() {
    opened = false;
  }

  /**
   * Открытие шлюза для ожидающих потоков.
   */
  public synchronized void open() {
    opened = true; notifyAll();
  }

  /**
   * Ожидание открытых ворот.
   */
  public synchronized void await() {
    // Loops so that a wakeup while the gate is still closed waits again.
    while (!opened) {
      try {
        wait();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Ожидание в течение указанного количества времени.
   * 
   * @param millis время ожидания в миллисекундах
   */
  public synchronized void awaitMillis(long millis) {
    // Returns only after millis have elapsed, whatever the gate state. open() merely wakes it
    // early so it re-waits for the remainder.
    long startTime = System.currentTimeMillis();
    long deltaTime = 0;
    while (deltaTime < millis) {
      try {
        wait(millis-deltaTime);
      } catch (Exception e) {
      }
      deltaTime = System.currentTimeMillis()-startTime;
    }
  }
}
