public class Keyframe {
    // x runs across the direction of travel and y along it. Type 0 goes to the screen point
    // (x, y); type 1 moves by (x, y) turned to the direction, and type 2 does the same as the
    // track's last leg; type 3 goes to screen x and moves by y along the screen's y. Types 0 and 3
    // are not turned.
    public int x;
    public int y;
    /**
     * Track.apply ends a track at a type 2 key unless the track repeats for ever.
     */
    public int type;

    public Keyframe(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
