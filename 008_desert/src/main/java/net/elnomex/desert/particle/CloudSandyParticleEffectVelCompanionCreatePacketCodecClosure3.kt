package net.elnomex.desert.particle

// reads the color of a ParticleEffectVel for its packet codec
internal object CloudSandyParticleEffectVelCompanionCreatePacketCodecClosure3 : (CloudSandy.ParticleEffectVel) -> Int {
    override fun invoke(receiver: CloudSandy.ParticleEffectVel): Int = receiver.color
}
