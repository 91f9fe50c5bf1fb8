/*
 * Checks what survives a restart. Each test starts with an emptied record store, changes or writes
 * to it, then starts again with start(false) so the store is kept. There is no @Before: each test
 * assigns phone itself, and teardown stops whichever phone is current.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/**
 * Save and exit, continue after a new start, the statistics, and a missing or unreadable store.
 */
public class SaveTest {
  private Phone phone;

  @After
  public void stop() {
    phone.stop();
  }

  /**
   * Menu 0's last item, then "yes": the game is saved and the MIDlet ends.
   */
  private void saveAndExit() throws Exception {
    phone.choose(6);
    assertEquals(5, phone.menu());
    phone.press(Phone.SOFT_LEFT);
    // The MIDlet has ended once the screen's running flag drops.
    Phone.until(() -> !phone.screen.running);
  }

  @Test
  public void statisticsAndOptionsAreSavedOnExitAndReadAtStart() throws Exception {
    phone = Phone.start(true);
    // The statistics are set directly, so the saved values are known without playing games.
    phone.game.gamesPlayed = 3;
    phone.game.wins = 2;
    phone.game.streak = 1;
    phone.game.bestStreak = 2;
    phone.game.musicEnabled = false;
    saveAndExit();
    phone = Phone.start(false);
    assertFalse(phone.game.musicEnabled);
    phone.choose(1);
    assertEquals(10, phone.menu());
    // Menu 10 lists games, wins, streak and best streak as 3, 2, 1 and 2, each right after its
    // label.
    assertTrue(phone.text().startsWith(Phone.string(47)+"3 "+Phone.string(48)+"2 "+Phone.string(49)+"1 "+Phone.string(50)+"2"));
  }

  @Test
  public void aSavedGameContinuesAfterANewStart() throws Exception {
    phone = Phone.start(true);
    // Menu 9, menu 7, two players, and the first bone of your hand is put.
    phone.choose(0);
    phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
    // Waits for the turn to pass to player 1 and come back, so the table is saved on seat 0's
    // turn.
    Phone.until(() -> phone.menu() == -1 && phone.game.state.currentTurn == 1);
    Phone.until(() -> phone.menu() == -1 && phone.game.state.currentTurn == 0);
    // A non-default score lets the byte comparison show that scores are saved too.
    phone.game.menu.statValues[1] = 12;
    phone.press(Phone.SOFT_RIGHT);
    // Taken with the menu open, just before saving, so the continued game can be compared byte for
    // byte.
    byte[] table = phone.game.state.save();
    saveAndExit();
    phone = Phone.start(false);
    phone.choose(0);
    // A saved game now exists, so "play" gives menu 1 rather than menu 9.
    assertEquals(1, phone.menu());
    phone.press(Phone.SELECT);
    assertEquals(-1, phone.menu());
    assertArrayEquals(table, phone.game.state.save());
  }

  @Test
  public void aMissingOrUnreadableStoreLeavesTheDefaults() throws Exception {
    phone = Phone.start(true);
    assertFalse(phone.game.hasSavedGame());
    assertTrue(GameResources.saveCorrupt);
    phone.choose(0);
    assertEquals(9, phone.menu());
    RecordStore options = RecordStore.openRecordStore("options", true);
    // Three bytes the loader cannot read as options, added while the MIDlet still runs, so the
    // next start reads them.
    options.addRecord(new byte[] {1, 0, 7}, 0, 3);
    options.closeRecordStore();
    phone.stop();
    phone = Phone.start(false);
    // The unreadable record leaves music, sound and the statistics at their defaults.
    assertTrue(phone.game.musicEnabled && phone.game.soundEnabled);
    assertEquals(0, phone.game.gamesPlayed);
  }
}
