/*
 * Starts the client once. startApp shows a Loading canvas and runs two threads: one repaints the
 * progress bar every 100 ms until ResourceLoader reports 100, the other loads the resources and
 * then builds Bootstrap. The started flag stops a second startApp call from starting everything
 * again.
 */
package app.tournament;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The client's start: loads the resources while a progress bar shows, then runs the bootstrap.
 */
public final class ClientMIDlet extends MIDlet implements Runnable {
    private boolean started;

    protected void startApp() {
        if (!started) {
            started = true;
            Platform.midlet = this;
            Loading loading = new Loading();
            Display.getDisplay(this).setCurrent(loading);
            new Thread(loading).start();
            new Thread(this).start();
        }
    }

    public void run() {
        ResourceLoader.load(this);
        synchronized (ClientLock.getLock()) {
            // Bootstrap is built under the lock shared with painting, ticks and network callbacks,
            // so it never overlaps them.
            new Bootstrap();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** The loading progress, until the client's own screen takes the display. */
    private static final class Loading extends Canvas implements Runnable {
        public void run() {
            while (ResourceLoader.getLoadProgress() < 100 && !Thread.interrupted()) {
                repaint();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        protected void paint(Graphics g) {
            int w = getWidth();
            int h = getHeight();
            g.setColor(Resources.BACKGROUND);
            g.fillRect(0, 0, w, h);
            g.setColor(Resources.TEXT_COLOR);
            g.drawString("Loading...", w / 2, h / 2 - 20, Graphics.HCENTER | Graphics.BASELINE);
            g.drawRect(w / 8, h / 2, w * 3 / 4, 10);
            g.setColor(Resources.ACCENT_COLOR);
            // The fill scales with progress inside the frame; on a 240-pixel screen the frame is
            // 180 wide, and at 50% the fill is 177*50/100 = 88 pixels.
            g.fillRect(w / 8 + 2, h / 2 + 2, (w * 3 / 4 - 3) * ResourceLoader.getLoadProgress() / 100, 7);
        }
    }
}
