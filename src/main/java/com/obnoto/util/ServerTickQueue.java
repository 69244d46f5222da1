package com.obnoto.util;

import com.obnoto.OneItemMod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/**
 * Tiny scheduled-task queue keyed on server ticks, run at the end of each
 * server tick.
 */
public final class ServerTickQueue {
    /**
     * A concurrent queue lets schedule run from other threads, and also from tasks while the tick
     * handler is iterating.
     */
    private static final ConcurrentLinkedQueue<Task> TASKS = new ConcurrentLinkedQueue<>();

    private ServerTickQueue() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (TASKS.isEmpty()) return;
            List<Task> ready = new ArrayList<>();
            Iterator<Task> it = TASKS.iterator();
            while (it.hasNext()) {
                Task t = it.next();
                // Both delay 0 and delay 1 reach zero on the first end-of-tick pass after
                // scheduling.
                t.delayTicks--;
                if (t.delayTicks <= 0) {
                    ready.add(t);
                    // Ready tasks are removed before any of them runs. A task scheduled by a
                    // running action therefore waits at least until the next tick.
                    it.remove();
                }
            }
            for (Task t : ready) {
                try {
                    t.action.run();
                } catch (Throwable e) {
                    OneItemMod.LOGGER.error("Scheduled task threw", e);
                }
            }
        });
    }

    /** Run {@code action} after {@code delayTicks} server ticks. Negative
     *  delays are treated as {@code 0}; the task never runs inside the
     *  current call, only at the end of a later server tick. */
    public static void schedule(int delayTicks, Runnable action) {
        TASKS.add(new Task(Math.max(0, delayTicks), action));
    }

    private static final class Task {
        int delayTicks;
        final Runnable action;
        Task(int delayTicks, Runnable action) {
            this.delayTicks = delayTicks;
            this.action = action;
        }
    }
}
