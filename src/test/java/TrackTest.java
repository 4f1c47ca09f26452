import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrackTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.install();
    }


    @Test
    public void anObjectRunsItsTrackToTheEnd() {
        SceneObject.buildTracks();
        // Kind 23 runs track 0 downward: across 0, 20, 40, 80, 80, 40, 20, 0, then along four legs
        // of 80, three of -80 and a last one of -640 / 3.
        SceneObject walker = TestDevice.make(23, 100, 100);
        // -1 starts the track that belongs to the object's kind.
        walker.startTrack(-1);
        walker.update();
        assertFalse(walker.isSettled());
        // The bound of 1000 updates ends the loop even if the track never settles.
        for (int i = 0; i < 1000 && !walker.isSettled(); i++) {
            walker.update();
        }
        // x is 100 + 280 across = 380, and y is 100 + 320 - 240 - 640 / 3, which ends at -33.
        assertEquals(380, walker.curX);
        assertEquals(-33, walker.curY);

        // In the right half, kind 35 mirrors the across part of track 1's first leg (80, 80).
        SceneObject zigzag = TestDevice.make(35, 300, 100);
        zigzag.startTrack(-1);
        zigzag.update();
        // From x 300 the mirrored leg gives 300 - 80 = 220, and y gives 100 + 80 = 180.
        assertEquals(220, zigzag.baseX);
        assertEquals(180, zigzag.baseY);

        // startTrack collapses the target onto the current position; an index past the end of the
        // list is ignored.
        SceneObject mover = TestDevice.make(7, 100, 200);
        mover.startTrack(SceneObject.trackList.size());
        // The ignored index leaves baseY where make put it. startTrack(0) then sets it to the
        // current y, 200.
        assertTrue(mover.baseY < 0);
        mover.startTrack(0);
        assertEquals(200, mover.baseY);

        SceneObject.releaseTracks();
        assertNull(SceneObject.trackList);
    }

    @Test
    public void eachDirectionTurnsAndMirrorsTheLeg() {
        // Down, down mirrored, up, up mirrored, right, right mirrored, left, left mirrored.
        int[][] targets = new int[][]{{110, 120}, {90, 120}, {110, 80}, {90, 80}, {120, 110}, {120, 90}, {80, 110}, {80, 90}};
        SceneObject panel = TestDevice.make(17, 100, 100);
        for (int dir = 0; dir < 8; dir++) {
            panel.setPosition(100, 100);
            new Track(new Keyframe[]{new Keyframe(10, 20, 1)}, 1).apply(panel, dir);
            assertEquals(targets[dir][0], panel.baseX);
            assertEquals(targets[dir][1], panel.baseY);
        }
        // Screen positions are not turned.
        panel.setPosition(100, 100);
        Track screen = new Track(new Keyframe[]{new Keyframe(5, 6, 0), new Keyframe(7, 8, 3)}, 1);
        screen.apply(panel, 7);
        assertEquals(5, panel.baseX);
        assertEquals(6, panel.baseY);
        // Moving onto the first target lets the second leg start. Mode 3 sets x to 7 and adds 8 to
        // y, so 6 + 8 = 14.
        panel.setPosition(5, 6);
        screen.apply(panel, 7);
        assertEquals(7, panel.baseX);
        assertEquals(14, panel.baseY);
    }

    @Test
    public void aRepeatingTrackIsNeverDone() {
        Keyframe[] legs = new Keyframe[]{new Keyframe(0, 10, 1), new Keyframe(0, -10, 1)};
        Track repeating = new Track(legs, -1);
        Track once = new Track(legs, 1);
        Track last = new Track(new Keyframe[]{new Keyframe(0, 10, 2), new Keyframe(0, 10, 1)}, 1);
        SceneObject panel = TestDevice.make(17, 100, 100);
        // With count -1 the legs alternate +10 and -10, so five calls end at 100 + 10 = 110.
        for (int i = 0; i < 5; i++) {
            repeating.apply(panel, 0);
            panel.setPosition(panel.baseX, panel.baseY);
        }
        assertFalse(repeating.isDone());
        assertEquals(110, panel.curY);

        once.apply(panel, 0);
        assertFalse(once.isDone());
        // A leg is given only once the object has reached its target.
        once.apply(panel, 0);
        assertFalse(once.isDone());
        panel.setPosition(panel.baseX, panel.baseY);
        once.apply(panel, 0);
        // The track is done as soon as the second of its two legs is given.
        assertTrue(once.isDone());

        panel.setPosition(panel.baseX, panel.baseY);
        // With a first leg of mode 2, one call leaves this two-leg track done.
        last.apply(panel, 0);
        assertTrue(last.isDone());
    }
}
