package unnamed;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, in this JVM, and drives it with the phone's key codes.
 */
class Phone {
  static final int UP = -59, DOWN = -60, LEFT = -61, RIGHT = -62, SELECT = -26, SOFT_LEFT = -1, SOFT_RIGHT = -4;

  interface Condition {
    boolean holds() throws Exception;
  }

  GameScreen screen;
  GameResources game;

  /**
   * Starts the MIDlet and waits for menu 0; a new phone has an empty record store.
   */
  static Phone start(boolean newPhone) throws Exception {
    if (newPhone)
      delete(new File(System.getProperty("user.home"), ".microemulator"));
    // The system class loader gives the MIDlet the same classes as the test, so static fields set
    // here are the ones the game reads.
    Headless.main(new String[] {"--usesystemclassloader", "--device", "phone/device.xml", "--rms", "file",
        "--propertiesjad", "src/test/resources/domino.jad", "ru.lanvetia.domino.MIDlet"});
    final Phone phone = new Phone();
    // The screen can be current before its game is set; taking it earlier would give a null game.
    until(() -> display().getCurrent() instanceof GameScreen && ((GameScreen)display().getCurrent()).game != null);
    phone.screen = (GameScreen)display().getCurrent();
    phone.game = phone.screen.game;
    until(() -> phone.menu() == 0);
    return phone;
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static void until(Condition condition) throws Exception {
    // Polls every 20 ms for up to 20 s, then fails rather than hanging the test.
    for (long end = System.currentTimeMillis()+20000; System.currentTimeMillis() < end; Thread.sleep(20))
      if (condition.holds())
        return;
    fail("timed out");
  }

  /**
   * One tap of each key, with time for the loop to act on it.
   */
  void press(int... keys) throws Exception {
    for (int key : keys)
      hold(key, 20);
  }

  /**
   * Holds a key down for the given time, then lets it go.
   */
  void hold(int key, int millis) throws Exception {
    display().keyPressed(key);
    Thread.sleep(millis);
    display().keyReleased(key);
    // A tap takes about 170 ms: 20 down and 150 after release, so the loop acts before the next
    // key or check.
    Thread.sleep(150);
  }

  /**
   * The menu on screen, or -1 on the table.
   */
  int menu() throws Exception {
    // While menuState is not 0 this gives -1, so waiting for menu() != -1 waits for that state to
    // be 0.
    return game.menuOpen && (Integer)get(game.menu, "menuState") == 0 ? (Integer)get(game.menu, "menuType") : -1;
  }

  int cursor() throws Exception {
    // Call only with a menu shown: on the table, menu() is -1 and indexing with it throws.
    return ((int[])get(game.menu, "cursorIndexes"))[menu()];
  }

  /**
   * The menu's texts, lines joined by spaces.
   */
  String text() throws Exception {
    // Only MultiLineLabel items count, and each line ends with a space, so tests use startsWith
    // and contains.
    StringBuffer text = new StringBuffer();
    Vector items = (Vector)get(game.menu, "items");
    for (int i = 0; i < items.size(); i ++)
      if (items.elementAt(i) instanceof MultiLineLabel)
        for (String line : ((MultiLineLabel)items.elementAt(i)).lines)
          text.append(line).append(' ');
    return text.toString();
  }

  /**
   * Opens a menu by its items: the cursor goes to the item and select is pressed.
   */
  void choose(int item) throws Exception {
    // The item must exist, since down wraps and this loop never ends otherwise.
    while (cursor() != item)
      press(DOWN);
    press(SELECT);
  }

  /**
   * Holds the loop so that a test can call the table from its own thread.
   */
  void pause() throws Exception {
    screen.gate.close();
    // Gives a frame that is already under way time to finish before the test touches the table.
    Thread.sleep(150);
  }

  void stop() {
    screen.getMidlet().destroyApp(true);
  }

  static Object get(Object owner, String name) throws Exception {
    // getDeclaredField sees only fields declared in the owner's own class, not inherited ones.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /**
   * The number of bone low-high (low <= high), 0 for 0-0 up to 27 for 6-6.
   */
  static int bone(int low, int high) {
    // Example: bone(1,6) is 1*14/2+5 = 12, bone(2,6) is 13+4 = 17, and bone(6,6) is 27; low must
    // not exceed high.
    return low*(15-low)/2+high-low;
  }

  /**
   * A table in the saved form: players, turn, scores, hands, boneyard and moves (bone*2+end).
   */
  static byte[] table(int turn, int[] scores, int[][] hands, int[] boneyard, int... moves) throws IOException {
    // Example: table(1, {}, {{17},{12}}, {}, 52) is 27 bytes: 2, 1, 0, 0, sixteen zero score
    // bytes, 1 17, 1 12, 0, 1 52. Scores past the fourth are dropped.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeByte(hands.length);
    out.writeByte(turn);
    out.writeBoolean(false);
    out.writeByte(0);
    for (int p = 0; p < 4; p ++)
      out.writeInt(p < scores.length ? scores[p] : 0);
    for (int[] hand : hands)
      bones(out, hand);
    bones(out, boneyard);
    bones(out, moves);
    return bytes.toByteArray();
  }

  private static void bones(DataOutputStream out, int[] bones) throws IOException {
    out.writeByte(bones.length);
    for (int bone : bones)
      out.writeByte(bone);
  }

  static String string(int index) {
    return StringTable.strings[index];
  }

  private static void delete(File file) {
    File[] files = file.listFiles();
    // listFiles gives null for a missing folder or a plain file, so both go straight to delete.
    for (int i = 0; files != null && i < files.length; i ++)
      delete(files[i]);
    file.delete();
  }
}
