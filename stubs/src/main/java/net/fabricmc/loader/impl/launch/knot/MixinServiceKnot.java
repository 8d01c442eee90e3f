// Stand-in for Fabric Loader 0.15 MixinServiceKnot: Sponge Mixin's service for the classes Knot loads (here the JVM's own class loader).
package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class MixinServiceKnot extends MixinServiceAbstract implements IMixinServiceBootstrap, IGlobalPropertyService, IClassProvider, IClassBytecodeProvider {
    static IMixinTransformer transformer;
    private static final Map<String, IPropertyKey> keys = new HashMap<>();
    private static final Map<IPropertyKey, Object> properties = new HashMap<>();

    private static ClassLoader loader() {
        return ClassLoader.getSystemClassLoader();
    }

    @Override public String getName() { return "Knot/Fabric"; }
    @Override public boolean isValid() { return true; }
    @Override public String getServiceClassName() { return MixinServiceKnot.class.getName(); }
    @Override public void bootstrap() { }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
        super.offer(internal);
    }

    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault"); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public Collection<IContainerHandle> getMixinContainers() { return Collections.emptyList(); }
    @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader()); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // The runTransformers argument is ignored here: the raw class file is read from the class
        // loader's resources, so the node never carries transformations, unlike Fabric Loader,
        // which returns transformed bytes when it is true.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    // the global properties Mixin keeps (Fabric's GlobalPropertyServiceImpl)
    @Override public synchronized IPropertyKey resolveKey(String name) { return keys.computeIfAbsent(name, n -> new IPropertyKey() { @Override public String toString() { return n; } }); }
    @Override @SuppressWarnings("unchecked") public synchronized <T> T getProperty(IPropertyKey key) { return (T) properties.get(key); }
    @Override public synchronized void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    @Override @SuppressWarnings("unchecked") public synchronized <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    @Override public synchronized String getPropertyString(IPropertyKey key, String defaultValue) { Object value = properties.get(key); return value != null ? value.toString() : defaultValue; }
}
