// Stand-in for MidnightLib 1.21 MidnightConfig: only what the desert mod calls.
package eu.midnightdust.lib.config;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;

/**
 * A mod's config: the public static fields marked {@link Entry} of a subclass. {@link #init} loads their saved
 * values from {@code config/<modid>.json} in the game directory when that file exists; otherwise the fields
 * keep their defaults, which it writes to that file. (No config screen here.)
 */
public abstract class MidnightConfig {
    private static final Map<String, Class<?>> CONFIGS = new LinkedHashMap<>();

    public static void init(String modid, Class<?> config) {
        synchronized (CONFIGS) {
            CONFIGS.put(modid, config);
        }
        Path file = FabricLoader.getInstance().getGameDir().resolve("config").resolve(modid + ".json");
        if (!Files.isRegularFile(file)) {
            write(file, config);
            return;
        }
        Map<String, String> values;
        try {
            values = readFlatJson(Files.readString(file));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return;
        }
        for (Field field : config.getFields()) {
            String value = values.get(field.getName());
            if (value == null || field.getAnnotation(Entry.class) == null || !Modifier.isStatic(field.getModifiers())
                || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                field.set(null, convert(field.getType(), value));
            } catch (ReflectiveOperationException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static void write(Path file, Class<?> config) {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        try {
            for (Field field : config.getFields()) {
                Object value = field.getAnnotation(Entry.class) != null && Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
                if (value instanceof Number number) json.addProperty(field.getName(), number);
                else if (value instanceof Boolean bool) json.addProperty(field.getName(), bool);
                else if (value != null) json.addProperty(field.getName(), value instanceof Enum<?> e ? e.name() : value.toString());
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, new com.google.gson.GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException | ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == int.class || type == Integer.class) {
            // Fractions are truncated, so 2.9 gives 2, where MidnightLib's Gson reading rejects a
            // number that is not whole.
            return (int) Double.parseDouble(value);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(value);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, value);
        }
        // Other types get the raw text, so field.set rejects it for non-String fields such as
        // lists and they keep their defaults, whereas MidnightLib's Gson reading fills them.
        return value;
    }

    /** Reads the top-level keys of a JSON object whose values are strings, numbers or booleans. */
    private static Map<String, String> readFlatJson(String json) {
        Map<String, String> values = new LinkedHashMap<>();
        int[] pos = {json.indexOf('{') + 1};
        while (true) {
            skipBlanks(json, pos);
            if (pos[0] >= json.length() || json.charAt(pos[0]) == '}') {
                return values;
            }
            String key = readJsonString(json, pos);
            skipBlanks(json, pos);
            pos[0]++; // ':'
            skipBlanks(json, pos);
            String value;
            if (json.charAt(pos[0]) == '"') {
                value = readJsonString(json, pos);
            } else {
                int start = pos[0];
                while (pos[0] < json.length() && ",}".indexOf(json.charAt(pos[0])) < 0) {
                    pos[0]++;
                }
                value = json.substring(start, pos[0]).trim();
            }
            if (!value.equals("null")) {
                values.put(key, value);
            }
            skipBlanks(json, pos);
            if (pos[0] < json.length() && json.charAt(pos[0]) == ',') {
                pos[0]++;
            }
        }
    }

    private static void skipBlanks(String json, int[] pos) {
        while (pos[0] < json.length() && Character.isWhitespace(json.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static String readJsonString(String json, int[] pos) {
        StringBuilder result = new StringBuilder();
        pos[0]++; // opening quote
        while (pos[0] < json.length()) {
            char c = json.charAt(pos[0]++);
            if (c == '"') {
                break;
            }
            if (c == '\\' && pos[0] < json.length()) {
                char escaped = json.charAt(pos[0]++);
                switch (escaped) {
                    case 'n' -> result.append('\n');
                    case 't' -> result.append('\t');
                    case 'u' -> {
                        result.append((char) Integer.parseInt(json.substring(pos[0], pos[0] + 4), 16));
                        pos[0] += 4;
                    }
                    default -> result.append(escaped);
                }
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /** Marks a config field; the attributes shape its entry on the config screen. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Entry {
        String category() default "default";

        boolean isSlider() default false;

        double min() default Double.MIN_NORMAL;

        double max() default Double.MAX_VALUE;

        int precision() default 100;
    }

    /** Marks a line of text (a heading or a spacer) on the config screen; the field itself holds nothing. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Comment {
        String category() default "default";
    }
}
