/*
 * Declares the mod's option enums, most of them plain lists of modes. Two carry data:
 * DryDirtGradient turns its mode into a state through getBlock, and ForceSandColorMode holds its
 * permitted sand colors. dirtyDummyRef builds a reference by passing null for both arguments of
 * method_40234.
 */
package net.elnomex.desert;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_6880;
import net.elnomex.desert.block.DesertSand;
import net.elnomex.desert.block.DryDirt;
import net.elnomex.desert.compatibility.Compatibility;
import net.elnomex.desert.registry.ModBlocks;

import org.jetbrains.annotations.Nullable;

public class MiscJUtils {
    public enum InfectionMode {
        FULLY_ENABLED,
        ONLY_SAND_AND_INFECTED_BLOCKS,
        ONLY_SAND,
        FULLY_DISABLED,
    }

    public enum BypassMode {
        NONE,
        BYPASS_TREES_PROTECTION,
        BYPASS_OCEAN_PROTECTION,
        BYPASS_EVERYTHING_BUT_OCEANS,
        BYPASS_EVERYTHING,
    }

    public enum WindGustPushRestrictions {
        NONE,
        NO_CREATIVE_PLAYERS,
        NO_ANIMALS,
        NO_ANIMALS_OR_CREATIVE_PLAYERS,
        DISABLE_PUSHING,
    }

    public enum DryDirtGradient {
        NONE,
        COARSE_DIRT,
        COARSE_DIRT_OR_SANDY,
        SANDY_DIRT,
        ;

        /**
         * The switch covers all four constants, yet the result can still be null because
         * SANDY_DIRT hands back whatever Compatibility provides.
         */
        @Nullable
        public class_2680 getBlock() {
            class_2680 ret = null;
            switch (this) {
                // NONE gives the dry dirt default state with its DIST property set to 27.
                case NONE -> ret = ModBlocks.INSTANCE.getDRY_DIRT().getDefaultState().method_11657(DryDirt.Companion.getDIST(), 27);
                case COARSE_DIRT_OR_SANDY -> {
                    // Falls back to the field_10253 default state when the compatibility block is
                    // null, which is the same state COARSE_DIRT returns.
                    if (Compatibility.INSTANCE.getSANDY_DIRT() != null) ret = Compatibility.INSTANCE.getSANDY_DIRT();
                    else ret = class_2246.field_10253.method_9564();
                }
                case COARSE_DIRT -> ret = class_2246.field_10253.method_9564();
                // Unlike COARSE_DIRT_OR_SANDY, this has no fallback, so a null from Compatibility
                // is returned as is.
                case SANDY_DIRT -> ret = Compatibility.INSTANCE.getSANDY_DIRT();
            }
            return ret;
        }
    }

    public enum FlowersBarrierMode {
        DISABLED,
        DESERT_FLOWERS_ONLY,
        ANY_FLOWERS,
    }

    public enum ForceSandColorMode {
        /**
         * DISABLED lists all three colors, so it allows every color rather than forcing one.
         */
        DISABLED(ImmutableList.of(DesertSand.Color.WHITE, DesertSand.Color.ORANGE, DesertSand.Color.RED)),
        WHITE(ImmutableList.of(DesertSand.Color.WHITE)),
        ORANGE(ImmutableList.of(DesertSand.Color.ORANGE)),
        RED(ImmutableList.of(DesertSand.Color.RED)),
        WHITE_OR_RED(ImmutableList.of(DesertSand.Color.WHITE, DesertSand.Color.RED)),
        WHITE_OR_ORANGE(ImmutableList.of(DesertSand.Color.WHITE, DesertSand.Color.ORANGE))
        ;

        /**
         * Holds the colors each mode permits, from one color up to all three.
         */
        public final List<DesertSand.Color> colors;

        ForceSandColorMode(List<DesertSand.Color> colors) {
            this.colors = colors;
        }
    }

    public enum InfectSandColors {
        MATCHING_ONLY_STRICT,
        MATCHING_ONLY_REPLACE_SPARSE,
        CONVERT_SAME_COLOR,
        CONVERT,
    }

    public enum WindGustSandMode {
        PLACE_NORMAL_SAND,
        PLACE_DESERT_SAND_IF_OVERCHARGED,
        PLACE_DESERT_SAND,
    }

    public static class_6880.class_6883<class_1291> dirtyDummyRef() {
        return class_6880.class_6883.method_40234(null, null);
    }
}
