/*
 * Feeds byte chunks into a BloodPressureCircularBuffer, runs its search, and then idles the main
 * looper so that whatever the buffer posted reaches the handler, which keeps a copy of each
 * message in the list. Each test builds its own buffer with 4096 and this one handler, then checks
 * which frames or error codes came out and in what order.
 */
package com.telvovan.device.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The meter's replies arrive in pieces; the buffer hands on whole frames only. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureCircularBufferTest {

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once it has been dispatched, clearing its what and
            // obj, so a copy is kept for the later checks.
            messages.add(Message.obtain(msg));
        }
    };

    private void feed(BloodPressureCircularBuffer buffer, byte[] bytes) {
        buffer.insert(bytes, bytes.length);
        buffer.loopingSearch();
        // Runs the messages the buffer posted, so they are in the list when feed returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 24-byte result frame of 128/82: 0xFF first, 0xFE last. */
    private static byte[] resultFrame() {
        byte[] frame = new byte[24];
        frame[0] = (byte) 0xFF;
        frame[5] = (byte) 128;
        frame[7] = (byte) 82;
        frame[23] = (byte) 0xFE;
        return frame;
    }

    @Test
    public void resultFrameSplitInTwoIsDeliveredWhole() {
        byte[] frame = resultFrame();
        BloodPressureCircularBuffer buffer = new BloodPressureCircularBuffer(4096, handler);

        feed(buffer, java.util.Arrays.copyOfRange(frame, 0, 10));
        // The first 10 bytes hold the 0xFF start but not the 0xFE end, so nothing may be sent yet.
        assertTrue(messages.isEmpty());
        feed(buffer, java.util.Arrays.copyOfRange(frame, 10, 24));

        assertEquals(1, messages.size());
        assertEquals(BloodPressureCircularBuffer.HANDLER_SUCCESS, messages.get(0).what);
        assertArrayEquals(frame, (byte[]) messages.get(0).obj);
    }

    @Test
    public void resultFrameRunningPastTheBufferEndIsDelivered() {
        byte[] frame = resultFrame();
        BloodPressureCircularBuffer buffer = new BloodPressureCircularBuffer(4096, handler);

        // The 171st result of a session is the first to run past the end of the buffer.
        for (int i = 0; i < 171; i++) {
            // At 24 bytes each, 170 frames fill 4080 bytes, and the 171st ends at byte 4104, past
            // the 4096 given to the constructor.
            feed(buffer, frame);
        }

        assertEquals(171, messages.size());
        assertArrayEquals(frame, (byte[]) messages.get(170).obj);
    }

    @Test
    public void errorReplyGivesItsCode() {
        BloodPressureCircularBuffer buffer = new BloodPressureCircularBuffer(4096, handler);

        feed(buffer, new byte[]{(byte) 0xFE, (byte) 0x83, 0x05, 0x00, 0x00, 0x03});

        assertEquals(1, messages.size());
        assertEquals(BloodPressureCircularBuffer.HANDLER_FAIL, messages.get(0).what);
        assertEquals("05", messages.get(0).obj);
    }
}
