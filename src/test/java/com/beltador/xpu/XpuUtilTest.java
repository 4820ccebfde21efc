/*
 * Compares XpuUtil's native CPU count with the "processor" entries in /proc/cpuinfo, so the test
 * needs a Linux host. The count must be at least the JVM's available processors, which CPU limits
 * can lower. The family name is expected to be ARM64 on aarch64 and X86_64 otherwise.
 */
package com.beltador.xpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** XpuUtil reads this machine's CPU through the native library "xpu-util". */
@RunWith(RobolectricTestRunner.class)
public class XpuUtilTest {

    @Test
    public void readsThisMachinesCpu() throws Exception {
        long processors = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream()
                .filter(line -> line.matches("processor\\s*:.*")).count();
        assertEquals(processors, XpuUtil.getCpuCount());
        assertTrue(XpuUtil.getCpuCount() >= Runtime.getRuntime().availableProcessors());
        assertEquals("aarch64".equals(System.getProperty("os.arch")) ? "ARM64" : "X86_64", XpuUtil.getCpuFamilyName());
    }
}
