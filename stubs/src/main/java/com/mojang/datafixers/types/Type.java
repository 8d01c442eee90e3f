// Stand-in for DataFixerUpper 8 Type (data-fixer type of a block entity; the mod passes null): only what the desert mod calls.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
