// Stand-in for Minecraft 1.16.5's ContainerScreen: a screen over a container, with the slot under
// the mouse set by the host.
package net.minecraft.client.gui.screen.inventory;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerInventory;
import net.minecraft.inventory.container.Container;
import net.minecraft.inventory.container.Slot;
import net.minecraft.util.text.ITextComponent;

public abstract class ContainerScreen<T extends Container> extends Screen {
    protected final T container;
    public Slot hoveredSlot;

    public ContainerScreen(T container, PlayerInventory playerInventory, ITextComponent title) {
        super(title);
        this.container = container;
    }

    public Slot getSlotUnderMouse() {
        return hoveredSlot;
    }
}
