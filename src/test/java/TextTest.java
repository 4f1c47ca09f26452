/*
 * Tests that paint scene objects onto a TestDevice screen and count pixels of a given colour, to
 * check that each text kind draws where it should, that lines break at the given width, how kinds
 * 9 and 10 get their images, and how the platform changes the track count. TestDevice.install runs
 * once before the tests, and whiteIn is the shared painting step for the text checks.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextTest {
    /**
     * One text row in pixels, the height of the small plain system font, used to pick out rows of
     * drawn text.
     */
    private static final int LINE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();

    @BeforeClass
    public static void device() throws Exception {
        TestDevice.install();
    }

    /**
     * Paints the object at offset 0,0 and returns how many white pixels lie in the rectangle
     * x,y,w,h.
     */
    private static int whiteIn(SceneObject object, int x, int y, int w, int h) {
        Image screen = TestDevice.screen(360, 200);
        // Game.paint sets white before it paints the objects.
        Graphics g = screen.getGraphics();
        g.setColor(0xFFFFFF);
        object.paint(g, 0, 0);
        return TestDevice.count(screen, x, y, w, h, 0xFFFFFF);
    }

    @Test
    public void textKindsDrawTheirStrings() {
        assertEquals("Scene", Text.getText(0));
        // Kind 8 draws string textId in its box.
        assertTrue(whiteIn(new SceneObject(new short[]{8, 10, 10, 200, 40, 0}), 10, 10, 200, 40) > 0);
        // With textId -1 it draws the text set on it, laid out again by setText.
        SceneObject box = new SceneObject(new short[]{8, 10, 10, 200, 40, -1});
        box.setText("Hello");
        assertTrue(whiteIn(box, 10, 10, 200, 40) > 0);
        // Kind 13 draws string 0 centred on its x, in the full width of 360 when it has none.
        SceneObject title = new SceneObject(new short[]{13, 180, 0, 17, 0, 0, 0});
        assertEquals(360, title.textWidth);
        // Centred on x 180, the string lands between 150 and 210, and nothing is drawn to the left
        // of 150.
        assertTrue(whiteIn(title, 150, 0, 60, LINE) > 0);
        assertEquals(0, whiteIn(title, 0, 0, 150, LINE));
        // Kind 14 draws one line of string textId.
        assertTrue(whiteIn(new SceneObject(new short[]{14, 0, 0, 1, 0}), 0, 0, 360, LINE) > 0);
    }

    @Test
    public void linesBreakAtTheWidthAndAnEmptyTextDrawsNothing() {
        SceneObject wide = new SceneObject(new short[]{13, 0, 0, 0, 0, 1, 360});
        // At width 360 string 1 fits on the first row, so nothing white appears below it.
        assertEquals(0, whiteIn(wide, 0, LINE, 360, 200 - LINE));
        SceneObject narrow = new SceneObject(new short[]{13, 0, 0, 0, 0, 1, 80});
        // At width 80 the same string wraps onto at least a third row and never passes x 80.
        assertTrue(whiteIn(narrow, 0, 2 * LINE, 80, LINE) > 0);
        assertEquals(0, whiteIn(narrow, 80, 0, 280, 200));

        // A kind 8 box with textId -1 and no setText call draws nothing.
        assertEquals(0, whiteIn(new SceneObject(new short[]{8, 0, 0, 200, 40, -1}), 0, 0, 360, 200));
        assertFalse(Text.hasText());
        assertEquals(0, whiteIn(new SceneObject(new short[]{14, 0, 0, -1, 0}), 0, 0, 360, 200));
    }

    @Test
    public void kindNineSharesItsImageUntilAResetAndKindTenLoadsItsOwn() {
        SceneObject first = new SceneObject(new short[]{9, 10, 20, 0});
        SceneObject second = new SceneObject(new short[]{9, 0, 0, 0});
        // Both kind 9 objects hold the same image until reset, after which a new kind 9 object
        // gets a different one.
        assertSame(first.image, second.image);
        second.reset();
        assertNotSame(first.image, new SceneObject(new short[]{9, 0, 0, 0}).image);
        assertNotSame(new SceneObject(new short[]{10, 0, 0, 0}).image, new SceneObject(new short[]{10, 0, 0, 0}).image);

        // An image is drawn at the base position, whatever the offsets.
        Image screen = TestDevice.screen(100, 100);
        first.paint(screen.getGraphics(), 30, 30);
        // The whole 48 by 48 square at the first object's own 10,20 is filled, though paint was
        // given 30,30.
        assertEquals(48 * 48, TestDevice.count(screen, 10, 20, 48, 48, 0x5A5ADC));
    }

    @Test
    public void theLgPlatformTakesBannerSpriteTwelve() {
        // Sprite 13 is saved and cleared, then restored in finally, so later tests see the
        // original banner.
        Sprite banner = Game.sprites[13];
        try {
            Game.sprites[13] = null;
            Game.loadSprite(12);
            System.setProperty("microedition.platform", "LG-KU990");
            // The LG platform string gives type 4 and nine tracks, and the Nokia one gives type 0
            // and eight.
            assertEquals(4, Platform.getPlatformType());
            SceneObject.buildTracks();
            assertEquals(9, SceneObject.trackList.size());
            System.setProperty("microedition.platform", "Nokia6300/05.00");
            assertEquals(0, Platform.getPlatformType());
            SceneObject.buildTracks();
            assertEquals(8, SceneObject.trackList.size());
        } finally {
            System.clearProperty("microedition.platform");
            Game.sprites[13] = banner;
        }
        // With the property cleared the platform type is -1.
        assertEquals(-1, Platform.getPlatformType());
    }
}
