// Stand-in for the Fabric loader's Mixin bootstrap: a Java agent that applies the mod's mixins.
package net.fabricmc.loader.impl;

public final class MixinAgent {
	public static void premain(String args, java.lang.instrument.Instrumentation inst) {
	}
}
