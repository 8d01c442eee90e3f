package net.elnomex.desert.libs.libnz.ext

/**
 * Modes selecting which blocks are excluded by a block check.
 */
enum class NoBlockTagMode {
    NoAir,
    NoAirOrReplace,
    NoAirOrWater,
    NoAirOrDesertSand,
    NoAirDesertSandOrSandstone
}
