package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Обертка для javax.microedition.media.Player для удобства использования.
 */
public final class SoundPlayer {
  /**
   * Each entry of typeIndexes selects one of these MIME types.
   */
  private static final String[] mimeTypes = {"audio/x-wav", "audio/midi"};
  private String[] resourcePaths;
  private int[] typeIndexes;
  private boolean[] enabled;
  private Player[] players;
  private int playerCount;

  /**
   * Создание.
   * 
   * @param resourcePaths пути к медиа-файлам в jar-файле
   * @param typeIndexes индексы типов файлов
   * @param enabled флаги поддержки плееров
   */
  public SoundPlayer(String[] resourcePaths, int[] typeIndexes, boolean[] enabled) {
    // The three arrays are parallel, indexed by player number, and must be at least
    // resourcePaths.length long.
    this.resourcePaths = resourcePaths;
    this.typeIndexes = typeIndexes;
    this.enabled = enabled;
    playerCount = this.resourcePaths.length;
    players = new Player[playerCount];
  }

  /**
   * Загрузка медиа-файла для воспроизведения.
   * 
   * @param index номер плеера
   */
  public void load(int index) {
    // Any existing player is closed before being replaced. Failures are only logged, so the slot
    // can stay null.
    InputStream is = null;
    try {
      if (enabled[index]) {
        if (players[index] != null)
          release(index);
        is = getClass().getResourceAsStream(resourcePaths[index]);
        players[index] = Manager.createPlayer(is, mimeTypes[typeIndexes[index]]);
        players[index].realize();
        players[index].prefetch();
      }
    } catch (Exception e) {
      Log.log("Player::load(" + index + ") : " + e);
      // A player that was made owns the stream; one that was not leaves it to be closed here.
      try {
        if (players[index] == null && is != null)
          is.close();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Проигрывание файла.
   * 
   * @param index номер плеера
   * @param loopCount количество повторов
   */
  public void play(int index, int loopCount) {
    // Requires a prior load. A player that is already STARTED is not restarted.
    try {
      if (enabled[index] && players[index].getState() != Player.STARTED) {
        // MMAPI rejects a loop count of 0, so 0 is treated as one play. A count of -1 loops
        // forever.
        if (loopCount == 0)
          loopCount = 1;
        players[index].setLoopCount(loopCount);
        players[index].start();
      }
    } catch (Exception e) {
      Log.log("Player::play(" + index + ") : " + e);
    }
  }

  /**
   * Остановка воспроизведения медиа-файла.
   * 
   * @param index номер плеера
   */
  public void stopTrack(int index) {
    try {
      if (enabled[index])
        players[index].stop();
    } catch (Exception e) {
      Log.log("Player::stop(" + index + ") : " + e);
    }
  }

  /**
   * Остановка воспроизведения всех медиа-файлов.
   */
  public void stop() {
    for (int i = 0; i < playerCount; i ++) {
      if (enabled[i] && players[i] != null)
        stopTrack(i);
    }
  }

  /**
   * Освобождение конкретного медиа-файла.
   * 
   * @param index номер плеера
   */
  public void release(int index) {
    // Stops the player, then closes it, and clears the slot so load or releaseAll will not touch
    // it again.
    try {
      if (enabled[index]) {
        stopTrack(index);
        players[index].close();
        players[index] = null;
      }
    } catch (Exception e) {
      Log.log("Player::clear(" + index + ") : " + e);
    }
  }

  /**
   * Освобождение всех плееров.
   */
  public void releaseAll() {
    for (int i = 0; i < playerCount; i ++) {
      if (enabled[i] && players[i] != null)
        release(i);
    }
  }

  /**
   * Получение индекса типа файла по его расширению.
   * 
   * @param extension расширение
   * @return индекс
   */
  public static int typeCode(String extension) {
    if ("wav".equals(extension))
      return 0;
    if ("mid".equals(extension))
      return 1;
    return -1;
  }
}
