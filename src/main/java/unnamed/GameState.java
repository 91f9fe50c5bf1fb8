/*
 * Holds the current game's score, level, lives, credits, round limit and sound and music switches
 * as mutable statics.
 */
package unnamed;

/**
 * Текущее состояние игры.
 */
public final class GameState extends GameConstants {
  public static int score = 0;
  public static int level = 0;
  public static int lives = 0;
  public static int credits = 0;
  public static int maxRounds = 5;
  public static boolean soundOn = true;
  public static boolean musicOn = true;
}
