public class Track {
    // The keyframes are shared among the copies of a track; only the progress is each copy's own.
    private Keyframe[] keys;
    private int loop;
    private int next;
    private boolean done;

    // loop 1 plays the legs once, -1 repeats them for ever.
    public Track(Keyframe[] keys, int loop) {
        this.keys = keys;
        this.loop = loop;
    }

    /**
     * A copy starts from the first key, whatever progress the source had.
     */
    public Track(Track source) {
        this.copyFrom(source);
    }

    public void copyFrom(Track source) {
        this.keys = source.keys;
        this.loop = source.loop;
        this.next = 0;
        this.done = false;
    }

    // dir bit 4: travel is horizontal, so a leg's y runs along the screen's x; bit 2: travel runs
    // toward smaller coordinates; bit 1: the across part is mirrored.
    public void apply(SceneObject obj, int dir) {
        // Each call hands out at most one leg, and only once obj.isSettledAt(false) holds. keys
        // must not be empty.
        if (this.done || !obj.isSettledAt(false)) {
            return;
        }
        Keyframe key = this.keys[this.next];
        int x = key.x;
        // These starting values serve type 3: x is taken as it is and y is moved along the screen.
        int y = obj.curY + key.y;
        if (key.type == 0) {
            y = key.y;
        } else if (key.type != 3) {
            int across = (dir & 1) != 0 ? -key.x : key.x;
            int along = (dir & 2) != 0 ? -key.y : key.y;
            // dir 6 with a key of (3, 10) gives x = curX - 10 and y = curY + 3.
            if ((dir & 4) != 0) {
                x = obj.curX + along;
                y = obj.curY + across;
            } else {
                x = obj.curX + across;
                y = obj.curY + along;
            }
        }
        obj.setTargetPosition(x, y);
        this.next++;
        // Any loop value other than -1 plays the keys once.
        if (this.loop == -1) {
            this.next %= this.keys.length;
        } else {
            this.done = key.type == 2 || this.next == this.keys.length;
        }
    }

    public boolean isDone() {
        return this.done;
    }
}
