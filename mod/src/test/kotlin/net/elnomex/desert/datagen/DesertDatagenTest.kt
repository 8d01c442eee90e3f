/*
 * Runs the mod's data generation into a temporary folder. It checks samples of the output, then
 * compares the whole tree against the committed generated files. The samples cover a slab loot
 * table, shaped and stonecutting recipes, the desert sand block tag, and a slab blockstate with
 * its model. The final comparison needs the same relative paths and identical text in every file,
 * so any change to the generators also needs the committed output regenerated.
 */
package net.elnomex.desert.datagen

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import net.elnomex.desert.DesertDatagenInit
import net.elnomex.desert.TestGame
import net.fabricmc.fabric.impl.datagen.FabricDataGenHelper
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class DesertDatagenTest {
    @Test
    fun dataGenerationWritesTheCommittedFiles(@TempDir out: Path) {
        TestGame.start()
        FabricDataGenHelper.run(out, listOf(DesertDatagenInit()))
        // Local helper that reads a generated file under out as a JSON object. It throws if the
        // file is missing or its top level is not an object.
        fun json(file: String): JsonObject = JsonParser.parseString(Files.readString(out.resolve(file))).asJsonObject

        // Takes the first entry of the first pool, which is where the slab's own drop is expected.
        val slabDrop = json("data/desert/loot_table/blocks/weathered_sandstone_slab.json")["pools"].asJsonArray[0].asJsonObject["entries"].asJsonArray[0].asJsonObject
        assertEquals("desert:weathered_sandstone_slab", slabDrop["name"].asString)
        val setCount = slabDrop["functions"].asJsonArray[0].asJsonObject
        // The set-count function applies only when the slab's type property is double, so a double
        // slab drops 2.
        assertEquals(2.0, setCount["count"].asDouble)
        assertEquals("double", setCount["conditions"].asJsonArray[0].asJsonObject["properties"].asJsonObject["type"].asString)

        val stairs = json("data/desert/recipe/weathered_sandstone_stairs.json")
        assertEquals("minecraft:crafting_shaped", stairs["type"].asString)
        // This is a three-row staircase pattern of six b cells, and the key maps b to weathered
        // sandstone.
        assertEquals(listOf("b  ", "bb ", "bbb"), stairs["pattern"].asJsonArray.map { it.asString })
        assertEquals("desert:weathered_sandstone", stairs["key"].asJsonObject["b"].asJsonObject["item"].asString)
        // The crafting recipe yields 4 stairs. The stonecutting recipe below takes weathered
        // sandstone as its single ingredient.
        assertEquals(4, stairs["result"].asJsonObject["count"].asInt)
        val cut = json("data/desert/recipe/weathered_sandstone_stairs_stonecutting.json")
        assertEquals("minecraft:stonecutting", cut["type"].asString)
        assertEquals("desert:weathered_sandstone", cut["ingredient"].asJsonObject["item"].asString)
        assertEquals("desert:weathered_sandstone_stairs", cut["result"].asJsonObject["id"].asString)

        // The tag must list the three desert sand variants in exactly this order, because a
        // reordered array fails the list comparison.
        assertEquals(
            listOf("desert:desert_sand", "desert:desert_sand_orange", "desert:desert_sand_red"),
            json("data/desert/tags/block/desert_sand.json")["values"].asJsonArray.map { it.asString }
        )

        val state = json("assets/desert/blockstates/weathered_sandstone_slab.json")["variants"].asJsonObject
        // Only the top variant is checked. It points at the slab_top model, whose parent and side
        // texture are checked next.
        assertEquals("desert:block/weathered_sandstone_slab_top", state["type=top"].asJsonObject["model"].asString)
        val model = json("assets/desert/models/block/weathered_sandstone_slab_top.json")
        assertEquals("minecraft:block/slab_top", model["parent"].asString)
        assertEquals("desert:block/weathered_sandstone", model["textures"].asJsonObject["side"].asString)

        // the output committed in src/main/generated, which the jar ships, is what the data generation writes
        val committed = Path.of("src/main/generated")
        // Lists the regular files relative to root, sorted, so the two trees compare regardless of
        // walk order. use closes the walk stream.
        fun files(root: Path) = Files.walk(root).use { paths -> paths.filter(Files::isRegularFile).map { root.relativize(it).toString() }.sorted().toList() }
        assertEquals(files(committed), files(out))
        // The file name is passed as the assertion message, so a failure reports which generated
        // file differs.
        for (file in files(out)) assertEquals(Files.readString(committed.resolve(file)), Files.readString(out.resolve(file)), file)
    }
}
