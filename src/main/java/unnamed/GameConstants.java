/*
 * Holds game-wide statics: three system fonts, the sound and music tables, mutable tuning values,
 * and keyToAction, which turns key codes into action bit masks. The sound tables and the music
 * tables are each three parallel arrays of paths, type indexes and enabled flags, matching
 * SoundPlayer's constructor, so each group must keep one length and one order. GameState extends
 * this class, so these statics can also be reached through it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Основные константы.
 */
public abstract class GameConstants {
  public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static final Font fontBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  public static final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public static boolean debugMode = false;
  public static final String[] soundPaths = { "/media/put.wav", "/media/razdacha.mid", "/media/win.mid",
      "/media/loose.mid", "/media/fish.wav", };
  /**
   * Entries are SoundPlayer.typeCode results, 0 for wav and 1 for mid, which SoundPlayer uses as
   * indexes into its MIME type list.
   */
  public static final int[] soundTypes = { SoundPlayer.typeCode("wav"), SoundPlayer.typeCode("mid"),
      SoundPlayer.typeCode("mid"), SoundPlayer.typeCode("mid"),
      SoundPlayer.typeCode("wav") };
  public static final boolean[] soundEnabled = { true, true, true, true, true };
  
  public static final String[] musicPaths = { "/media/main.mid" };
  public static final int[] musicTypes = { SoundPlayer.typeCode("mid") };
  public static final boolean[] musicEnabled = { true };

  public static int cellWidth = 3;
  public static int cellHeight = 3;
  public static int minStake = 1;
  public static int multiplier = 1;
  public static int tickRate = 1;
  public static int maxItems = 1;
  public static int selectedIndex = 0;
  public static boolean soundMuted = false;
  public static boolean debugEnabled = false;

  public static int tileSize = 3;
  public static int maxTurns = 10;
  public static int startLives = 5;
  public static int ticksPerSecond = 7;
  public static int columns = 5;
  public static int rows = 5;

  public static boolean isLoaded = false;
  /**
   * MultiLineLabel.draw reads this through GameState to draw with GameResources.glyphFont instead
   * of Graphics.drawString.
   */
  public static boolean useGlyphFont = true;

  /**
   * Преобразование кода клавиши в битовую маску действия.
   */
  public static int keyToAction(int keyCode) {
    // Digit cases compare the character value, so '6' matches 54 and returns the same mask as -62;
    // unlisted codes return 0.
    switch (keyCode) {
      case -62:
      case '6': return 0x40;
      case -61:
      case '4': return 0x20;
      case -60:
      case '8': return 0x10;
      case -59:
      case '2': return 0x08;
      case -26:
      case '5': return 0x04;
      case -11:
        return 0x100001;
      case -4:
        return 0x480002;
      case -1:
        return 0x80001;
      case '0':
        return 0x80;
      case '1':
        return 0x100;
      case '3':
        return 0x400;
      case 65533:
        return 0x600002;
      default:
        return 0;
    }
  }
}
