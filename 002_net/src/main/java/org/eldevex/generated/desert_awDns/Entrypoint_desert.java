/*
 * Empty class whose @Mod annotation registers the mod id "desert" with Forge.
 */
package org.eldevex.generated.desert_awDns;

import net.minecraftforge.fml.common.Mod;

@Mod("desert")
public class Entrypoint_desert
{
}
