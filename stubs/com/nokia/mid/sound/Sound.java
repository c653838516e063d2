/*
 * Stand-in for the phone's Nokia UI Sound, which no registry serves. The speaker is a device: this
 * keeps the data it is given and, on play, prints one line instead of making a sound.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_WAV = 5;

    private final byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loops) {
        System.out.println("Sound: " + data.length + " bytes, " + loops + " loop(s)");
    }
}
