package net.elnomex.desert

import java.lang.management.ManagementFactory
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

// The start as the mod's users run it: the launcher (Fabric Loader's part, then the dedicated server's) in a JVM of
// its own with the same agent and class path, and commands typed on its console
class StartTest {
    @Test
    fun theServerStartsTheModAndRunsConsoleCommands(@TempDir gameDir: Path) {
        val agent = ManagementFactory.getRuntimeMXBean().inputArguments.first { it.startsWith("-javaagent:") }.substringBefore("=")
        val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
        val server = ProcessBuilder(java, agent, "-cp", System.getProperty("java.class.path"),
            "net.fabricmc.loader.impl.launch.knot.Knot", "--gameDir", gameDir.toString()).redirectErrorStream(true).start()
        server.outputStream.bufferedWriter().use { it.write("desertification status\ndesertification get-size\ndesertification nosuch\nstop\n") }
        val out = server.inputStream.bufferedReader().readText()

        assertTrue(server.waitFor(60, TimeUnit.SECONDS), out)
        assertEquals(0, server.exitValue(), out)
        assertTrue("Loading 1 mod: desert 1.0.0" in out, out)
        assertTrue("Player tracker : None" in out, out)
        assertTrue("No desert found" in out, out)
        assertTrue("Unknown or incorrect argument at position 16: desertification nosuch" in out, out)
        assertTrue(gameDir.resolve("config/desert.json").toFile().isFile)
    }
}
