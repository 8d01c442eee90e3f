package net.elnomex.desert.utils

import net.minecraft.server.level.ServerLevel

class ServerWorldCached(val serverWorld: ServerLevel): WorldAccessCached(serverWorld){
    val seed = serverWorld.m_7328_()

    // the wrapped level itself, bypassing the cache
    fun serverWorldClear(): ServerLevel = serverWorld
}
