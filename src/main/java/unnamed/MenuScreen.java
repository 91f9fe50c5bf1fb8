/*
 * Builds, updates and draws the game's menu screens on a 132 by 176 screen, and turns menu choices
 * into game actions. loadImages must run first: it creates the item Vector, sets the menu geometry
 * and loads the frame art. showMenu then fills that Vector for one menu type, binds each row and
 * soft key to an action code, and ends with layoutItems. Each call to update reads keys to move
 * the cursor or scroll and to fire soft keys, and paint draws the table art, the framed menu, the
 * rows and the scroll bar. Cursor and scroll positions are kept per menu type in 18-entry arrays,
 * so a list menu shown again keeps its cursor, and actions either run at once through
 * performAction or wait one update through setPendingAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance serves every menu; menuType selects which content showMenu builds and which slot of
 * the per-menu arrays is in use.
 */
public class MenuScreen {
	/**
	 * Milliseconds collected toward the next repeat step of a held cursor or scroll key; reset to
	 * 0 at each step.
	 */
	private int scrollState;
	/**
	 * 0 while the menu is shown and reads input; 1 while a deferred action waits, during which
	 * paint shows only the wait text.
	 */
	private int menuState = 0;

	/**
	 * highlightColor draws the scroll bar outline and the soft key labels.
	 */
	private static int highlightColor = 0xffff00, dimColor = 0x503711;

	// screen size
	private static final int LCD_WIDTH = 132, LCD_HEIGHT = 176;

	/**
	 * menuType is also the index into cursorIndexes and scrollOffsets. itemMode 0 is a list with a
	 * cursor and 1 is text that only scrolls; -1, set by resetMenu, matches neither, so update
	 * then moves nothing.
	 */
	private int menuType, itemMode;

	/**
	 * Menu content box, set in loadImages: it starts at (15, 20) and is 132 - 2*15 = 102 wide and
	 * 176 - 20 - 32 = 124 high.
	 */
	private int menuX, menuY, menuWidth, menuHeight;

	/**
	 * contentWidth is the width rows are wrapped to and centred in. It is menuWidth less the
	 * scroll bar and margin (102 - 2 - 2 = 98) while rows are built, and layoutItems widens it to
	 * the full 102 when no scrolling is needed.
	 */
	private int rightMargin, contentWidth;

	/**
	 * Scroll bar track geometry. scrollOffsetY is the thumb's pixel offset down the track, and
	 * boneHeight is the thumb image height, read only when the table art is loaded.
	 */
	public int scrollBarX, scrollBarY, scrollBarWidth, scrollbarHeight, scrollOffsetY, boneHeight;

	/**
	 * Rows are drawn at textX, the middle of the content width: 15 + 98/2 = 64 when the bar is
	 * shown.
	 */
	private int textX, itemAnchor;

	/**
	 * Pixel scroll of each menu's content, indexed by menuType like cursorIndexes.
	 */
	private int[] scrollOffsets;

	/**
	 * Sum of all row heights and width of the widest row, recomputed by layoutItems; maxItemWidth
	 * sets the width of the red highlight bar.
	 */
	private int contentHeight, maxItemWidth;

	/**
	 * Rows of the current menu as Widget objects; in list mode each must also be a SelectableItem.
	 * Null until loadImages runs, and again after clearItems.
	 */
	private Vector items;

	/**
	 * itemActions and itemArgs run parallel to the rows and give the action code and argument for
	 * the row at the cursor. cursorIndexes keeps the selected row per menu type. In the soft key
	 * arrays index 0 is the left key and 1 the right key, matching where paint draws the labels.
	 */
	private int[] itemActions, itemArgs, 
		cursorMemory, cursorIndexes, softKeyActions, softKeyArgs;

	/**
	 * An empty label marks a soft key as absent: paint does not draw it and fireSoftKey ignores
	 * it.
	 */
	private String[] softKeyLabels;

	private GameResources game;

	/**
	 * Source of key state; it also supplies the MIDlet for action 10.
	 */
	private GameScreen input;

	/**
	 * Action code and argument stored by setPendingAction and run on the next update.
	 */
	private int pendingAction, pendingArg;

	// score per player
	public int[] statValues = {0, 0, 0, 0};

	/**
	 * hideBorders suppresses the table and border art, the soft key labels and the startup sound
	 * track. newGameStarted is true while a game is in progress and is cleared when a score limit
	 * ends it. canResume starts as whether a saved game exists.
	 */
	public boolean hideBorders = false, newGameStarted = false, canResume = false;

	/**
	 * Frame art in index order: menuBorderImages are the left, top, right and bottom edges,
	 * menuImages the four corners, ornamentImages the top and bottom centre pieces, and
	 * scrollImages the up and down arrows.
	 */
	private Image[] menuBorderImages;

	private Image[] menuImages;

	private Image[] ornamentImages;

	private Image[] scrollImages;

	/**
	 * Tile for the frame background and the bone image background; both tiling loops step by its
	 * height on each axis.
	 */
	private Image menuBackgroundImage;

	/**
	 * Sizes of the edge images, used by paint as tiling steps and frame offsets.
	 */
	private int menuBackgroundHeight, bottomShadowHeight, topShadowHeight;
	private int topShadowWidth;
	private int bottomShadowWidth;
	private int sideShadowWidth;
	private int sideShadowHeight;

	/**
	 * Set only after every frame image loads, so a failed load leaves it false and the next
	 * loadImages tries again.
	 */
	private boolean imagesLoaded = false;

	/**
	 * Registration and other-game text, not assigned in this class. Any of them may be null, and
	 * case 11 of showMenu checks the game names for that.
	 */
	public static String game2Name, game1Name, name, game1Code, contact1, game2Code, contact3, game3Code, game3Name, friendText;

	/**
	 * Cleared by the constructor when friendText is missing; decides whether the main menu lists
	 * the tell-a-friend row.
	 */
	public boolean canTellFriend = true;

	/**
	 * Row index of the selected player in the results menu, or -1 for none; paint draws a red bar
	 * behind that row when menuType is 6.
	 */
	private int highlightedItem;

	/**
	 * Items stay null here, so loadImages must run before the first showMenu.
	 */
	public MenuScreen(GameResources game, GameScreen input) {
		// The string test compares by reference, so a non-interned empty text counts as present.
		if (friendText == null || friendText == "") {
			canTellFriend = false;
		}

		menuState = 0;
		this.game = game;

		this.input = input;

		items = null;

		itemActions = null;

		itemArgs = null;

		cursorMemory = new int[18];

		cursorIndexes = new int[18];

		scrollOffsets = new int[18];

		// All 18 slots start at cursor 0 and scroll 0; 18 covers menu types 0 to 17, the ones
		// showMenu handles.
		for(int i = 0; i < 18; i++) {
			cursorMemory[i] = 0;
			cursorIndexes[i] = 0;
			scrollOffsets[i] = 0;
		}

		// Both soft keys start blank with action -1, which performAction does nothing for.
		softKeyLabels = new String[] {"", ""};

		softKeyActions = new int[] {-1, -1};

		softKeyArgs = new int[] {-1, -1};

		// Read once here; in this class only actions 6, 7 and 8 clear it afterwards.
		canResume = this.game.hasSavedGame();
	}

	/**
	 * Sets the layout and creates a fresh empty item Vector on every call, but loads images only
	 * until one full load succeeds. Sound track 0 starts only when borders are shown and sound is
	 * on.
	 */
	public void loadImages() {
		if(!hideBorders && game.soundEnabled) game.soundPlayer.play(0, -1);
		items = new Vector();

		menuX = 15;
		this.menuY = 20;
		scrollBarWidth = 2;

		rightMargin = 2;

		menuWidth = LCD_WIDTH - (menuX * 2);
		menuHeight = LCD_HEIGHT - this.menuY - 32;

		// Rows are anchored by their top centre, so textX is the middle of each row.
		itemAnchor = Graphics.TOP | Graphics.HCENTER;

		if(!imagesLoaded) {
			try {
				// Table, border and bone art load only when tablesLoaded is set; paint reads the
				// table and border images on every call, so they must exist before the first
				// paint.
				if(game.state.tablesLoaded) {
					// A table image failure is only logged; the border and bone images below still
					// load.
					try {
						game.state.tableImage = Image.createImage("/table1.png");
						// Without soundOn the second table slot reuses the first image, so the
						// background repeats one picture.
						if(GameState.soundOn)	game.state.tableImageAlt = Image.createImage("/table2.png");
						else	game.state.tableImageAlt = game.state.tableImage;
					} catch (Exception ex) {
						System.out.println("error loading tables..." + ex);
					}
					game.state.borderImages = new Image[4];
					game.state.boneImages = new Image[2];
					game.state.borderImages[0] = Image.createImage("/border_left.png");
					game.state.borderImages[1] = Image.createImage("/border_top.png");
					game.state.borderImages[2] = Image.createImage("/border_right.png");
					game.state.borderImages[3] = Image.createImage("/border_bottom.png");

					game.state.boneImages[0] = Image.createImage("/bone_vertical.png");
					// The thumb height that updateScrollBar uses comes from the vertical bone
					// image.
					boneHeight = game.state.boneImages[0].getHeight();
				}
				menuBorderImages = new Image[4];
				menuImages = new Image[4];
				ornamentImages = new Image[2];
				scrollImages = new Image[2];


				menuBorderImages[0] = Image.createImage("/menu_left.png");
				menuBorderImages[1] = Image.createImage("/menu_top.png");
				menuBorderImages[2] = Image.createImage("/menu_right.png");
				menuBorderImages[3] = Image.createImage("/menu_bottom.png");

				menuImages[0] = Image.createImage("/menu_corner_topleft.png");
				menuImages[1] = Image.createImage("/menu_corner_topright.png");
				menuImages[2] = Image.createImage("/menu_corner_bottomleft.png");
				menuImages[3] = Image.createImage("/menu_corner_bottomright.png");

				menuBackgroundImage = Image.createImage("/menu_tile.png");

				ornamentImages[0] = Image.createImage("/menu_uzorchic_top.png");
				ornamentImages[1] = Image.createImage("/menu_uzorchic_bottom.png");

				scrollImages[0] = Image.createImage("/menu_scroller_up.png");
				scrollImages[1] = Image.createImage("/menu_scroller_down.png");

				// The track starts below the up arrow and is shortened by two arrow heights; with
				// an 8 px arrow it starts at y 28 and is 124 - 16 = 108 px long.
				scrollBarY = this.menuY + scrollImages[0].getHeight();

				scrollbarHeight = menuHeight - (scrollImages[0].getHeight() * 2);

				menuBackgroundHeight = menuBackgroundImage.getHeight();
				topShadowHeight = menuBorderImages[1].getHeight();
				bottomShadowHeight = menuBorderImages[3].getHeight();
				sideShadowWidth = menuBorderImages[0].getWidth();
				topShadowWidth = menuBorderImages[1].getWidth();
				bottomShadowWidth = menuBorderImages[3].getWidth();
				sideShadowHeight = menuBorderImages[0].getHeight();

				imagesLoaded = true;
			} catch (Exception ex) {
				System.out.println("GUI::load error..." + ex);
			}
		}
	}

	/**
	 * Drops the row list and stops sound track 0. loadImages must run again before the next
	 * showMenu, because resetMenu uses the Vector.
	 */
	public void clearItems() {
		items.setSize(0);
		items = null;
		game.soundPlayer.stopTrack(0);
	}


	/**
	 * resetMenu first empties the rows and blanks both soft keys, then one case adds rows and
	 * bindings, and layoutItems measures them at the end. A menu type without a case leaves an
	 * empty menu with itemMode -1.
	 */
	public void showMenu(int menuType) {
		this.menuType = menuType;

		resetMenu();

		switch(this.menuType) {
		case 0: //main menu
			itemMode = 0;

			// Seven slots leave room for the optional tell-a-friend row. Rows are added from
			// StringTable entries 12, 27, 2, 3, 16, the optional 54 and 5, in that order, matching
			// the itemArgs menus 9 or 1, 10, 2, 3, 4, 16 and 5.
			itemActions = new int[7];

			itemArgs = new int[7];

			itemArgs[0] = -1;

			itemActions[0] = 0;

			// The first item takes 9 as its argument when there is no game to resume, and 1
			// otherwise. itemActions[0] is 0, so the item opens that menu.
			if(!newGameStarted && !canResume) {
				itemArgs[0] = 9;
			} else {
				itemArgs[0] = 1;
			}

			// Glyph mode wraps with the bitmap font from GameResources and the extra false flag;
			// otherwise the device font in GameState is used. Every label is built in 0xE47B0A,
			// the same colour deselectItem restores.
			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[12], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[27], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[12], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[27], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[2], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[2], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}


			itemActions[1] = 0;
			itemArgs[1] = 10;

			itemActions[2] = 0;

			itemArgs[2] = 2;

			itemActions[3] = 0;

			itemArgs[3] = 3;

			itemActions[4] = 0;

			itemArgs[4] = 4;


			// With tell a friend, the list has seven items and slot 6 is used; without it, slot 6 is
			// unused and the list has six items.
			if (canTellFriend) {
				itemActions[5] = 0;
				itemArgs[5] = 16;
				itemActions[6] = 0;
				itemArgs[6] = 5;
			}
			else {
				itemActions[5] = 0;
				itemArgs[5] = 5;
			}


			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[3], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[16], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				if (canTellFriend) {
					items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[54], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				}
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[5], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[3], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[16], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				if (canTellFriend) {
					items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[54], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				}
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[5], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			// The left key runs the row at the cursor (action 1); the right key opens the exit
			// question, menu 5.
			setSoftKey(0, StringTable.strings[7], 1, -1);

			setSoftKey(1, StringTable.strings[5], 0, 5);

			break;

		case 1: //continue or new game
			itemMode = 0;
			// Row 0 resumes the saved game (action 6); row 1 opens the new game menu, 9.
			itemActions = new int[] { 6, 0 };

			itemArgs = new int[] { -1, 9 };

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[26], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[0], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[26], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[0], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			setSoftKey(0, StringTable.strings[7], 1, -1);

			setSoftKey(1, StringTable.strings[11], 0, 0);

			break;


		case 2: //option menu
			itemMode = 0;
			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[13] + "..." + (game.musicEnabled ? StringTable.strings[18] : StringTable.strings[19])	, GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));

				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[14] + "..." + (game.soundEnabled ? StringTable.strings[18] : StringTable.strings[19]) , GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[13] + "..." + (game.musicEnabled ? StringTable.strings[18] : StringTable.strings[19])	, GameState.font, contentWidth), GameState.font, 0xE47B0A));

				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[14] + "..." + (game.soundEnabled ? StringTable.strings[18] : StringTable.strings[19]) , GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}
			// Each row flips its setting (actions 4 and 5) and rebuilds this menu.
			// cursorIndexes[2] survives the rebuild, so the cursor stays on the row just toggled.
			itemActions = new int[2];

			itemActions[0] = 4;
			itemActions[1] = 5;

			itemArgs = new int[] { -1, -1 };

			setSoftKey(0, StringTable.strings[7], 1, -1);
			setSoftKey(1, StringTable.strings[11], 0, 0);
			break;


		case 3:
			itemMode = 0;

			// Rows open menus 14 and 15, whose back keys return here to menu 3.
			itemActions = new int[] {0, 0};

			itemArgs = new int[] {14, 15};

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[15], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[45], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[15], GameState.font, contentWidth, false), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[45], GameState.font, contentWidth, false), GameState.font, 0xE47B0A));
			}


			setSoftKey(0, StringTable.strings[7], 1, -1);

			setSoftKey(1, StringTable.strings[11], 0, 0);

			break;

		case 4://about screen

			// Text-only screen; only the right key, back to the main menu, is set.
			itemMode = 1;

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[17], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[17], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			setSoftKey(1, StringTable.strings[11], 0, 0);

			break;

		case 5: //exit question

			itemMode = 1;

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[6], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[6], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			// The left key saves through action 2; the right key returns to the main menu.
			setSoftKey(0, StringTable.strings[8], 2, -1);
			setSoftKey(1, StringTable.strings[9], 0, 0);
			break;

		case 6: // round results screen:
		{

			itemMode = 1;

			// A corrupt save replaces the results with the licence page. The nested showMenu lays
			// out menu 11, and then this call's layoutItems runs once more on the same rows.
			if(GameResources.saveCorrupt) {
				newGameStarted = false;

				showMenu(11);

				break;
			}


			// winner is never reassigned, so it always names player 0. place ends as 1 plus the
			// number of other players listed before player 0.
			int playerCount = game.state.playerCount,
			winner = 0, winnerListed = 0, place = 1;


			String[] playerNames = {StringTable.strings[42],StringTable.strings[43],StringTable.strings[44]};

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[32] + ":\n", GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[32] + ":\n", GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}


			// The streak changes only when a round has ended: a won round extends it and may raise
			// bestStreak, and a lost one resets it to 0.
			if(game.state.roundOver) {
				if(game.state.roundWon) {
					game.streak++;
					if(game.bestStreak < game.streak) game.bestStreak = game.streak;
				} else {
					game.streak = 0;
				}

			}

			// Score mode 1 ends the game once any player passes 100; score mode 0 ends it once any
			// player passes 5. Each check counts a game in gamesPlayed when it ends.
			if(game.state.scoreMode == 1) {
				for(int i = 0; i < playerCount; i++) {
					if(statValues[i] > 100) newGameStarted = false;
				}

				// gamesPlayed counts whenever newGameStarted is false after the check, including
				// when it was already false before this screen was built.
				if(!newGameStarted) game.gamesPlayed++;
			} else if(game.state.scoreMode == 0) {
				for(int i = 0; i < playerCount; i++) {
					if(statValues[i] > 5) {
						newGameStarted = false;
						// In mode 0 a win is counted when player 0 is among those past 5.
						if(i == winner) game.wins++;
					}
				}

				if(!newGameStarted) game.gamesPlayed++;
			}

			// listedPlayers is a bitmask of players already listed, with bit k for player k. The 1
			// << k tests assume at most 31 players, and statValues holds only four.
			int listedPlayers = 0,
			selected;
			String result = "";
			highlightedItem = -1;

			// Each pass picks one unlisted player. Example in mode 0 with scores 3, 6 and 2 for
			// players 0 to 2: the passes pick 1, then 0, then 2, and place becomes 2 because
			// player 1 came before player 0.
			for(int j = 0; j < playerCount; j++) {
				selected = 0;

				// low and best are the starting marks for the ascending and descending search;
				// when no unlisted player beats them, selected stays 0.
				int low = 9999, best = -1;


				for(int k = 0; k < playerCount; k++) {

					if(game.state.scoreMode == 0) {
						// Score mode 0 lists players from highest to lowest score. A player whose
						// bit is already set in listedPlayers is skipped, so each player is listed
						// exactly once.
						if(best < statValues[k] && (1 << k & listedPlayers) == 0) {
							best = statValues[k];
							selected = k;
						}
					} else {
						// Score mode 1 lists players from lowest to highest score.
						if(low > statValues[k] && (1 << k & listedPlayers) == 0) {
							low = statValues[k];
							selected = k;
						}
					}
				}

				listedPlayers += 1 << selected;

				// Player 0's row shows the strings[51] label instead of a numbered name.
				if(selected == winner) {
					winnerListed = 1;
					result = "[" + StringTable.strings[51] + "] : " + statValues[selected];
				} else {
					if(winnerListed == 0) place++;
					// IntMath.mod keeps the name index in 0..2 even when selected - 1 is -1,
					// which happens for player 0.
					result = "[" + selected + "]" + playerNames[IntMath.mod(selected - 1, 3)] + " : " + statValues[selected];
				}

				if(GameState.useGlyphFont) {
					// The selected player's row is drawn red. highlightedItem is j + 1 because row
					// 0 is the header, and only glyph mode sets it, so the red bar appears only
					// there.
					if(selected == game.state.selectedPlayer) {
						items.addElement(new MultiLineLabel(TextWrapper.wrap(result, GameResources.font, contentWidth, false), GameResources.font, 0xff0000));
						highlightedItem = j + 1;
					} else {
						items.addElement(new MultiLineLabel(TextWrapper.wrap(result, GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
					}
				} else {
					if(selected == game.state.selectedPlayer) {
						items.addElement(new MultiLineLabel(TextWrapper.wrap(result, GameState.font, contentWidth), GameState.font, 0xff0000));
					} else {
						items.addElement(new MultiLineLabel(TextWrapper.wrap(result, GameState.font, contentWidth), GameState.font, 0xE47B0A));
					}
				}
			}


			// While the game goes on, the left key starts the next round with the current player
			// count. Otherwise it leads to the new game menu, and the game-over and place lines
			// are added.
			if(newGameStarted) {
				setSoftKey(0, StringTable.strings[30], 3, game.state.playerCount);
			} else {

				// In mode 1 player 0 gets a win when the game has ended, their score is at most
				// 100 and they were listed first, which means they had the lowest score.
				if(game.state.scoreMode == 1 && winner < playerCount && statValues[winner] < 101 && place == 1) {
					game.wins++;
				}

				setSoftKey(0, StringTable.strings[31], 0, 9);

				if(GameState.useGlyphFont) {
					items.addElement(new MultiLineLabel(TextWrapper.wrap("\n" + StringTable.strings[29], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
					items.addElement(new MultiLineLabel(TextWrapper.wrap("\n" + StringTable.strings[52] + " " + place + " " + StringTable.strings[53], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));					
				} else {
					items.addElement(new MultiLineLabel(TextWrapper.wrap("\n" + StringTable.strings[29], GameState.font, contentWidth), GameState.font, 0xE47B0A));

					items.addElement(new MultiLineLabel(TextWrapper.wrap("\n" + StringTable.strings[52] + " " + place + " " + StringTable.strings[53], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				}
			}

			setSoftKey(1, StringTable.strings[28], 0, 0);

		}
		break;

		case 7://hand chooser

			itemMode = 0;

			// Each row calls action 7 with a player count of 2, 3 or 4.
			itemActions = new int[] {7, 7, 7};

			itemArgs = new int[] {2, 3, 4};

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[21], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[22], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[23], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[21], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[22], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[23], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			setSoftKey(0, StringTable.strings[7], 1, -1);
			setSoftKey(1, StringTable.strings[11], 0, 9);

			break;

		case 8: // in-round menu:
		{                         
			// Text screen with no soft keys set, so neither key fires from it.
			itemMode = 1;

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(game.state.statusText,  GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));	
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(game.state.statusText,  GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			// The bone image is added only when the frame art is loaded and boneOffset is not -1;
			// the spacer before it appears only in glyph mode.
			if(imagesLoaded) {
				if(game.state.boneOffset != -1) {
					if(GameState.useGlyphFont) {
						items.addElement(new Spacer(5, 5));
					}
					int width = game.state.boneImages[0].getWidth();
					int height = game.state.boneImages[0].getHeight();
					// tiled background sized for the bone laid sideways
					Image  backgroundImage = Image.createImage(height, width);
					Graphics g3 = backgroundImage.getGraphics();

					// The tile is drawn from the top left in steps of its height on both axes
					// until the whole image is covered.
					for(int i =0; i < height; i+=menuBackgroundHeight) {
						for(int j = 0; j < width; j+=menuBackgroundHeight) {
							g3.drawImage(menuBackgroundImage, i, j, Graphics.LEFT | Graphics.TOP);
						}

					}

					ImageRow compositeRow = new ImageRow(backgroundImage);

					// drawBone paints into backgroundImage, the image given to compositeRow,
					// centred at ((height + 1) / 2, width / 2).
					game.state.drawBone(g3, (height + 1)/2, width/2, game.state.boneImages[1], game.state.boneOffset, game.state.boneFlip, 1);

					items.addElement(compositeRow);

				}
			}
		}

		break;

		case 9: /* new game menu: */
			itemMode = 0;
			// Row 0 opens the hand chooser, menu 7; row 1 runs action 8, which ignores its
			// argument of 4.
			itemActions = new int[] {0, 8};
			itemArgs = new int[] {7, 4};

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[24], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[25], GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[24], GameState.font, contentWidth), GameState.font, 0xE47B0A));
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[25], GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}

			setSoftKey(0, StringTable.strings[7], 1, -1);
			// Back goes to the main menu, or to menu 1 when a game can be continued; this is the
			// same test the main menu's first row uses.
			if(!newGameStarted && !canResume) {
				setSoftKey(1, StringTable.strings[11], 0, 0);
			} else {
				setSoftKey(1, StringTable.strings[11], 0, 1);
			}


			break;


		case 10://User statistics screen

			itemMode = 1;

			// The counters are shown as game holds them; on this screen they change only through
			// the results menu and the streak logic there.
			String stats = StringTable.strings[47] + game.gamesPlayed + "\n"
				+ StringTable.strings[48] + game.wins + "\n"
				+ StringTable.strings[49] + game.streak + "\n"
				+ StringTable.strings[50] + game.bestStreak + "\n";

			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(stats, GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(stats, GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}


			setSoftKey(1, StringTable.strings[11], 0, 0);

			break;

		case 11://Licence activation page

			itemMode = 1;

			String result = StringTable.strings[33];
			// The registration key is compared to the literal by reference, then checked for null.
			// A set key shows the name and contact3 with only a back key; an unset key also offers
			// activation through action 9.
			if (GameResources.registrationKey != "" && GameResources.registrationKey != null) {
				String registered = result + " " + StringTable.strings[35] + " " + name + " " + StringTable.strings[36] + " " + contact3;
				setSoftKey(1, StringTable.strings[28], 0, 0);
				result = registered;
			}
			else {				
				String notRegistered = result + " " + StringTable.strings[34];
				result = notRegistered;
				setSoftKey(0, StringTable.strings[39], 9, -1);
				setSoftKey(1, StringTable.strings[28], 0, 0);
			}

			result = result + "\n";

			result = result + contact1;

			boolean hasOtherGames = false;

			// Other games are listed only for names that are non-blank after trimming.
			if (game1Name != null || game2Name != null || game3Name != null) {
				if ((game1Name != null && !game1Name.trim().equals("")) || (game2Name != null && !game2Name.trim().equals("")) || (game3Name != null && !game3Name.trim().equals(""))) {
					hasOtherGames = true;
				}
			}

			if (hasOtherGames) {
				// One header line comes before the listed games, then one line for each non-blank
				// name with its code.
				result = result + "\n" + StringTable.strings[37] + " " + contact3 + "\n";
				if (game1Name != null && !game1Name.trim().equals("")) {
					result = result + "\n" + game1Name + " : " + game1Code;
				}
				if (game2Name != null && !game2Name.trim().equals("")) {
					result = result + "\n" + game2Name + " : " + game2Code;
				}
				if (game3Name != null && !game3Name.trim().equals("")) {
					result = result + "\n" + game3Name + " : " + game3Code;
				}
			}	

			if(GameState.useGlyphFont) {	
				items.addElement(new MultiLineLabel(TextWrapper.wrap(result,  GameResources.font, menuWidth, false), GameResources.font, 0xE47B0A));				
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(result,  GameState.font, menuWidth), GameState.font, 0xE47B0A));
			}		

			break;

		case 12: //validation failed, re-enter data form
			itemMode = 1;
			// Shown after a failed check in action 9; it repeats the entered name and contact3.
			String data = StringTable.strings[38] + " " + StringTable.strings[35] + " " + name + " " + StringTable.strings[36] + " " + contact3;

			if (GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(data, GameResources.font, menuWidth, false), GameResources.font, 0xE47B0A));
			}
			else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(data, GameState.font, menuWidth), GameState.font, 0xE47B0A));
			}
			setSoftKey(1, StringTable.strings[28], 0, 0);

			break;

		case 13://Validation succeeded screen

			itemMode = 1;
			if (GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[40], GameResources.font, menuWidth, false), GameResources.font, 0xE47B0A));
			}
			else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[40], GameState.font, menuWidth), GameState.font, 0xE47B0A));
			}
			setSoftKey(1, StringTable.strings[28], 0, 0);

			break;

		case 14:

			itemMode = 1;
			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[20],  GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));	
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[20],  GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}
			// Back returns to menu 3, the menu that opens this page.
			setSoftKey(1, StringTable.strings[11], 0, 3);

			break;

		case 15:

			itemMode = 1;
			if(GameState.useGlyphFont) {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[46],  GameResources.font, contentWidth, false), GameResources.font, 0xE47B0A));	
			} else {
				items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[46],  GameState.font, contentWidth), GameState.font, 0xE47B0A));
			}
			setSoftKey(1, StringTable.strings[11], 0, 3);

			break;

		case 16://Tell a friend page
			itemMode =1;

			// This page always uses the device font, even in glyph mode.
			items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[55],  GameState.font, menuWidth), GameState.font, 0xE47B0A));

			// The left key opens an InfoScreen through action 10.
			setSoftKey(0, StringTable.strings[58], 10, -1);
			setSoftKey(1, StringTable.strings[11], 0, 0);

			break;

		case 17://Tell a friend: not sent page
			itemMode =1;

			items.addElement(new MultiLineLabel(TextWrapper.wrap(StringTable.strings[57],  GameState.font, menuWidth), GameState.font, 0xE47B0A));

			setSoftKey(1, StringTable.strings[11], 0, 0);

			break;
		}

		layoutItems();
	}

	/**
	 * Called with the milliseconds since the last call. In state 0 it moves the cursor or the
	 * scroll for held keys and fires soft keys; in state 1 it runs the deferred action.
	 */
	public void update(long elapsed) {

		switch(menuState) {
		case 0:

			// Pressing up or down primes the delay so the first repeat tick fires at once. After
			// that, a held key repeats every 250 ms in list mode and every 50 ms in text mode.
			if(input.wasPressed(16) || input.wasPressed(8)) {
				scrollState = 250;
			}

			switch(itemMode) {
			case 0: //selectable items
				// In list mode key 8 moves the cursor back and key 16 moves it forward, and both
				// wrap around the ends.
				if(items.size() > 0) {     
					if(input.wasPressed(8) || input.isHeld(8)) {
						scrollState += (int)elapsed;
						if(scrollState >= 250) {
							scrollState = 0;
							deselectItem(cursorIndexes[menuType]);
							// When everything fits, only the cursor moves and the scroll is left
							// alone.
							if(contentHeight <= menuHeight) {
								if(cursorIndexes[menuType] > 0)	cursorIndexes[menuType]--;
								else	cursorIndexes[menuType] = items.size() - 1;
							} else {
								if(cursorIndexes[menuType] > 0) {
									cursorIndexes[menuType]--;

									// Moving back keeps one font line of space above the new row.
									// With 20 px rows, cursor 3 and a 12 px font, the row's top is
									// at 60, so an offset above 48 is pulled to 48, but never
									// below 0.
									int prevItemsHeight = 0;
									for(int i = 0; i < cursorIndexes[menuType]; i++) prevItemsHeight += ((Widget)items.elementAt(i)).getHeight();

									if(scrollOffsets[menuType] > prevItemsHeight - GameState.font.getHeight()) {
										scrollOffsets[menuType] = prevItemsHeight - GameState.font.getHeight();
										if(scrollOffsets[menuType]  < 0) {
											scrollOffsets[menuType] = 0;
										}
									}
								} else {
									// Wrapping to the last row aims one font line past the bottom,
									// but the cap always wins when the font height is positive, so
									// the offset ends at contentHeight - menuHeight.
									cursorIndexes[menuType] = items.size() - 1;
									scrollOffsets[menuType] = contentHeight + GameState.font.getHeight() - menuHeight;

									if(scrollOffsets[menuType] > contentHeight - menuHeight) {
										scrollOffsets[menuType] = contentHeight - menuHeight;
									}
								}              
							}
							selectItem(cursorIndexes[menuType]);

							updateScrollBar();
						}
					}
					if(input.wasPressed(16) || input.isHeld(16)) {
						scrollState += (int)elapsed;
						if(scrollState >= 250) {
							scrollState = 0;
							deselectItem(cursorIndexes[menuType]);
							if(contentHeight <= menuHeight) {
								if(cursorIndexes[menuType] < items.size() - 1)
									cursorIndexes[menuType]++;
								else
									cursorIndexes[menuType] = 0;
							} else {
								if(cursorIndexes[menuType] < items.size() - 1) {
									cursorIndexes[menuType]++;

									int prevItemsHeight = 0;
									// The sum includes the new row, so moving forward keeps one
									// font line below it visible. With 20 px rows and cursor 6 the
									// rows end at 140, and an offset under 140 + 12 - 124 = 28 is
									// raised to 28.
									for(int i = 0; i < cursorIndexes[menuType] + 1; i++) prevItemsHeight += ((Widget)items.elementAt(i)).getHeight();

									if(scrollOffsets[menuType] + menuHeight < prevItemsHeight + GameState.font.getHeight()) {
										scrollOffsets[menuType] = prevItemsHeight + GameState.font.getHeight() - menuHeight;

										if(scrollOffsets[menuType] > contentHeight - menuHeight) {
											scrollOffsets[menuType] = contentHeight - menuHeight;
										}
									}
								} else {
									// Wrapping to the first row returns to the top.
									cursorIndexes[menuType] = 0;
									scrollOffsets[menuType] = 0;
								}
							}
							selectItem(cursorIndexes[menuType]);

							updateScrollBar();
						}
					}
				}
				break;
			case 1: // scrolling text
				// Text mode scrolls 6 px per 50 ms step and does nothing when the text fits.
				if(items.size() > 0 && contentHeight > menuHeight) {     
					if(input.wasPressed(8) || input.isHeld(8)) {
						scrollState += (int)elapsed;
						if(scrollState >= 50) {
							scrollState = 0;
							if(scrollOffsets[menuType] > 0) {
								scrollOffsets[menuType] -= 6;
								if(scrollOffsets[menuType]  < 0) scrollOffsets[menuType] = 0;
							}
							updateScrollBar();
						}
					}
					if(input.wasPressed(16) || input.isHeld(16)) {
						scrollState += (int)elapsed;
						if(scrollState >= 50) {
							scrollState = 0;
							// Text mode stops one pixel short of the list-mode limit, at
							// contentHeight - 1 - menuHeight.
							if(scrollOffsets[menuType] < contentHeight - 1 - menuHeight) {
								scrollOffsets[menuType] += 6;
								if(scrollOffsets[menuType] > contentHeight - 1 - menuHeight) scrollOffsets[menuType] = contentHeight - 1 - menuHeight;
							}
							updateScrollBar();
						}
					}
				}
				break;
			}

			// wasPressed is true only in the frame after a press, so a tap or a hold fires a soft
			// key once.
			if(input.wasPressed(1) || input.wasPressed(4)) {
				// Soft keys run their action at once, not through setPendingAction.
				fireSoftKey(0);
			}

			if(input.wasPressed(2) || input.wasPressed(4194304)) { 
				fireSoftKey(1);
			}

			break;

		// Deferred actions run one update after setPendingAction. This lets paint show the wait
		// text for a frame first.
		case 1:
			performAction(pendingAction, pendingArg);
			menuState = 0;
			break;
		}
	}

	/**
	 * Draws the table and its border, then, in state 0, the menu frame, the visible rows, the
	 * scroll bar and the soft key labels; state 1 draws only the wait text. The table and border
	 * images in game.state are read on every call, even when hideBorders skips drawing them.
	 */
	public void paint(Graphics g) {
		int tableHeight, tableAltHeight, borderLeftWidth, borderTopHeight;

		int xSoftKey1, ySoftKey1, xSoftKey2, ySoftKey2; 

		tableHeight = game.state.tableImage.getHeight();

		tableAltHeight = game.state.tableImageAlt.getHeight();    

		borderLeftWidth = (game.state.borderImages[0]).getWidth();
		borderTopHeight = game.state.borderImages[1].getHeight();

		if(!hideBorders) {
			// Four table strips are stacked down the screen, alternating the two table images.
			g.drawImage(game.state.tableImage, borderLeftWidth, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.tableImageAlt, borderLeftWidth, tableHeight, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.tableImage, borderLeftWidth, tableHeight + tableAltHeight, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.tableImageAlt, borderLeftWidth, tableHeight * 2 + tableAltHeight, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.borderImages[0], 0, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.borderImages[1], borderLeftWidth, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.borderImages[2], LCD_WIDTH - borderLeftWidth, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(game.state.borderImages[3], borderLeftWidth, LCD_HEIGHT - borderTopHeight, Graphics.TOP|Graphics.LEFT);
		}
		if(menuState == 0) {
			int contentHeightTrim, shadowL, shadowT, contentHeightFinal;

			// The frame shrinks to fit short content and stops at menuHeight for long content.
			if(contentHeight > menuHeight) {
				contentHeightTrim = menuHeight;
			} else {
				contentHeightTrim = contentHeight;
			}

			shadowL = menuX - sideShadowWidth;

			// The frame is centred on the menu box: with 40 px of content and a 6 px top edge,
			// shadowT = 20 + 62 - 20 - 6 = 56.
			shadowT = menuY + menuHeight/2 - contentHeightTrim/2 - topShadowHeight;

			contentHeightFinal = contentHeightTrim + topShadowHeight + bottomShadowHeight;

			// The clip trims tiles and edge pieces that run past the frame's right and bottom
			// ends.
			g.setClip(shadowL, shadowT, menuWidth + (2 * sideShadowWidth), contentHeightFinal);

			for(int y = shadowT; y < shadowT + contentHeightFinal; y+= menuBackgroundHeight) {

				for(int x = shadowL; x < shadowL + menuWidth; x+= menuBackgroundHeight) {

					g.drawImage(menuBackgroundImage, x, y, Graphics.TOP|Graphics.LEFT);

				}

			}
			for(int t = shadowT; t < (shadowT + contentHeightFinal); t+= sideShadowHeight) {
				g.drawImage(menuBorderImages[0], shadowL, t, Graphics.TOP|Graphics.LEFT);//left
				g.drawImage(menuBorderImages[2], (shadowL + menuWidth) + sideShadowWidth, t, Graphics.TOP|Graphics.LEFT);	//right
			}	

			for(int k = shadowL; k < (shadowL + menuWidth + (2 * sideShadowWidth)); k+= topShadowWidth) {
				//top
				g.drawImage(menuBorderImages[1], k, shadowT, Graphics.TOP|Graphics.LEFT);
			}

			for(int b = shadowL; b < (shadowL + menuWidth + (2 * sideShadowWidth)); b+= bottomShadowWidth) {
				//bottom
				g.drawImage(menuBorderImages[3], b, shadowT + contentHeightTrim + topShadowHeight, Graphics.TOP|Graphics.LEFT);					
			}

			g.drawImage(menuImages[0], shadowL, shadowT, Graphics.TOP|Graphics.LEFT);				
			g.drawImage(menuImages[1], shadowL + menuWidth + sideShadowWidth, shadowT, Graphics.TOP|Graphics.LEFT);
			g.drawImage(menuImages[2], shadowL, shadowT + contentHeightTrim + topShadowHeight, Graphics.TOP|Graphics.LEFT);
			g.drawImage(menuImages[3], shadowL + menuWidth + sideShadowWidth, shadowT + contentHeightTrim + topShadowHeight, Graphics.TOP|Graphics.LEFT);

			g.drawImage(ornamentImages[0], shadowL + (menuWidth / 2) + sideShadowWidth, shadowT, Graphics.TOP | Graphics.HCENTER);


			g.drawImage(ornamentImages[1], shadowL + (menuWidth / 2) + sideShadowWidth, shadowT + contentHeightTrim + topShadowHeight + bottomShadowHeight, Graphics.BOTTOM | Graphics.HCENTER);

		}
		switch(menuState) {
		case 0:
			// Rows are clipped to the content area, so a partly scrolled row is cut at its edges.
			g.setClip(menuX, this.menuY, contentWidth, menuHeight);

			int itemOffsetY = 0, contentCenteringY = 0;

			// Short content is centred vertically; long content starts at menuY and moves up by
			// the scroll offset.
			if(contentHeight < menuHeight) {
				contentCenteringY = (menuHeight - contentHeight)/2;
			}

			for(int i = 0; i < items.size(); i++) {
				Widget item = ((Widget)items.elementAt(i));
				// Rows outside the visible band are skipped, but their height still advances
				// itemOffsetY.
				if(item.overlaps(menuY + contentCenteringY + (itemOffsetY - scrollOffsets[menuType]), menuY, menuHeight)) {
					if(this.itemMode == 0) {
						if(this.cursorIndexes[menuType] == i) {
							// The red bar behind the cursor row is drawn only in glyph mode;
							// device-font menus show the cursor only by the SelectableItem colour.
							if(GameState.useGlyphFont) {
								g.setColor(0xaa0000);
								g.fillRect(menuX + (contentWidth >> 1) - (maxItemWidth >> 1), this.menuY + contentCenteringY + (itemOffsetY - scrollOffsets[menuType]) + 2, maxItemWidth, item.getHeight());
							}
						}
					}
					if(menuType == 6) {

						if(i == highlightedItem) {
							g.setColor(0xaa0000);
							g.fillRect(menuX + (contentWidth >> 1) - (maxItemWidth >> 1), this.menuY + contentCenteringY + (itemOffsetY - scrollOffsets[menuType]) + 2, maxItemWidth, item.getHeight());
						}


					}
					item.draw(g, textX, this.menuY + contentCenteringY + (itemOffsetY - scrollOffsets[menuType]), itemAnchor);
				}
				itemOffsetY += item.getHeight();
			}

			// The clip is reset so the scroll bar and the soft keys outside the content area can
			// draw.
			g.setClip(0, 0, LCD_WIDTH, LCD_HEIGHT);

			if(contentHeight > menuHeight) {
				g.setColor(highlightColor);

				g.drawRect(scrollBarX, scrollBarY - 1, scrollBarWidth, scrollbarHeight + 1);

				// The thumb is centred half its height below scrollBarY + scrollOffsetY, so its
				// top sits at that offset down the track.
				g.drawImage(game.state.boneImages[0], scrollBarX + (scrollBarWidth / 2) + 1, scrollBarY + scrollOffsetY + (game.state.boneImages[0].getHeight()/2), Graphics.HCENTER | Graphics.VCENTER);				

				g.drawImage(scrollImages[0], scrollBarX + (scrollBarWidth / 2) + 1, scrollBarY - (scrollImages[0].getHeight()) - 1, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(scrollImages[1], scrollBarX + (scrollBarWidth / 2) + 1, scrollBarY + (scrollbarHeight) + (scrollImages[1].getHeight()) + 1, Graphics.BOTTOM | Graphics.HCENTER);

			}

			if(!hideBorders) {

				xSoftKey1 = 1 + borderLeftWidth;
				ySoftKey1 = LCD_HEIGHT - (1 + borderTopHeight);

				xSoftKey2 = (LCD_WIDTH -1) - borderLeftWidth;
				ySoftKey2 = ySoftKey1;

				g.setFont(GameState.font);

				g.setColor(highlightColor);
				// Labels are tested against the empty literal by reference, as in fireSoftKey.
				if(softKeyLabels[0] != "") {
					if(GameState.useGlyphFont) GameResources.font.drawString(g, softKeyLabels[0], xSoftKey1, ySoftKey1, Graphics.BOTTOM|Graphics.LEFT); else g.drawString(softKeyLabels[0], xSoftKey1, ySoftKey1, Graphics.BOTTOM|Graphics.LEFT);
				}
				if(softKeyLabels[1] != "") {
					if(GameState.useGlyphFont) GameResources.font.drawString(g, softKeyLabels[1], xSoftKey2, ySoftKey2, Graphics.BOTTOM|Graphics.RIGHT); else g.drawString(softKeyLabels[1], xSoftKey2, ySoftKey2, Graphics.BOTTOM|Graphics.RIGHT);
				}

			}
			break;

		case 1:
			g.setColor(0xE47B0A);
			g.drawString(StringTable.strings[10], LCD_WIDTH/2, LCD_HEIGHT/2, Graphics.TOP|Graphics.HCENTER);

			break;
		}
	}

	/**
	 * Defers an action to the next update so that paint can show the wait text first.
	 */
	public void setPendingAction(int type, int arg) {
		pendingAction = type;
		pendingArg = arg;
		menuState = 1;
	}

	/**
	 * Dispatches an action code; codes without a case do nothing, including the -1 of a blank soft
	 * key. Cases 0, 4, 5, 9 and 11 rebuild the menu through showMenu, while 3, 6, 7 and 8 call
	 * game.goBack.
	 */
	private void performAction(int type, int arg) {
		switch(type) {
		case 0:	//change menu
			showMenu(arg);
			break;
		case 1: //run the action of the item at the cursor
			// itemActions picks the action for the item under the cursor. itemArgs, when set,
			// replaces the soft key's argument; both arrays must be at least as long as the item
			// list.
			int subType = itemActions[cursorIndexes[menuType]], subArg = arg;

			// Menus with itemMode 1 do not set itemArgs, so for them the soft key's own
			// argument passes through. A -1 entry passes -1 on to the sub-action.
			if(itemArgs != null)	subArg = itemArgs[cursorIndexes[menuType]];
			performAction(subType, subArg);
			break;

		case 2: //save
			game.saveState();
			break;

		case 3: //next round
			game.state.roundOver = true;

			game.goBack();
			break;

		case 4: //toggle music
			game.musicEnabled = !game.musicEnabled;

			if(!game.musicEnabled) game.musicPlayer.stop();

			showMenu(2);
			break;

		case 5: //toggle sound
			game.soundEnabled = !game.soundEnabled;

			if(!game.soundEnabled) {
				game.soundPlayer.stop();
			} else {
				game.soundPlayer.play(0, -1);
			}

			showMenu(2);
			break;

		case 6: //resume game
			// game.resetGame runs only while canResume is true, and clearing the flag means later
			// calls, goBack included, only return to the game.
			if(canResume) {
				canResume = false;
				newGameStarted = true;
				game.resetGame();
			}
			game.goBack();
			break;

		case 7: //select a hand
			game.state.currentTurn = 0;

			canResume = false;
			newGameStarted = true;


			// arg is the player count from the hand chooser: 2, 3 or 4.
			game.state.setPlayerCount(arg);
			game.state.roundOver = true;

			game.goBack();

			// Scores are cleared after goBack returns, and all four slots are zeroed whatever the
			// player count.
			for(int i = 0; i < 4; i++) statValues[i] = 0;
			break;

		case 8: // play again
			game.state.currentTurn = 0;

			canResume = false;
			newGameStarted = true;

			// Play again keeps the player count and only resets the round.
			game.state.resetRound();

			game.state.roundOver = true;      

			game.goBack();        

			for(int i = 0; i < 4; i++) statValues[i] = 0;
			break;

		case 9:
			// Checks the registration name against contact3. Success activates with the name and
			// shows menu 13; failure shows menu 12.
			if (Validator.validate(name, contact3)) {
				game.activate(name);
				showMenu(13);
			}
			else {
				showMenu(12);
			}
			break;

		case 10:
			InfoScreen info = new InfoScreen(game, StringTable.strings[54], StringTable.strings[56], "+7", 12);
			// The InfoScreen replaces the current displayable, so this menu is no longer shown
			// until something sets it back.
			Display.getDisplay(input.getMidlet()).setCurrent(info);
			break;
		case 11:
			//tell a friend
			if (Validator.validate(friendText, game.friendNumber)) {
				showMenu(0);
			}
			else {
				showMenu(17);
			}


			break;

		}
	}

	/**
	 * Index 0 is the left key and 1 the right key.
	 */
	private void setSoftKey(int index, String label, int type, int arg) {
		softKeyLabels[index] = label;
		softKeyActions[index] = type;
		softKeyArgs[index] = arg;
	}

	/**
	 * A key whose label is the same String object as the empty literal set by resetMenu counts as
	 * blank and does nothing.
	 */
	private void fireSoftKey(int index) {
		if(softKeyLabels[index] != "") {
			performAction(softKeyActions[index], softKeyArgs[index]);
		}
	}

	/**
	 * Maps the scroll range onto the track less the thumb. Multiplying before dividing keeps the
	 * precision: with scroll 30, track 108, thumb 20, content 200 and menu 124, the result is 30 *
	 * 88 / 76 = 34, and full scroll of 76 gives 88, so the thumb's bottom meets the track end.
	 */
	private void updateScrollBar() {

		if(contentHeight > menuHeight) {
			scrollOffsetY = scrollOffsets[menuType] * (scrollbarHeight - boneHeight) / (contentHeight - menuHeight);
		} else {
			scrollOffsetY = 0;
		}
	}

	/**
	 * Valid only in list mode, where every row is a SelectableItem; 0xFFDE00 marks the cursor row.
	 */
	private void selectItem(int index) {
		((SelectableItem)(items.elementAt(index))).setHighlight(0xFFDE00);
	}

	/**
	 * Restores the colour that every label is built with.
	 */
	private void deselectItem(int index) {
		((SelectableItem)(items.elementAt(index))).setHighlight(0xE47B0A);
	}

	/**
	 * Sets the narrow content width before the rows are built, so labels are wrapped to 98 px even
	 * when layoutItems later widens the area to 102.
	 */
	private void resetMenu() {
		contentWidth = menuWidth - scrollBarWidth - rightMargin;

		scrollBarX = menuX + menuWidth - scrollBarWidth;

		textX = menuX + (contentWidth >> 1);

		items.setSize(0);

		setSoftKey(0, "", -1, -1);

		setSoftKey(1, "", -1, -1);

		// itemMode stays -1 when a menu type has no case.
		itemMode = -1;
	}


	/**
	 * Measures the rows, picks the content width and brings the cursor and scroll into range; it
	 * must run after the rows are added and before update or paint use them.
	 */
	private void layoutItems() {

		// A saved cursor beyond the new row count goes back to row 0 with scroll 0. With no rows,
		// items.size() - 1 is -1, so the cursor is reset every time.
		if(cursorIndexes[menuType] < 0 || cursorIndexes[menuType] > items.size() - 1) {
			cursorIndexes[menuType] = 0;
			scrollOffsets[menuType] = 0;
		}

		contentHeight = 0;
		maxItemWidth = 0;

		for(int i = 0; i < items.size(); i++){
			Widget item = ((Widget)items.elementAt(i));
			contentHeight += item.getHeight();
			if(item.getWidth() > maxItemWidth) maxItemWidth = item.getWidth();
		}

		if(contentHeight <= menuHeight) {
			contentWidth = menuWidth;
		} else {
			contentWidth = menuWidth - scrollBarWidth - rightMargin;
		}

		textX = menuX + (contentWidth >> 1);

		scrollBarX = menuX + menuWidth - scrollBarWidth;

		if(itemMode==0) {
			// The cursor row gets its highlight colour; list menus keep their saved scroll unless
			// it is negative.
			if(items.size() > 0)
				selectItem(cursorIndexes[menuType]);
			if(scrollOffsets[menuType] < 0) {
				if(contentHeight > menuHeight) {
					int prevItemsHeight = 0;
					for(int i = 0; i < cursorIndexes[menuType]; i++) prevItemsHeight += ((Widget)items.elementAt(i)).getHeight();
					// A negative offset is rebuilt to show the cursor row with one font line above
					// it, then kept between 0 and contentHeight - menuHeight.
					scrollOffsets[menuType]  = prevItemsHeight - GameState.font.getHeight();  
					if(scrollOffsets[menuType]  < 0) {
						scrollOffsets[menuType] = 0;
					}
					if(scrollOffsets[menuType] > contentHeight - menuHeight) {
						scrollOffsets[menuType] = contentHeight - menuHeight;
					}
				} else {
					scrollOffsets[menuType] = 0;
				}
			}
		}
		if(itemMode == 1) {
			// Text screens always reopen at the top.
			scrollOffsets[menuType] = 0;
		}
		updateScrollBar();
	}

	/**
	 * Same as action 6: resumes a saved game if one is pending, then returns to the game.
	 */
	public void goBack() {
		performAction(6, -1);
	}
}
