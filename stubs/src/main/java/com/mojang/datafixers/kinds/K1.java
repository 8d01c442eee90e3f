// Stand-in for DataFixerUpper 8 K1 (type-constructor witness): only what the desert mod calls.
package com.mojang.datafixers.kinds;

public interface K1 {
}
