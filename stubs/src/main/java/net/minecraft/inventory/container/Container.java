// Stand-in for Minecraft 1.16.5's Container: an open window with an id.
package net.minecraft.inventory.container;

public abstract class Container {
    public final int field_75152_c;

    protected Container(int windowId) {
        this.field_75152_c = windowId;
    }

    /** Sends what changed to the client; the server calls it every tick. */
    public void func_75142_b() {
    }
}
