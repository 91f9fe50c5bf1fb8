package ru.lanvetia.domino;

import javax.microedition.lcdui.Display;

import unnamed.Crc32;
import unnamed.GameLoop;
import unnamed.GameResources;
import unnamed.GameScreen;
import unnamed.Log;
import unnamed.MenuScreen;

/**
 * Entry point. The constructor does all setup; startApp and pauseApp are left empty.
 */
public class MIDlet extends javax.microedition.midlet.MIDlet {
  public MIDlet() {
    // Runs first so that any error raised during the rest of setup already has a midlet to show
    // its Alert with.
    Log.init(this, true, 10000);
    // The CRC table is filled before anything can build a PNG, because PngEncoder checksums every
    // chunk with it.
    Crc32.initTable();
    gameScreen = new GameScreen(this);
    Display.getDisplay(this).setCurrent(gameScreen);
    gameLoop = new GameLoop(gameScreen);
    // getAppProperty returns null for any key missing from the descriptor or manifest, so each of
    // these fields may be null. They are assigned before the loop thread starts, since it reads them.
    MenuScreen.friendText = getAppProperty("Friend-Text");
    GameResources.noSms = getAppProperty("No-SMS");
    MenuScreen.name = getAppProperty("Code");
    MenuScreen.contact3 = getAppProperty("Short-Number");
    MenuScreen.contact1 = getAppProperty("Payment-Text");
    MenuScreen.game1Name = getAppProperty("Game1-Name");
    MenuScreen.game1Code = getAppProperty("Game1-Code");
    MenuScreen.game2Name = getAppProperty("Game2-Name");
    MenuScreen.game2Code = getAppProperty("Game2-Code");
    MenuScreen.game3Name = getAppProperty("Game3-Name");
    MenuScreen.game3Code = getAppProperty("Game3-Code");
    gameLoop.start();
  }

  public GameScreen gameScreen;

  public GameLoop gameLoop;

  public void startApp() {
  }

  public void pauseApp() {
  }

  /**
   * The screen is shut down before notifyDestroyed, since nothing runs after the midlet is
   * destroyed.
   */
  public void destroyApp(boolean unconditional) {
    gameScreen.shutdown();
    notifyDestroyed();
  }
}
