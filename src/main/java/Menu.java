/*
 * Draws a menu whose entry 0 is the title and whose entries 1 onward are selectable, with an
 * animated cursor beside the current one. A background thread advances the cursor frame about
 * every 50 ms while the menu is shown. Key presses either move the selection with wrap-around or
 * pass leftTarget or rightTarget to Phat_Cash.navigate, which reads selectedItem when the target
 * is 0.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class Menu extends FullCanvas
    implements Runnable
{
    public Menu(String items[])
    {
        leftTarget = -1;
        rightTarget = -1;
        this.items = items;
        selectedItem = 1;
        (new Thread(this)).start();
    }

    public final synchronized void paint(Graphics g)
    {
        int y = 25;
        g.setColor(26, 67, 57);
        g.setClip(0, 0, 176, 188);
        g.fillRect(0, 0, 176, 188);
        TextScreen.drawTitle(g, items[0]);
        g.setFont(Phat_Cash.titleFont);
        for(int i = 1; i < items.length; i++)
        {
            String s = items[i];
            // Index 6 is the Sound entry in both menus that Phat_Cash builds, so it shows the live
            // soundOn state.
            if(i == 6)
                s += Phat_Cash.soundOn ? " < ON >" : " <OFF>";
            if(i == selectedItem)
            {
                // The selected label gets a blue copy one pixel right and down, and the yellow
                // text is drawn over it.
                g.setColor(0, 172, 234);
                g.drawString(s, 89, y + 1, Graphics.HCENTER | Graphics.TOP);
                g.setColor(0xffff00);
                // Animated cursor frame cut out of the button image strip
                g.setClip(2, y + 1, 11, 11);
                // Frames are 11 px wide, and blinkFrame 0 to 14 selects frames 21 to 35; for
                // example, blinkFrame 3 shifts the strip left by 264 px.
                g.drawImage(Game.buttonImages[0], 2 - 11 * (21 + blinkFrame), y + 1, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, 176, 188);
            }
            g.setColor(0xffff00);
            g.drawString(s, 88, y, Graphics.HCENTER | Graphics.TOP);
            // Rows are 17 px apart from y 25, so with seven entries the last row starts at 127.
            y += 17;
        }

        Game.drawSoftKeys(g, leftTarget, rightTarget);
    }

    public final void keyPressed(int i)
    {
        // -6 and -7 are the FullCanvas left and right soft keys.
        if(i == -6 || i == getKeyCode(FIRE))
        {
            Phat_Cash.nextScreen = leftTarget;
            Phat_Cash.instance.navigate();
        } else
        if(i == -7)
        {
            Phat_Cash.nextScreen = rightTarget;
            Phat_Cash.instance.navigate();
        } else
        if(i == getKeyCode(UP))
        {
            // UP from the first entry goes to items.length - 1, the last entry, and DOWN past the
            // last entry returns to 1.
            if(selectedItem == 1)
                selectedItem = items.length;
            selectedItem--;
        } else
        if(i == getKeyCode(DOWN))
        {
            selectedItem++;
            if(selectedItem == items.length)
                selectedItem = 1;
        }
        repaint();
    }

    public final void hideNotify()
    {
    }

    public final void run()
    {
        do
        {
            if(Phat_Cash.instance == null)
                return;
            try
            {
                if(isShown())
                {
                    Thread.sleep(50L);
                    // blinkFrame cycles through 15 values and wraps to 0.
                    blinkFrame++;
                    if(blinkFrame == 15)
                        blinkFrame = 0;
                    repaint();
                    serviceRepaints();
                } else
                {
                    Thread.sleep(500L);
                }
            }
            catch(Exception _ex) { }
        } while(true);
    }

    public String items[];
    /**
     * A target of -1 matches no branch in navigate, so that key has no effect.
     */
    public byte leftTarget;
    public byte rightTarget;
    public int selectedItem;
    public int blinkFrame;
}
