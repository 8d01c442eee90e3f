// Stand-in for Minecraft Forge Capability: only what the desert mod calls.
package net.minecraftforge.common.capabilities;

/** Names a kind of capability that objects may offer, such as energy storage. */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
