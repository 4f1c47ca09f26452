import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneObjectTest {
    @BeforeClass
    public static void device() throws Exception {
        TestDevice.install();
    }


    @Test
    public void loadMakesEveryKind() {
        // Every kind from -1 to 44 loads, and make puts y 200 into curY.
        for (int kind = -1; kind <= 44; kind++) {
            SceneObject object = TestDevice.make(kind, 100, 200);
            assertEquals(kind, object.kind);
            assertEquals(200, object.curY);
        }
        // Movers start where they are loaded and aim fully past the top or the bottom edge.
        int[] up = new int[]{7, 20, 21, 22};
        for (int i = 0; i < up.length; i++) {
            assertTrue(TestDevice.make(up[i], 100, 200).baseY < 0);
        }
        int[] down = new int[]{25, 26, 27, 29, 30, 31, 32, 33, 34, 41, 42, 43, 44};
        for (int i = 0; i < down.length; i++) {
            assertTrue(TestDevice.make(down[i], 100, 200).baseY > 640);
        }
        // Pairs of {kind, duration}.
        int[][] durations = new int[][]{{11, 3}, {23, 3}, {24, 5}, {35, 5}, {28, 400}, {36, 8}, {37, 10}, {38, 150}, {39, 200}};
        for (int i = 0; i < durations.length; i++) {
            assertEquals(durations[i][1], TestDevice.make(durations[i][0], 0, 0).duration);
        }
        // Kind 2 draws sprite 3, which Game.sprites loads once and shares.
        assertSame(Game.sprites[3], TestDevice.make(2, 0, 0).getSprite());
        // A kind 13 text spans the whole 360 pixel screen width that TestDevice sets.
        assertEquals(360, new SceneObject(new short[]{13, 0, 0, 0, 0, 0, 0}).textWidth);
        assertNotNull(TestDevice.make(10, 0, 0).image);

        // A reused object reloads through load: a sprite kind turned into a panel loses its sprite.
        SceneObject reused = TestDevice.make(28, 0, 0);
        // The row is kind 17 at x 5, y 6, and the object is 30 by 40.
        reused.load(new short[]{17, 5, 6, 30, 40});
        assertEquals(17, reused.kind);
        assertNull(reused.getSprite());
        assertEquals(-1, reused.getAnimIndex());
        assertEquals(6, reused.curY);
    }

    @Test
    public void paintDrawsAPanelAndADotAndHonoursTheFlags() {
        Image screen = TestDevice.screen(100, 100);
        SceneObject panel = new SceneObject(new short[]{17, 10, 10, 20, 10});
        SceneObject dot = new SceneObject(new short[]{16, 50, 60, 0});
        panel.setFillColor(0x00FF00);
        // The panel at 10, 10 plus offsets 5, 5 lands at 15, 15.
        panel.paint(screen.getGraphics(), 5, 5);
        dot.paint(screen.getGraphics(), 0, 0);
        // The panel lies at its position plus the offsets, inside a one-pixel white border.
        assertEquals(20 * 10, TestDevice.count(screen, 15, 15, 20, 10, 0x00FF00));
        // The ring runs from 14, 14 to 35, 25: 22 pixels on the top, 22 on the bottom and 10 on
        // each side.
        assertEquals(22 + 22 + 10 + 10, TestDevice.count(screen, 14, 14, 22, 12, 0xFFFFFF));
        assertEquals(1, TestDevice.count(screen, 50, 60, 1, 1, 0xFFFFFF));

        // The panel cleared flag 256, so it is not drawn again until asked; flag 64 hides it.
        Image again = TestDevice.screen(100, 100);
        panel.paint(again.getGraphics(), 5, 5);
        assertEquals(0, TestDevice.count(again, 15, 15, 20, 10, 0x00FF00));
        panel.setFlag(256 | 64);
        panel.paint(again.getGraphics(), 5, 5);
        assertEquals(0, TestDevice.count(again, 15, 15, 20, 10, 0x00FF00));
        panel.clearFlag(64);
        panel.paint(again.getGraphics(), 5, 5);
        assertEquals(20 * 10, TestDevice.count(again, 15, 15, 20, 10, 0x00FF00));
    }

    @Test
    public void moveClampsAtTheTargetAndSettles() {
        SceneObject panel = new SceneObject(new short[]{17, 0, 100, 10, 10});
        panel.setTargetPosition(0, 90);
        assertFalse(panel.isSettled());
        // A step of 16 from 100 would overshoot 90, so it stops at 90.
        panel.moveTowardTarget(16, 16);
        assertEquals(90, panel.curY);
        assertEquals(0, panel.verticalDir);
        assertTrue(panel.isSettled());

        // The shorter axis takes the speed over the whole ratio of the distances.
        panel.setTargetPosition(100, 120);
        // From 0, 90 to 100, 120 the distances are 100 and 30, a ratio of 3 in whole numbers, so y
        // moves 9 / 3 = 3.
        panel.stepToward(9);
        assertEquals(9, panel.curX);
        assertEquals(93, panel.curY);
        assertEquals(3, panel.direction);
        // update steps a panel by its speed 12, 12 / 3 on the shorter axis.
        panel.update();
        // 9 + 12 = 21, and 93 + 12 / 3 = 97.
        assertEquals(21, panel.curX);
        assertEquals(97, panel.curY);
        panel.setPosition(40, 50);
        assertEquals(40, panel.curX);
        assertTrue(panel.isSettled());
    }

    @Test
    public void driftAndFallingDot() {
        // Kind 29 drifts left by half its speed while it homes in on y.
        SceneObject drifter = TestDevice.make(29, 200, 100);
        drifter.update();
        // With a speed of 16, the drifter moves 8 left and 16 down.
        assertEquals(192, drifter.curX);
        assertEquals(116, drifter.curY);
        SceneObject right = TestDevice.make(30, 200, 100);
        right.update();
        assertEquals(208, right.curX);

        // The dot falls 3 an update and wraps to the top once past 640.
        SceneObject dot = new SceneObject(new short[]{16, 50, 639, 0});
        dot.update();
        // 639 + 3 = 642 is past 640, so y starts again at 0.
        assertEquals(0, dot.curY);
        dot.update();
        assertEquals(3, dot.curY);
        assertTrue(dot.isSettled());
    }
}
