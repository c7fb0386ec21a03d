/*
 * Drives the game's menu screens through Phone, which runs the MIDlet in a headless emulator and
 * presses keys on its canvas, then checks fields of the canvas and the game. The tests share
 * Phone's static MIDlet: menu() reuses it when it sits on the main menu and otherwise launches a
 * new one, and quit() ends it so the next menu() call starts afresh. The Config test depends on
 * restart() keeping the in-memory record store of the running emulator. GameCanvas.musicOn is
 * static, so the test that changes it sets it back to true.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1-6 and 15: start-up, the main menu, Config, About, Help, Quit and the music. */
public class MenuTest
{
    @Test
    public void startUpShowsSplashThenSlidesTitleIntoMenu()
    {
        // launch returns once the game canvas and its game exist, while the splash canvas is still
        // current, so both checks see the splash before the switch.
        Phone.launch();
        assertTrue(Display.getDisplay(Phone.midlet).getCurrent() instanceof SplashCanvas);
        assertTrue(Phone.canvas.inSplashScreen);
        Phone.waitFor("the game canvas", () -> Display.getDisplay(Phone.midlet).getCurrent() == Phone.canvas);
        Phone.waitFor("the menu", () -> !Phone.canvas.inSplashScreen);
        assertTrue(Phone.game.inMenu);
        assertEquals(3, Phone.canvas.scrollBack);
        // back is checked only as a lower bound.
        assertTrue(Phone.canvas.back >= 105);
    }

    @Test
    public void upAndDownMoveTheHighlightWithinTheFiveItems()
    {
        Phone.menu();
        assertEquals(0, Phone.game.selectedItem);
        // Four DOWN presses walk from item 0 to items 1 to 4; the fifth press keeps 4, so the
        // highlight stops at the last item and does not wrap.
        for (int n = 1; n <= 4; n++)
        {
            Phone.press(Canvas.DOWN);
            assertEquals(n, Phone.game.selectedItem);
        }
        Phone.press(Canvas.DOWN);
        assertEquals(4, Phone.game.selectedItem);
        Phone.press(Canvas.UP);
        assertEquals(3, Phone.game.selectedItem);
    }

    @Test
    public void configSwitchesMusicAndTheNextStartReadsTheSavedChoice()
    {
        Phone.menu();
        // Item 1 is Config, which opens menuPage 2.
        Phone.choose(1);
        assertEquals(2, Phone.game.menuPage);
        // RIGHT switches music off and drops the Player; LEFT switches it on and starts a new one.
        Phone.press(Canvas.RIGHT);
        assertFalse(GameCanvas.musicOn);
        assertNull(Phone.canvas.player);
        Phone.press(Canvas.LEFT);
        assertTrue(GameCanvas.musicOn);
        assertPlaying();
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.FIRE);
        assertEquals(0, Phone.game.menuPage);
        quit();
        // musicOn is forced back to true first, so a false value after restart can only come from
        // the choice saved before quitting.
        GameCanvas.musicOn = true;
        Phone.restart();
        Phone.menu();
        assertFalse("the saved choice is read at start", GameCanvas.musicOn);
        GameCanvas.musicOn = true;
    }

    @Test
    public void musicPlaysAtTheMenuAndStopsWhileHidden()
    {
        Phone.launch();
        Phone.waitFor("the menu", () -> !Phone.canvas.inSplashScreen && Phone.game.inMenu);
        assertPlaying();
        // hideNotify releases the Player; after showNotify the test presses UP and only then
        // expects music again.
        Phone.canvas.hideNotify();
        assertNull(Phone.canvas.player);
        Phone.canvas.showNotify();
        Phone.press(Canvas.UP);
        assertPlaying();
    }

    static void assertPlaying()
    {
        Player player = Phone.canvas.player;
        // A Player that exists but is not in the STARTED state fails this check.
        assertTrue("music is playing", player != null && player.getState() == Player.STARTED);
    }

    @Test
    public void aboutShowsTheStudioLinesAndFireReturns()
    {
        Phone.menu();
        Phone.choose(2);
        assertEquals(3, Phone.game.menuPage);
        Image screen = Phone.paint();
        // More than 100 pure white pixels in the rectangle from (10,40) to (170,115) show that the
        // text lines were drawn.
        assertTrue("white text lines are drawn", Phone.count(screen, 0xffffff, 10, 40, 170, 115) > 100);
        Phone.press(Canvas.FIRE);
        assertEquals(0, Phone.game.menuPage);
    }

    @Test
    public void helpScrollsByOneHundredFortyWithinItsBounds()
    {
        Phone.menu();
        Phone.choose(3);
        assertEquals(5, Phone.game.menuPage);
        // Each key moves the Help view by 140, held between 10 and 850: UP at the top stays at 10,
        // DOWN gives 150, six more would give 990 but stop at 850, and UP then gives 710.
        Phone.press(Canvas.UP);
        assertEquals(10, Phone.canvas.pixelPerKey);
        Phone.press(Canvas.DOWN);
        assertEquals(150, Phone.canvas.pixelPerKey);
        for (int i = 0; i < 6; i++)
            Phone.press(Canvas.DOWN);
        assertEquals(850, Phone.canvas.pixelPerKey);
        Phone.press(Canvas.UP);
        assertEquals(710, Phone.canvas.pixelPerKey);
        Phone.press(Canvas.FIRE);
        assertEquals(0, Phone.game.menuPage);
    }

    @Test
    public void quitStopsMusicAndEndsTheMidlet()
    {
        Phone.menu();
        // Quitting must also leave no Player behind.
        quit();
        assertNull(Phone.canvas.player);
    }

    /** Chooses Quit in the menu and waits for the MIDlet to end. */
    static void quit()
    {
        // Item 4 is Quit; the MIDlet has ended once MIDletBridge reports a different current
        // MIDlet.
        Phone.choose(4);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
