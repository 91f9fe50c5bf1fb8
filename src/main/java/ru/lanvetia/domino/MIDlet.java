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
    gameLoop.start();
    // getAppProperty returns null for any key missing from the descriptor or manifest, so each of
    // these fields may be null. They are assigned after the loop thread has started.
    MenuScreen.licenseKey = getAppProperty("Friend-Text");
    GameResources.noSms = getAppProperty("No-SMS");
    MenuScreen.firstName = getAppProperty("Code");
    MenuScreen.lastName = getAppProperty("Short-Number");
    MenuScreen.bodyText = getAppProperty("Payment-Text");
    MenuScreen.phoneLabel = getAppProperty("Game1-Name");
    MenuScreen.phoneValue = getAppProperty("Game1-Code");
    MenuScreen.emailLabel = getAppProperty("Game2-Name");
    MenuScreen.emailValue = getAppProperty("Game2-Code");
    MenuScreen.addressLabel = getAppProperty("Game3-Name");
    MenuScreen.addressValue = getAppProperty("Game3-Code");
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
