/*
 * Serves as the MIDlet entry point and central screen switcher, keeping the display, menus, text
 * screens, sounds and fonts in static fields that every canvas reads. startApp builds both menus,
 * loads the sounds and starts a SplashScreen. The splash loader thread later creates the score
 * canvas and the game, and through initMenus the help, about and credits screens. Screens set
 * nextScreen and then call navigate, which maps that code to a display change or a game action;
 * for code 0 it uses the selected entry of whichever menu is shown. destroyApp clears instance,
 * the signal every canvas thread polls to stop.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class Phat_Cash extends MIDlet implements CommandListener
{
    public Phat_Cash()
    {
    }

    /**
     * Runs as the splash loader's last step, after startApp has filled aboutText; both text
     * screens go back with nextScreen 2 from the left soft key.
     */
    public final void initMenus()
        throws Exception
    {
        aboutScreen = new TextScreen("About", aboutText);
        aboutScreen.leftTarget = 2;
        helpScreen = new TextScreen("Help", "Use scroll key or <1>, <2>, <3>, <*> to move the cursor.\nMove your cursor over 2 or more squares of the same color linked together horizontally or vertically and press <5> to highlight the linked group. Press <5> again to remove the linked group.\nPress <#> to toggle sound On/Off.\nBecome a millionaire. Your goal is to sell (remove) the entire portfolio by linking them together in a limited time.\nYou own four types of stocks represented as solid colored squares. To sell, you must have two or more of the same stocks linked together horizontally and/or vertically. Find the linked stocks and sell (remove) them. When the stocks are removed the objects above fill the empty space. A Stockbroker stands on the top of each column. If you sell all stocks from a column, the Broker gives you the commission. Sell the 80% of stocks to go to the second level, and then try to sell the 90% of stocks to go to the third level. The game ends when you remove all of the squares on the third level, when there are no more moves on any level, or when the time runs out.\nIf you have questions, send them to\nsupport@studio.example.");
        helpScreen.leftTarget = 2;
        credits = new CreditsScreen();
    }

    public final void startApp()
    {
        // instance also acts as a run-once guard, so a restart after pauseApp neither rebuilds the
        // screens nor reloads resources.
        if(instance == null)
        {
            instance = this;
            aboutText = "Cash Out (TM)\nVersion " + getAppProperty("MIDlet-Version") + "\n(C) 2003 Acme Games Inc. Published and distributed under license by Acme Games Inc. Acme Games(TM) and Cash Out(TM) are trademarks of Acme Games Inc. All Rights Reserved.";
            display = Display.getDisplay(this);
            mainMenu = new Menu(mainMenuItems);
            mainMenu.leftTarget = 0;
            // The main menu's right soft key gives code 9, which calls destroyApp(false); the
            // paused menu's gives 7, which returns to the game.
            mainMenu.rightTarget = 9;
            pausedMenu = new Menu(pausedMenuItems);
            pausedMenu.leftTarget = 0;
            pausedMenu.rightTarget = 7;
            try
            {
                // Each sound is read twice: first into a 5000-byte buffer just to learn its
                // length, then into an exactly sized array for the Sound object. A failure ends
                // the loop and leaves the remaining slots null.
                sounds = new Sound[soundNames.length];
                for(int i = 0; i < soundNames.length; i++)
                {
                    String path = "/" + soundNames[i] + ".ott";
                    byte buffer[] = new byte[5000];
                    InputStream stream = getClass().getResourceAsStream(path);
                    int length = stream.read(buffer);
                    stream.close();
                    byte data[] = new byte[length];
                    stream = getClass().getResourceAsStream(path);
                    stream.read(data);
                    stream.close();
                    sounds[i] = new Sound(data, 1);
                }
            }
            catch(Exception _ex) { }
            // The splash screen makes itself current and does the rest of the loading on its own
            // thread.
            new SplashScreen();
        }
    }

    public final void pauseApp()
    {
        // gameScreen stays null until the splash loader creates it, so a pause during loading does
        // nothing.
        if(gameScreen != null)
            gameScreen.pause(1);
    }

    public final void destroyApp(boolean unconditional)
    {
        if(instance != null)
        {
            // Clearing instance first stops this block from running twice and makes the canvas run
            // loops return.
            instance = null;
            scoreScreen.handleCommand(4095);
            notifyDestroyed();
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // continueCommand and okCommand have the same label and type, so only object identity
        // tells them apart.
        if(command == continueCommand)
        {
            scoreScreen.handleCommand(0);
        } else
        if(command == cancelCommand)
        {
            // Cancel is routed by scoreScreen.keyMask, so the same command behaves differently depending
            // on the game's state.
            switch(scoreScreen.keyMask)
            {
            // Any keyMask other than these three leaves Cancel without effect.
            case 1032: 
                gameScreen.newGame();
                break;

            case 1536: 
                scoreScreen.saveScores();
                destroyApp(true);
                break;

            case 2052: 
                display.setCurrent(mainMenu);
                break;
            }
        } else
        if(command == okCommand)
            display.setCurrent(mainMenu);
    }

    public final void navigate()
    {
        // Code 0 acts on the highlighted menu entry, and fromMainMenu records which menu that was
        // so Back (code 2) and the credits screen return there. Codes that match no branch, -1
        // included, change nothing.
        if(nextScreen == 0)
        {
            if(mainMenu.isShown())
            {
                fromMainMenu = true;
                // The main menu entries are 1 New Game, 2 High Scores, 3 Help, 4 About, 5 Credits,
                // 6 Sound and 7 Exit, in the order of mainMenuItems.
                switch(mainMenu.selectedItem)
                {
                case 1:
                    gameScreen.newGame();
                    break;

                case 2:
                    scoreScreen.handleCommand(4);
                    break;

                case 3:
                    helpScreen.reset();
                    display.setCurrent(helpScreen);
                    break;

                case 4:
                    aboutScreen.reset();
                    display.setCurrent(aboutScreen);
                    break;

                case 5:
                    // reset also makes the credits canvas current.
                    credits.reset();
                    break;

                case 6:
                    // Menu.keyPressed repaints after navigate returns, so the Sound label flips at
                    // once.
                    ScoreCanvas.dirty = true;
                    soundOn = !soundOn;
                    break;

                case 7:
                    destroyApp(true);
                    break;
                }
            } else
            if(pausedMenu.isShown())
            {
                fromMainMenu = false;
                // The paused entries are 1 Continue and 2 New Game, followed by High Scores,
                // About, Credits, Sound and Exit.
                switch(pausedMenu.selectedItem)
                {
                case 1:
                    display.setCurrent(gameScreen);
                    break;

                case 2:
                    scoreScreen.handleCommand(1032);
                    break;

                case 3:
                    scoreScreen.handleCommand(4);
                    break;

                case 4:
                    aboutScreen.reset();
                    display.setCurrent(aboutScreen);
                    break;

                case 5:
                    credits.reset();
                    break;

                case 6:
                    ScoreCanvas.dirty = true;
                    soundOn = !soundOn;
                    break;

                case 7:
                    // With no time left, Exit saves the scores and goes straight to the main menu.
                    // Otherwise scoreScreen receives 1536, which is also one of the keyMask values
                    // that the Cancel branch of commandAction acts on.
                    if(Game.timeLeft == 0L)
                    {
                        scoreScreen.saveScores();
                        display.setCurrent(mainMenu);
                    } else
                    {
                        scoreScreen.handleCommand(1536);
                    }
                    break;
                }
            }
        } else
        if(nextScreen == 1)
            display.setCurrent(gameScreen);
        else
        if(nextScreen == 5)
            display.setCurrent(pausedMenu);
        else
        if(nextScreen == 2)
        {
            // resumeGame is used once and cleared, so the next Back goes to a menu again.
            if(resumeGame)
            {
                resumeGame = false;
                display.setCurrent(gameScreen);
            } else
            if(fromMainMenu)
                display.setCurrent(mainMenu);
            else
                display.setCurrent(pausedMenu);
        } else
        if(nextScreen == 3)
            gameScreen.newGame();
        else
        if(nextScreen == 9)
            destroyApp(false);
        else
        if(nextScreen == 7)
            display.setCurrent(gameScreen);
        else
        if(nextScreen == 10)
        {
            helpScreen.reset();
            display.setCurrent(helpScreen);
        } else
        if(nextScreen == 8)
        {
            Game.mode = 5;
            gameScreen.restart();
        } else
        if(nextScreen == 11)
            display.setCurrent(mainMenu);
    }

    public static void playSound(int i)
    {
        // Sounds are skipped while muted, and any failure, such as a slot left null by a failed
        // load, is swallowed.
        if(soundOn)
            try
            {
                sounds[i].play(1);
            }
            catch(Exception _ex) { }
    }

    public static void stopSounds()
    {
        for(int i = 0; i < sounds.length; i++)
            sounds[i].stop();

    }

    public static final Font titleFont;
    public static final Font creditsFont;
    public static final Font plainFont;
    public static final Font smallFont;
    public static final Font textFont;
    public static Phat_Cash instance;
    public static Game gameScreen;
    public static Display display;
    public static ScoreCanvas scoreScreen;
    public CreditsScreen credits;
    /**
     * Each screen sets this just before calling navigate.
     */
    public static int nextScreen = -1;
    public static boolean fromMainMenu;
    public static boolean resumeGame;
    /**
     * Each name is loaded from the resource /name.ott, and its index is the value passed to
     * playSound; 0 is the intro that the splash screen plays.
     */
    public static final String soundNames[] = {
        "intro", "bestscore", "end_level", "errase", "broker_down", "cell_down", "cell_right"
    };
    /**
     * Entry 0 is the menu title, and navigate relies on the positions of the other entries.
     */
    public static final String mainMenuItems[] = {
        "Cash Out (TM)", "New Game", "High Scores", "Help", "About", "Credits", "Sound", "Exit"
    };
    public static final String pausedMenuItems[] = {
        "Cash Out (TM)", "Continue", "New Game", "High Scores", "About", "Credits", "Sound", "Exit"
    };
    public static String aboutText;
    public static final String buttonLabels[] = {
        "Select", "OK", "OK", "OK", "OK", "Pause", "Cancel", "Back", "OK", "Exit", 
        "Help", "OK", "OK"
    };
    public static Sound sounds[];
    public static final Command okCommand = new Command("OK", Command.OK, 1);
    public static final Command continueCommand = new Command("OK", Command.OK, 1);
    public static final Command cancelCommand = new Command("Cancel", Command.SCREEN, 1);
    public static Menu mainMenu;
    public static Menu pausedMenu;
    public static TextScreen aboutScreen;
    public static TextScreen helpScreen;
    public static boolean soundOn = true;
    public static boolean soundReady = true;

    static 
    {
        // The fonts are created once, when the class initialises, before any canvas draws text.
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        creditsFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
}
