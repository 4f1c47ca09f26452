/*
 * Builds scene elements from short[] records and animates, moves and draws them. load reads the
 * kind from data[0] and the base position from data[1] and data[2], then sets up a sprite, image,
 * text, dot or box from the later entries. Each object keeps a base position, which is the target,
 * and a current position that update walks toward the base at a per-kind speed. Some kinds can
 * instead follow a Track copied from the static trackList, which buildTracks must fill before
 * startTrack is called. paint draws by kind, pushBounds reports animation bounds to Game, and flag
 * 256 marks an object as needing a redraw.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SceneObject extends Entity {
    /**
     * Palette for kind 16 dots, indexed by colorIndex; the static block fills it with a single
     * entry.
     */
    public static final int[] colors;

    /**
     * Chooses the behaviour in load, paint, update and the duration and track tables; -1 means an
     * empty record that load leaves unflagged, so paint skips it.
     */
    public int kind;
    /**
     * Taken from a static counter at construction, so objects are numbered 0, 1, 2 in creation
     * order; load does not change it.
     */
    public int instanceIndex;
    /**
     * When 0 or more, paint applies this frame to the sprite before drawing; -1 leaves the
     * sprite's frame alone.
     */
    public int frameIndex;
    public int colorIndex;
    /**
     * Set by moveTowardTarget: 2 after a step to smaller x, 3 after a step to larger x.
     */
    public int direction;
    /**
     * Set by moveTowardTarget: 0 after a step to smaller y, 1 after a step to larger y.
     */
    public int verticalDir;
    /**
     * Pixels per step for moveTowardTarget and stepToward; kinds 29 and 30 drift by half of it.
     */
    public int speed;
    public Sprite sprite;
    public Image image;
    /**
     * One image shared by every kind 9 object; load keeps it across its own reset call.
     */
    public static Image sharedImage;
    /**
     * Created only for kind 6 and not read anywhere in this class.
     */
    public Vector items;

    /**
     * Animation passed to setAnimation at the end of load; -1 selects none, as for static-frame
     * kinds.
     */
    private int animId;
    /**
     * Frame drawn by drawAt and measured by the bounds getters when no animation is active; -1
     * means none.
     */
    private int staticFrame;
    /**
     * Stored by the setAnimation override and passed on to Entity. isFinished treats -1 as always
     * finished.
     */
    private int loopMode;
    /**
     * Bit set: 64 hides the object, 256 asks for a redraw, and 0x10 stops update from calling
     * pushBounds. The whole word is also passed to the sprite's bounds and paint calls.
     */
    private int flags;
    private int fillColor;
    private int rectWidth;
    private int rectHeight;

    /**
     * Current drawn position. update moves it toward baseX and baseY, which act as the target.
     */
    public int curX;
    public int curY;
    private static int instanceCount;

    public int textHeight;
    public int textWidth;
    public int textId;
    public int textAlign;
    public int fontId;
    public String text;
    /**
     * Set from defaultDuration for the timed kinds; this class itself never reads it.
     */
    public int duration;
    /**
     * Reused result array of getBounds and getCurrentBounds.
     */
    private final int[] bounds;
    /**
     * Template tracks filled by buildTracks, in a fixed order that defaultTrackIndex relies on. It
     * is null until buildTracks runs and again after releaseTracks.
     */
    public static Vector trackList;
    /**
     * This object's own Track, built from a template on the first startTrack and refilled with
     * copyFrom on later starts, so templates are shared but never driven directly.
     */
    private Track motion;
    /**
     * Direction bits chosen in startTrack and handed to motion.apply on each update.
     */
    private int motionDir;
    /**
     * Reused bounds buffer for pushBounds, cleared before each fill.
     */
    int[] scratch;

    // Builds the shared motion tracks, scaled to the screen size.
    public static void buildTracks() {
        // A new Vector each time, so calling buildTracks again replaces every track and rescales
        // them to the current screen size.
        trackList = new Vector();
        // Sizes are computed from the larger and smaller screen sides. On a 360x640 screen biggest
        // is 640 and smallest is 360, so biggest / 8 is 80, / 16 is 40, / 32 is 20 and / 3 is 213.
        int biggest = Math.max(Game.screenWidth, Game.screenHeight);
        int smallest = Math.min(Game.screenWidth, Game.screenHeight);

        // Track 0 has eight keyframes. Tracks 5, 6 and 7 repeat it after one, two or three extra
        // leading (0, biggest / 8) keyframes.
        Keyframe[] key0 = new Keyframe[8];
        key0[0] = new Keyframe(0, biggest / 8, 1);
        key0[1] = new Keyframe(biggest / 32, biggest / 8, 1);
        key0[2] = new Keyframe(biggest / 16, biggest / 8, 1);
        key0[3] = new Keyframe(biggest / 8, biggest / 8, 1);
        key0[4] = new Keyframe(biggest / 8, -biggest / 8, 1);
        key0[5] = new Keyframe(biggest / 16, -biggest / 8, 1);
        key0[6] = new Keyframe(biggest / 32, -biggest / 8, 1);
        key0[7] = new Keyframe(0, -biggest / 3, 2);
        trackList.addElement(new Track(key0, 1));

        Keyframe[] key1 = new Keyframe[2];
        key1[0] = new Keyframe(biggest / 8, biggest / 8, 1);
        key1[1] = new Keyframe(-biggest / 8, biggest / 8, 1);
        trackList.addElement(new Track(key1, -1));

        // Track 2 alternates its second value between -biggest / 2 and +biggest / 2 five times,
        // then ends at 4 * biggest / 3.
        Keyframe[] key2 = new Keyframe[7];
        key2[0] = new Keyframe(0, 3 * biggest / 4, 1);
        key2[1] = new Keyframe(0, -biggest / 2, 1);
        key2[2] = new Keyframe(0, biggest / 2, 1);
        key2[3] = new Keyframe(0, -biggest / 2, 1);
        key2[4] = new Keyframe(0, biggest / 2, 1);
        key2[5] = new Keyframe(0, -biggest / 2, 1);
        key2[6] = new Keyframe(0, 4 * biggest / 3, 2);
        trackList.addElement(new Track(key2, 1));

        Keyframe[] key3 = new Keyframe[2];
        key3[0] = new Keyframe(0, smallest / 2, 1);
        key3[1] = new Keyframe(biggest, biggest, 1);
        trackList.addElement(new Track(key3, 1));

        Keyframe[] key4 = new Keyframe[1];
        key4[0] = new Keyframe(0, 4 * biggest / 3, 2);
        trackList.addElement(new Track(key4, 1));

        Keyframe[] key5 = new Keyframe[9];
        key5[0] = new Keyframe(0, biggest / 8, 1);
        key5[1] = new Keyframe(0, biggest / 8, 1);
        key5[2] = new Keyframe(biggest / 32, biggest / 8, 1);
        key5[3] = new Keyframe(biggest / 16, biggest / 8, 1);
        key5[4] = new Keyframe(biggest / 8, biggest / 8, 1);
        key5[5] = new Keyframe(biggest / 8, -biggest / 8, 1);
        key5[6] = new Keyframe(biggest / 16, -biggest / 8, 1);
        key5[7] = new Keyframe(biggest / 32, -biggest / 8, 1);
        key5[8] = new Keyframe(0, -biggest / 3, 2);
        trackList.addElement(new Track(key5, 1));

        Keyframe[] key6 = new Keyframe[10];
        key6[0] = new Keyframe(0, biggest / 8, 1);
        key6[1] = new Keyframe(0, biggest / 8, 1);
        key6[2] = new Keyframe(0, biggest / 8, 1);
        key6[3] = new Keyframe(biggest / 32, biggest / 8, 1);
        key6[4] = new Keyframe(biggest / 16, biggest / 8, 1);
        key6[5] = new Keyframe(biggest / 8, biggest / 8, 1);
        key6[6] = new Keyframe(biggest / 8, -biggest / 8, 1);
        key6[7] = new Keyframe(biggest / 16, -biggest / 8, 1);
        key6[8] = new Keyframe(biggest / 32, -biggest / 8, 1);
        key6[9] = new Keyframe(0, -biggest / 3, 2);
        trackList.addElement(new Track(key6, 1));

        Keyframe[] key7 = new Keyframe[11];
        key7[0] = new Keyframe(0, biggest / 8, 1);
        key7[1] = new Keyframe(0, biggest / 8, 1);
        key7[2] = new Keyframe(0, biggest / 8, 1);
        key7[3] = new Keyframe(0, biggest / 8, 1);
        key7[4] = new Keyframe(biggest / 32, biggest / 8, 1);
        key7[5] = new Keyframe(biggest / 16, biggest / 8, 1);
        key7[6] = new Keyframe(biggest / 8, biggest / 8, 1);
        key7[7] = new Keyframe(biggest / 8, -biggest / 8, 1);
        key7[8] = new Keyframe(biggest / 16, -biggest / 8, 1);
        key7[9] = new Keyframe(biggest / 32, -biggest / 8, 1);
        key7[10] = new Keyframe(0, -biggest / 3, 2);
        trackList.addElement(new Track(key7, 1));

        // The banner sprite slot is 12 on platform type 4 and 13 otherwise. With no sprite loaded
        // in that slot there is no track 8, and startTrack's size check then ignores requests for
        // it.
        int bannerIndex = Platform.getPlatformType() == 4 ? 12 : 13;
        Sprite bannerSprite = Game.sprites[bannerIndex];
        if (bannerSprite != null) {
            int bannerWidth = bannerSprite.frameWidth(0);
            Keyframe[] key8 = new Keyframe[3];
            // The first x centres the banner: with a width of 200 on a 360 wide screen it is (360
            // - 200) / 2 = 80. The next two keyframes span 0 to 160, the last x that keeps the
            // banner fully on screen.
            key8[0] = new Keyframe((Game.screenWidth - bannerWidth) / 2, biggest / 8, 0);
            key8[1] = new Keyframe(0, 0, 3);
            key8[2] = new Keyframe(Game.screenWidth - bannerWidth, 0, 3);
            trackList.addElement(new Track(key8, -1));
        }
    }

    public static void releaseTracks() {
        // After this call, startTrack fails on the null list until buildTracks runs again.
        trackList = null;
    }

    /**
     * Gives every field its default, takes the next instance number, then configures the object
     * from the record through load.
     */
    public SceneObject(short[] data) {
        this.kind = 0;
        this.instanceIndex = 0;
        this.frameIndex = -1;
        this.colorIndex = -1;
        this.direction = 3;
        this.verticalDir = 1;
        this.speed = 0;
        this.items = null;
        this.animId = -1;
        this.staticFrame = -1;
        this.loopMode = 0;
        this.flags = 0;
        this.fillColor = 0;
        this.rectWidth = 0;
        this.rectHeight = 0;
        this.curX = 0;
        this.curY = 0;
        this.textHeight = 0;
        this.textWidth = 0;
        this.textId = 0;
        this.textAlign = 0;
        this.fontId = 0;
        this.text = "";
        this.duration = 0;
        // Both arrays are allocated once per object and refilled on each use, so the bounds
        // getters and pushBounds allocate nothing.
        this.bounds = new int[4];
        this.motion = null;
        this.motionDir = 0;
        this.scratch = new int[4];
        this.instanceIndex = instanceCount++;
        this.load(data);
    }

    /**
     * Returns the object to an unconfigured state with the current position snapped onto the base,
     * so a reset object counts as settled. It also clears the class-wide sharedImage, so if it is
     * called outside load, the next kind 9 load reads the image again.
     */
    public void reset() {
        super.reset();
        this.kind = -1;
        this.curX = this.baseX;
        this.curY = this.baseY;
        this.frameIndex = -1;
        this.colorIndex = -1;
        this.animId = -1;
        this.staticFrame = -1;
        this.loopMode = 0;
        this.flags = 0;
        this.direction = 3;
        this.verticalDir = 1;
        this.speed = 0;
        this.sprite = null;
        this.image = null;
        sharedImage = null;
        this.items = null;
        this.motion = null;
        this.motionDir = 0;
    }

    /**
     * Record layout: data[0] is the kind, data[1] and data[2] the base position, and data[3]
     * onward carry per-kind values. The record must have as many entries as its kind reads, up to
     * data[6] for kind 13.
     */
    public void load(short[] data) {
        // reset leaves the text fields, rectangle size, fillColor and duration as they were, so a
        // reused object keeps them unless the new kind sets them. The shared image outlives this
        // reset, or no two kind 9 objects could ever share it.
        Image shared = sharedImage;
        this.reset();
        sharedImage = shared;
        this.kind = data[0];
        this.baseX = data[1];
        this.baseY = data[2];
        this.curX = this.baseX;
        this.curY = this.baseY;
        // Returning here skips the final setFlag(256), so an empty record stays invisible to
        // paint.
        if (this.kind == -1) {
            return;
        }

        // Filled by fillBounds at the origin for animation 0 and frame 0 of the chosen animation,
        // to size the start position of the kinds that move in from off screen.
        int[] boundsScratch = new int[]{0, 0, 0, 0};
        switch (this.kind) {
            case 1: {
                Game.loadSprite(1);
                this.sprite = Game.sprites[1];
                break;
            }
            case 2:
            case 3: {
                Game.loadSprite(3);
                this.sprite = Game.sprites[3];
                this.speed = 9;
                this.setStaticFrame(0);
                break;
            }
            case 4: {
                Game.loadSprite(0);
                this.sprite = Game.sprites[0];
                break;
            }
            case 5: {
                Game.loadSprite(2);
                this.sprite = Game.sprites[2];
                this.setStaticFrame(data[3]);
                break;
            }
            case 6: {
                Game.loadSprite(4);
                this.sprite = Game.sprites[4];
                this.items = new Vector();
                this.speed = 18;
                break;
            }
            case 7: {
                Game.loadSprite(4);
                this.sprite = Game.sprites[4];
                this.animId = 9;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                // The current position was already set from the record, so this moves only the
                // target. update then walks the object from the record's y up to the negated
                // difference of bounds entries 3 and 1; an extent of 50 gives -50.
                this.baseY = -(boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 8: {
                // Kind 8 lays out its text once, at load, from data[3] (width), data[4] (height)
                // and data[5] (text id). An id of -1 lays out an empty string until setText
                // supplies one.
                this.textWidth = data[3];
                this.textHeight = data[4];
                this.textId = data[5];
                String displayText = "";
                if (this.textId != -1) {
                    displayText = Text.getText(this.textId);
                }
                Text.layoutText(displayText, this.textWidth, this.textHeight, this.baseX, this.baseY);
                break;
            }
            case 9: {
                // Only the first kind 9 load reads data[3] and loads an image. Later kind 9
                // objects reuse that image and ignore their own data[3].
                if (sharedImage == null) {
                    this.image = Text.loadImage("/2", data[3]);
                    sharedImage = this.image;
                } else {
                    this.image = sharedImage;
                }
                this.setFlag(256);
                break;
            }
            case 10: {
                this.image = Text.loadImage("/2", data[3]);
                this.setFlag(256);
                break;
            }
            case 11: {
                Game.loadSprite(6);
                this.sprite = Game.sprites[6];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 10;
                // Kinds with a duration take it from defaultDuration after kind is set; 3 for this
                // kind.
                this.duration = this.defaultDuration();
                break;
            }
            case 12: {
                Game.loadSprite(15);
                this.sprite = Game.sprites[15];
                this.setStaticFrame(1);
                break;
            }
            case 13: {
                this.textAlign = data[3];
                this.fontId = data[4];
                this.textId = data[5];
                // A width of 0 or less falls back to 360, the same width paint uses for its clip.
                this.textWidth = data[6] > 0 ? data[6] : 360;
                break;
            }
            case 14: {
                // Kind 14 reads its text id from data[3] and its anchor from data[4], which is the
                // reverse of kind 13's order.
                this.textAlign = data[4];
                this.textId = data[3];
                break;
            }
            case 15: {
                Game.loadSprite(3);
                this.sprite = Game.sprites[3];
                this.setStaticFrame(29);
                break;
            }
            case 16: {
                this.colorIndex = data[3];
                this.speed = 6;
                break;
            }
            case 17: {
                this.rectWidth = data[3];
                this.rectHeight = data[4];
                // A fresh load always starts the box black; setFillColor can change it afterwards.
                this.fillColor = 0;
                this.speed = 12;
                break;
            }
            case 19: {
                Game.loadSprite(14);
                this.sprite = Game.sprites[14];
                this.animId = -1;
                this.loopMode = -1;
                break;
            }
            case 20: {
                Game.loadSprite(4);
                this.sprite = Game.sprites[4];
                this.animId = 10;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = -(boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 21: {
                Game.loadSprite(4);
                this.sprite = Game.sprites[4];
                this.animId = 11;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = -(boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 22: {
                Game.loadSprite(4);
                this.sprite = Game.sprites[4];
                this.animId = 12;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = -(boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 23: {
                Game.loadSprite(7);
                this.sprite = Game.sprites[7];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 8;
                this.duration = this.defaultDuration();
                break;
            }
            case 24: {
                Game.loadSprite(8);
                this.sprite = Game.sprites[8];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 8;
                this.duration = this.defaultDuration();
                break;
            }
            case 25: {
                Game.loadSprite(5);
                this.sprite = Game.sprites[5];
                this.animId = 2;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                // As above, only the target moves. The base becomes 640 plus the bounds extent,
                // for example 690 for a 50 pixel tall animation, while the object starts at the
                // record's y. 640 is the same height paint clips to.
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 26:
            case 27: {
                Game.loadSprite(5);
                this.sprite = Game.sprites[5];
                this.animId = 3;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 28: {
                Game.loadSprite(17);
                this.sprite = Game.sprites[17];
                this.animId = 0;
                this.loopMode = 1;
                this.speed = 3;
                this.duration = this.defaultDuration();
                break;
            }
            case 29: {
                Game.loadSprite(17);
                this.sprite = Game.sprites[17];
                this.animId = 7;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 30: {
                Game.loadSprite(17);
                this.sprite = Game.sprites[17];
                this.animId = 8;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 31: {
                Game.loadSprite(17);
                this.sprite = Game.sprites[17];
                this.animId = 6;
                this.loopMode = -1;
                this.speed = 16;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 32: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 3;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 33: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 5;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 34: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 7;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 35: {
                Game.loadSprite(9);
                this.sprite = Game.sprites[9];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 10;
                this.duration = this.defaultDuration();
                break;
            }
            case 36: {
                Game.loadSprite(10);
                this.sprite = Game.sprites[10];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 10;
                this.duration = this.defaultDuration();
                break;
            }
            case 37: {
                Game.loadSprite(11);
                this.sprite = Game.sprites[11];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 10;
                this.duration = this.defaultDuration();
                break;
            }
            case 38: {
                Game.loadSprite(12);
                this.sprite = Game.sprites[12];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 10;
                this.duration = this.defaultDuration();
                break;
            }
            case 39: {
                Game.loadSprite(13);
                this.sprite = Game.sprites[13];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 10;
                this.duration = this.defaultDuration();
                break;
            }
            case 41: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 4;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 42: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 2;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 43: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 1;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
                break;
            }
            case 44: {
                Game.loadSprite(16);
                this.sprite = Game.sprites[16];
                this.animId = 0;
                this.loopMode = -1;
                this.speed = 8;
                this.sprite.fillBounds(boundsScratch, this.animId, 0, 0, 0, 0);
                this.baseY = 640 + (boundsScratch[3] - boundsScratch[1]);
            }
        }

        // Kinds that set no sprite (such as 8, 9, 10, 13, 14, 16 and 17) skip this step. Kinds
        // with a static frame pass animId -1 here, because setStaticFrame cleared it.
        if (this.sprite != null) {
            super.setSprite(this.sprite);
            this.setAnimation(this.animId, this.loopMode);
        }
        this.setFlag(256);
    }

    /**
     * Lays the string out at the object's base position and current text size, then stores it.
     * paint kind 8 shows this stored text only when textId is -1.
     */
    public void setText(String text) {
        Text.layoutText(text, this.textWidth, this.textHeight, this.baseX, this.baseY);
        this.text = text;
    }

    /**
     * Moves the base and the current position together, so nothing is left for moveTowardTarget to
     * animate.
     */
    public void setPosition(int x, int y) {
        this.baseX = x;
        this.curX = x;
        this.baseY = y;
        this.curY = y;
    }

    public void paint(Graphics g, int offsetX, int offsetY) {
        // Flag 64 hides the object, flag 256 marks it as needing a redraw.
        if (this.hasFlag(64) || !this.hasFlag(256)) {
            return;
        }
        // drawX and drawY end up equal to curX and curY in every case. The base is only the
        // fallback when the two already match.
        int drawX = this.baseX;
        int drawY = this.baseY;
        if (this.curX != this.baseX) {
            drawX = this.curX;
        }
        if (this.curY != this.baseY) {
            drawY = this.curY;
        }

        switch (this.kind) {
            default:
            case 8:
            case 9:
            case 10:
            case 13:
            case 14:
            case 16:
            case 17: {
                // Every kind resets the clip to the full 360x640 area before drawing, since the
                // outer default and each listed case share this block. The inner switch then
                // decides what is drawn.
                g.setClip(0, 0, 360, 640);
                switch (this.kind) {
                    case 8: {
                        // Kind 8 always draws with font 0 and only when Text reports laid-out
                        // text; it ignores position and offsets here, as layout fixed them.
                        Text.setFont(0);
                        if (Text.hasText()) {
                            String displayText = "";
                            if (this.textId != -1) {
                                displayText = Text.getText(this.textId);
                            } else {
                                displayText = this.text;
                            }
                            Text.drawText(displayText, g, null, 0);
                        }
                        break;
                    }
                    case 9:
                    case 10: {
                        if (this.image != null) {
                            // Images are drawn at the base position with no offsets. Clearing 256
                            // means they are drawn once and skipped until something flags them
                            // again.
                            g.drawImage(this.image, this.baseX, this.baseY, 0);
                        }
                        this.clearFlag(256);
                        return;
                    }
                    case 13: {
                        if (this.textId >= 0) {
                            // Kinds 13 and 14 fetch their text again on every paint when an id is
                            // set, overwriting the stored text. They draw at the current position
                            // without offsets and leave flag 256 set, so they draw on every paint.
                            this.text = Text.getText(this.textId);
                        }
                        Text.setFont(this.fontId);
                        Text.drawWrappedText(this.text, g, this.textWidth, this.curX, this.curY, this.textAlign);
                        return;
                    }
                    case 14: {
                        if (this.textId >= 0) {
                            this.text = Text.getText(this.textId);
                        }
                        if (this.text != null && this.text.length() > 0) {
                            g.drawString(this.text, this.curX, this.curY, this.textAlign);
                        }
                        break;
                    }
                    case 16: {
                        // Draws a one-pixel dot at the base position in the palette colour picked
                        // by data[3].
                        g.setColor(colors[this.colorIndex]);
                        g.drawLine(this.baseX, this.baseY, this.baseX, this.baseY);
                        return;
                    }
                    case 17: {
                        // The box outline is drawn first, then fillRect covers the same rectangle
                        // with fillColor.
                        Text.drawBox(g, drawX + offsetX, drawY + offsetY, this.rectWidth, this.rectHeight);
                        g.setColor(this.fillColor);
                        g.fillRect(drawX + offsetX, drawY + offsetY, this.rectWidth, this.rectHeight);
                        this.clearFlag(256);
                        return;
                    }
                    default: {
                        // Sprite kinds reach this branch. frameIndex and colorIndex go to the
                        // Sprite object itself, which every object loaded from the same
                        // Game.sprites slot also holds.
                        Sprite activeSprite = this.getSprite();
                        if (activeSprite == null) {
                            return;
                        }
                        if (this.frameIndex >= 0) {
                            activeSprite.setFrame(this.frameIndex);
                        }
                        if (this.colorIndex >= 0) {
                            activeSprite.setColorIndex(this.colorIndex);
                        }
                        this.drawAt(g, drawX + offsetX, drawY + offsetY);
                        this.clearFlag(256);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Advances one tick: moves the current position by kind, then refreshes the animation and its
     * bounds unless flag 0x10 is set.
     */
    public void update() {
        switch (this.kind) {
            case 11:
            case 24:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39: {
                // The track, when one is running, acts before the step, so its effect on the base
                // is followed in the same tick.
                if (this.motion != null) {
                    this.motion.apply(this, this.motionDir);
                }
                this.moveTowardTarget(this.speed, this.speed);
                break;
            }
            case 14: {
                break;
            }
            case 16: {
                // The dot falls 3 pixels per tick and wraps to y 0 once past 640. setPosition
                // moves base and current together, so the moveTowardTarget call after it finds
                // nothing to do.
                this.setPosition(this.baseX, this.baseY + 3);
                if (this.baseY > 640) {
                    this.setPosition(this.baseX, 0);
                }
                this.moveTowardTarget(this.speed, this.speed);
                break;
            }
            case 23: {
                if (this.motion != null) {
                    this.motion.apply(this, this.motionDir);
                }
                this.stepToward(this.speed);
                break;
            }
            case 29: {
                // With the speed of 16 set in load, each tick moves the object 8 pixels left and
                // drags the base along, so the object drifts and never settles. Kind 30 is the
                // same but moves right.
                int step = this.speed / 2;
                this.curX -= step;
                this.baseX = this.curX;
                this.moveTowardTarget(this.speed, this.speed);
                break;
            }
            case 30: {
                int step = this.speed / 2;
                this.curX += step;
                this.baseX = this.curX;
                this.moveTowardTarget(this.speed, this.speed);
                break;
            }
            default: {
                // Kinds without a speed step 6 pixels per tick.
                int step = this.speed > 0 ? this.speed : 6;
                this.stepToward(step);
            }
        }

        if ((this.flags & 0x10) == 0 && this.sprite != null) {
            this.pushBounds();
        }
    }

    /**
     * Returns early without an active animation. Otherwise it advances the animation one step,
     * measures the new frame at the base position (not the current one), reports those bounds to
     * Game.updateBounds and marks the object for redraw.
     */
    public void pushBounds() {
        if (this.getSprite() == null || this.getAnimIndex() < 0) {
            return;
        }

        this.advanceAnim();
        this.scratch[0] = 0;
        this.scratch[1] = 0;
        this.scratch[2] = 0;
        this.scratch[3] = 0;
        this.sprite.fillBounds(this.scratch, this.getAnimIndex(), this.getFrame(), this.baseX, this.baseY, this.flags);
        Game.updateBounds(this.scratch);
        this.setFlag(256);
    }

    /**
     * Kinds loaded with loopMode -1 count as finished at once, whatever their animation is doing.
     */
    public boolean isFinished() {
        return this.getAnimIndex() < 0 || this.isAnimFinished() || this.loopMode == -1;
    }

    /**
     * Keeps a local copy of the mode for isFinished before handing the call to Entity.
     */
    public void setAnimation(int id, int mode) {
        this.loopMode = mode;
        super.setAnimation(id, mode);
    }

    /**
     * Switches the object to a fixed frame. Clearing animId makes drawAt and the bounds getters
     * use staticFrame instead of an animation.
     */
    public void setStaticFrame(int frame) {
        this.staticFrame = frame;
        this.animId = -1;
        if (this.getSprite() != null) {
            this.selectAnimation(this.animId);
        }
    }

    public void setFlag(int mask) {
        this.flags |= mask;
    }

    public void clearFlag(int mask) {
        this.flags &= ~mask;
    }

    public boolean hasFlag(int mask) {
        return (this.flags & mask) != 0;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * Moves each axis of the current position by at most its step toward the base, clamping so it
     * never overshoots. Example: current (100, 200), base (130, 190), step 8 gives (108, 192),
     * with verticalDir 0 and direction 3. Flag 256 is set only when something moved.
     */
    public void moveTowardTarget(int stepX, int stepY) {
        if (this.baseX == this.curX && this.baseY == this.curY) {
            return;
        }
        if (this.baseY < this.curY) {
            this.curY -= stepY;
            if (this.curY < this.baseY) {
                this.curY = this.baseY;
            }
            this.verticalDir = 0;
        } else if (this.curY < this.baseY) {
            this.curY += stepY;
            if (this.curY > this.baseY) {
                this.curY = this.baseY;
            }
            this.verticalDir = 1;
        }

        if (this.baseX < this.curX) {
            this.curX -= stepX;
            if (this.curX < this.baseX) {
                this.curX = this.baseX;
            }
            this.direction = 2;
        } else if (this.curX < this.baseX) {
            this.curX += stepX;
            if (this.curX > this.baseX) {
                this.curX = this.baseX;
            }
            this.direction = 3;
        }
        this.setFlag(256);
    }

    // Scales the step on the shorter axis so both axes arrive together.
    public void stepToward(int speed) {
        // Example: dx 40, dy 10, speed 8 gives ratio 4, so stepX is 8 and stepY is 2, and both
        // axes finish after 5 steps. The ratio is an integer, so dx 30 and dy 20 give ratio 1 and
        // equal steps. A ratio above the speed makes the short step 0 until the long axis is done.
        int dx = Math.abs(this.baseX - this.curX);
        int dy = Math.abs(this.baseY - this.curY);
        int stepX = speed;
        int stepY = speed;
        if (dx > 0 && dy > 0 && dx != dy) {
            int longer = Math.max(dx, dy);
            int ratio = longer / Math.min(dx, dy);
            if (dx == longer) {
                stepY = speed / ratio;
            } else {
                stepX = speed / ratio;
            }
        }
        this.moveTowardTarget(stepX, stepY);
    }

    public boolean isSettled() {
        return this.isSettledAt(true);
    }

    /**
     * Passing false ignores any running track and checks only that the current position has
     * reached the base.
     */
    public boolean isSettledAt(boolean checkMotion) {
        return this.baseX == this.curX && this.baseY == this.curY && (!checkMotion || this.motion == null || this.motion.isDone());
    }

    public int[] getBounds() {
        // Both bounds getters return the same per-object array, so each call overwrites what an
        // earlier caller holds. With neither an animation nor a static frame, the array is returned
        // unchanged.
        if (this.getAnimIndex() >= 0) {
            this.sprite.fillBounds(this.bounds, this.getAnimIndex(), this.getFrame(), this.baseX, this.baseY, this.flags);
        } else if (this.staticFrame >= 0) {
            this.sprite.fillFrameBounds(this.bounds, this.staticFrame, this.baseX, this.baseY, this.flags);
        }
        return this.bounds;
    }

    /**
     * Same as getBounds, but measured at the current position instead of the base.
     */
    public int[] getCurrentBounds() {
        if (this.getAnimIndex() >= 0) {
            this.sprite.fillBounds(this.bounds, this.getAnimIndex(), this.getFrame(), this.curX, this.curY, this.flags);
        } else if (this.staticFrame >= 0) {
            this.sprite.fillFrameBounds(this.bounds, this.staticFrame, this.curX, this.curY, this.flags);
        }
        return this.bounds;
    }

    /**
     * paintSprite takes no coordinates, so the base is swapped to (x, y) around the call and then
     * restored; without the restore the object's target would jump. Static frames are drawn
     * directly at (x, y) instead.
     */
    public void drawAt(Graphics g, int x, int y) {
        if (this.getSprite() != null && this.getAnimIndex() >= 0) {
            int savedBaseX = this.baseX;
            int savedBaseY = this.baseY;
            this.baseX = x;
            this.baseY = y;
            this.paintSprite();
            this.baseX = savedBaseX;
            this.baseY = savedBaseY;
        } else if (this.staticFrame >= 0) {
            this.sprite.paint(g, this.staticFrame, x, y, this.flags, 0, 0, false);
        }
    }

    /**
     * Every kind takes the default branch: only the target changes, and update moves the current
     * position there over later ticks.
     */
    public void setTargetPosition(int x, int y) {
        switch (this.kind) {
            default: {
                this.baseX = x;
                this.baseY = y;
            }
        }
    }

    /**
     * Maps timed kinds to positions in trackList. Kinds 38 and 39 use track 8, which exists only
     * if the banner sprite was loaded. Kinds without an entry get -1, which makes startTrack do
     * nothing.
     */
    public int defaultTrackIndex(int kind) {
        switch (kind) {
            case 11: {
                return 4;
            }
            case 23: {
                return 0;
            }
            case 24: {
                return 3;
            }
            case 35: {
                return 1;
            }
            case 36:
            case 37: {
                return 2;
            }
            case 38:
            case 39: {
                return 8;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * A negative index picks the kind's default. trackList must have been built, and out-of-range
     * indices are ignored.
     */
    public void startTrack(int trackIndex) {
        if (trackIndex < 0) {
            trackIndex = this.defaultTrackIndex(this.kind);
        }
        if (trackIndex < 0 || trackIndex >= trackList.size()) {
            return;
        }

        Track source = (Track)trackList.elementAt(trackIndex);
        if (this.motion == null) {
            this.motion = new Track(source);
        } else {
            this.motion.copyFrom(source);
        }

        // Direction bits depend on where the object travels and which screen half it is in.
        this.motionDir = 0;
        // Example with a 640 high screen: base to the right of current at base y 500 gives 4 | 1 =
        // 5. Moving left gives 6 or 7, and moving only up gives 2, or 3 when the base is in the
        // right half. Otherwise the value is 0, or 1 in the right half, except that kinds 38 and
        // 39 stay 0.
        if (this.baseX > this.curX) {
            this.motionDir = 4;
            if (this.baseY > Game.screenHeight / 2) {
                this.motionDir |= 1;
            }
        } else if (this.baseX < this.curX) {
            this.motionDir = 6;
            if (this.baseY > Game.screenHeight / 2) {
                this.motionDir |= 1;
            }
        } else if (this.baseY < this.curY) {
            this.motionDir = 2;
            if (this.baseX > Game.screenWidth / 2) {
                this.motionDir |= 1;
            }
        } else if (this.kind != 38 && this.kind != 39 && this.baseX > Game.screenWidth / 2) {
            this.motionDir |= 1;
        }

        // Collapses the target onto the current position, so straight-line movement stops until
        // the base is moved again.
        this.baseX = this.curX;
        this.baseY = this.curY;
    }

    /**
     * Keeps this class's sprite field and Entity's sprite in step, because paint reads getSprite
     * while pushBounds and the bounds getters read the field.
     */
    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
        super.setSprite(sprite);
    }

    /**
     * Per-kind durations read by load, for example 400 for kind 28 and 150 for kind 38. Any other
     * kind gets 1.
     */
    public int defaultDuration() {
        switch (this.kind) {
            case 11:
            case 23:
                return 3;
            case 24:
            case 35:
                return 5;
            case 28:
                return 400;
            case 36:
                return 8;
            case 37:
                return 10;
            case 38:
                return 150;
            case 39:
                return 200;
            default:
                return 1;
        }
    }

    static {
        // One palette entry, so colorIndex 0 is the only index this array holds. The instance
        // counter starts at 0 for the first object built.
        colors = new int[]{0xFFFFFF};
        instanceCount = 0;
    }
}
