/*
 * Process-wide static state: a running flag, declared volatile so every thread sees writes at
 * once, and a token string.
 */
package com.solrodor.xueche.emp.heartbeat;

public final class HeartbeatState {
    public static volatile boolean running = false;

    public static String token = "";
}
