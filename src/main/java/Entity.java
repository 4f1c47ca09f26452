import javax.microedition.lcdui.Graphics;

public class Entity {
    // Game.paint hands its Graphics on here before it paints the objects, because paintSprite
    // takes no Graphics of its own.
    public static Graphics graphics;

    /**
     * paintSprite draws the sprite at this point.
     */
    public int baseX;
    public int baseY;

    private Sprite sprite;
    private int anim;
    private int mode;
    /**
     * Counts down from mode at the end of each play, and is only read while mode is positive.
     */
    private int playsLeft;
    private int frame;
    private boolean finished;

    public Entity() {
        // -1 means no animation, so advanceAnim does nothing until setAnimation or selectAnimation
        // picks one.
        this.anim = -1;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public Sprite getSprite() {
        return this.sprite;
    }

    public void reset() {
        // The base position is kept, because SceneObject.reset copies it into the current one.
        this.sprite = null;
        this.anim = -1;
    }

    public void setAnimation(int id, int mode) {
        this.mode = mode;
        this.selectAnimation(id);
    }

    // Restarts with the mode of the last setAnimation, so that the plays are counted anew.
    public void selectAnimation(int id) {
        this.anim = id;
        this.playsLeft = this.mode;
        this.frame = 0;
        this.finished = false;
    }

    public int getAnimIndex() {
        return this.anim;
    }

    public int getFrame() {
        return this.frame;
    }

    /**
     * Mode 1 on three frames: calls go to frames 1 and 2, then the third call ends the play. The
     * frame stays on 2.
     */
    public void advanceAnim() {
        if (this.anim < 0 || this.finished) {
            return;
        }
        if (this.frame + 1 < this.sprite.animLength(this.anim)) {
            this.frame++;
            return;
        }
        // One play ends on the last frame. Only a positive count runs out; -1 plays for ever.
        if (this.mode > 0 && --this.playsLeft == 0) {
            this.finished = true;
        } else {
            this.frame = 0;
        }
    }

    public boolean isAnimFinished() {
        return this.finished;
    }

    // SceneObject answers with its own flags, so that a mirrored animation is drawn where its
    // bounds say.
    public boolean hasFlag(int mask) {
        return false;
    }

    /**
     * Needs graphics set, a sprite, and an animation of 0 or more, because the frame is looked up
     * by anim.
     */
    public void paintSprite() {
        this.sprite.paint(graphics, this.sprite.animFrame(this.anim, this.frame), this.baseX, this.baseY, this.hasFlag(1) ? 1 : 0, 0, 0, false);
    }
}
