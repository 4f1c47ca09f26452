/*
 * Checks sprite animation, bounds and drawing through SceneObject on the emulated 360x640 device.
 * It covers how animations step and finish, how bounds widen Game.changed, how flag 1 mirrors
 * bounds and pixels, and how flag 64 hides a sprite. Each object comes from TestDevice.make.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest {
    /**
     * install returns at once after its first call, so every test class shares one device.
     */
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.install();
    }


    @Test
    public void animationAdvancesEachUpdateAndAFiniteOneFinishes() {
        // Kind 28 plays animation 0 of sprite 17 (frames 0 1 2) once.
        SceneObject once = TestDevice.make(28, 100, 200);
        assertEquals(0, once.getAnimIndex());
        assertFalse(once.isFinished());
        once.update();
        once.update();
        assertEquals(2, once.getFrame());
        assertFalse(once.isFinished());
        // The last frame is reached; one more advance ends the single play, and Entity.advanceAnim
        // then keeps frame 2 instead of wrapping to 0.
        once.update();
        once.update();
        assertTrue(once.isFinished());
        assertEquals(2, once.getFrame());

        // setAnimation starts it again; setStaticFrame turns it into a static frame.
        once.setAnimation(0, 1);
        assertEquals(0, once.getFrame());
        assertFalse(once.isFinished());
        once.setStaticFrame(1);
        assertEquals(-1, once.getAnimIndex());
        assertTrue(once.isFinished());

        // Kind 29 plays animation 7 (frames 0 1) for ever.
        SceneObject forever = TestDevice.make(29, 100, 200);
        // Nine advances over a two-frame loop go 0, 1, 0, 1 and so on, ending on frame 1; mode -1
        // never runs out.
        for (int i = 0; i < 9; i++) {
            forever.update();
        }
        assertFalse(forever.isAnimFinished());
        assertEquals(1, forever.getFrame());
    }

    @Test
    public void boundsFollowTheFrameAndAreReported() {
        // The region is emptied as Game.emptyBounds does, so the first update alone decides it.
        Game.changed = new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        // Frame 1 of sprite 17 is 24x12 with its offset -6, -6.
        TestDevice.make(28, 100, 200).update();
        // Left 100 - 6 = 94, right 94 + 24 = 118; top 200 - 6 = 194, bottom 194 + 12 = 206.
        assertArrayEquals(new int[]{94, 194, 118, 206}, Game.changed);
        TestDevice.make(28, 10, 300).update();
        // The object at 10, 300 gives 4, 294, 28, 306, and the union keeps the smaller left and
        // top and the larger right and bottom.
        assertArrayEquals(new int[]{4, 194, 118, 306}, Game.changed);
        SceneObject quiet = TestDevice.make(28, 500, 500);
        quiet.setFlag(0x10);
        quiet.update();
        assertArrayEquals(new int[]{4, 194, 118, 306}, Game.changed);

        // Kind 7 sits at y 200 and aims at minus the height of frame 0 of its animation, 32x32
        // with its offset -8, -16.
        SceneObject mover = TestDevice.make(7, 100, 200);
        // The target y is -32, so top -32 - 16 = -48; left 100 - 8 = 92 and right 92 + 32 = 124.
        assertArrayEquals(new int[]{92, -48, 124, -16}, mover.getBounds());
        assertArrayEquals(new int[]{92, 184, 124, 216}, mover.getCurrentBounds());
        // Kind 12 shows static frame 1 of sprite 15, 16x8 with its offset -4, -4.
        assertArrayEquals(new int[]{46, 46, 62, 54}, TestDevice.make(12, 50, 50).getBounds());
    }

    @Test
    public void flagOneMirrorsBoundsAndDrawing() {
        SceneObject still = TestDevice.make(12, 50, 50);
        still.setFlag(1);
        // Mirrored, the left is 50 - (-4) - 16 = 38 and the right 38 + 16 = 54; y is unchanged.
        assertArrayEquals(new int[]{38, 46, 54, 54}, still.getBounds());
        Image screen = TestDevice.screen(100, 100);
        still.paint(screen.getGraphics(), 10, 20);
        // The frame is drawn at its bounds plus the offsets: 38 + 10 = 48 and 46 + 20 = 66.
        assertEquals(16 * 8, TestDevice.count(screen, 48, 66, 16, 8, 0xFF8080));

        // An animated object is drawn through Entity.paintSprite, mirrored the same way.
        SceneObject animated = TestDevice.make(28, 50, 50);
        animated.setFlag(1);
        assertArrayEquals(new int[]{32, 38, 56, 62}, animated.getBounds());
        Entity.graphics = screen.getGraphics();
        animated.paint(Entity.graphics, 10, 20);
        // The mirrored bounds plus the offsets give 32 + 10 = 42 and 38 + 20 = 58.
        assertEquals(24 * 24, TestDevice.count(screen, 42, 58, 24, 24, 0x8080FF));
    }

    @Test
    public void aSpriteIsDrawnAtItsPositionPlusTheOffsetsUnlessHidden() {
        Image screen = TestDevice.screen(200, 250);
        Entity.graphics = screen.getGraphics();
        SceneObject animated = TestDevice.make(28, 100, 200);
        animated.paint(screen.getGraphics(), 5, 6);
        assertEquals(24 * 24, TestDevice.count(screen, 99, 194, 24, 24, 0x8080FF));
        // The whole screen holds no more of this colour than the box, so nothing was drawn
        // elsewhere.
        assertEquals(24 * 24, TestDevice.count(screen, 0, 0, 200, 250, 0x8080FF));

        Image hidden = TestDevice.screen(200, 250);
        Entity.graphics = hidden.getGraphics();
        // Flag 256 asks for a paint but flag 64 hides it, so the screen stays black.
        animated.setFlag(256 | 64);
        animated.paint(hidden.getGraphics(), 5, 6);
        assertEquals(0, TestDevice.count(hidden, 0, 0, 200, 250, 0x8080FF));
    }
}
