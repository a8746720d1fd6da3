// Stand-in for the Nokia phone's com.nokia.mid.sound.Sound tone player, which no registry serves.
// There is no sound device here, so it plays nothing.
package com.nokia.mid.sound;

public class Sound
{
    public Sound(byte data[], int type)
    {
    }

    public void play(int loops)
    {
    }

    public void stop()
    {
    }
}
