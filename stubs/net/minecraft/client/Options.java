// Stand-in for Minecraft's Options: W, A, S, D, all key mappings, the hidden-HUD flag.
package net.minecraft.client;

import static com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", KEYSYM, 'W', "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", KEYSYM, 'A', "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", KEYSYM, 'S', "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", KEYSYM, 'D', "key.categories.movement");
    /**
     * Only four movement keys at first, unlike Minecraft's full keyMappings array.
     */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyUp, keyLeft, keyDown, keyRight));
    public boolean hideGui;
}
