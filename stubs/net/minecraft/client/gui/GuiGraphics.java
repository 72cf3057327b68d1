// Stand-in for Minecraft's GuiGraphics: draws into an image, keeps the strings drawn.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public final List<String> strings = new ArrayList<>();
    private final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage image) { this.image = image; graphics = image.createGraphics(); }

    public int guiWidth() { return image.getWidth(); }

    public int guiHeight() { return image.getHeight(); }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Ignores the font and records the text; Minecraft draws with that font.
     */
    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        strings.add(text);
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x - graphics.getFontMetrics().stringWidth(text) / 2, y + graphics.getFontMetrics().getAscent());
    }
}
