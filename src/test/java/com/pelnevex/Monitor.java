/*
 * Plays the step monitor in tests. It feeds 8-byte pages into the acquired stub channel as
 * broadcast or burst data from the serial's device number, and reads back what the app did on that
 * channel.
 */
package com.pelnevex;

import com.dsi.ant.channel.AntChannel;
import com.dsi.ant.message.fromant.MessageFromAntType;

import java.util.List;

/** Plays the step monitor on the channel that the app acquired. */
class Monitor {

    final AntChannel channel;
    private final int deviceNumber;

    Monitor(AntChannel channel, long serial) {
        this.channel = channel;
        // Only the low 16 bits go out; 0xABCD1234 gives 0x1234.
        this.deviceNumber = (int) (serial & 0xFFFF);
    }

    /**
     * The page needs at least 8 values, because the channel copies 8 bytes from it.
     */
    void send(int... page) {
        channel.receiveData(MessageFromAntType.BROADCAST_DATA, bytes(page), deviceNumber);
    }

    void burst(int... page) {
        channel.receiveData(MessageFromAntType.BURST_TRANSFER_DATA, bytes(page), deviceNumber);
    }

    List<String> history() {
        return channel.getHistory();
    }

    String lastAnswer() {
        List<String> history = history();
        // Throws if the app has done nothing on the channel yet.
        return history.get(history.size() - 1);
    }

    private static byte[] bytes(int... page) {
        byte[] payload = new byte[page.length];
        for (int i = 0; i < page.length; i++) {
            // The cast keeps the low 8 bits, so 0xFF goes out as -1 and 200 as -56.
            payload[i] = (byte) page[i];
        }
        return payload;
    }
}
