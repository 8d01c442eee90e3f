// Stand-in for Entity Culling's Config (versionless): the entity ids it never culls, which the desert mod's EntityCullingConfigMixin extends.
package dev.tr7zw.entityculling.versionless;

import java.util.HashSet;
import java.util.Set;

public class Config {
    public Set<String> entityWhitelist = new HashSet<>();
    public Set<String> tickCullingWhitelist = new HashSet<>();
}
