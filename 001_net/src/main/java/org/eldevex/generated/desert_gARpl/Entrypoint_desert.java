/*
 * Marks the Forge mod entry class for mod id desert; it declares no members.
 */
package org.eldevex.generated.desert_gARpl;

import net.minecraftforge.fml.common.Mod;

@Mod("desert")
public class Entrypoint_desert {
}
