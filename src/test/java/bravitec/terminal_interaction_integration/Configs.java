package bravitec.terminal_interaction_integration;

import com.electronwill.nightconfig.core.Config;

/** Changes the server config while the game runs, as a reloaded config file does. */
public final class Configs {
    private Configs() {
    }

    public static void setFluidsEnabled(boolean enabled) {
        Config config = Config.inMemory();
        config.set("terminal.enableFluidTerminalIntegration", enabled);
        TIIConfig.SERVER_SPEC.load(config);
    }
}
