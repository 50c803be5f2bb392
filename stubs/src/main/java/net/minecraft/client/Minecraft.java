// Stand-in for Minecraft 1.16.5's client. In this single-player stand-in the client and its
// integrated server share one player object.
package net.minecraft.client;

import net.minecraft.entity.player.PlayerEntity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public PlayerEntity field_71439_g;

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }
}
