/*
 * Scrolls a fixed list of credit lines upward under a title bar. Its own thread adds scrollSpeed
 * to scrollOffset about every 50 ms while the canvas is shown. Keys change the speed. When the
 * last line has passed the top, or the left soft key is pressed, it returns through
 * Phat_Cash.navigate with nextScreen 2.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class CreditsScreen extends FullCanvas
    implements Runnable
{

    public CreditsScreen()
    {
        scrollSpeed = 1;
        (new Thread(this)).start();
    }

    /**
     * Restarts the scroll from the bottom and makes this canvas current, so navigate opens the
     * credits with this call alone.
     */
    public final void reset()
    {
        scrollOffset = 0;
        scrollSpeed = 1;
        Phat_Cash.display.setCurrent(this);
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(26, 67, 57);
        g.fillRect(0, 0, 176, 208);
        TextScreen.drawTitle(g, "Credits");
        g.setColor(0xffff00);
        g.setFont(Phat_Cash.creditsFont);
        // Line i sits at 178 - scrollOffset + 15 * i, and only lines strictly between y 10 and 188
        // are drawn.
        int y = 208 - scrollOffset - 30;
        g.setClip(0, 20, 176, 184);
        for(int i = 0; i < creditLines.length; i++)
        {
            if(y > 10 && y < 188)
                g.drawString(creditLines[i], 88, y, Graphics.HCENTER | Graphics.TOP);
            y += 15;
        }

        Game.drawSoftKeys(g, (byte)2, (byte)-1);
        // Leave once the last line has scrolled off the top
        if(208 - scrollOffset - 30 + creditLines.length * 15 < 0)
        {
            // With 26 lines of 15 px the block spans 390 px, so this fires once scrollOffset
            // passes 568.
            Phat_Cash.nextScreen = 2;
            Phat_Cash.instance.navigate();
        }
    }

    public final void keyPressed(int i)
    {
        if(i == -6)
        {
            Phat_Cash.nextScreen = 2;
            Phat_Cash.instance.navigate();
        } else
        if(i == getKeyCode(UP))
            scrollSpeed = -10;
        else
        if(i == getKeyCode(DOWN))
            scrollSpeed = 10;
    }

    public final void keyReleased(int i)
    {
        scrollSpeed = 1;
    }

    public final void hideNotify()
    {
        // Drops any held speed and returns to whichever menu opened the credits, as recorded in
        // fromMainMenu.
        scrollSpeed = 1;
        if(!Phat_Cash.fromMainMenu)
            Phat_Cash.display.setCurrent(Phat_Cash.pausedMenu);
        else
            Phat_Cash.display.setCurrent(Phat_Cash.mainMenu);
    }

    public final void run()
    {
        do
        {
            // destroyApp clears instance, which ends this thread; exceptions, interrupted sleeps
            // included, are swallowed so the loop goes on.
            if(Phat_Cash.instance == null)
                return;
            try
            {
                if(isShown())
                {
                    scrollOffset += scrollSpeed;
                    if(scrollOffset < 0)
                        scrollOffset = 0;
                    repaint();
                    serviceRepaints();
                    Thread.sleep(50L);
                } else
                {
                    Thread.sleep(200L);
                }
            }
            catch(Exception _ex) { }
        } while(true);
    }

    public int scrollOffset;
    public int scrollSpeed;
    public static final String creditLines[] = {
        "Programmer:", "Paul Grant", "", "Designer:", "Sam Porter", "", "Artists:", "Mia Lane", "Tom Reed", "", 
        "Composer:", "Ben Hale", "", "Technical Writer:", "Ada Moss", "", "Testers:", "Kim Shaw", "Lea Frost", "", 
        "Producers:", "Sam Porter", "Dan Wolfe", "", "Executive Producer:", "Ray Stone"
    };
}
