// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name, category;
    private final InputConstants.Type type;
    private final int code;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this.name = name; this.type = type; this.code = code; this.category = category;
    }

    public String getName() { return name; }

    public String getCategory() { return category; }

    public boolean matches(InputConstants.Type inputType, int inputCode) { return type == inputType && code == inputCode; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }
}
