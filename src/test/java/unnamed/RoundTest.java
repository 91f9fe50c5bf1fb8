/*
 * Plays rounds with the keys, and through the table held by the paused loop, then checks the deal,
 * the scores, the statistics and the results menu. The DominoTable is taken from the game once in
 * setup. Its private hands, cursor and sizes are read by reflection while the loop runs. Teardown
 * puts GameResources.saveCorrupt back to true because two tests set it to false.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.bone;
import static unnamed.Phone.table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A new game, a round played with the keys, the in-round messages and the results.
 */
public class RoundTest {
  private Phone phone;
  private DominoTable table;

  @Before
  public void start() throws Exception {
    phone = Phone.start(true);
    table = phone.game.state;
  }

  @After
  public void stop() {
    GameResources.saveCorrupt = true;
    phone.stop();
  }

  private int[] handSizes() throws Exception {
    return (int[])Phone.get(table, "handSizes");
  }

  @Test
  public void newGameDealsForTheChosenPlayersAndPlaysAgain() throws Exception {
    phone.choose(0);
    // On a new phone with no saved game, "play" leads to menu 9.
    assertEquals(9, phone.menu());
    phone.press(Phone.SELECT);
    assertEquals(7, phone.menu());
    phone.choose(1);
    assertEquals(-1, phone.menu());
    assertEquals(3, table.playerCount);
    // Three hands of 7, and the fourth seat is empty.
    assertArrayEquals(new int[] {7, 7, 7, 0}, handSizes());
    // 28 bones (numbers 0 to 27) minus 21 dealt leaves 7 in the boneyard.
    assertEquals(7, ((Integer)Phone.get(table, "boneyardSize")).intValue());
    // The menu soft key, then "new game" and "play again" from menu 1.
    phone.press(Phone.SOFT_RIGHT);
    phone.choose(0);
    assertEquals(1, phone.menu());
    phone.choose(1);
    phone.choose(1);
    assertEquals(-1, phone.menu());
    assertEquals(3, table.playerCount);
    // The next round keeps 3 players and deals hand 0 back to 7 bones.
    assertEquals(7, handSizes()[0]);
  }

  @Test
  public void aRoundIsPlayedWithTheKeysToTheResults() throws Exception {
    GameResources.saveCorrupt = false;
    phone.choose(0);
    // Two SELECTs take the first item on menus 9 and 7, which deals for two players.
    phone.press(Phone.SELECT, Phone.SELECT);
    boolean sawMessage = false;
    // Polls until the results, menu 6, dismissing message boxes and playing only on seat 0's turn.
    while (phone.menu() != 6) {
      int[][] hands = (int[][])Phone.get(table, "hands");
      int cursor = ((Integer)Phone.get(table, "cursor")).intValue();
      if (phone.menu() == 8) {
        sawMessage |= phone.game.menu.hideBorders && table.statusText.startsWith(Phone.string(42));
        phone.press(Phone.SELECT);
      } else if (phone.menu() == -1 && table.currentTurn == 0 && !table.roundOver) {
        boolean movable = false;
        for (int i = 0; i < handSizes()[0]; i ++)
          movable |= table.fits(hands[0][i], 0) || table.fits(hands[0][i], 1);
        // While an end is being chosen, LEFT picks one. With a playable bone, SELECT lays the bone
        // under the cursor if it fits, otherwise RIGHT moves the cursor on. With nothing playable
        // no key is pressed, and the loop draws or passes.
        if (((Boolean)Phone.get(table, "choosingEnd")).booleanValue())
          phone.press(Phone.LEFT);
        else if (movable)
          phone.press(table.fits(hands[0][cursor], 0) || table.fits(hands[0][cursor], 1) ? Phone.SELECT : Phone.RIGHT);
      }
      Thread.sleep(20);
    }
    assertTrue(sawMessage);
    assertTrue(table.roundOver);
    int winner = table.selectedPlayer, loser = 1-winner;
    assertEquals(winner == 0, table.roundWon);
    assertEquals(0, phone.game.menu.statValues[winner]);
    assertEquals(table.handPips(loser), phone.game.menu.statValues[loser]);
    // A fresh phone starts at streak 0, so a single win gives 1.
    assertEquals(winner == 0 ? 1 : 0, phone.game.streak);
    assertTrue(phone.text().startsWith(Phone.string(32)));
    phone.press(Phone.SOFT_LEFT);
    assertEquals(-1, phone.menu());
    // SOFT_LEFT on the results deals a new two-player round of 7 bones each.
    assertArrayEquals(new int[] {7, 7, 0, 0}, handSizes());
  }

  @Test
  public void aScorePastOneHundredEndsTheGameWithYourPlace() throws Exception {
    GameResources.saveCorrupt = false;
    phone.game.menu.newGameStarted = true;
    phone.pause();
    // These are the same hands whose round in the rules tests ends with player 1 winning and
    // player 0 scoring the 8 pips of 2-6. Here that takes 95 to 103, past 100, which ends the
    // game.
    table.load(table(1, new int[] {95, 98}, new int[][] {{bone(2, 6)}, {bone(1, 6)}}, new int[0], bone(5, 6)*2));
    phone.game.goBack();
    table.update(5000);
    assertEquals(6, phone.menu());
    assertFalse(phone.game.menu.newGameStarted);
    assertEquals(1, phone.game.gamesPlayed);
    // Player 0 did not win, so one game is counted with no wins.
    assertEquals(0, phone.game.wins);
    assertTrue(phone.text().contains(Phone.string(29)));
    // Player 0's 103 against player 1's 98 puts you in place 2.
    assertTrue(phone.text().contains(Phone.string(52)+" 2 "+Phone.string(53)));
  }
}
