// Stand-in for Fast Android Networking (com.androidnetworking), not served by the registry.
package com.androidnetworking.common;

/** How soon a request runs; this stand-in maps it to the worker thread's priority. */
public enum Priority {
    MEDIUM(Thread.NORM_PRIORITY),
    /**
     * The library's Priority also has LOW and HIGH; this stub has only these two.
     */
    IMMEDIATE(Thread.MAX_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
