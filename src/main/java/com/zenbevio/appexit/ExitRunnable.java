/*
 * Calls System.exit with status zero, which never returns and starts JVM shutdown.
 */
package com.zenbevio.appexit;

/**
 * Terminates the process.
 */
final class ExitRunnable implements Runnable {

    @Override
    public void run() {
        System.exit(0);
    }
}
