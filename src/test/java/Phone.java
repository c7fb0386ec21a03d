import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real TankMidlet in MicroEmulator's headless host, in the test's own class
 * loader, and presses keys on its GameCanvas.
 */
final class Phone
{
    static TankMidlet midlet;
    static GameCanvas canvas;
    static TankBattle game;

    /** Starts TankMidlet in a new emulator and waits until its game canvas exists. */
    static void launch()
    {
        // The system class loader lets the test see the same static fields the game uses. With
        // in-memory record stores, each new emulator starts empty, while restart keeps what was
        // saved.
        launch(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "TankMidlet"}));
    }

    /** Starts TankMidlet again in the running emulator, which keeps its record stores. */
    static void restart()
    {
        // This reuses the running emulator, so the record stores written by the previous MIDlet
        // are still there.
        launch(() -> ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true));
    }

    /** Runs start on a thread of its own; the old game loop stops. */
    static void launch(Runnable start)
    {
        // The old MIDlet is captured before the start, so the wait below can tell the new one
        // apart.
        final MIDlet old = MIDletBridge.getCurrentMIDlet();
        if (game != null)
            game.started = false;
        new Thread(start).start();
        waitFor("the MIDlet to start", () -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            // The wait also covers gameCanvas and its game, because both are read straight after
            // it.
            return m != old && m instanceof TankMidlet && ((TankMidlet) m).gameCanvas != null
                && ((TankMidlet) m).gameCanvas.game != null;
        });
        midlet = (TankMidlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
        game = canvas.game;
    }

    /** Waits for the main menu with its first item selected; starts a new MIDlet if none is there. */
    static void menu()
    {
        // A new MIDlet is launched when the current one is gone or left the main menu page.
        if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet || !game.inMenu || game.menuPage != 0)
            launch();
        waitFor("the main menu", () -> !canvas.inSplashScreen && game.inMenu);
        // Four UP presses bring the highlight back to item 0 from any of the five items, since UP
        // stops at the top.
        for (int i = 0; i < 4; i++)
            press(Canvas.UP);
    }

    /** From the menu, starts the given stage and presses a key on its briefing. */
    static void play(int stage)
    {
        menu();
        // a game loop of an earlier play sees within one step that play has ended
        sleep(400);
        game.stage = stage;
        press(Canvas.FIRE);
        waitFor("the briefing", () -> game.stageReady && game.started);
        press(Canvas.FIRE);
        waitFor("play", () -> game.playing && !game.stageReady);
    }

    static void waitFor(String what, BooleanSupplier done)
    {
        // Each wait fails after 20 seconds and polls every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            sleep(20);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            // An interrupted sleep fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Moves the menu highlight down from the first item to the given one and confirms it. */
    static void choose(int item)
    {
        for (int i = 0; i < item; i++)
            press(Canvas.DOWN);
        press(Canvas.FIRE);
    }

    /** Presses and releases the key of a game action (Canvas.UP, Canvas.FIRE...). */
    static void press(int action)
    {
        // The key code is looked up per game action, so the helper works with whatever keys the
        // canvas maps.
        key(canvas.getKeyCode(action));
    }

    static void key(int keyCode)
    {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
    }

    /** Paints the canvas into a 176x200 image, holding the world lock as the game loop does. */
    static Image paint()
    {
        Image image = Image.createImage(176, 200);
        // Holding the world lock keeps the game loop from changing state halfway through the
        // paint.
        synchronized (game)
        {
            canvas.paint(image.getGraphics());
        }
        return image;
    }

    static int rgb(Image image, int x, int y)
    {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so colours compare as plain 0xRRGGBB.
        return pixel[0] & 0xffffff;
    }

    /** Counts the pixels of one colour in the rectangle from (x0, y0) up to (x1, y1). */
    static int count(Image image, int colour, int x0, int y0, int x1, int y1)
    {
        int n = 0;
        // x1 and y1 are exclusive bounds.
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (rgb(image, x, y) == colour)
                    n++;
        return n;
    }

    /** Moves the player's tank to grid (x, y), as loadStage places it at a stage start. */
    static void placePlayer(int x, int y)
    {
        synchronized (game)
        {
            // Direction 1 is passed, so the player's stats and images are looked up with key 1.
            game.playerTank.init(x, y, 1, game);
        }
    }

    /** Puts an enemy tank of the given type at grid (x, y), as spawnEnemy does. */
    static Tank placeEnemy(int x, int y, int type)
    {
        synchronized (game)
        {
            // This takes the first pooled tank and fails if the pool is empty.
            Tank tank = (Tank) game.enemyPool.elementAt(0);
            game.enemyPool.removeElementAt(0);
            tank.init(x, y, type, game);
            game.enemies.addElement(tank);
            // activeEnemies is raised by hand to stay in step with the enemies list.
            game.activeEnemies++;
            return tank;
        }
    }

    /** Fires a shell at grid (x, y): the player's side when player is true, else an enemy's. */
    static Bullet shell(int x, int y, int direction, boolean player)
    {
        synchronized (game)
        {
            // The taken bullet is used without a null check, so this helper needs a free bullet of
            // that side.
            Bullet bullet = player ? game.takePlayerBullet() : game.takeEnemyBullet();
            bullet.launch(x, y, 11, game, direction);
            (player ? game.playerBullets : game.enemyBullets).addElement(bullet);
            return bullet;
        }
    }
}
