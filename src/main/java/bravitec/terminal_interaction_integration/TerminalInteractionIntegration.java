/*
 * Sets up the mod by building one versioned network channel when the class loads. When Forge
 * constructs the mod class, it registers the terminal interaction packet on that channel and
 * registers the common and server config specs. Both sides of the channel reject a peer whose
 * protocol string differs from PROTOCOL_VERSION.
 */
package bravitec.terminal_interaction_integration;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import bravitec.terminal_interaction_integration.network.TerminalInteractionPacket;

/**
 * The mod's start: registers the terminal interaction packet and the configs.
 */
@Mod(TerminalInteractionIntegration.MOD_ID)
public final class TerminalInteractionIntegration {
    static final String MOD_ID = "terminal_interaction_integration";
    private static final String PROTOCOL_VERSION = "1";

    public static final Logger LOGGER = LogManager.getLogger();
    /**
     * The three arguments supply the version this side reports, then the checks for the version
     * the client reports and the version the server reports.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(MOD_ID, "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    public TerminalInteractionIntegration() {
        // Message id 0 is this packet's only registration on the channel, so any other message
        // type needs a different id.
        NETWORK.registerMessage(0, TerminalInteractionPacket.class, TerminalInteractionPacket::encode,
            TerminalInteractionPacket::decode, TerminalInteractionPacket::handle);
        // The COMMON and SERVER specs are read from separate files,
        // terminal_interaction_integration-common.toml and -server.toml, as ModLoadTest writes
        // them.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TIIConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TIIConfig.SERVER_SPEC);
    }
}
