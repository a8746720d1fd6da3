/*
 * Shows a logo, then a splash picture with a progress bar, while its own thread loads resources
 * one step per pass: the images, the score canvas with its saved scores, the Game object and the
 * text screens. After loading, the splash stays up until a key is pressed or about seven seconds
 * pass. Then the main menu becomes current and the intro sound stops. loadStep drives both the
 * loader and the bar that paint draws; steps 0 to 9 load, and later passes only wait.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas
    implements Runnable
{
    public SplashScreen()
    {
        painted = false;
        soundPending = true;
        Phat_Cash.display.setCurrent(this);
        (new Thread(this)).start();
    }

    public final void run()
    {
        // Only images 3 and 4 land here, filled in order through buttonIndex.
        Game.buttonImages = new Image[imagePaths.length - 2];
        long sinceSleep = System.currentTimeMillis();
        do
        {
            if(Phat_Cash.instance == null)
                break;
            try
            {
                // Step 0 also goes on to load the first image in the same pass.
                if(loadStep == 0)
                {
                    Phat_Cash.scoreScreen = new ScoreCanvas();
                    Phat_Cash.scoreScreen.loadScores();
                }
                if(loadStep <= 9)
                {
                    // Steps 0 to 5 load the six images, steps 6 and 7 only advance the bar, step 8
                    // builds the game and step 9 the text screens.
                    if(imageIndex < imagePaths.length)
                    {
                        // Once the splash image has loaded, sinceSleep is reset to 7 s in the past
                        // after every pass. This test is therefore true on the next pass, and the
                        // logo gives way to the splash while image 2 loads.
                        if(System.currentTimeMillis() >= sinceSleep + 7000L && splashImage != null && logoImage != null)
                        {
                            logoImage = null;
                            repaint();
                        }
                        Image image = null;
                        for(int attempt = 0; attempt < 10; attempt++)
                            if(image == null)
                                image = Image.createImage(imagePaths[imageIndex]);

                        if(imageIndex == 0)
                        {
                            logoImage = image;
                            repaint();
                        } else
                        if(imageIndex == 1)
                            splashImage = image;
                        else
                        if(imageIndex == 2)
                            TextScreen.arrowImage = image;
                        else
                        if(imageIndex == 5)
                            ScoreCanvas.background = image;
                        else
                            Game.buttonImages[buttonIndex++] = image;
                        imageIndex++;
                    } else
                    if(loadStep == 8)
                        Phat_Cash.gameScreen = new Game();
                    else
                    if(loadStep == 9)
                        Phat_Cash.instance.initMenus();
                    loadStep++;
                    repaint();
                    serviceRepaints();
                    // Pinning sinceSleep to now minus 7 s makes the display wait below count from
                    // the end of loading, not from the start.
                    if(splashImage != null)
                        sinceSleep = System.currentTimeMillis() - 7000L;
                } else
                if(System.currentTimeMillis() < sinceSleep + 7000L)
                {
                    Thread.sleep((sinceSleep + 7000L) - System.currentTimeMillis());
                    logoImage = null;
                    repaint();
                } else
                if(System.currentTimeMillis() < sinceSleep + 7000L + 7000L && !skipRequested)
                {
                    if(logoImage != null)
                    {
                        logoImage = null;
                        repaint();
                    }
                    Thread.sleep(200L);
                } else
                {
                    break;
                }
                System.gc();
                // The intro sound waits until paint has actually drawn an image; until then the
                // thread yields so painting can run.
                if(!painted)
                    Thread.yield();
                else
                if(soundPending)
                {
                    Phat_Cash.playSound(0);
                    soundPending = false;
                }
            }
            catch(Exception _ex) { }
        } while(true);
        // Skipped if destroyApp has already cleared instance.
        if(Phat_Cash.instance != null)
            Phat_Cash.display.setCurrent(Phat_Cash.mainMenu);
        Phat_Cash.sounds[0].stop();
    }

    public final void keyPressed(int i)
    {
        // Keys are ignored while the logo is up, so only the splash can be skipped.
        if(logoImage == null)
            skipRequested = true;
    }

    public final synchronized void paint(Graphics g)
    {
        // Nothing is drawn until the first image has loaded.
        if(logoImage == null && splashImage == null)
            return;
        painted = true;
        if(logoImage != null)
            g.drawImage(logoImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
        else
            g.drawImage(splashImage, 88, 0, Graphics.HCENTER | Graphics.TOP);
        if(loadStep <= 9 && logoImage == null)
        {
            g.setColor(0x12513);
            g.fillRect(0, 112, 176, 96);
            g.setColor(0xffffff);
            g.setFont(Phat_Cash.titleFont);
            g.drawString("Loading...", 88, 166, Graphics.HCENTER | Graphics.TOP);
            g.fillRect(0, 185, 174, 21);
            g.setColor(0x13392a);
            g.drawRect(0, 186, 175, 20);
            // For example, at loadStep 3 the bar is 172 * 3 / 9 = 57 px wide and reads 33 %.
            int bar = (172 * loadStep) / 9;
            String s = (loadStep * 100) / 9 + " %        ";
            g.setClip(2, 188, bar, 17);
            g.setColor(241, 176, 33);
            g.fillRect(2, 188, bar, 17);
            g.setGrayScale(255);
            g.setFont(Phat_Cash.plainFont);
            // First pass draws the label over the filled bar, second pass over the empty part
            for(int i = 0; i < 2; i++)
            {
                g.drawString(s, 83, 190, Graphics.LEFT | Graphics.TOP);
                if(i == 0)
                {
                    // The label is white over the orange fill and dark green past it, so both
                    // halves stay readable.
                    g.setColor(0x13392a);
                    g.setClip(bar + 1, 188, (176 - bar) - 2, 17);
                }
            }

        }
    }

    public int loadStep;
    public int imageIndex;
    public int buttonIndex;
    public boolean skipRequested;
    public final String imagePaths[] = {
        "/i.png", "/t.png", "/ra.png", "/it.png", "/ms.png", "/ps.png"
    };
    public Image logoImage;
    public Image splashImage;
    public boolean painted;
    public boolean soundPending;
}
