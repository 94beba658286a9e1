/*
 * Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves.
 * Only what MainCanvas2 uses: a Canvas that covers the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws IllegalStateException from addCommand, but this stub does not.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
