/*
 * Tests the licence menu and the tell-a-friend form by starting the MIDlet in the headless
 * emulator through Phone, then driving it with timed key presses, and in places by calling the
 * game table directly while the loop is held. Each test starts from an emptied record store.
 * Teardown resets the static network switch, the captured SMS text and the two static registration
 * fields of GameResources before destroying the MIDlet, so a value set by one test cannot leak
 * into the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.bone;
import static unnamed.Phone.table;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The licence page and its payment SMS, and telling a friend.
 */
public class LicenceTest {
  private Phone phone;

  @Before
  public void start() throws Exception {
    phone = Phone.start(true);
  }

  @After
  public void stop() {
    // These statics outlive the MIDlet in this JVM, so they are reset here to the values the first
    // test expects after a round played with no network.
    Connection.network = false;
    Connection.sent = null;
    GameResources.saveCorrupt = true;
    GameResources.registrationKey = null;
    phone.stop();
  }

  @Test
  public void aRoundEndsOnTheLicencePageAndTheSmsIsNotSent() throws Exception {
    phone.pause();
    // Turn 1, no scores, hands of one bone each (2-6 and 1-6), an empty boneyard, and 5-6 as the
    // only move, laid on end 0 because bone*2 adds no end.
    phone.game.state.load(table(1, new int[0], new int[][] {{bone(2, 6)}, {bone(1, 6)}}, new int[0], bone(5, 6)*2));
    phone.game.goBack();
    // With the gate closed the test thread advances the table itself, and 5000 ms lets the player
    // to move finish the round.
    phone.game.state.update(5000);
    phone.screen.gate.open();
    assertEquals(11, phone.menu());
    assertTrue(phone.text().startsWith(Phone.string(33)+" "+Phone.string(34)+" Send the code to the number."));
    assertTrue(phone.text().contains("Game 1 : CODE1"));
    // The send is attempted with the network off, so menu 12 follows, and the registration statics
    // keep their teardown values.
    phone.press(Phone.SOFT_LEFT);
    assertEquals(12, phone.menu());
    assertTrue(phone.text().startsWith(Phone.string(38)+" "+Phone.string(35)+" CODE "+Phone.string(36)+" 0000"));
    assertTrue(GameResources.saveCorrupt);
    assertNull(GameResources.registrationKey);
  }

  @Test
  public void aSentPaymentActivatesTheGameForGood() throws Exception {
    // With the network on the send succeeds, and Connection.sent receives "text -> number".
    Connection.network = true;
    phone.pause();
    phone.game.openMenu(11);
    phone.screen.gate.open();
    phone.press(Phone.SOFT_LEFT);
    assertEquals(13, phone.menu());
    assertEquals("CODE -> 0000", Connection.sent);
    phone.stop();
    // Cleared before restarting, so the activation checked next must come from the record store
    // that start(false) keeps, not from the static left over.
    GameResources.registrationKey = null;
    phone = Phone.start(false);
    assertFalse(GameResources.saveCorrupt);
    // The activated page names the code and number, and offers no "send".
    phone.pause();
    phone.game.openMenu(11);
    assertTrue(phone.text().startsWith(Phone.string(33)+" "+Phone.string(35)+" CODE "+Phone.string(36)+" 0000"));
    // An empty first label means the left soft key no longer sends.
    assertEquals("", ((String[])Phone.get(phone.game.menu, "softKeyLabels"))[0]);
  }

  /**
   * The "+7" prefix and 12-character limit fit a number such as "+79161234567", which is exactly
   * 12 characters.
   */
  private InfoScreen tellAFriend(String number) throws Exception {
    phone.press(Phone.SOFT_LEFT);
    Phone.until(() -> Phone.display().getCurrent() instanceof InfoScreen);
    InfoScreen info = (InfoScreen)Phone.display().getCurrent();
    TextField field = (TextField)info.get(0);
    assertEquals("+7", field.getString());
    assertEquals(12, field.getMaxSize());
    field.setString(number);
    return info;
  }

  private void command(InfoScreen info, String name) throws Exception {
    // Fires the named Command as if the user picked it, then waits until the game screen is back
    // and a menu is showing.
    Phone.display().commandAction((Command)Phone.get(info, name), info);
    Phone.until(() -> Phone.display().getCurrent() == phone.screen);
    Phone.until(() -> phone.menu() != -1);
  }

  @Test
  public void aFriendIsToldByTheNumberEntered() throws Exception {
    phone.choose(5);
    assertEquals(16, phone.menu());
    command(tellAFriend("+79160000000"), "back");
    assertEquals(16, phone.menu());
    // With the network still off the send fails, giving menu 17.
    command(tellAFriend("+79160000000"), "send");
    assertEquals(17, phone.menu());
    Connection.network = true;
    phone.press(Phone.SOFT_RIGHT);
    phone.choose(5);
    command(tellAFriend("+79161234567"), "send");
    assertEquals(0, phone.menu());
    assertEquals("Play dominoes on your phone! -> +79161234567", Connection.sent);
    phone.choose(5);
    // An empty number also ends on menu 17, even with the network on.
    command(tellAFriend(""), "send");
    assertEquals(17, phone.menu());
  }
}
