/*
 * Groups the enums that name the choices for the mod's settings, plus one static helper. Most
 * enums are bare option lists. DryDirtGradient turns its constant into a block state through
 * getBlock, and ForceSandColorMode carries the sand colors that each mode allows. The config class
 * declares static fields of these enum types, so their constant names are the values users pick
 * from.
 */
package net.elnomex.desert;

import com.google.common.collect.ImmutableList;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.elnomex.desert.block.DesertSand;
import net.elnomex.desert.block.DryDirt;
import net.elnomex.desert.registry.ModBlocks;

import org.jetbrains.annotations.Nullable;

public class MiscJUtils {

    public static enum BypassMode {
        NONE,
        BYPASS_TREES_PROTECTION,
        BYPASS_OCEAN_PROTECTION,
        BYPASS_EVERYTHING_BUT_OCEANS,
        BYPASS_EVERYTHING,
    }

    public static enum WindGustPushRestrictions {
        NONE,
        NO_CREATIVE_PLAYERS,
        NO_ANIMALS,
        NO_ANIMALS_OR_CREATIVE_PLAYERS,
        DISABLE_PUSHING,
    }

    public static enum DryDirtGradient {
        NONE,
        COARSE_DIRT,
        COARSE_DIRT_OR_SANDY,
        SANDY_DIRT,
        ;

        /**
         * Picks the state with a switch on this constant. NONE gives DRY_DIRT's default state
         * passed through m_61124_ with DryDirt's DIST property and 27. COARSE_DIRT gives the
         * m_49966_ result of Blocks.f_50546_. COARSE_DIRT_OR_SANDY prefers Compatibility's
         * SANDY_DIRT and falls back to that same COARSE_DIRT state when it is null. SANDY_DIRT
         * returns Compatibility's value with no fallback, so callers can get null.
         */
        @Nullable
        public BlockState getBlock() {
            BlockState ret = null;
            switch (this) {
                case NONE: {
                    ret = (BlockState) ModBlocks.INSTANCE.getDRY_DIRT().getDefaultState().m_61124_((Property) DryDirt.Companion.getDIST(), 27);
                    break;
                }
                case COARSE_DIRT: {
                    ret = Blocks.f_50546_.m_49966_();
                    break;
                }
                case COARSE_DIRT_OR_SANDY: {
                    if (Compatibility.INSTANCE.getSANDY_DIRT() != null) {
                        ret = Compatibility.INSTANCE.getSANDY_DIRT();
                    } else {
                        ret = Blocks.f_50546_.m_49966_();
                    }
                    break;
                }
                case SANDY_DIRT: {
                    ret = Compatibility.INSTANCE.getSANDY_DIRT();
                    break;
                }
            }
            return ret;
        }
    }
    public static enum FlowersBarrierMode {
        DISABLED,
        DESERT_FLOWERS_ONLY,
        ANY_FLOWERS,
    }
    public static enum ForceSandColorMode {
        DISABLED(ImmutableList.of(DesertSand.Color.WHITE, DesertSand.Color.ORANGE, DesertSand.Color.RED)),
        WHITE(ImmutableList.of(DesertSand.Color.WHITE)),
        ORANGE(ImmutableList.of(DesertSand.Color.ORANGE)),
        RED(ImmutableList.of(DesertSand.Color.RED)),
        WHITE_OR_RED(ImmutableList.of(DesertSand.Color.WHITE, DesertSand.Color.RED)),
        WHITE_OR_ORANGE(ImmutableList.of(DesertSand.Color.WHITE, DesertSand.Color.ORANGE)),
        ;

        /**
         * Colors allowed by the mode. DISABLED lists all three colors, the widest set. Each list
         * comes from ImmutableList.of, so it cannot be changed after construction.
         */
        public final List<DesertSand.Color> colors;
        ForceSandColorMode(List<DesertSand.Color> colors) {
            this.colors = colors;
        }
    };

    public static enum InfectSandColors {
        MATCHING_ONLY,
        CONVERT_SAME_COLOR,
        CONVERT,
        ;
    }

    /**
     * Returns whatever Holder.Reference.m_254896_ gives for two null arguments; nothing here
     * registers or binds the result.
     */
    public static Holder.Reference<MobEffect> dirtyDummyRef() {
        return Holder.Reference.m_254896_(null, null);
    }
}
