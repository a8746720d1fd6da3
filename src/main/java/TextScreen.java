/*
 * Shows a title and a block of word-wrapped text, and scrolls it one line at a time when it is too
 * tall for the screen. The constructor wraps the string into lines once. layoutText then fixes how
 * many lines fit, where the block starts and whether scrolling is on. paint draws visibleLines
 * lines from firstLine, and keyPressed moves firstLine while keeping the up and down bits of
 * scrollState in step. The soft keys pass leftTarget or rightTarget to Phat_Cash.navigate.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen extends FullCanvas
{

    public TextScreen(String t, String s)
    {
        font = Phat_Cash.textFont;
        firstLine = 0;
        leftTarget = -1;
        rightTarget = -1;
        title = t;
        wrapText(s);
        reset();
    }

    /**
     * Returns to the top, from which a scrolling text can only move down.
     */
    public final void reset()
    {
        firstLine = 0;
        if(scrollState != 0)
            scrollState = 2;
    }

    /**
     * Wraps greedily by pixel width: character widths are summed until a newline appears or the
     * total passes 169 px. Each line ends at the last space or newline seen, and that character is
     * dropped; for example, "ab cd\nef" gives "ab cd" and "ef".
     */
    public final void wrapText(String s)
    {
        Vector lineVector = new Vector();
        int lastSpaceBefore = 0;
        for(int i = 0; i < s.length();)
        {
            int lineLength = 0;
            int endOfLine;
            for(endOfLine = i; endOfLine != s.length(); endOfLine++)
            {
                char ch = s.charAt(endOfLine);
                lineLength += font.charWidth(ch);
                if(ch == ' ')
                {
                    lastSpaceBefore = endOfLine;
                    continue;
                }
                if(ch == '\n')
                {
                    lastSpaceBefore = endOfLine;
                    break;
                }
                if(lineLength > 169)
                    break;
            }
            // The rest of the text fits on the last line
            if(endOfLine == s.length())
                lastSpaceBefore = endOfLine;

            lineVector.addElement(s.substring(i, lastSpaceBefore));
            i = lastSpaceBefore + 1;
        }

        lines = new String[lineVector.size()];
        for(int j = 0; j < lines.length; j++)
            lines[j] = (String)lineVector.elementAt(j);

        layoutText();
    }

    public final void layoutText()
    {
        int y = 24;
        int bottomTextMargin = 20;
        int height = 208;
        // The fit test allows font height plus 1 per line against 164 px, and scroll mode keeps 22
        // more px for the arrow. With a 13 px font, 12 lines need 168 px, so scrolling turns on
        // and 10 lines show.
        if(lines.length * (font.getHeight() + 1) > (height - y) - bottomTextMargin)
        {
            scrollState = 2;
            visibleLines = ((height - y) - bottomTextMargin - 22) / (font.getHeight() + 1);
        } else
        {
            scrollState = 0;
            visibleLines = lines.length;
        }
        // Half of the spare height goes above the text to centre the block.
        int spare = height - y - bottomTextMargin - visibleLines * (font.getHeight() + 2);
        // The spare height uses the drawing pitch of font height plus 2; in the 13 px example it
        // is 14, giving textY 31, then 20 after the 11 px lift for scrolling.
        y += spare / 2;
        if(scrollState == 2)
            y -= 11;
        textY = y;
    }

    /**
     * Draws the shared title bar: an orange strip across the top 18 px with the text centred in
     * black, also used by the menu and credits screens.
     */
    public static void drawTitle(Graphics g, String s)
    {
        g.setFont(Phat_Cash.titleFont);
        g.setColor(241, 176, 33);
        g.fillRect(1, 1, 174, 18);
        g.setColor(0, 0, 0);
        g.drawString(s, 88, 2, Graphics.HCENTER | Graphics.TOP);
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(26, 67, 57);
        g.fillRect(0, 0, 176, 208);
        int y = textY;
        if(title != null)
            drawTitle(g, title);
        g.setColor(0xffff00);
        g.setFont(font);
        for(int i = 0; i < visibleLines; i++)
        {
            g.drawString(lines[firstLine + i], 88, y, Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight() + 2;
        }

        if(scrollState != 0)
        {
            // Bit 1: can scroll up, bit 2: can scroll down; picks the matching arrow frame
            g.setClip(68, 166, 40, 22);
            // The strip holds 40 px frames: state 1 (up only) uses frame 0, state 2 (down only)
            // frame 1 and state 3 (both) frame 2.
            g.drawImage(arrowImage, 68 - 40 * (scrollState - 1), 166, Graphics.LEFT | Graphics.TOP);
        }
        Game.drawSoftKeys(g, leftTarget, rightTarget);
    }

    public final void keyPressed(int i)
    {
        if(i == -6)
        {
            Phat_Cash.nextScreen = leftTarget;
            Phat_Cash.instance.navigate();
        } else
        if(i == -7)
        {
            Phat_Cash.nextScreen = rightTarget;
            Phat_Cash.instance.navigate();
        } else
        if(scrollState != 0)
            if((scrollState & 1) != 0 && i == getKeyCode(UP))
            {
                // Reaching the top clears the up bit; any other upward step leaves down possible.
                firstLine--;
                if(firstLine == 0)
                    scrollState = 2;
                else
                    scrollState |= 2;
                repaint();
            } else
            if((scrollState & 2) != 0 && i == getKeyCode(DOWN))
            {
                firstLine++;
                // Once the last line is in view, only scrolling up remains.
                if(firstLine + visibleLines >= lines.length)
                    scrollState = 1;
                else
                    scrollState |= 1;
                repaint();
            }
    }

    public Font font;
    public static Image arrowImage;
    public String title;
    public String lines[];
    public int textY;
    public int scrollState;
    public int firstLine;
    public int visibleLines;
    public byte leftTarget;
    public byte rightTarget;
}
