package com.dsi.ant.channel;

import android.os.RemoteException;
import android.util.Log;

import com.dsi.ant.message.ChannelId;
import com.dsi.ant.message.ChannelType;
import com.dsi.ant.message.EventCode;
import com.dsi.ant.message.LibConfig;
import com.dsi.ant.message.fromant.MessageFromAntType;
import com.dsi.ant.message.ipc.AntMessageParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ANT SDK's AntChannel, one channel of the radio. It keeps, in order, what the
 * app did with it (getHistory), and whoever plays the step monitor delivers messages to the app
 * with receiveData and receiveEvent, laid out as the radio sends them: channel number, the
 * content, then the sender's channel ID where channel-ID output is enabled.
 */
public class AntChannel {

    private static final String TAG = "AntChannel";
    private static final int FLAG_CHANNEL_ID = 0x80;
    private static final int EVENT_MESSAGE_ID = 0x01;

    private final int mChannelNumber;
    private final List<String> mHistory = new ArrayList<>();
    private IAntChannelEventHandler mEventHandler;
    private boolean mChannelIdOutput = false;
    private ChannelId mChannelId = new ChannelId(0, 0, 0);

    AntChannel(int channelNumber) {
        mChannelNumber = channelNumber;
    }

    public void setAdapterWideLibConfig(LibConfig libConfig)
            throws RemoteException, AntCommandFailedException {
        mChannelIdOutput = libConfig.getEnableChannelIdOutput();
        record("channel id output " + mChannelIdOutput);
    }

    public void setChannelEventHandler(IAntChannelEventHandler eventHandler) throws RemoteException {
        mEventHandler = eventHandler;
    }

    public void assign(ChannelType channelType) throws RemoteException, AntCommandFailedException {
        record("assign " + channelType);
    }

    public void setChannelId(ChannelId channelId) throws RemoteException, AntCommandFailedException {
        mChannelId = channelId;
        record("channel id " + channelId);
    }

    public void setPeriod(int period) throws RemoteException, AntCommandFailedException {
        record("period " + period);
    }

    public void setRfFrequency(int rfFrequency) throws RemoteException, AntCommandFailedException {
        record("rf " + rfFrequency);
    }

    public void open() throws RemoteException, AntCommandFailedException {
        record("open");
    }

    /** Hands the channel back to the radio. */
    public void release() {
        record("release");
    }

    public void startSendAcknowledgedData(byte[] payload)
            throws RemoteException, AntCommandFailedException {
        StringBuilder page = new StringBuilder("ack");
        for (byte b : payload) {
            page.append(String.format(" %02X", b));
        }
        record(page.toString());
    }

    public synchronized List<String> getHistory() {
        return new ArrayList<>(mHistory);
    }

    /** A broadcast, acknowledged or burst message with its 8-byte payload from deviceNumber. */
    public void receiveData(MessageFromAntType type, byte[] payload, int deviceNumber) {
        byte[] content = new byte[mChannelIdOutput ? 14 : 9];
        content[0] = (byte) mChannelNumber;
        System.arraycopy(payload, 0, content, 1, 8);
        if (mChannelIdOutput) {
            content[9] = (byte) FLAG_CHANNEL_ID;
            content[10] = (byte) deviceNumber;
            content[11] = (byte) (deviceNumber >> 8);
            content[12] = (byte) mChannelId.getDeviceType();
            content[13] = (byte) mChannelId.getTransmissionType();
        }
        mEventHandler.onReceiveMessage(type, new AntMessageParcel(content));
    }

    public void receiveEvent(EventCode eventCode) {
        byte[] content = {(byte) mChannelNumber, EVENT_MESSAGE_ID, (byte) eventCode.getRawValue()};
        mEventHandler.onReceiveMessage(MessageFromAntType.CHANNEL_EVENT, new AntMessageParcel(content));
    }

    private synchronized void record(String action) {
        Log.d(TAG, action);
        mHistory.add(action);
    }
}
