import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Game extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    // The game's sprites by index, each loaded the first time it is asked for.
    public static Sprite[] sprites = new Sprite[18];
    // {left, top, right, bottom} of what changed since the last frame, empty while left > right.
    static int[] changed = new int[4];

    Vector objects;
    /**
     * stop clears this from another thread, and volatile makes run see that at its next check.
     */
    private volatile Thread loop;

    public Game() {
        this.setFullScreenMode(true);
        // The size is known before anything loads, because buildTracks scales to it.
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        emptyBounds();
        this.objects = new Vector();
        // Each line of scene.txt is one number row that makes one SceneObject, in drawing order.
        Vector lines = Text.readLines("/scene.txt");
        for (int i = 0; i < lines.size(); i++) {
            this.objects.addElement(new SceneObject(Text.parseRow((String)lines.elementAt(i))));
        }
        // The tracks are built after the loads, so that a loaded banner sprite gets its track.
        SceneObject.buildTracks();
        for (int i = 0; i < this.objects.size(); i++) {
            ((SceneObject)this.objects.elementAt(i)).startTrack(-1);
        }
    }

    public static void loadSprite(int index) {
        if (sprites[index] == null) {
            sprites[index] = new Sprite(index);
        }
    }

    /**
     * Grows the changed region to cover r, also given as {left, top, right, bottom}.
     */
    public static void updateBounds(int[] r) {
        changed[0] = Math.min(changed[0], r[0]);
        changed[1] = Math.min(changed[1], r[1]);
        changed[2] = Math.max(changed[2], r[2]);
        changed[3] = Math.max(changed[3], r[3]);
    }

    private static void emptyBounds() {
        // The extremes make the first updateBounds take its rectangle whole, and they leave left >
        // right for "nothing changed".
        changed[0] = Integer.MAX_VALUE;
        changed[1] = Integer.MAX_VALUE;
        changed[2] = Integer.MIN_VALUE;
        changed[3] = Integer.MIN_VALUE;
    }

    public void start() {
        this.loop = new Thread(this);
        this.loop.start();
    }

    public void stop() {
        // Nothing is interrupted, so run ends after its current step and sleep.
        this.loop = null;
    }

    public void run() {
        Thread current = Thread.currentThread();
        // A new start gives loop a new thread, so an older thread that is still sleeping quits
        // instead of running beside it.
        while (this.loop == current) {
            this.step();
            try {
                // Each step is at least 50 ms apart, so the loop makes at most about 20 steps a
                // second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // One frame of the loop. The repaint is served before the next update, so that paint never
    // sees an object half moved.
    void step() {
        for (int i = 0; i < this.objects.size(); i++) {
            ((SceneObject)this.objects.elementAt(i)).update();
        }
        // Only whether anything changed decides the repaint. The repaint covers the whole screen.
        if (changed[0] <= changed[2]) {
            this.repaint();
            this.serviceRepaints();
            emptyBounds();
        }
    }

    protected void paint(Graphics g) {
        Entity.graphics = g;
        g.setColor(0);
        // Clears the whole screen, so every object must be drawn again.
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < this.objects.size(); i++) {
            SceneObject object = (SceneObject)this.objects.elementAt(i);
            // Flag 256 asks for a draw and paint clears it, so every object is marked here.
            object.setFlag(256);
            object.paint(g, 0, 0);
        }
    }
}
