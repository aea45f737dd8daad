package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A device font with a colour. Draws byte texts at a MIDP anchor, VCENTER (2) included.
 */
public final class TextFont {
    public final int height;
    private final Font font;
    private final int color;

    public TextFont(Font font, int color) {
        this.font = font;
        this.color = color;
        this.height = font.getHeight();
    }

    public int stringWidth(String text) {
        return this.font.stringWidth(text);
    }

    /**
     * MIDP's drawString takes no VCENTER, so a vertically centred text is drawn from its top, half
     * a line higher.
     */
    public void draw(Graphics graphics, String text, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            // Example: a 14 px font centred at y 100 is drawn with its top at 93.
            y -= this.height >> 1;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            // drawString rejects an anchor with a vertical but no horizontal bit, so LEFT is
            // added.
            anchor |= Graphics.LEFT;
        }
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        graphics.drawString(text, x, y, anchor);
    }
}
