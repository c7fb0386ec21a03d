/*
 * Shows a centred logo on a white screen, repainting it from its own thread every 200 ms until
 * TankMidlet.loadProgress reaches 100, and then drops the logo.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable
{
    public static int screenWidth=176;
    public static int screenHeight=200;
    private Image logo;
    public SplashCanvas()
    {
        try
        {
            this.logo = Image.createImage("/logo1.png");
        }
        catch (Exception e)
        {
            
        }
    }
    public final void paint(Graphics g)
    {
         g.setColor(255,255,255);
         // The 300x300 fill covers the fixed 176x200 area that the logo is centred in.
         g.fillRect(0,0,300, 300);
        g.drawImage(this.logo,screenWidth/2,screenHeight/2,g.VCENTER|g.HCENTER);
    }
    public final void run()
    {
        // repaint until the midlet reports loading finished
        while (TankMidlet.loadProgress<100)
        {
            this.setFullScreenMode(true);
            this.repaint();
            this.serviceRepaints();
            try
            {
                Thread.sleep(200);
            }
            catch (Exception ex)
            {
            }
        }
        this.releaseLogo();
    }
    public final void releaseLogo()
    {
        // Dropping the only reference held here lets the image be garbage collected.
        this.logo =null;
    }
}
