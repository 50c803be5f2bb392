// Stand-in for Minecraft 1.16.5's FontRenderer; nothing is drawn here.
package net.minecraft.client.gui;

public class FontRenderer {
}
