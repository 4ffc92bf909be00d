/*
 * Checks that AppExiter.exitApp ends the JVM with status 0. The test runs main in a child JVM with
 * the same java binary and classpath. If exitApp returns instead, main's System.exit(3) runs and
 * status 3 fails the assertion.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;

import com.zenbevio.appexit.AppExiter;

import org.junit.Test;

import java.io.File;

public class ExitTest {

    /** run in a child JVM: a no-op exitApp ends with status 3 */
    public static void main(String[] args) {
        AppExiter.exitApp(null);
        System.exit(3);
    }

    @Test
    public void exitAppEndsProcessWithStatusZero() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), ExitTest.class.getName()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }
}
