/*
 * Runs a domino round between the human (player 0) and computer players. deal shuffles the 28
 * bones, deals the hands and leaves the rest as the boneyard. Each update counts a timer down,
 * then moves, draws or passes for the player whose turn it is. The human's move comes from keys
 * through updateInput, but only when one of their bones fits. place lays each bone and tracks, for
 * each of the two chain ends, its open value, tip point and direction. endRound adds to the menu's
 * statValues, and load rebuilds the chain by replaying the saved moves through place.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Стол домино: 28 костей от 0-0 до 6-6, руки игроков, базар и выложенная цепочка. Игрок 0 - человек.
 */
public class DominoTable {
  /**
   * Screen size in pixels; CHAIN_LEFT and CHAIN_RIGHT bound the chain inside it.
   */
  private static final int LCD_WIDTH = 132, LCD_HEIGHT = 176;
  private static final int BONE_LENGTH = 20, BONE_WIDTH = 10, HAND_SIZE = 7, HAND_SHOWN = 10;
  private static final int CHAIN_LEFT = 6, CHAIN_RIGHT = 126, CHAIN_ROW = 78, HAND_Y = 148;
  private static final int MOVE_MILLIS = 700, MESSAGE_MILLIS = 1200;
  /**
   * Очки половинки кости на сетке 3x3, бит r*3+c, для значений 0..6.
   */
  private static final int[] PIPS = {0, 16, 257, 273, 325, 341, 365};
  /**
   * Filled by the static block below; LOW[b] is never greater than HIGH[b].
   */
  private static final int[] LOW = new int[28], HIGH = new int[28];

  static {
    // Bones are numbered 0-0, 0-1 … 0-6, 1-1 and so on, so bone 7 is 1-1 and bone 27 is 6-6;
    // 7+6+…+1 = 28.
    for (int low = 0, bone = 0; low <= 6; low ++)
      for (int high = low; high <= 6; high ++, bone ++) {
        LOW[bone] = low;
        HIGH[bone] = high;
      }
  }

  public Image tableImage, tableImageAlt;
  public Image[] borderImages, boneImages;
  public boolean tablesLoaded = true;
  /**
   * Режим счёта 1: проигравшие добавляют очки своих костей; 0: победитель раунда получает очко.
   */
  public int playerCount = 2, currentTurn, scoreMode = 1, selectedPlayer;
  public boolean roundOver, roundWon;
  public String statusText = "";
  /**
   * Кость сообщения меню 8, -1 - без кости.
   */
  public int boneOffset = -1;
  public boolean boneFlip;

  private final GameResources game;
  private final IntMath math = new IntMath();
  private final Random random = new Random();
  /**
   * A hand lives in the first handSizes[p] slots of hands[p]. The boneyard holds undrawn bones in
   * slots below boneyardSize and is drawn from the top.
   */
  private final int[][] hands = new int[4][28];
  private final int[] handSizes = new int[4], boneyard = new int[28];
  private int boneyardSize;
  /**
   * Ходы по порядку: кость*2+конец (0 - левый, 1 - правый); по ним цепочка раскладывается заново.
   */
  private final int[] moves = new int[28];
  private int moveCount;
  /**
   * Centre of each laid bone, indexed in the same order as moves.
   */
  private final int[] chainX = new int[28], chainY = new int[28];
  private final boolean[] chainFlip = new boolean[28], chainVertical = new boolean[28];
  /**
   * Index 0 is the left end and 1 the right: the value a bone must match there, the point it will
   * touch, and the way the chain grows.
   */
  private final int[] endValue = new int[2], tipX = new int[2], tipY = new int[2];
  private final Offset[] direction = new Offset[2];
  /**
   * passes counts passes in a row and any play resets it; cursor indexes the human's hand; timer
   * counts milliseconds down to the next automatic action.
   */
  private int passes, cursor, timer;
  /**
   * Set while the selected bone fits both ends with different values, until a key picks an end or
   * cancels.
   */
  private boolean choosingEnd;

  public DominoTable(GameResources game) {
    this.game = game;
  }

  /**
   * Выбор числа игроков.
   *
   * @param count 2, 3 или 4
   */
  public void setPlayerCount(int count) {
    playerCount = count;
  }

  /**
   * Очистка стола.
   */
  public void resetRound() {
    // Clears all four hands, not only the ones in play, so a smaller playerCount leaves no bones
    // from an earlier round.
    for (int p = 0; p < 4; p ++)
      handSizes[p] = 0;
    boneyardSize = 0;
    moveCount = 0;
    passes = 0;
    cursor = 0;
    choosingEnd = false;
  }

  /**
   * Раздача нового раунда: по 7 костей каждому, остальное - базар.
   */
  public void deal() {
    resetRound();
    roundOver = false;
    // Inside-out shuffle: bone i goes to a random slot j ≤ i, and the bone that was there moves to
    // slot i, so every slot is written and earlier contents do not matter.
    for (int i = 0; i < 28; i ++) {
      int j = random.nextInt(i+1);
      boneyard[i] = boneyard[j];
      boneyard[j] = i;
    }
    boneyardSize = 28;
    // Each hand takes 7 bones from the top; with four players all 28 are dealt and the boneyard is
    // empty, with two players 14 remain.
    for (int p = 0; p < playerCount; p ++)
      for (int i = 0; i < HAND_SIZE; i ++)
        hands[p][handSizes[p] ++] = boneyard[-- boneyardSize];
    timer = MOVE_MILLIS;
    game.playSound(1);
  }

  /**
   * Подходит ли кость к концу цепочки; к пустой цепочке подходит любая.
   */
  boolean fits(int bone, int side) {
    return moveCount == 0 || LOW[bone] == endValue[side] || HIGH[bone] == endValue[side];
  }

  private int findMove(int player) {
    // The computer puts its heaviest bone that fits; the result is handIndex*2+side or -1.
    int best = -1;
    for (int i = 0; i < handSizes[player]; i ++) {
      int bone = hands[player][i];
      // A later candidate replaces best only with strictly more pips, so a bone fitting both ends
      // keeps side 0, and best/2 gives back its hand index.
      for (int side = 0; side < 2; side ++)
        if (fits(bone, side) && (best < 0 || LOW[bone]+HIGH[bone] > pips(hands[player][best/2])))
          best = i*2+side;
    }
    return best;
  }

  private static int pips(int bone) {
    return LOW[bone]+HIGH[bone];
  }

  /**
   * Очки, оставшиеся в руке игрока.
   */
  int handPips(int player) {
    int sum = 0;
    for (int i = 0; i < handSizes[player]; i ++)
      sum += pips(hands[player][i]);
    return sum;
  }

  /**
   * Выкладывание кости к концу цепочки. Цепочка идёт от центра стола и у края поворачивает
   * (Offset.rotated): одна кость встаёт вертикально, и ряд идёт обратно.
   */
  private void place(int bone, int side) {
    int k = moveCount;
    moves[moveCount ++] = bone*2+side;
    // The first bone lies flat at the centre (x 66) with its low value open on the left and its
    // high value open on the right; the tips sit half a bone away, at 56 and 76.
    if (k == 0) {
      chainX[0] = (CHAIN_LEFT+CHAIN_RIGHT)/2;
      chainY[0] = CHAIN_ROW;
      chainVertical[0] = false;
      chainFlip[0] = false;
      endValue[0] = LOW[bone];
      endValue[1] = HIGH[bone];
      for (int s = 0; s < 2; s ++) {
        direction[s] = new Offset(math, s*2-1, 0);
        tipX[s] = chainX[0]+direction[s].dx*BONE_LENGTH/2;
        tipY[s] = CHAIN_ROW;
      }
      return;
    }
    Offset d = direction[side];
    int nextX = tipX[side]+d.dx*BONE_LENGTH;
    // The chain turns when it already runs upright or when the next bone's far end would pass the
    // bounds. Example: from the right tip at 116, the far end would reach 136 > 126.
    if (d.dy != 0 || nextX < CHAIN_LEFT || nextX > CHAIN_RIGHT) {
      Offset turned = d.rotated(3);
      tipX[side] += (turned.dx-d.dx)*BONE_WIDTH/2;
      tipY[side] += (turned.dy-d.dy)*BONE_WIDTH/2;
      direction[side] = d = turned;
    }
    // For a double both halves match, so other equals matched and the open value stays the same.
    int matched = LOW[bone] == endValue[side] ? LOW[bone] : HIGH[bone];
    int other = pips(bone)-matched;
    // The bone's centre lies half a bone length past the tip along the current direction.
    chainX[k] = tipX[side]+d.dx*BONE_LENGTH/2;
    chainY[k] = tipY[side]+d.dy*BONE_LENGTH/2;
    chainVertical[k] = d.dx == 0;
    // The half that touches the chain shows the matched value: the first half (left or top) when
    // the chain grows right or down.
    chainFlip[k] = (d.dx+d.dy > 0 ? matched : other) != LOW[bone];
    // Example: the open end is 3 and bone 3-5 goes left. The near-side test picks other = 5, which
    // is not LOW, so flip is set and drawBone puts 5 on the left and 3 against the chain.
    tipX[side] += d.dx*BONE_LENGTH;
    tipY[side] += d.dy*BONE_LENGTH;
    endValue[side] = other;
  }

  private void play(int player, int index, int side) {
    // The last bone in the hand fills the gap, so hand order changes, and the cursor may now point
    // at a different bone.
    int bone = hands[player][index];
    hands[player][index] = hands[player][-- handSizes[player]];
    place(bone, side);
    passes = 0;
    choosingEnd = false;
    if (cursor >= handSizes[0])
      cursor = Math.max(0, handSizes[0]-1);
    game.playSound(0);
    // A player who empties their hand wins at once, before any message or change of turn.
    if (handSizes[player] == 0) {
      endRound(player, false);
      return;
    }
    if (player != 0)
      message(player, 1, bone);
    nextTurn();
  }

  private void nextTurn() {
    // Keeps a longer message time that is already running rather than cutting it to MOVE_MILLIS.
    currentTurn = (currentTurn+1)%playerCount;
    timer = Math.max(timer, MOVE_MILLIS);
  }

  private void message(int player, int text, int bone) {
    statusText = name(player)+" "+StringTable.strings[text];
    boneOffset = bone;
    boneFlip = false;
    timer = MESSAGE_MILLIS;
    game.openMenu(8);
  }

  private static String name(int player) {
    // Player 0 uses string 51 and players 1..3 use strings 42..44.
    return StringTable.strings[player == 0 ? 51 : 41+player];
  }

  /**
   * Конец раунда: очки в MenuScreen.statValues, победитель, звук и меню 6.
   *
   * @param winner победитель раунда
   * @param fish никто не может ходить
   */
  private void endRound(int winner, boolean fish) {
    // Mode 1 example: a loser holding 2-3 and 6-6 adds 17 and the winner adds nothing; in mode 0
    // only the winner gains 1.
    int[] scores = game.menu.statValues;
    for (int p = 0; p < playerCount; p ++) {
      if (scoreMode == 0 && p == winner)
        scores[p] ++;
      else if (scoreMode == 1 && p != winner)
        scores[p] += handPips(p);
    }
    selectedPlayer = winner;
    roundWon = winner == 0;
    roundOver = true;
    // The winner leads the next round, because deal leaves currentTurn unchanged.
    currentTurn = winner;
    game.playSound(fish ? 4 : roundWon ? 2 : 3);
    game.openMenu(6);
  }

  public void update(long elapsed) {
    GameScreen input = game.screen;
    timer -= elapsed;
    if (game.menuOpen) {
      // The in-round message closes by itself, or at once with the select key.
      if (timer <= 0 || input.wasPressed(4)) {
        game.menu.goBack();
        timer = MOVE_MILLIS;
      }
      return;
    }
    if (input.wasPressed(2)) {
      game.openMenu(0);
      return;
    }
    int player = currentTurn;
    // The move is worked out for the human too: if none fits, the human draws or passes
    // automatically, the same way a computer player does.
    int move = findMove(player);
    if (player == 0 && move >= 0) {
      updateInput(input);
      return;
    }
    if (timer > 0)
      return;
    if (move >= 0) {
      play(player, move/2, move%2);
    } else if (boneyardSize > 0) {
      int bone = boneyard[-- boneyardSize];
      hands[player][handSizes[player] ++] = bone;
      message(player, 4, player == 0 ? bone : -1);
    } else if (++ passes >= playerCount) {
      // Fish: nobody can move, the lightest hand wins.
      int winner = 0;
      // The lowest pip total wins, and a tie goes to the lower player number because of the strict
      // test; for example totals 10, 8, 8 make player 1 the winner.
      for (int p = 1; p < playerCount; p ++)
        if (handPips(p) < handPips(winner))
          winner = p;
      endRound(winner, true);
    } else {
      message(player, 41, -1);
      nextTurn();
    }
  }

  private void updateInput(GameScreen input) {
    int bone = hands[0][cursor];
    if (choosingEnd) {
      // While an end is being chosen, mask 0x20 plays to end 0, 0x40 to end 1, and 0x08 or 0x10
      // cancel.
      if (input.wasPressed(0x20 | 0x40))
        play(0, cursor, input.wasPressed(0x20) ? 0 : 1);
      else if (input.wasPressed(0x08 | 0x10))
        choosingEnd = false;
      return;
    }
    // Wraps around the hand; for example cursor 0 with 5 bones moves to 4.
    if (input.wasPressed(0x20))
      cursor = IntMath.mod(cursor-1, handSizes[0]);
    if (input.wasPressed(0x40))
      cursor = IntMath.mod(cursor+1, handSizes[0]);
    if (input.wasPressed(4)) {
      boolean left = fits(bone, 0), right = fits(bone, 1);
      // When both ends hold the same value either side gives the same result, so the left one is
      // used; a bone that fits neither end ignores the select key.
      if (left && right && moveCount > 0 && endValue[0] != endValue[1])
        choosingEnd = true;
      else if (left || right)
        play(0, cursor, left ? 0 : 1);
    }
  }

  public void paint(Graphics g) {
    int border = borderImages[0].getWidth(), borderTop = borderImages[1].getHeight();
    for (int y = 0, i = 0; y < LCD_HEIGHT; y += tableImage.getHeight(), i ++)
      g.drawImage(i%2 == 0 ? tableImage : tableImageAlt, border, y, Graphics.TOP|Graphics.LEFT);
    g.drawImage(borderImages[0], 0, 0, Graphics.TOP|Graphics.LEFT);
    g.drawImage(borderImages[1], border, 0, Graphics.TOP|Graphics.LEFT);
    g.drawImage(borderImages[2], LCD_WIDTH-border, 0, Graphics.TOP|Graphics.LEFT);
    g.drawImage(borderImages[3], border, LCD_HEIGHT-borderTop, Graphics.TOP|Graphics.LEFT);
    // Before the first deal only the background and frame are drawn.
    if (handSizes[0] == 0 && moveCount == 0)
      return;

    String counts = "";
    for (int p = 1; p < playerCount; p ++)
      counts += name(p)+":"+handSizes[p]+" ";
    GameResources.glyphFont.drawString(g, counts+"["+boneyardSize+"]", LCD_WIDTH/2, borderTop+1, Graphics.TOP|Graphics.HCENTER);
    for (int k = 0; k < moveCount; k ++)
      drawBone(g, chainX[k], chainY[k], boneImages[chainVertical[k] ? 0 : 1], moves[k]/2, chainFlip[k], chainVertical[k] ? 0 : 1);
    if (choosingEnd) {
      g.setColor(0xFFFF00);
      for (int s = 0; s < 2; s ++)
        g.fillRect(tipX[s]-2, tipY[s]-2, 4, 4);
    }
    // Centres the cursor in a window of 10 bones, kept inside the hand. Example: with 14 bones and
    // the cursor at 12, first = min(7, 4) = 4, so bones 4..13 are shown.
    int first = Math.max(0, Math.min(cursor-HAND_SHOWN/2, handSizes[0]-HAND_SHOWN));
    for (int i = first; i < handSizes[0] && i < first+HAND_SHOWN; i ++) {
      // Slots are 12 px apart and centred on the screen: slot 0 is at x 11 and slot 9 at x 119.
      int x = LCD_WIDTH/2+(i-first)*(BONE_WIDTH+2)-(HAND_SHOWN*(BONE_WIDTH+2))/2+BONE_WIDTH/2, y = HAND_Y;
      if (i == cursor && currentTurn == 0) {
        y -= 4;
        g.setColor(0xFFDE00);
        g.drawRect(x-BONE_WIDTH/2-1, y-BONE_LENGTH/2-1, BONE_WIDTH+1, BONE_LENGTH+1);
      }
      drawBone(g, x, y, boneImages[0], hands[0][i], false, 0);
    }
    GameResources.font.drawString(g, StringTable.strings[28], LCD_WIDTH-1-border, LCD_HEIGHT-1-borderTop, Graphics.BOTTOM|Graphics.RIGHT);
  }

  /**
   * Отображение кости: изображение тела и очки, нарисованные кодом.
   *
   * @param g контекст графики
   * @param x центр по X
   * @param y центр по Y
   * @param image изображение тела кости
   * @param bone номер кости 0..27
   * @param flip половинки переставлены: первой (левой или верхней) идёт большее значение
   * @param orientation 1 - лёжа, 0 - стоя
   */
  public void drawBone(Graphics g, int x, int y, Image image, int bone, boolean flip, int orientation) {
    g.drawImage(image, x, y, Graphics.HCENTER|Graphics.VCENTER);
    int first = flip ? HIGH[bone] : LOW[bone];
    // Lying bones have their halves 5 px left and right of the centre; upright bones have them 5
    // px above and below.
    int dx = orientation == 1 ? BONE_WIDTH/2 : 0, dy = BONE_WIDTH/2-dx;
    g.setColor(0x8C8270);
    g.drawRect(x-image.getWidth()/2, y-image.getHeight()/2, image.getWidth()-1, image.getHeight()-1);
    g.setColor(0);
    if (orientation == 1)
      g.drawLine(x, y-3, x, y+2);
    else
      g.drawLine(x-3, y, x+2, y);
    drawPips(g, x-dx, y-dy, first);
    drawPips(g, x+dx, y+dy, pips(bone)-first);
  }

  private static void drawPips(Graphics g, int x, int y, int value) {
    // Bit i is grid row i/3 and column i%3, with dots 3 px apart; for example value 1 is 16, bit
    // 4, the centre dot.
    for (int i = 0; i < 9; i ++)
      if ((PIPS[value]>>i&1) != 0)
        g.fillRect(x+(i%3-1)*3-1, y+(i/3-1)*3-1, 2, 2);
  }

  /**
   * Запись игры: игроки, счёт, ход, руки, базар и цепочка.
   */
  public byte[] save() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Writes playerCount, turn, roundOver and passes as single bytes, then four score ints, then
    // the hands, boneyard and moves, each as a count byte followed by bytes that fit in a byte
    // (moves go up to 55).
    out.writeByte(playerCount);
    out.writeByte(currentTurn);
    out.writeBoolean(roundOver);
    out.writeByte(passes);
    for (int p = 0; p < 4; p ++)
      out.writeInt(game.menu.statValues[p]);
    for (int p = 0; p < playerCount; p ++)
      writeBones(out, hands[p], handSizes[p]);
    writeBones(out, boneyard, boneyardSize);
    writeBones(out, moves, moveCount);
    return bytes.toByteArray();
  }

  /**
   * Восстановление игры, записанной {@link #save}.
   */
  public void load(byte[] data) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    resetRound();
    playerCount = in.readByte();
    currentTurn = in.readByte();
    roundOver = in.readBoolean();
    passes = in.readByte();
    for (int p = 0; p < 4; p ++)
      game.menu.statValues[p] = in.readInt();
    for (int p = 0; p < playerCount; p ++)
      handSizes[p] = readBones(in, hands[p]);
    boneyardSize = readBones(in, boneyard);
    // Only the move list is stored. Replaying place rebuilds positions, end values and directions,
    // and also refills moves and moveCount.
    int[] played = new int[28];
    for (int i = 0, count = readBones(in, played); i < count; i ++)
      place(played[i]/2, played[i]%2);
    timer = MOVE_MILLIS;
  }

  private static void writeBones(DataOutputStream out, int[] bones, int count) throws IOException {
    out.writeByte(count);
    for (int i = 0; i < count; i ++)
      out.writeByte(bones[i]);
  }

  private static int readBones(DataInputStream in, int[] bones) throws IOException {
    int count = in.readByte();
    for (int i = 0; i < count; i ++)
      bones[i] = in.readByte();
    return count;
  }
}
