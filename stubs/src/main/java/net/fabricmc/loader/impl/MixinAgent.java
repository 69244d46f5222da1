// Stand-in for the Fabric loader's Mixin bootstrap: a Java agent that applies the mod's mixins.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
	private MixinAgent() {}

	public static void premain(String args, Instrumentation inst) {
		MixinBootstrap.init();
		// Sets the Mixin side to client every time, whereas the Fabric loader picks client or
		// server from the environment it was launched in.
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (String config : FabricLoaderImpl.INSTANCE.getMixinConfigs()) Mixins.addConfiguration(config);
		MixinServiceStandIn.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
		IMixinTransformer transformer = (IMixinTransformer) MixinServiceStandIn.transformerFactory.createTransformer();
		inst.addTransformer(new ClassFileTransformer() {
			@Override
			public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
				if (loader == null || className == null || redefined != null) return null;
				String name = className.replace('/', '.');
				try {
					byte[] out = transformer.transformClassBytes(name, name, bytes);
					return out == bytes ? null : out;
				} catch (Throwable t) {
					System.err.println("Mixin failed on " + name);
					t.printStackTrace();
					return null;
				}
			}
		});
	}
}
