import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. board[x][y] holds the stock colour 1 to 4 of each square, 0 where it has been
 * sold; row 0 is the top. A broker stands on the top square of each column. Its own thread runs
 * the clock while the screen is shown.
 */
public class Game extends FullCanvas
    implements Runnable
{
    public Game()
    {
        (new Thread(this)).start();
    }

    /**
     * New game: level 1, no money, shown at once.
     */
    public final void newGame()
    {
        level = 1;
        score = 0L;
        mode = 5;
        restart();
        Phat_Cash.display.setCurrent(this);
    }

    /**
     * Deals the board of the current level and sets the clock.
     */
    public final void restart()
    {
        for(int x = 0; x < 11; x++)
        {
            for(int y = 0; y < 8; y++)
                board[x][y] = (byte)(1 + random.nextInt(4));

        }

        sold = 0;
        groupSize = 0;
        timeLeft = 120000L;
        repaint();
    }

    /**
     * Marks in selected the squares linked to (x, y) by its colour and returns how many they are.
     */
    public final int findGroup(int x, int y)
    {
        selected = new boolean[11][8];
        return mark(x, y, board[x][y]);
    }

    public final int mark(int x, int y, byte colour)
    {
        if(x < 0 || x >= 11 || y < 0 || y >= 8 || colour == 0 || board[x][y] != colour || selected[x][y])
            return 0;
        selected[x][y] = true;
        return 1 + mark(x - 1, y, colour) + mark(x + 1, y, colour) + mark(x, y - 1, colour) + mark(x, y + 1, colour);
    }

    /**
     * The first press highlights the group under the cursor, a second one sells it. A lone square
     * is never highlighted.
     */
    public final void fire()
    {
        if(groupSize > 1 && selected[cursorX][cursorY])
            sell();
        else
            groupSize = findGroup(cursorX, cursorY);
    }

    /**
     * Sells the highlighted group. The squares above fall into its place, a column sold out pays
     * its broker's commission and the columns on its left move right to close the gap. Then the
     * level's share, or the lack of a move, may end the level or the game.
     */
    public final void sell()
    {
        Phat_Cash.playSound(3);
        score += 10L * groupSize * groupSize;
        sold += groupSize;
        groupSize = 0;
        boolean fell = false;
        for(int x = 0; x < 11; x++)
        {
            byte column[] = board[x];
            boolean hit = false;
            int to = 7;
            for(int y = 7; y >= 0; y--)
                if(selected[x][y])
                {
                    column[y] = 0;
                    hit = true;
                } else
                if(column[y] != 0)
                {
                    byte b = column[y];
                    column[y] = 0;
                    fell |= to != y;
                    column[to--] = b;
                }

            if(hit && to == 7)
            {
                score += 100L * level;
                Phat_Cash.playSound(4);
            }
        }

        if(fell)
            Phat_Cash.playSound(5);
        boolean moved = false;
        int to = 10;
        for(int x = 10; x >= 0; x--)
            if(board[x][7] != 0)
            {
                byte column[] = board[x];
                board[x] = board[to];
                moved |= to != x;
                board[to--] = column;
            }

        if(moved)
            Phat_Cash.playSound(6);
        if(sold * 100 >= 88 * shares[level])
        {
            Phat_Cash.playSound(2);
            if(level == 3)
            {
                Phat_Cash.scoreScreen.handleCommand(2052);
            } else
            {
                level++;
                mode = 8;
            }
        } else
        if(!hasMove())
            Phat_Cash.scoreScreen.handleCommand(2052);
        repaint();
    }

    public final boolean hasMove()
    {
        for(int x = 0; x < 11; x++)
        {
            for(int y = 0; y < 8; y++)
                if(board[x][y] != 0 && (x < 10 && board[x + 1][y] == board[x][y] || y < 7 && board[x][y + 1] == board[x][y]))
                    return true;

        }

        return false;
    }

    /**
     * Called by pauseApp: the game leaves for the paused menu, so the clock stops until Continue.
     */
    public final void pause(int reason)
    {
        if(isShown())
        {
            Phat_Cash.nextScreen = 5;
            Phat_Cash.instance.navigate();
        }
    }

    public final void keyPressed(int i)
    {
        int action = getGameAction(i);
        if(i == -6)
        {
            Phat_Cash.nextScreen = mode;
            Phat_Cash.instance.navigate();
        } else
        if(i == -7)
        {
            // Help's OK comes back to the game.
            Phat_Cash.resumeGame = true;
            Phat_Cash.nextScreen = 10;
            Phat_Cash.instance.navigate();
        } else
        if(i == KEY_POUND)
            Phat_Cash.scoreScreen.keyPressed(i);
        else
        if(mode == 5)
        {
            // <5> has no game action on every phone.
            if(i == KEY_NUM5 || action == FIRE)
                fire();
            else
            if(action == LEFT || action == RIGHT || action == UP || action == DOWN)
            {
                cursorX = (cursorX + (action == LEFT ? 10 : action == RIGHT ? 1 : 0)) % 11;
                cursorY = (cursorY + (action == UP ? 7 : action == DOWN ? 1 : 0)) % 8;
                groupSize = 0;
            }
        }
        repaint();
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(26, 67, 57);
        g.fillRect(0, 0, 176, 208);
        TextScreen.drawTitle(g, "Level " + level);
        g.setFont(Phat_Cash.smallFont);
        g.setColor(0xffff00);
        g.drawString("$" + score, 2, 22, Graphics.LEFT | Graphics.TOP);
        g.drawString(timeLeft / 60000L + ":" + (timeLeft / 10000L) % 6L + (timeLeft / 1000L) % 10L, 174, 22, Graphics.RIGHT | Graphics.TOP);
        for(int x = 0; x < 11; x++)
        {
            int top = 8;
            for(int y = 7; y >= 0; y--)
                if(board[x][y] != 0)
                {
                    top = y;
                    g.setColor(colours[board[x][y]]);
                    g.fillRect(16 * x + 1, 53 + 16 * y, 14, 14);
                    if(groupSize > 1 && selected[x][y])
                    {
                        g.setColor(0xffffff);
                        g.drawRect(16 * x + 3, 55 + 16 * y, 9, 9);
                    }
                }

            // The broker is frame 0 of the button strip.
            if(top < 8)
            {
                g.setClip(16 * x + 2, 41 + 16 * top, 11, 11);
                g.drawImage(buttonImages[0], 16 * x + 2, 41 + 16 * top, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, 176, 208);
            }
        }

        g.setColor(0xffffff);
        g.drawRect(16 * cursorX, 52 + 16 * cursorY, 15, 15);
        if(mode == 8)
        {
            g.setColor(241, 176, 33);
            g.fillRect(28, 100, 120, 24);
            g.setColor(0, 0, 0);
            g.setFont(Phat_Cash.titleFont);
            g.drawString("Level " + level, 88, 103, Graphics.HCENTER | Graphics.TOP);
        }
        drawSoftKeys(g, (byte)mode, (byte)10);
    }

    /**
     * Paints the bottom strip with the labels of two soft key targets; -1 leaves a side empty.
     */
    public static void drawSoftKeys(Graphics g, byte left, byte right)
    {
        g.setClip(0, 0, 176, 208);
        g.drawImage(buttonImages[1], 0, 188, Graphics.LEFT | Graphics.TOP);
        g.setColor(0xffff00);
        g.setFont(Phat_Cash.plainFont);
        if(left != -1)
            g.drawString(Phat_Cash.buttonLabels[left], 2, 207, Graphics.LEFT | Graphics.BOTTOM);
        if(right != -1)
            g.drawString(Phat_Cash.buttonLabels[right], 174, 207, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Stops once instance is cleared. The clock runs only while the game is shown and in play.
     */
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
                    Thread.sleep(100L);
                    if(mode == 5 && timeLeft > 0L && isShown())
                    {
                        timeLeft -= 100L;
                        if(timeLeft <= 0L)
                        {
                            timeLeft = 0L;
                            Phat_Cash.scoreScreen.handleCommand(2052);
                        }
                    }
                    repaint();
                } else
                {
                    Thread.sleep(500L);
                }
            }
            catch(Exception _ex) { }
        } while(true);
    }

    public static Image buttonImages[];
    public static long score;
    public static long timeLeft;
    /**
     * The target of the left soft key: 5 (Pause) in play, 8 (OK) once a level is cleared.
     */
    public static int mode;
    public byte board[][] = new byte[11][8];
    public boolean selected[][] = new boolean[11][8];
    public int groupSize;
    public int cursorX;
    public int cursorY;
    public int level;
    public int sold;
    public final Random random = new Random();
    /**
     * Percent of the 88 squares to sell on each level: level 3 must be sold out.
     */
    public static final int shares[] = {
        0, 80, 90, 100
    };
    public static final int colours[] = {
        0, 0xe02020, 0x20c020, 0x2060ff, 0xf0f000
    };
}
