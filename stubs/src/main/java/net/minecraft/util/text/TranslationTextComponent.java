// Stand-in for Minecraft 1.16.5's TranslationTextComponent: text looked up by key in the en_us
// language files on the class path (assets/<namespace>/lang/en_us.json, where the namespace is the
// key's first segment, then minecraft's own); an unknown key reads as itself.
package net.minecraft.util.text;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslationTextComponent implements ITextComponent {
    private static final Map<String, Map<?, ?>> LANGUAGES = new HashMap<>();
    private final String key;

    public TranslationTextComponent(String key) {
        this.key = key;
    }

    @Override
    public String getString() {
        for (String namespace : new String[] {key.substring(0, Math.max(0, key.indexOf('.'))), "minecraft"}) {
            Object text = language(namespace).get(key);
            if (text != null) return text.toString();
        }
        return key;
    }

    private static synchronized Map<?, ?> language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, ns -> {
            InputStream in = TranslationTextComponent.class.getClassLoader()
                .getResourceAsStream("assets/" + ns + "/lang/en_us.json");
            if (in == null) return new HashMap<>();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, Map.class);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }
}
