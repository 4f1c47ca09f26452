import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
    // The value of javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, whose class name this one
    // hides.
    private static final int TRANS_MIRROR = 2;

    // One row a frame: x, y, w, h of its region in the image, then its offset ox, oy.
    private short[][] frames;
    // One row an animation: its frame numbers in order.
    private short[][] anims;
    private Image[] images;
    private int colorIndex;
    /**
     * -1, or a frame that the next paint draws once in place of the one asked for.
     */
    private int nextFrame;
    // Where paint places a frame, kept so that a paint on every frame allocates nothing.
    private final int[] box = new int[4];

    // Reads /sprite/N.txt: a row of counts (frames, animations, colours), a row a frame and a row
    // an animation; colour c is image c of the pack /sprite/N.
    public Sprite(int index) {
        String name = "/sprite/" + index;
        Vector rows = Text.readLines(name + ".txt");
        short[] counts = Text.parseRow((String)rows.elementAt(0));
        // Frame rows start at row 1 and animation rows follow them. With 3 frames, the animations
        // start at row 4.
        this.frames = new short[counts[0]][];
        for (int i = 0; i < counts[0]; i++) {
            this.frames[i] = Text.parseRow((String)rows.elementAt(1 + i));
        }
        this.anims = new short[counts[1]][];
        for (int i = 0; i < counts[1]; i++) {
            this.anims[i] = Text.parseRow((String)rows.elementAt(1 + counts[0] + i));
        }
        this.images = new Image[counts[2]];
        for (int i = 0; i < counts[2]; i++) {
            this.images[i] = Text.loadImage(name, i);
        }
        this.colorIndex = 0;
        this.nextFrame = -1;
    }

    public int frameWidth(int f) {
        return this.frames[f][2];
    }

    public int animLength(int anim) {
        return this.anims[anim].length;
    }

    public int animFrame(int anim, int i) {
        return this.anims[anim][i];
    }

    /**
     * out is {left, top, right, bottom}. A 24x12 frame with offset -6, -6 at 100, 200 gives 94,
     * 194, 118, 206. Mirrored, left is 100 + 6 - 24 = 82.
     */
    public void fillFrameBounds(int[] out, int f, int x, int y, int flags) {
        short[] frame = this.frames[f];
        // A mirrored frame turns its offset over the object's x as well as its pixels.
        out[0] = (flags & 1) != 0 ? x - frame[4] - frame[2] : x + frame[4];
        out[1] = y + frame[5];
        out[2] = out[0] + frame[2];
        out[3] = out[1] + frame[3];
    }

    public void fillBounds(int[] out, int anim, int i, int x, int y, int flags) {
        this.fillFrameBounds(out, this.animFrame(anim, i), x, y, flags);
    }

    public void paint(Graphics g, int f, int x, int y, int flags, int dx, int dy, boolean centred) {
        // setFrame overrides only one paint, whatever frame the caller passes.
        if (this.nextFrame >= 0) {
            f = this.nextFrame;
            this.nextFrame = -1;
        }
        short[] frame = this.frames[f];
        this.fillFrameBounds(this.box, f, x, y, flags);
        // Centred drawing puts the frame's middle on x, y, ignoring its offset and the mirroring
        // of the position.
        if (centred) {
            this.box[0] = x - frame[2] / 2;
            this.box[1] = y - frame[3] / 2;
        }
        g.drawRegion(this.images[this.colorIndex], frame[0], frame[1], frame[2], frame[3], (flags & 1) != 0 ? TRANS_MIRROR : 0, this.box[0] + dx, this.box[1] + dy, Graphics.TOP | Graphics.LEFT);
    }

    public void setColorIndex(int c) {
        this.colorIndex = c;
    }

    /**
     * Applies to the next paint only, after which paint goes back to the frame it is given.
     */
    public void setFrame(int f) {
        this.nextFrame = f;
    }
}
