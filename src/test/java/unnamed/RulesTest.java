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
 * The table's rules, called with the loop held: fitting and laying bones, drawing, passing, the
 * round's end and its scores.
 */
public class RulesTest {
  private static final int[] NONE = {};
  private Phone phone;
  private DominoTable table;

  @Before
  public void start() throws Exception {
    phone = Phone.start(true);
    table = phone.game.state;
    // The loop is held for every test, so the table is called only from the test thread.
    phone.pause();
  }

  @After
  public void stop() {
    phone.stop();
  }

  /**
   * Lays the table and closes the menu over it.
   */
  private void load(byte[] saved) throws Exception {
    table.load(saved);
    phone.game.goBack();
  }

  @Test
  public void bonesFitOpenEndsAndTheChainTurnsAtTheEdge() throws Exception {
    // On an empty chain any bone fits.
    table.resetRound();
    assertTrue(table.fits(bone(1, 2), 0));
    table.load(table(0, NONE, new int[][] {NONE, NONE}, NONE, bone(3, 5)*2));
    // With 3-5 laid, end 0 shows 3 and end 1 shows 5.
    assertTrue(table.fits(bone(2, 3), 0));
    assertFalse(table.fits(bone(5, 6), 0));
    assertTrue(table.fits(bone(5, 6), 1));
    assertFalse(table.fits(bone(1, 2), 0) || table.fits(bone(1, 2), 1));

    // A move with +1 goes to end 1, leaving open ends 0 and 5.
    table.load(table(0, NONE, new int[][] {NONE, NONE}, NONE,
        bone(0, 1)*2, bone(1, 2)*2+1, bone(2, 3)*2+1, bone(3, 4)*2+1, bone(4, 5)*2+1));
    boolean[] vertical = (boolean[])Phone.get(table, "chainVertical");
    int[] x = (int[])Phone.get(table, "chainX"), y = (int[])Phone.get(table, "chainY");
    // Two bones reach the right edge, the third stands upright and the fourth comes back below.
    assertFalse(vertical[2]);
    assertTrue(vertical[3]);
    assertTrue(x[4] < x[3] && y[4] > y[2]);
    assertArrayEquals(new int[] {0, 5}, (int[])Phone.get(table, "endValue"));
  }

  @Test
  public void aPlayerWithNoMoveDrawsThenPasses() throws Exception {
    load(table(1, NONE, new int[][] {{bone(6, 6)}, {bone(0, 0)}}, new int[] {bone(1, 1)}, bone(5, 6)*2));
    table.update(5000);
    // Player 1 cannot put 0-0 on 5 or 6, so it draws 1-1, which fits neither, and then passes.
    assertArrayEquals(new int[] {1, 2, 0, 0}, (int[])Phone.get(table, "handSizes"));
    assertEquals(8, phone.menu());
    assertTrue(phone.game.menu.hideBorders);
    assertEquals(Phone.string(42)+" "+Phone.string(4), table.statusText);
    assertEquals(-1, table.boneOffset);
    table.update(5000);
    assertEquals(-1, phone.menu());
    table.update(5000);
    assertEquals(Phone.string(42)+" "+Phone.string(41), table.statusText);
    assertEquals(0, table.currentTurn);
  }

  private void roundEnds(int turn, int[] scoresBefore, int[][] hands, int winner, int[] scoresAfter) throws Exception {
    load(table(turn, scoresBefore, hands, NONE, bone(5, 6)*2));
    for (int i = 0; i < 5 && !table.roundOver; i ++)
      table.update(5000);
    assertTrue(table.roundOver);
    assertEquals(winner, table.selectedPlayer);
    assertEquals(winner == 0, table.roundWon);
    assertArrayEquals(scoresAfter, phone.game.menu.statValues);
  }

  /**
   * First round: player 0 keeps 2-6, so 8 pips are added to 0. In the fish, nobody holds a 5 or 6,
   * and 0-1's 1 pip beats 0-4's 4 and 2-3's 5.
   */
  @Test
  public void theRoundEndsOnAnEmptyHandOrAFishAndIsScored() throws Exception {
    // An empty hand: the others add the pips left in their hands.
    roundEnds(1, new int[] {0, 3}, new int[][] {{bone(2, 6)}, {bone(1, 6)}}, 1, new int[] {8, 3, 0, 0});
    // Fish: nobody can move, the lightest hand wins.
    roundEnds(0, NONE, new int[][] {{bone(0, 4)}, {bone(0, 1)}, {bone(2, 3)}}, 1, new int[] {4, 0, 5, 0});
    // Score mode 0: the winner gets a point.
    table.scoreMode = 0;
    // With one point per win, player 1's fish win gives it 1 and nobody else scores.
    roundEnds(0, NONE, new int[][] {{bone(0, 4)}, {bone(0, 1)}}, 1, new int[] {0, 1, 0, 0});
  }
}
