// Stand-in for Forge 1.16.5's mod loading: constructs a mod class as the loader does, with the mod
// active while its constructor runs, and loads the configs it registers from
// config/<modid>-<type>.toml in the working folder when that file exists.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The loader's part: constructs the @Mod class of the given name. */
    public static Object loadMod(String className) throws ReflectiveOperationException {
        Class<?> modClass = Class.forName(className);
        INSTANCE.activeModId = modClass.getAnnotation(Mod.class).value();
        try {
            return modClass.getConstructor().newInstance();
        } finally {
            INSTANCE.activeModId = null;
        }
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Path file = Paths.get("config", activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        if (!Files.exists(file)) return;
        try (FileConfig config = FileConfig.of(file)) {
            config.load();
            spec.load(config);
        }
    }
}
