package com.unity3d.plugin.downloader.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The licence service's answer to a check, handed over on the checker's thread, against the
 * check's 10 s timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseResponseTest {

    @Test
    public void answerBeforeTheTimeoutIsDeliveredAndAfterItIsNot() {
        d checker = new d(null);

        i refused = new i();
        checker.i.add(refused);
        new e(checker, refused).a(i.NOT_LICENSED, null, null);
        shadowOf(checker.f.getLooper()).idle();
        assertEquals(i.NOT_LICENSED, refused.responseCode);
        assertFalse(refused.allowed);
        assertFalse(checker.i.contains(refused));

        // A "licensed" answer without the key's signature is delivered and still refused.
        i forged = new i();
        checker.i.add(forged);
        new e(checker, forged).a(i.LICENSED, "0|1|com.beltador.gamelib", "AAAA");
        shadowOf(checker.f.getLooper()).idle();
        assertEquals(i.LICENSED, forged.responseCode);
        assertFalse(forged.allowed);

        i late = new i();
        checker.i.add(late);
        e lateListener = new e(checker, late);
        shadowOf(checker.f.getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(i.ERROR_CONTACTING_SERVER, late.responseCode);
        assertFalse(checker.i.contains(late));
        lateListener.a(i.NOT_LICENSED, null, null);
        shadowOf(checker.f.getLooper()).idle();
        assertEquals(i.ERROR_CONTACTING_SERVER, late.responseCode);
        assertFalse(late.allowed);

        // The answered checks' timeouts were cleared when their answers came.
        assertEquals(i.NOT_LICENSED, refused.responseCode);
        assertEquals(i.LICENSED, forged.responseCode);
    }
}
