package unnamed;

import javax.microedition.lcdui.Graphics;

import ru.lanvetia.domino.MIDlet;

/**
 * Экран игры: принимает клавиши и рисует игру, которую загружает {@link GameLoop}.
 */
public class GameScreen extends BaseCanvas {
  private final MIDlet midlet;
  /**
   * keysPressed gathers presses between frames, keysNew holds the last latched set and keysDown
   * the held keys. Key events and the game thread share them under the lock.
   */
  private int keysDown, keysPressed, keysNew;

  /**
   * Ворота цикла: закрыты, пока экран скрыт.
   */
  public final Gate gate = new Gate(true);
  public volatile boolean running = true;
  public GameResources game;

  /**
   * Создание.
   *
   * @param midlet мидлет
   */
  public GameScreen(MIDlet midlet) {
    this.midlet = midlet;
  }

  public MIDlet getMidlet() {
    return midlet;
  }

  protected synchronized void keyPressed(int keyCode) {
    int action = GameConstants.keyToAction(keyCode);
    keysDown |= action;
    // A press and release within one frame still counts as pressed.
    keysPressed |= action;
  }

  protected synchronized void keyReleased(int keyCode) {
    keysDown &= ~GameConstants.keyToAction(keyCode);
  }

  /**
   * Начало кадра: нажатия с прошлого кадра становятся видны {@link #wasPressed}.
   */
  public synchronized void latchKeys() {
    keysNew = keysPressed;
    keysPressed = 0;
  }

  /**
   * Клавиша действия сейчас удерживается.
   *
   * @param mask битовая маска действия
   */
  public boolean isHeld(int mask) {
    return (keysDown&mask) != 0;
  }

  /**
   * Клавиша действия нажата с прошлого кадра: одно нажатие видно ровно один кадр.
   *
   * @param mask битовая маска действия
   */
  public boolean wasPressed(int mask) {
    return (keysNew&mask) != 0;
  }

  protected void showNotify() {
    gate.open();
  }

  protected void hideNotify() {
    gate.close();
  }

  protected void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());
    if (game != null)
      game.paint(g);
  }

  /**
   * Остановка цикла и освобождение плееров.
   */
  public void shutdown() {
    running = false;
    // Opening the gate lets a loop waiting at it see running false and end.
    gate.open();
    if (game != null) {
      game.soundPlayer.releaseAll();
      game.musicPlayer.releaseAll();
    }
  }
}
