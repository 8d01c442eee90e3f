// Stand-in for MidnightLib's MidnightConfig: only what the desert mod's config classes use.
package eu.midnightdust.lib.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MidnightConfig {
    /** The config classes initialised so far, by mod id. */
    public static final Map<String, Class<?>> CONFIGS = new LinkedHashMap<>();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Entry {
        String category() default "default";
        boolean isSlider() default false;
        double min() default Double.NEGATIVE_INFINITY;
        double max() default Double.POSITIVE_INFINITY;
        int precision() default 100;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Comment {
        String category() default "default";
    }

    /** Registers the class's static {@link Entry} fields; their initial values are the defaults. */
    public static void init(String modid, Class<?> config) {
        CONFIGS.put(modid, config);
        for (Field field : config.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(Entry.class)) {
                field.setAccessible(true);
            }
        }
    }
}
