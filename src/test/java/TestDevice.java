import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// The MicroEmulator device that a Canvas, an Image and a Font need, set up as MicroEmulator's own
// Headless and --resizableDevice do; every test class installs it before it loads anything.
public class TestDevice {
    /**
     * Set once, so that several test classes in one JVM install the device only once.
     */
    private static boolean installed;

    public static synchronized void install() throws Exception {
        if (installed) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return this.displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return this.inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return this.deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return this.fontManager;
            }

            // Resources come from the test class path, the same place Text.open reads from.
            public InputStream getResourceAsStream(String name) {
                return TestDevice.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Requests to open a URL are always refused.
                return false;
            }
        };
        // The 360x640 screen of the start command's --resizableDevice 360 640.
        DeviceImpl device = DeviceImpl.create(context, TestDevice.class.getClassLoader(), DeviceImpl.RESIZABLE_LOCATION, J2SEDevice.class);
        ((DeviceDisplayImpl)device.getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 360, 640));
        DeviceFactory.setDevice(device);
        // The canvas size that Game sets before it loads anything, for tests that load without it.
        Game.screenWidth = 360;
        Game.screenHeight = 640;
        installed = true;
    }

    // An object of the kind at x, y, its own fields all 0.
    public static SceneObject make(int kind, int x, int y) {
        // Seven numbers: kind, x, y, then four zeros.
        return new SceneObject(new short[]{(short)kind, (short)x, (short)y, 0, 0, 0, 0});
    }

    // A black screen to paint on, as Game clears it; a new mutable image is white.
    public static Image screen(int w, int h) {
        Image screen = Image.createImage(w, h);
        // A new Graphics draws in black, so this fill makes the image black.
        screen.getGraphics().fillRect(0, 0, w, h);
        return screen;
    }

    // How many pixels of the rectangle x, y, w, h of the image have the colour rgb.
    public static int count(Image image, int x, int y, int w, int h, int rgb) {
        int[] pixels = new int[w * h];
        // getRGB gives ARGB. The mask drops the alpha so that only the colour is compared.
        image.getRGB(pixels, 0, w, x, y, w, h);
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                n++;
            }
        }
        return n;
    }
}
