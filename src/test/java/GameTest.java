/*
 * Drives the game screen on the emulated phone, partly through Phone's key presses, which reach
 * keyPressed as a handset's keys do, and partly by calling fire, findGroup and hasMove directly.
 * The setup overwrites the dealt board with a checkerboard of colours 1 and 2, so hasMove is false
 * until a test plants a linked group of colour 3 or 4. A planted pair is either the group to sell
 * or the move that keeps the game going. Game's static score, mode and timeLeft carry over from
 * test to test, so a test that needs one of them sets it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 3 to 5 and the rules of the game screen. Each test starts a new game from the main menu
 * and deals its own board.
 */
public class GameTest extends Phone
{
    Game game;

    @BeforeClass
    public static void startMidlet() throws Exception
    {
        start();
    }

    @Before
    public void newGame() throws Exception
    {
        Phat_Cash.display.setCurrent(Phat_Cash.mainMenu);
        await(Phat_Cash.mainMenu, 2000);
        // Entry 1 of the main menu starts a game.
        Phat_Cash.mainMenu.selectedItem = 1;
        press(FIRE);
        game = Phat_Cash.gameScreen;
        await(game, 2000);
        // newGame leaves the cursor where the last test put it, so it is set back to square (0,
        // 0).
        game.cursorX = game.cursorY = 0;
        // No two squares of a colour touch: checkered 1 and 2.
        for(int x = 0; x < 11; x++)
            for(int y = 0; y < 8; y++)
                game.board[x][y] = (byte)(1 + (x + y) % 2);
    }

    /** Pauses the game and picks an entry of the paused menu. */
    static void paused(int item) throws Exception
    {
        press(LEFT_SOFT);
        await(Phat_Cash.pausedMenu, 2000);
        Phat_Cash.pausedMenu.selectedItem = item;
        press(FIRE);
    }

    /** The text of the GAME OVER form shown. */
    static String gameOver() throws Exception
    {
        // Polls every 20 ms for up to 2 s, because the form can appear after the call that ends
        // the game has returned, as when the clock thread ends it.
        long end = System.currentTimeMillis() + 2000;
        while(!(Phat_Cash.display.getCurrent() instanceof Form))
        {
            assertTrue("no GAME OVER form", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Form form = (Form)Phat_Cash.display.getCurrent();
        assertEquals("GAME OVER", form.getTitle());
        // The message is the form's first item, which must be a StringItem.
        return ((StringItem)form.get(0)).getText();
    }

    @Test
    public void job03PlaySellsAGroup() throws Exception
    {
        assertEquals(1, game.level);
        assertEquals(0L, Game.score);
        // Colour 3 at (1, 6), (1, 7) and (2, 7) forms an L of three, and every other square next
        // to it is 1 or 2 from the checkerboard.
        game.board[1][6] = game.board[1][7] = game.board[2][7] = 3;
        // UP from row 0 wraps to row 7, so the cursor lands on (1, 7) and FIRE highlights the
        // group.
        press(RIGHT, UP, FIRE);
        assertEquals(3, game.groupSize);
        // Any cursor move drops the highlight.
        press(RIGHT);
        assertEquals(0, game.groupSize);
        // 53 is the <5> key: the first press highlights the group again and the second sells it.
        press(LEFT, 53, 53);
        // Column 1 loses two squares, so the squares above drop two rows and rows 0 and 1 empty.
        // Column 2 drops one row, which brings the old (2, 6), of colour 1, down to row 7.
        assertEquals(0, game.board[1][1]);
        assertEquals(0, game.board[2][0]);
        assertEquals(1, game.board[2][7]);
        // 10 × 3 × 3 = 90, with no commission because no column sold out. The drop puts colour 2
        // at both (1, 2) and (2, 2), so a move is left and the game goes on.
        assertEquals(90L, Game.score);
        assertEquals(3, game.sold);
        // 35 is '#', which the game hands to the score screen. It switches sound off, and the
        // second press switches it back on.
        press(35);
        assertFalse(Phat_Cash.soundOn);
        press(35);
        // The right soft key opens help, whose left soft key returns to the game. The game's own
        // left soft key then pauses.
        press(RIGHT_SOFT);
        await(Phat_Cash.helpScreen, 2000);
        press(LEFT_SOFT);
        await(game, 2000);
        press(LEFT_SOFT);
        await(Phat_Cash.pausedMenu, 2000);
    }

    @Test
    public void groupsLinkOnlyAcrossSides()
    {
        // Squares that touch only at a corner do not link, and (4, 3) joins both of them by sides.
        game.board[3][3] = game.board[4][4] = 3;
        assertEquals(1, game.findGroup(3, 3));
        game.board[4][3] = 3;
        assertEquals(3, game.findGroup(3, 3));
        assertTrue(game.selected[4][4]);
        // (0, 0) is a lone square, so groupSize becomes 1. The second press then looks the group
        // up again instead of selling it.
        game.fire();
        assertEquals(1, game.groupSize);
        game.fire();
        assertEquals(0, game.sold);
    }

    /** Column 5 sells out: its broker pays and the columns on its left move right. */
    @Test
    public void soldOutColumnPaysAndCloses()
    {
        // Kept to check that the shift moves column 4's array itself to index 5.
        byte[] left = game.board[4];
        // Column 5 holds only a pair of 3 at the bottom, so selling the pair empties the column.
        game.board[5] = new byte[] {0, 0, 0, 0, 0, 0, 3, 3};
        game.board[10][0] = 4;
        game.cursorX = 5;
        game.cursorY = 7;
        game.fire();
        game.fire();
        // 40 for the pair (10 × 2 × 2) plus 100 × level 1 for the sold-out column.
        assertEquals(140L, Game.score);
        assertSame(left, game.board[5]);
        // Columns 0 to 4 each move one place right, and the emptied array ends up at index 0.
        assertEquals(0, game.board[0][7]);
    }

    @Test
    public void job04LevelSharesLeadToTheEnd() throws Exception
    {
        // The colour-3 pair is sold first, and the colour-4 pair on row 0 keeps a move open so
        // that the game does not end.
        game.board[0][7] = game.board[1][7] = 3;
        game.board[5][0] = game.board[6][0] = 4;
        game.cursorY = 7;
        // Level 1 needs sold × 100 ≥ 88 × 80 = 7040. The first pair brings sold to 70, which gives
        // 7000 and falls short, and the second pair's 72 passes.
        game.sold = 68;
        game.fire();
        game.fire();
        assertEquals(1, game.level);
        game.cursorX = 5;
        game.cursorY = 0;
        game.fire();
        game.fire();
        assertEquals(2, game.level);
        assertEquals(8, Game.mode);
        // OK in mode 8 deals level 2, after which play resumes in mode 5 with sold at 0.
        press(LEFT_SOFT);
        assertEquals(5, Game.mode);
        assertEquals(0, game.sold);
        game.board[0][7] = game.board[1][7] = 3;
        game.cursorX = 0;
        game.cursorY = 7;
        // Level 2 needs 88 × 90 = 7920, and 78 plus the pair gives 8000. The board is random here,
        // so the group may be larger, and the test still passes.
        game.sold = 78;
        game.fire();
        game.fire();
        assertEquals(3, game.level);
        press(LEFT_SOFT);
        // An empty board with a single pair in column 10: selling it brings sold to 88, the whole
        // board, which ends level 3 and with it the game.
        for(int x = 0; x < 11; x++)
            game.board[x] = new byte[8];
        game.board[10][6] = game.board[10][7] = 1;
        game.sold = 86;
        game.cursorX = 10;
        game.cursorY = 7;
        game.fire();
        game.fire();
        assertTrue(gameOver().contains("Enter your name"));
        Phat_Cash.instance.commandAction(Phat_Cash.cancelCommand, null);
        await(Phat_Cash.mainMenu, 2000);
    }

    /** No linked pair left ends the game; a ranking score asks for a name. */
    @Test
    public void job04NoMoveEndsWithTheNameForm() throws Exception
    {
        // Once this pair is sold, column 0 drops two rows and still alternates against column 1,
        // so no linked pair is left anywhere.
        game.board[0][6] = game.board[0][7] = 3;
        game.cursorY = 7;
        game.fire();
        // Set between the two presses so that the ending score, 5000 plus 40, ranks.
        Game.score = 5000L;
        game.fire();
        assertFalse(game.hasMove());
        assertTrue(gameOver().contains("HIGHEST"));
        ScoreCanvas table = Phat_Cash.scoreScreen;
        // An empty name keeps the form on screen.
        table.nameField.setString("");
        Phat_Cash.instance.commandAction(Phat_Cash.continueCommand, null);
        assertTrue(Phat_Cash.display.getCurrent() instanceof Form);
        table.nameField.setString("Winner");
        Phat_Cash.instance.commandAction(Phat_Cash.continueCommand, null);
        await(table, 2000);
        assertEquals("Winner", table.names[0]);
        assertEquals(0, table.rank);
        // Waits about a second for the table's letter animation to move on.
        for(int i = 0; table.charIndex == 0; i++)
        {
            assertTrue("no letter lit in turn", i < 50);
            Thread.sleep(20);
        }
        press(LEFT_SOFT);
        await(Phat_Cash.mainMenu, 2000);
    }

    @Test
    public void job04ClockEndsTheGame() throws Exception
    {
        // Three 100 ms ticks run the clock out, and a score of 1 gets the "Try again!" ending.
        Game.timeLeft = 300L;
        Game.score = 1L;
        assertTrue(gameOver().endsWith("Try again!"));
        // The last tick clamps timeLeft to zero.
        assertEquals(0L, Game.timeLeft);
        Phat_Cash.instance.commandAction(Phat_Cash.okCommand, null);
        await(Phat_Cash.mainMenu, 2000);
    }

    @Test
    public void job05PauseStopsTheClockAndReturns() throws Exception
    {
        byte[][] board = game.board;
        press(LEFT_SOFT);
        await(Phat_Cash.pausedMenu, 2000);
        // If the clock were running, 300 ms would be three ticks.
        long time = Game.timeLeft;
        Thread.sleep(300);
        assertEquals(time, Game.timeLeft);
        // The right soft key on the paused menu returns to the game.
        press(RIGHT_SOFT);
        await(game, 2000);
        // A pause from the platform leads to the same menu as the soft key.
        Phat_Cash.instance.pauseApp();
        await(Phat_Cash.pausedMenu, 2000);
        time = Game.timeLeft;
        Thread.sleep(300);
        assertEquals(time, Game.timeLeft);
        // Entry 1 of the paused menu continues the game.
        Phat_Cash.pausedMenu.selectedItem = 1;
        press(FIRE);
        await(game, 2000);
        assertSame(board, game.board);
    }

    /** Paused New Game: no rank starts the next game at once; a rank asks, and Cancel starts it. */
    @Test
    public void job05PausedNewGameEndsThisOne() throws Exception
    {
        // Score is 0 here and does not rank, so entry 2 deals at once and sold goes back to 0.
        game.sold = 10;
        paused(2);
        await(game, 2000);
        assertEquals(0, game.sold);
        // A ranking score makes the same entry ask for a name first, and Cancel then starts the
        // new game with no money.
        Game.score = 5000L;
        paused(2);
        assertTrue(gameOver().contains("Enter your name"));
        Phat_Cash.instance.commandAction(Phat_Cash.cancelCommand, null);
        await(game, 2000);
        assertEquals(0L, Game.score);
    }

    @Test
    public void job05PausedExitGoesToTheMainMenu() throws Exception
    {
        paused(7);
        await(Phat_Cash.mainMenu, 2000);
    }
}
