/*
 * Writes the common and server config files, loads the mod as Forge does so that its registered
 * specs read them, and deletes the files again in a finally block. A failed load therefore leaves
 * no files behind. The tests check the values that were read, and send a packet directly over the
 * mod's channel to show that fluid moves at once while the listing follows at the one-tick
 * interval taken from the file.
 */
package bravitec.terminal_interaction_integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import net.minecraft.fluid.Fluids;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModLoadingContext;

import appeng.client.gui.me.items.ItemTerminalScreen;
import bravitec.terminal_interaction_integration.network.TerminalInteractionPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.SinglePlayer;

/** The mod loads under the launch agent as Forge loads it, reading its config files. */
class ModLoadTest {
    private static boolean fluidsEnabledByFile;

    @BeforeAll
    static void loadModWithConfigFiles() throws Exception {
        Path common = Paths.get("config", "terminal_interaction_integration-common.toml");
        Path server = Paths.get("config", "terminal_interaction_integration-server.toml");
        Files.createDirectories(common.getParent());
        Files.write(common, "[terminal]\nvirtualResourceUpdateIntervalTicks = 1\n".getBytes(StandardCharsets.UTF_8));
        Files.write(server, "[terminal]\nenableFluidTerminalIntegration = false\n".getBytes(StandardCharsets.UTF_8));
        try {
            ModLoadingContext.loadMod(TerminalInteractionIntegration.class.getName());
        } finally {
            Files.delete(common);
            Files.delete(server);
            Files.delete(common.getParent());
        }
        // Read right after loading, because other code changes the server switch in memory.
        fluidsEnabledByFile = TIIConfig.isFluidTerminalIntegrationEnabled();
    }

    @Test
    void configFilesAreRegistered() {
        assertFalse(fluidsEnabledByFile);
        assertEquals(1, TIIConfig.getVirtualResourceUpdateIntervalTicks());
    }

    @Test
    void packetCrossesTheChannelAndTheEntryUpdatesOnTheNextTick() {
        // The file turned fluids off, so this test turns them back on in memory first.
        Configs.setFluidsEnabled(true);
        SinglePlayer game = new SinglePlayer();
        game.store(new FluidStack(Fluids.WATER, 3000));
        ItemTerminalScreen terminal = game.openTerminal();
        game.hold(new ItemStack(Items.BUCKET, 2));

        // The packet identifies its target entry by serial, together with the open container's
        // field_75152_c value.
        long serial = SinglePlayer.slot(terminal, "Water").getEntry().getSerial();
        TerminalInteractionIntegration.NETWORK.sendToServer(
            new TerminalInteractionPacket(game.player.field_71070_bA.field_75152_c, serial, false));

        // The fill happens immediately: one filled bucket goes to slot 0 and water falls from 3000
        // to 2000, but the entry shows 3000 until the next tick.
        assertEquals("1 Bucket", game.held().toString());
        assertEquals("1 Water Bucket", game.player.field_71071_by.field_70462_a.get(0).toString());
        assertEquals(2000, game.stored(new FluidStack(Fluids.WATER, 1)));
        assertEquals(Arrays.asList("3000 x Water"), SinglePlayer.entries(terminal));
        game.tick(1);
        assertEquals(Arrays.asList("2000 x Water"), SinglePlayer.entries(terminal));
    }
}
