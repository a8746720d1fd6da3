import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

/**
 * Starts the MIDlet once in MicroEmulator's headless phone and presses its keys. MicroEmulator
 * starts one MIDlet per JVM, so each test class runs in its own fork.
 */
public class Phone
{
    public static void start() throws Exception
    {
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Phat_Cash", "--propertiesjad", "Phat_Cash.jad"});
        await(Phat_Cash.mainMenu, 20000);
    }

    /** Waits until the phone shows d; fails after the time given. */
    public static void await(Displayable d, long millis) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while(Phat_Cash.display == null || Phat_Cash.display.getCurrent() != d)
        {
            if(System.currentTimeMillis() > end)
                throw new AssertionError("not shown: " + d + ", shown: " + Phat_Cash.display.getCurrent());
            Thread.sleep(20);
        }
    }

    /** Presses a key on the screen shown, as the phone does. */
    public static void press(int... keys) throws Exception
    {
        Method m = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        m.setAccessible(true);
        for(int key : keys)
        {
            m.invoke(Phat_Cash.display.getCurrent(), key);
            Thread.sleep(20);
        }
    }

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
}
