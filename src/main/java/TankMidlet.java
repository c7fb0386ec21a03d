/*
 * Starts the application. On the first startApp it shows a splash screen painted by its own thread
 * and builds and starts the game canvas. After a fixed wait it switches the display to the game
 * canvas and runs that canvas on a new thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class TankMidlet extends MIDlet
{
    private Display display;
    public GameCanvas gameCanvas;
    public Thread gameThread;
    public static int loadProgress;
    public boolean started=false;
    public TankMidlet() throws Exception
    {
        
    }
    public final void startApp() throws MIDletStateChangeException
    {
        display = Display.getDisplay(this);
        // The flag stops a later startApp, such as a resume after pauseApp, from building a second
        // game.
        if (!started)
        {
            started=true;
            SplashCanvas splash=new SplashCanvas();
            display.setCurrent(splash);
            Thread thread=new Thread(splash);
            thread.start();
            gameCanvas=new GameCanvas(this);

            gameCanvas.startGame();
            try
            {
            	// Keeps the splash on screen at least 1.5 s after the canvas is ready.
            	Thread.sleep(1500);
            }
            catch (Exception e)
            {
            	
            }
            // lets the splash thread finish and release its logo
            loadProgress=100;
            display.setCurrent(gameCanvas);
            gameThread = new Thread(gameCanvas);
            gameThread.start();
        }
    }
    public final void pauseApp()
    {
    }
    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
