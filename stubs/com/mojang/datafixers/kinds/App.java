// Stand-in for Mojang DataFixerUpper (com.mojang.datafixers.kinds.App), not the real thing: "F applied to A".
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
