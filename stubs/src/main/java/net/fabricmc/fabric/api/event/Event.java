// Stand-in for Fabric API class net.fabricmc.fabric.api.event.Event: listeners in registration order behind one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class Event<T> {
	private final Function<T[], T> invokerFactory;
	private T[] listeners;
	private T invoker;

	@SuppressWarnings("unchecked")
	Event(Class<T> type, Function<T[], T> invokerFactory) {
		this.invokerFactory = invokerFactory;
		this.listeners = (T[]) Array.newInstance(type, 0);
		this.invoker = invokerFactory.apply(listeners);
	}

	/**
	 * Always appends; Fabric's Event also offers phase-ordered registration, which this stub
	 * lacks.
	 */
	public synchronized void register(T listener) {
		T[] next = java.util.Arrays.copyOf(listeners, listeners.length + 1);
		next[listeners.length] = listener;
		listeners = next;
		invoker = invokerFactory.apply(next);
	}

	public T invoker() {
		return invoker;
	}
}
