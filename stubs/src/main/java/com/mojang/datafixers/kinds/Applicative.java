// Stand-in for DataFixerUpper 8 Applicative: only what the desert mod calls (point and ap3, for Products.P3.apply).
package com.mojang.datafixers.kinds;

import com.mojang.datafixers.util.Function3;

public interface Applicative<F extends K1, Mu extends Applicative.Mu> {
    <A> App<F, A> point(A a);

    <T1, T2, T3, R> App<F, R> ap3(App<F, Function3<T1, T2, T3, R>> func, App<F, T1> t1, App<F, T2> t2, App<F, T3> t3);

    interface Mu extends K1 {
    }
}
