import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.install();
    }

    @Test
    public void startLoadsTheSceneStartsTheTracksAndPaintsEachStep() {
        Game game = new Game();
        // The size comes from TestDevice's 360x640 display rectangle.
        assertEquals(360, Game.screenWidth);
        assertEquals(640, Game.screenHeight);
        assertEquals(10, game.objects.size());
        // The banner (kind 39) was loaded before buildTracks, so its track 8 exists.
        assertEquals(9, SceneObject.trackList.size());
        SceneObject banner = (SceneObject)game.objects.elementAt(1);
        SceneObject sprite = (SceneObject)game.objects.elementAt(2);

        // One step updates every object once and repaints, because the objects moved.
        game.step();
        // The banner's first leg goes to (360 - 120) / 2, 640 / 8 at speed 10; the sprite, with no
        // default track, stays where it was loaded.
        assertEquals(110, banner.curY);
        assertEquals(80, banner.baseY);
        assertEquals(220, sprite.curY);
        // The step repainted, so the changed region is empty again.
        assertTrue(Game.changed[0] > Game.changed[2]);

        // The banner's animation moved on to its frame 1, of 120x12.
        Image screen = TestDevice.screen(360, 640);
        game.paint(screen.getGraphics());
        // The frame starts at x 120 = (360 - 120) / 2.
        assertEquals(120 * 12, TestDevice.count(screen, 120, 110, 120, 24, 0x00DCFA));
        // The bottom strip stays black, because paint cleared the whole screen before drawing.
        assertEquals(100 * 10, TestDevice.count(screen, 0, 610, 100, 10, 0));
    }
}
