/*
 * Stand-in for the phone's Nokia UI FullCanvas, which no registry serves: a Canvas that takes the
 * whole screen through MIDP's full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
