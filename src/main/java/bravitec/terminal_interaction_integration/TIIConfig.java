/*
 * Builds two Forge config specs once in the static initializer and exposes their values through
 * static getters. The common spec holds the virtual resource update interval. The server spec
 * holds the fluid terminal integration switch, which defaults to true. Both values sit in a
 * "terminal" section. Each getter reads the spec value on every call instead of caching it.
 */
package bravitec.terminal_interaction_integration;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * TII's configuration: a common spec with the virtual resource update interval and a server spec
 * with the fluid terminal integration switch.
 */
public final class TIIConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec SERVER_SPEC;

    private static final ForgeConfigSpec.IntValue UPDATE_INTERVAL;
    private static final ForgeConfigSpec.BooleanValue FLUID_TERMINAL_INTEGRATION;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("terminal");
        // The range 1..Integer.MAX_VALUE means the spec never hands out a zero or negative
        // interval.
        UPDATE_INTERVAL = builder
            .comment("Server ticks between virtual resource updates (default: 10).")
            .defineInRange("virtualResourceUpdateIntervalTicks", 10, 1, Integer.MAX_VALUE);
        // Pop closes the "terminal" section before build, so the key path is
        // terminal.virtualResourceUpdateIntervalTicks.
        builder.pop();
        SPEC = builder.build();

        // A second builder puts the switch in the server spec rather than the common one.
        ForgeConfigSpec.Builder server = new ForgeConfigSpec.Builder();
        server.push("terminal");
        FLUID_TERMINAL_INTEGRATION = server.comment(
                "Show stored fluids in ME item terminals and allow fluid-container interaction.",
                "Synced from the server. Does not disable resources registered by addons.")
            .define("enableFluidTerminalIntegration", true);
        server.pop();
        SERVER_SPEC = server.build();
    }

    private TIIConfig() {
    }

    public static int getVirtualResourceUpdateIntervalTicks() {
        return UPDATE_INTERVAL.get();
    }

    public static boolean isFluidTerminalIntegrationEnabled() {
        return FLUID_TERMINAL_INTEGRATION.get();
    }
}
