// Stand-in for Sculk Horde's main class SculkHorde: the desert mod only checks that it is there.
package com.github.sculkhorde.core;

public class SculkHorde {
}
