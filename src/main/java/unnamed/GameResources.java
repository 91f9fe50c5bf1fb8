package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Ресурсы и состояние игры: строки, шрифты, звуки, стол, меню, настройки и счётчики.
 */
public class GameResources {
  /**
   * Символы файла шрифта по возрастанию кода.
   */
  private static final String CHARSET = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
  /**
   * Record store names, one record each.
   */
  private static final String OPTIONS = "options", GAME = "game", LICENCE = "licence";

  public static ImageFont font, glyphFont;
  public static String noSms, registrationKey;
  /**
   * Истинно, пока активацию не удалось прочитать из хранилища.
   */
  public static boolean saveCorrupt = true;

  public final GameScreen screen;
  public final SoundPlayer soundPlayer, musicPlayer;
  public final DominoTable state;
  public final MenuScreen menu;
  public boolean soundEnabled = true, musicEnabled = true, menuOpen;
  public int gamesPlayed, wins, streak, bestStreak;
  /**
   * Номер друга, введённый в {@link InfoScreen}.
   */
  public String friendNumber;

  /**
   * Загрузка ресурсов, сохранённых настроек и открытие меню 0.
   *
   * @param screen экран игры
   * @throws IOException если нет таблицы строк
   */
  public GameResources(GameScreen screen) throws IOException {
    this.screen = screen;
    StringTable.load("/strings.dat");
    // Both fonts read the same file and differ only in colour.
    font = new ImageFont("/font.dat", 3, 1, CHARSET, 0xFFFF00);
    glyphFont = new ImageFont("/font.dat", 3, 1, CHARSET, 0xE47B0A);
    soundPlayer = new SoundPlayer(GameConstants.musicPaths, GameConstants.musicTypes, GameConstants.musicEnabled);
    musicPlayer = new SoundPlayer(GameConstants.soundPaths, GameConstants.soundTypes, GameConstants.soundEnabled);
    for (int i = 0; i < GameConstants.musicPaths.length; i ++)
      soundPlayer.load(i);
    for (int i = 0; i < GameConstants.soundPaths.length; i ++)
      musicPlayer.load(i);
    state = new DominoTable(this);
    loadState();
    menu = new MenuScreen(this, screen);
    // openMenu uses menu, so it comes after the MenuScreen is built.
    openMenu(0);
    Image bone = state.boneImages[0];
    // The lying bone image is the upright one rotated 90 degrees.
    state.boneImages[1] = Image.createImage(bone, 0, 0, bone.getWidth(), bone.getHeight(), Sprite.TRANS_ROT90);
  }

  /**
   * Чтение настроек, статистики и активации. Отсутствующее или испорченное хранилище оставляет значения по умолчанию.
   */
  private void loadState() {
    byte[] licence = read(LICENCE);
    saveCorrupt = licence == null;
    if (licence != null)
      registrationKey = new String(licence);
    byte[] options = read(OPTIONS);
    if (options == null)
      return;
    try {
      // Everything is read into locals first, so a short record changes no setting at all.
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(options));
      boolean music = in.readBoolean(), sound = in.readBoolean();
      int[] counters = {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
      musicEnabled = music;
      soundEnabled = sound;
      gamesPlayed = counters[0];
      wins = counters[1];
      streak = counters[2];
      bestStreak = counters[3];
    } catch (IOException e) {
      Log.error("GameResources::loadState() : " + e);
    }
  }

  /**
   * Сохранение настроек, статистики и текущей игры, затем выход.
   */
  public void saveState() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Field order must match loadState.
      out.writeBoolean(musicEnabled);
      out.writeBoolean(soundEnabled);
      out.writeInt(gamesPlayed);
      out.writeInt(wins);
      out.writeInt(streak);
      out.writeInt(bestStreak);
      write(OPTIONS, bytes.toByteArray());
      // A game not continued stays stored until a new one replaces it.
      if (menu.newGameStarted)
        write(GAME, state.save());
      else if (!menu.canResume)
        write(GAME, null);
    } catch (Exception e) {
      Log.error("GameResources::saveState() : " + e);
    }
    // The application closes even when saving fails.
    screen.getMidlet().destroyApp(true);
  }

  /**
   * Есть ли сохранённая игра.
   */
  public boolean hasSavedGame() {
    // A store that cannot be opened or read counts as no saved game.
    return read(GAME) != null;
  }

  /**
   * Восстановление сохранённой игры на столе.
   */
  public void resetGame() {
    try {
      state.load(read(GAME));
    } catch (Exception e) {
      Log.error("GameResources::resetGame() : " + e);
    }
  }

  /**
   * Запись активации после отправленного платёжного SMS.
   *
   * @param key код активации
   */
  public void activate(String key) {
    registrationKey = key;
    try {
      // saveCorrupt stays true if this write fails.
      write(LICENCE, key.getBytes());
      saveCorrupt = false;
    } catch (RecordStoreException e) {
      Log.error("GameResources::activate() : " + e);
    }
  }

  private static byte[] read(String name) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, false);
      try {
        // write leaves one record per store, and the first record of a fresh store gets ID 1.
        return store.getRecord(1);
      } finally {
        store.closeRecordStore();
      }
    } catch (RecordStoreException e) {
      return null;
    }
  }

  /**
   * Замена хранилища одной записью; null только удаляет его.
   */
  private static void write(String name, byte[] data) throws RecordStoreException {
    try {
      // Deleting first keeps the new record at ID 1. A store that does not exist is ignored.
      RecordStore.deleteRecordStore(name);
    } catch (RecordStoreException e) {
    }
    if (data == null)
      return;
    RecordStore store = RecordStore.openRecordStore(name, true);
    try {
      store.addRecord(data, 0, data.length);
    } finally {
      store.closeRecordStore();
    }
  }

  /**
   * Открытие меню поверх стола; меню 8 открывается без рамок, поверх выложенных костей.
   *
   * @param type номер меню
   */
  public void openMenu(int type) {
    // Menu 8 is the in-round message: no borders, while the table is still updated and drawn.
    menu.hideBorders = type == 8;
    menu.loadImages();
    menu.showMenu(type);
    menuOpen = true;
  }

  /**
   * Возврат из меню к столу; после конца раунда раздаётся новый.
   */
  public void goBack() {
    menu.clearItems();
    menuOpen = false;
    // Closing the round-end menu deals the next round.
    if (state.roundOver)
      state.deal();
  }

  /**
   * Звук игры, если звуки включены.
   *
   * @param index номер звука в {@link GameConstants#soundPaths}
   */
  public void playSound(int index) {
    if (musicEnabled)
      musicPlayer.play(index, 1);
  }

  public void update(long elapsed) {
    // Under menu 8 the table gets the updates, so its timer can close the message.
    if (menuOpen && !menu.hideBorders)
      menu.update(elapsed);
    else
      state.update(elapsed);
  }

  public void paint(Graphics g) {
    // The table is drawn beneath menu 8 only.
    if (!menuOpen || menu.hideBorders)
      state.paint(g);
    if (menuOpen)
      menu.paint(g);
  }
}
