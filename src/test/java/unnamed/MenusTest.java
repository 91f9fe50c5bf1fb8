/*
 * Tests start-up, moving through the menus, the options toggles, the rules and about texts, and
 * the error log, each on a freshly emptied record store. Menu state is read by reflection on the
 * menu's private fields. Keys go in as timed press and release pairs, so each check runs only
 * after Phone.hold has paused to let the loop act.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Start, the menus, options, rules, about and the error log.
 */
public class MenusTest {
  private Phone phone;

  @Before
  public void start() throws Exception {
    phone = Phone.start(true);
  }

  @After
  public void stop() {
    phone.stop();
  }

  private Player tune() throws Exception {
    // Player 0 of the sound player's array is the one checked for the start-up tune.
    return ((Player[])Phone.get(phone.game.soundPlayer, "players"))[0];
  }

  @Test
  public void startOpensMenuZeroOverTheTableWithTheTune() throws Exception {
    assertEquals("Play", Phone.string(12));
    assertNotNull(GameResources.glyphFont);
    assertFalse(phone.game.menu.hideBorders);
    assertNotNull(phone.game.state.tableImage);
    // The MIDlet's app properties were set before the loop read them: "tell a friend" is offered.
    assertTrue(phone.text().contains(Phone.string(54)));
    assertEquals(Player.STARTED, tune().getState());
    // "main.mid".substring(5) is "mid", which maps to type code 1.
    assertEquals(1, SoundPlayer.typeCode("main.mid".substring(5)));
    // A 3x2 image turned by 270 degrees is 2x3, its first row from the source's last column.
    byte[] palette = {0, 0, 0, 1, 0, 0, 2, 0, 0, 3, 0, 0, 4, 0, 0, 5, 0, 0};
    // The -1 argument and ROTATE270 turn a 3-wide, 2-high source into a 2-wide, 3-high image, and
    // getRGB with scan length 2 reads its 6 pixels.
    Image turned = PngEncoder.encodeImage(palette, new byte[][] {{0, 1, 2}, {3, 4, 5}}, -1, PngEncoder.ROTATE270);
    int[] rgb = new int[6];
    turned.getRGB(rgb, 0, 2, 0, 0, 2, 3);
    for (int i = 0; i < rgb.length; i ++)
      rgb[i] = rgb[i]>>16&0xFF;
    // The rows come out as the source columns read right to left: {2, 5}, then {1, 4}, then {0,
    // 3}.
    assertArrayEquals(new int[] {2, 5, 1, 4, 0, 3}, rgb);
  }

  @Test
  public void keysMoveWrapAndOpenMenusOnceATap() throws Exception {
    // UP from item 0 wraps around to the last item, 6.
    phone.press(Phone.UP);
    assertEquals(6, phone.cursor());
    phone.press(Phone.DOWN);
    assertEquals(0, phone.cursor());
    // Options is item 2; one tap of select opens it and toggles nothing.
    phone.choose(2);
    assertEquals(2, phone.menu());
    assertTrue(phone.game.musicEnabled);
    // SOFT_RIGHT backs out of options; on menu 0 the same key then opens the exit question, menu
    // 5.
    phone.press(Phone.SOFT_RIGHT);
    assertEquals(0, phone.menu());
    // Exit asks first; "no" comes back.
    phone.press(Phone.SOFT_RIGHT);
    assertEquals(5, phone.menu());
    phone.press(Phone.SOFT_RIGHT);
    assertEquals(0, phone.menu());
    // A held key repeats every 250 ms, not every frame; a held select acts once.
    phone.hold(Phone.DOWN, 350);
    assertEquals(4, phone.cursor());
    phone.press(Phone.UP);
    // From item 4, UP reaches 3. A second action on the held select would have gone on to menu 14,
    // so seeing menu 3 proves it acted only once.
    phone.hold(Phone.SELECT, 300);
    assertEquals(3, phone.menu());
  }

  @Test
  public void optionsToggleMusicAndSound() throws Exception {
    phone.choose(2);
    // Each option line is its label, dots, then the on-or-off string, with string 18 before the
    // toggle and string 19 after.
    assertTrue(phone.text().startsWith(Phone.string(13)+"..."+Phone.string(18)));
    phone.press(Phone.SELECT);
    assertFalse(phone.game.musicEnabled);
    assertTrue(phone.text().startsWith(Phone.string(13)+"..."+Phone.string(19)));
    phone.press(Phone.DOWN, Phone.SELECT);
    assertFalse(phone.game.soundEnabled);
    assertTrue(phone.text().contains(Phone.string(14)+"..."+Phone.string(19)));
    // With music turned off earlier in this test, the tune is no longer playing.
    assertTrue(tune().getState() != Player.STARTED);
    phone.press(Phone.SELECT);
    assertTrue(phone.game.soundEnabled);
  }

  @Test
  public void rulesAndAboutShowTheirTextsAndScroll() throws Exception {
    phone.choose(3);
    assertEquals(3, phone.menu());
    phone.press(Phone.SELECT);
    assertEquals(14, phone.menu());
    assertTrue(phone.text().startsWith(Phone.string(20).substring(0, 10)));
    // Phone.get returns the field's own array, so offsets[14] read after the key press shows the
    // scroll that key made.
    int[] offsets = (int[])Phone.get(phone.game.menu, "scrollOffsets");
    phone.press(Phone.DOWN);
    assertTrue(offsets[14] > 0);
    // SOFT_RIGHT returns to menu 3, and the second item opens menu 15.
    phone.press(Phone.SOFT_RIGHT, Phone.DOWN, Phone.SELECT);
    assertEquals(15, phone.menu());
    // The first SOFT_RIGHT goes from menu 15 to menu 3, the second to menu 0.
    phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
    assertEquals(0, phone.menu());
    phone.choose(4);
    assertEquals(4, phone.menu());
    assertTrue(phone.text().startsWith("Dominoes"));
  }

  @Test
  public void errorsReachTheConsole() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // Autoflush pushes each println into the buffer straight away, and the finally block restores
    // the console even if Log.error throws.
    System.setOut(new PrintStream(out, true));
    try {
      Log.error("broken");
    } finally {
      System.setOut(console);
    }
    // trim drops the line ending that println adds.
    assertEquals("broken", out.toString().trim());
  }
}
