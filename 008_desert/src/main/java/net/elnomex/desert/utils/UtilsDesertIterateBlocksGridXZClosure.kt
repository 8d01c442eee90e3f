package net.elnomex.desert.utils

import net.minecraft.class_2338

/*
    Génère une séquence de BlockPos pour parcourir une grille
    horizontale (XZ) d’un schéma, à partir d’un coin min donné.

    - xCount / zCount : nombre de cases dans chaque axe
    - step : distance entre deux cases consécutives
    - startMin : coin bas-gauche (x=0,z=0)

    Exemple : iterateBlocksGridXZ(3, 4, origin, 1)
    produit les (x,z) :
    (0,0) (0,1) (0,2) (0,3)
    (1,0) (1,1) (1,2) (1,3)
    (2,0) (2,1) (2,2) (2,3)
*/
internal class UtilsDesertIterateBlocksGridXZClosure(
    private val xCount: Int,
    private val zCount: Int,
    private val startMin: class_2338,
    private val step: Int,
) : suspend (SequenceScope<class_2338>) -> Unit {

    // SequenceScope only lets its own receiver suspend, so the yields live in a receiver lambda
    private val grid: suspend SequenceScope<class_2338>.() -> Unit = {
        for (x in 0 until xCount) {
            // Z runs innermost, so positions come out one x column at a time; a count of zero or
            // less yields nothing.
            for (z in 0 until zCount) {
                // Y offset stays 0, keeping startMin's height; with step 2, x=1 and z=3 give
                // offset (2, 0, 6).
                yield(startMin.method_10069(x * step, 0, z * step))
            }
        }
    }

    override suspend fun invoke(scope: SequenceScope<class_2338>) = grid(scope)
}
