// Stand-in for Fabric API 1.21 Event: only what the desert mod calls.
package net.fabricmc.fabric.api.event;

/**
 * An event: listeners are registered on it, and {@link #invoker()} calls all of them.
 */
public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);
}
