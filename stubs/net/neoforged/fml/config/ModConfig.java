// Stand-in for FML's ModConfig (the real one is not served by any registry): a registered config spec and its file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfig.class);
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public static void register(ModConfig config) {
        CONFIGS.add(config);
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    // Called for each world created or loaded: reads runDir/serverconfig/<modid>-server.toml, defaults when it is missing.
    public static void loadServerConfigs(Path runDir) {
        for (ModConfig config : CONFIGS) {
            if (config.type != Type.SERVER) {
                continue;
            }
            // NeoForge keeps server configs in each world's serverconfig folder, but this stub
            // reads them from runDir instead.
            Path file = runDir.resolve("serverconfig").resolve(config.getFileName());
            Config values = null;
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    values = new TomlParser().parse(reader);
                    LOGGER.info("Loaded server config {}", file);
                } catch (IOException | RuntimeException exception) {
                    LOGGER.error("Couldn't read server config {}, using defaults: {}", file, exception.toString());
                }
            }
            // Only reads: NeoForge also writes a missing or corrected file back, which this stub
            // never does.
            config.spec.load(values);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
