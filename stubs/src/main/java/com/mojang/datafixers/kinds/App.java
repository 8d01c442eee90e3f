// Stand-in for DataFixerUpper 8 App (a type constructor F applied to A): only what the desert mod calls.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
