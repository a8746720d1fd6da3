/*
 * Starts the MIDlet once for the class through Phone and checks the start-up state and each main
 * menu entry. An entry is opened by setting the menu's selected index and pressing FIRE. The tests
 * share the MIDlet's static state, so tests that switch the sound switch it back. The name order
 * puts the exit test last, because it clears instance, and that also ends the game screen's clock
 * thread.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 1, 2 and 6 to 12 of the MIDlet as the emulator starts it. Each test starts and ends on the
 * main menu; the exit test comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest extends Phone
{
    @BeforeClass
    public static void startMidlet() throws Exception
    {
        start();
    }

    /** Picks an entry of the main menu. */
    static void open(int item) throws Exception
    {
        Phat_Cash.mainMenu.selectedItem = item;
        press(FIRE);
    }

    @Test
    public void job01StartLoadsTonesAndShowsMainMenu()
    {
        // Each of the seven tones must be loaded, and its name labels any failure.
        for(int i = 0; i < 7; i++)
            assertNotNull(Phat_Cash.soundNames[i], Phat_Cash.sounds[i]);
        assertNotNull(Phat_Cash.gameScreen);
        assertSame(Phat_Cash.mainMenu, Phat_Cash.display.getCurrent());
    }

    @Test
    public void job02MenuCursorWrapsAndBlinks() throws Exception
    {
        Menu menu = Phat_Cash.mainMenu;
        menu.selectedItem = 1;
        // UP from entry 1 wraps to entry 7, the last, and DOWN wraps back to 1.
        press(UP);
        assertEquals(7, menu.selectedItem);
        press(DOWN);
        assertEquals(1, menu.selectedItem);
        int frame = menu.blinkFrame;
        // Polls for up to about a second for the cursor's blink frame to change.
        for(int i = 0; frame == menu.blinkFrame; i++)
        {
            assertTrue("the cursor does not blink", i < 50);
            Thread.sleep(20);
        }
    }

    @Test
    public void job06HighScoresOpenAndReturn() throws Exception
    {
        open(2);
        await(Phat_Cash.scoreScreen, 2000);
        // The table opened from the menu has left action 2, and its left soft key leads back to
        // the main menu.
        assertEquals(2, Phat_Cash.scoreScreen.leftAction);
        // 35 is '#', which switches sound off and then back on.
        press(35);
        assertFalse(Phat_Cash.soundOn);
        press(35);
        assertTrue(Phat_Cash.soundOn);
        press(LEFT_SOFT);
        await(Phat_Cash.mainMenu, 2000);
    }

    @Test
    public void job07HelpScrollsAndReturns() throws Exception
    {
        TextScreen help = Phat_Cash.helpScreen;
        open(3);
        await(help, 2000);
        // At the top the scroll state is 2. UP there keeps the first line at 0, and one DOWN gives
        // state 3.
        assertEquals(2, help.scrollState);
        press(UP);
        assertEquals(0, help.firstLine);
        press(DOWN);
        assertEquals(1, help.firstLine);
        assertEquals(3, help.scrollState);
        // Scrolls down until state 1, where the last line of text is the last one visible.
        while(help.scrollState != 1)
            press(DOWN);
        assertEquals(help.lines.length, help.firstLine + help.visibleLines);
        press(LEFT_SOFT);
        await(Phat_Cash.mainMenu, 2000);
    }

    @Test
    public void job08AboutShowsTheMidletVersion() throws Exception
    {
        open(4);
        await(Phat_Cash.aboutScreen, 2000);
        assertTrue(Phat_Cash.aboutText.contains("Version 1.0.0"));
        press(LEFT_SOFT);
        await(Phat_Cash.mainMenu, 2000);
    }

    /** About 1 px each 50 ms: one thread scrolls, not two. */
    @Test
    public void job09CreditsScrollOnePixelATick() throws Exception
    {
        CreditsScreen credits = Phat_Cash.instance.credits;
        open(5);
        await(credits, 2000);
        // At about 1 px per 50 ms, one second gives some 20 px. The upper bound of 22 fails if a
        // second thread also scrolls, and the lower bound leaves room for start-up.
        Thread.sleep(1000);
        int offset = credits.scrollOffset;
        assertTrue("offset " + offset, offset > 5 && offset <= 22);
        // DOWN speeds the scroll up, to more than 30 px in 300 ms.
        press(DOWN);
        Thread.sleep(300);
        assertTrue(credits.scrollOffset > offset + 30);
        press(LEFT_SOFT);
        await(Phat_Cash.mainMenu, 2000);
    }

    @Test
    public void job10SoundItemSwitches() throws Exception
    {
        boolean on = Phat_Cash.soundOn;
        open(6);
        // Each pick flips the flag, so two picks restore it.
        assertEquals(!on, Phat_Cash.soundOn);
        open(6);
        assertEquals(on, Phat_Cash.soundOn);
    }

    /** What is saved is what the next start reads back. */
    @Test
    public void job11SavedDataIsReadBack() throws Exception
    {
        ScoreCanvas table = Phat_Cash.scoreScreen;
        table.names[7] = "Saved";
        Phat_Cash.soundOn = false;
        // saveScores must clear the dirty flag once it has written.
        ScoreCanvas.dirty = true;
        table.saveScores();
        assertFalse(ScoreCanvas.dirty);
        Phat_Cash.soundOn = true;
        // A fresh table reads the store back. The sound flag is stored with the table, so it
        // returns as false.
        ScoreCanvas next = new ScoreCanvas();
        next.loadScores();
        assertEquals("Saved", next.names[7]);
        assertFalse(Phat_Cash.soundOn);
        // Sound goes back on for the test that follows.
        Phat_Cash.soundOn = true;
    }

    @Test
    public void job12ExitOffersTheScoreAndEnds() throws Exception
    {
        // Exit files the current score before the MIDlet ends, so 700 tops the table and is saved,
        // which leaves dirty false.
        Game.score = 700L;
        open(7);
        // instance is null once the MIDlet has ended.
        assertNull(Phat_Cash.instance);
        assertEquals(700L, Phat_Cash.scoreScreen.scores[0]);
        assertFalse(ScoreCanvas.dirty);
    }
}
