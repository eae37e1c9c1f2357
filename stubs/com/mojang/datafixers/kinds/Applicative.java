// Stand-in for Mojang DataFixerUpper (com.mojang.datafixers.kinds.Applicative), not the real thing: the one
// combinator the record codec builder needs.
package com.mojang.datafixers.kinds;

import java.util.function.Function;

public interface Applicative<F extends K1, Mu> {
    <A, R> App<F, R> map(Function<? super A, ? extends R> func, App<F, A> ts);
}
