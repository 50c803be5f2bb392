package example;

import appeng.client.gui.me.items.ItemTerminalScreen;

import net.minecraft.fluid.Fluids;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModLoadingContext;

import bravitec.terminal_interaction_integration.TIIConfig;
import standin.SinglePlayer;

/**
 * The host's part of a single-player session: loads the mod as Forge does, opens an ME item
 * terminal on a network holding water, lava and cobblestone, and fills a bucket from the water entry.
 */
public final class SinglePlayerExample {
    public static void main(String[] args) throws ReflectiveOperationException {
        ModLoadingContext.loadMod("bravitec.terminal_interaction_integration.TerminalInteractionIntegration");

        SinglePlayer game = new SinglePlayer();
        game.store(new FluidStack(Fluids.WATER, 5000));
        game.store(new FluidStack(Fluids.LAVA, 3000));
        game.store(new ItemStack(Items.COBBLESTONE, 64));

        ItemTerminalScreen terminal = game.openTerminal();
        System.out.println("Terminal entries: " + SinglePlayer.entries(terminal));

        game.hold(new ItemStack(Items.BUCKET));
        System.out.println("Holding " + game.held() + ", right-clicking the Water entry");
        SinglePlayer.click(terminal, "Water", 1, false);
        game.tick(TIIConfig.getVirtualResourceUpdateIntervalTicks());

        System.out.println("Held: " + game.held());
        System.out.println("Terminal entries: " + SinglePlayer.entries(terminal));
    }
}
