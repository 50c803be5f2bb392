// The stand-in host's single-player session: one player (shared by the client and its integrated
// server), one ME network with storage, an ME item terminal opened on it, and game ticks.
package standin;

import appeng.api.config.Actionable;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IFluidStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.client.gui.me.items.ItemTerminalScreen;
import appeng.client.gui.me.items.RepoSlot;
import appeng.container.me.items.ItemTerminalContainer;
import appeng.core.Api;
import appeng.me.Grid;
import appeng.me.helpers.BaseActionSource;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.inventory.container.Container;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.fluids.FluidStack;

public final class SinglePlayer {
    public final Grid grid = new Grid();
    public final ServerPlayerEntity player = new ServerPlayerEntity();
    private int windowId;

    public SinglePlayer() {
        Minecraft.func_71410_x().field_71439_g = player;
    }

    public <T extends IAEStack<T>> IMEMonitor<T> storage(IStorageChannel<T> channel) {
        return grid.getCache(IStorageGrid.class).getInventory(channel);
    }

    public static <C extends IStorageChannel<?>> C channel(Class<C> type) {
        return Api.instance().storage().getStorageChannel(type);
    }

    /**
     * Puts an amount of the resource (a non-empty stack of it) into the network's storage, or takes
     * it out when negative, and returns what the storage now holds of it.
     */
    public <T extends IAEStack<T>> long store(IStorageChannel<T> channel, Object resource, long amount) {
        T stack = channel.createStack(resource);
        IMEMonitor<T> storage = storage(channel);
        if (amount > 0) storage.injectItems(stack.copy().setStackSize(amount), Actionable.MODULATE, new BaseActionSource());
        if (amount < 0) storage.extractItems(stack.copy().setStackSize(-amount), Actionable.MODULATE, new BaseActionSource());
        T stored = storage.getStorageList().findPrecise(stack);
        return stored == null ? 0 : stored.getStackSize();
    }

    public long store(ItemStack item) {
        return store(channel(IItemStorageChannel.class), item, item.func_190916_E());
    }

    public long store(FluidStack fluid) {
        return store(channel(IFluidStorageChannel.class), new FluidStack(fluid.getFluid(), 1), fluid.getAmount());
    }

    public long stored(ItemStack item) {
        return store(channel(IItemStorageChannel.class), item, 0);
    }

    public long stored(FluidStack fluid) {
        return store(channel(IFluidStorageChannel.class), fluid, 0);
    }

    public ItemTerminalScreen openTerminal() {
        ItemTerminalContainer container = new ItemTerminalContainer(++windowId, player, () -> grid);
        player.field_71070_bA = container;
        ItemTerminalScreen screen = new ItemTerminalScreen(container, player.field_71071_by,
            new StringTextComponent("ME Terminal"));
        screen.init(Minecraft.func_71410_x());
        return screen;
    }

    /** Game ticks: the network's, then the open container sends its changes. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            grid.tick();
            Container open = player.field_71070_bA;
            if (open != null) open.func_75142_b();
        }
    }

    public ItemStack held() {
        return player.field_71071_by.func_70445_o();
    }

    public void hold(ItemStack stack) {
        player.field_71071_by.func_70437_b(stack);
    }

    /** The terminal's entries, each as amount x name. */
    public static List<String> entries(ItemTerminalScreen screen) {
        return screen.getRepoSlots().stream().map(s -> s.getEntry().getStack().toString()).collect(Collectors.toList());
    }

    public static RepoSlot slot(ItemTerminalScreen screen, String name) {
        return screen.getRepoSlots().stream()
            .filter(s -> s.func_75211_c().func_200301_q().getString().equals(name)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No entry " + name + " in " + entries(screen)));
    }

    /** The player clicks the named entry: button 0 left, 1 right, 2 middle. */
    public static void click(ItemTerminalScreen screen, String name, int button, boolean shift) {
        screen.mouseClicked(slot(screen, name), button, shift);
    }

    /** The tooltip drawn with the mouse over the named entry. */
    public static List<String> tooltip(ItemTerminalScreen screen, String name) {
        screen.hoveredSlot = slot(screen, name);
        screen.render(new MatrixStack(), 0, 0, 0);
        return screen.renderedTooltip.stream().map(ITextComponent::getString).collect(Collectors.toList());
    }
}
