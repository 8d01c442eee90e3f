/*
 * Adds the id desert:sandstorm to both whitelist sets of the target Config class at the end of
 * each of its constructors. @Pseudo lets this mixin be declared even when that class is absent.
 */
package net.elnomex.desert.mixin;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev/tr7zw/entityculling/versionless/Config")
public class EntityCullingConfigMixin {

	@Shadow
	public Set<String> entityWhitelist;

	@Shadow
	public Set<String> tickCullingWhitelist;



	@Inject(method = "<init>", at = @At("TAIL"))
	public void constructor(CallbackInfo ci) {
		// Runs at TAIL, after the constructor has set up the shadowed sets, so the adds operate on
		// the initialized collections.
		entityWhitelist.add("desert:sandstorm");
		tickCullingWhitelist.add("desert:sandstorm");
	}
}
