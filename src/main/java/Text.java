import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Text {
    // Font ids as the scene data uses them: small, medium, large, then medium bold.
    private static final Font[] fonts = new Font[]{
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
    };
    /**
     * The font that drawWrappedText uses. setFont changes it, and drawText changes it only for its
     * own call.
     */
    private static Font font = fonts[0];
    private static Vector strings;

    private static String boxText = "";
    private static int boxX;
    private static int boxY;
    private static int boxWidth;
    private static int boxHeight;

    // Resources are read through getResourceAsStream, because Image.createImage(String) finds
    // nothing outside a running MIDlet.
    private static InputStream open(String name) {
        // A missing resource throws here, so callers never get null.
        InputStream in = Text.class.getResourceAsStream(name);
        if (in == null) {
            throw new RuntimeException("missing resource " + name);
        }
        return in;
    }

    // The lines of a UTF-8 text resource, so that a string's id is its line's number.
    public static Vector readLines(String name) {
        Vector lines = new Vector();
        try {
            InputStream in = open(name);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            // A read returns -1 at the end, which stops the loop.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                all.write(buffer, 0, n);
            }
            in.close();
            String content = new String(all.toByteArray(), "UTF-8");
            int start = 0;
            // A final newline adds no empty line, but a blank line inside the file does. An empty
            // file gives no lines.
            while (start < content.length()) {
                int end = content.indexOf('\n', start);
                if (end < 0) {
                    end = content.length();
                }
                String line = content.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                lines.addElement(line);
                start = end + 1;
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        return lines;
    }

    // A line as a row of whole numbers, separated by spaces.
    public static short[] parseRow(String line) {
        Vector numbers = new Vector();
        int start = 0;
        // Runs of spaces give no empty number, and an empty line gives an empty row. Each number
        // must fit a short, or parseShort throws.
        line = line.trim();
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            if (end > start) {
                numbers.addElement(line.substring(start, end));
            }
            start = end + 1;
        }
        short[] row = new short[numbers.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = Short.parseShort((String)numbers.elementAt(i));
        }
        return row;
    }

    public static String getText(int id) {
        // strings.txt is read once, on first use. Ids count lines from 0.
        if (strings == null) {
            strings = readLines("/strings.txt");
        }
        return (String)strings.elementAt(id);
    }

    public static void layoutText(String text, int w, int h, int x, int y) {
        boxText = text;
        boxX = x;
        boxY = y;
        boxWidth = w;
        boxHeight = h;
    }

    public static boolean hasText() {
        return boxText != null && boxText.length() > 0;
    }

    public static void drawText(String text, Graphics g, Font textFont, int anchor) {
        // The font is restored at the end, so a textFont given here applies to this call only.
        Font chosen = font;
        if (textFont != null) {
            font = textFont;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect intersects with the current clip, which is restored after drawing, so text
        // never spills out of the box or the old clip.
        g.clipRect(boxX, boxY, boxWidth, boxHeight);
        drawWrappedText(text, g, boxWidth, boxX, boxY, anchor);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        font = chosen;
    }

    // Breaks the text at spaces into lines no wider than width, a word wider than that standing
    // alone on its line.
    public static void drawWrappedText(String text, Graphics g, int width, int x, int y, int align) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        String line = "";
        int start = 0;
        // Every space ends a word, so two spaces in a row give an empty word and both spaces stay
        // in the line.
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            // A line grows past width only when it holds a single word.
            if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
                g.drawString(line, x, y, align);
                y += font.getHeight();
                line = word;
            } else {
                line = line.length() > 0 ? line + " " + word : word;
            }
        }
        if (line.length() > 0) {
            g.drawString(line, x, y, align);
        }
    }

    public static void setFont(int id) {
        font = fonts[id];
    }

    // The frame of a panel: a one-pixel white border just outside the rectangle, which the panel
    // then fills.
    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xFFFFFF);
        // drawRect covers w + 1 by h + 1 pixels from its corner, so a 20x10 panel gets a 22x12
        // ring of 64 pixels.
        g.drawRect(x - 1, y - 1, w + 1, h + 1);
    }

    // Image index of the pack named pack: one PNG an image, in a folder named by the pack.
    public static Image loadImage(String pack, int index) {
        try {
            // Pack "/sprite/3", image 0 gives "/sprite/3/0.png". A read failure becomes a
            // RuntimeException.
            return Image.createImage(open(pack + "/" + index + ".png"));
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
