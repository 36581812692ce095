/*
 * Runs an Android service that binds to the ANT radio service, acquires a channel on a private
 * network and holds a bidirectional slave channel to a step monitor open, reopening it whenever it
 * closes. Incoming data pages drive a handshake kept in boolean flags. While no serial is set, a
 * non-burst message only yields a serial that is reported to AntHmm.mMe. Otherwise the device's
 * 0x44 configuration pages are answered with the host's time, weight, step length, step target and
 * fixed values until the device echoes them. Once all seven page flags are set, the host requests
 * a burst transfer or ends the connection. Burst body packets become per-minute MoveRecord
 * entries, collected until the footer and then handed to AntHmm.mMe.
 */
package com.pelnevex;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dsi.ant.AntService;
import com.dsi.ant.channel.AntChannel;
import com.dsi.ant.channel.AntChannelProvider;
import com.dsi.ant.channel.AntCommandFailedException;
import com.dsi.ant.channel.IAntChannelEventHandler;
import com.dsi.ant.channel.NetworkKey;
import com.dsi.ant.message.ChannelId;
import com.dsi.ant.message.ChannelType;
import com.dsi.ant.message.EventCode;
import com.dsi.ant.message.ExtendedData;
import com.dsi.ant.message.LibConfig;
import com.dsi.ant.message.fromant.AcknowledgedDataMessage;
import com.dsi.ant.message.fromant.BroadcastDataMessage;
import com.dsi.ant.message.fromant.BurstTransferDataMessage;
import com.dsi.ant.message.fromant.ChannelEventMessage;
import com.dsi.ant.message.fromant.DataMessage;
import com.dsi.ant.message.fromant.MessageFromAntType;
import com.dsi.ant.message.ipc.AntMessageParcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Service that handles communications with an ANT+ Step-Activity-Monitor
 */
public class MoveService extends Service {

	public static final String TAG = "MoveDecoder";
	/*
	 * Number of seconds from 1970 to 2012. Needed to timestamp received steps as new step-object requires an epoch value
	 */
	public static final long SEC_FROM_1970_TO_2012 = 1325376000;

	/**
	 * Returned from onBind so bound clients can reach this instance through getService.
	 */
	private final IBinder mBinder = new AntLocalBinder();

	// ANT related objects
	private AntService mAntRadioService = null;
	/**
	 * Filled in by the background thread started in onServiceConnected; mAntChannel stays null
	 * until a channel is acquired, and onDestroy only releases it when set.
	 */
	private AntChannelProvider mAntChannelProvider = null;
	private AntChannel mAntChannel = null;

	/**
	 * Serial of the paired monitor; 0 means unknown, in which case non-burst data messages are
	 * used to discover a serial instead of being decoded. A non-zero value filters messages by its
	 * low 16 bits and is encoded into the end-connection page.
	 */
	private long mSerial = 0;
	/**
	 * Device number for the channel ID set when the channel opens; in ANT a device number of 0
	 * lets the slave pair with any transmitter of the given type.
	 */
	private int mDeviceId = 0;

	/**
	 * Session flags, all reset when the channel closes. bDataAvailable, bCDataAvailable and
	 * bPMisInitialized mirror bits 1, 2 and 3 of byte 6 of page 0x43/0x23; requestCompleteData
	 * decides whether bCDataAvailable counts as a reason to transfer; bConnectionEnd makes every
	 * later message get the end-connection reply; bStepsReceived is set once a burst footer
	 * arrives.
	 */
	private boolean requestCompleteData = false;
	private boolean hostChangeSettings = false;
	private boolean bDataAvailable=false;
	private boolean bCDataAvailable=false;
	private boolean bConnectionEnd=false;
	private boolean bPMisInitialized =false;
	private boolean bStepsReceived = false;
	
	//flags that will be true if you received a special page
	private boolean bPage50Received=false;
	/**
	 * decodeAntMsg leaves the handshake only once all seven of these are true, and each arrival of
	 * page 0x43/0x23 clears them so the pages must be confirmed again.
	 */
	private boolean bPage51Received=false;
	private boolean bPage80Received=false;
	private boolean bPage81Received=false;
	private boolean bPage82Received=false;
	private boolean bPage83Received=false;
	private boolean bPage84Received=false;
	
	//Flag, if already received
	private boolean m_receiveSwVersion=true;
	private boolean m_receiveHwVersion=true;
	private boolean m_receiveManufacture=true;
	private boolean m_receiveModuleNum=true;

	/**
	 * Step records from burst body packets, kept in arrival order until the footer sends them and
	 * replaces the list; a channel close also drops a partial list.
	 */
	private List<MoveRecord> mRecList=new ArrayList<MoveRecord>();
	
	//Settings
	private boolean m_channelPeriodeChanged=false;
	/**
	 * Settings pushed in the 0x44 replies. A zero target, weight or step length is replaced by a
	 * default (3000 steps, 70, 70) the first time its page is answered, and that default is
	 * stored. m_wrist and m_dat set the 16 and 4 bits of the option byte of page 0x81, m_window
	 * the 4 bit of page 0x84.
	 */
	private int m_target=0;
	private byte m_weight=0;
	private byte m_steplen=0;
	private boolean m_wrist=false;
	private boolean m_dat=true;
	private boolean m_window=false;
	private boolean m_is1=true;
	
	/**
	 * Stores raw values that are read when the device's 0x44/0x81 and 0x44/0x84 pages are
	 * answered, so they take effect the next time those pages are handled. Weight and step length
	 * go out as single bytes without range checks; zero means the default.
	 */
	public void setSettings(int target,byte weight,byte steplen)
	{
		this.m_target=target;
		this.m_weight=weight;
		this.m_steplen=steplen;
	}
	
	/**
	 * A non-zero serial skips serial discovery and makes the data handler accept only non-burst
	 * messages whose device number equals the serial's low 16 bits.
	 */
	public void setSerial(long serial)
	{
		this.mSerial=serial;
	}
	
	/*
	 * Local-only binder giving clients direct access to this service
	 */
	public class AntLocalBinder extends Binder
	{
		public MoveService getService()
		{
			return MoveService.this;
		}
	}

	/**
	 * Once bound, starts a background thread that checks for a free ANT channel up to 20 times,
	 * one second apart, so a channel is opened within about 20 seconds of the connection or not at
	 * all.
	 */
	private ServiceConnection mAntRadioServiceConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{

			Log.d(TAG, "ANT Service Connected");
			mAntRadioService = new AntService(service);	
			
			// The wait for a free channel runs on a thread of its own, so the main thread is not held.
			new Thread(new Runnable() { @Override public void run() {
			try {
				mAntChannelProvider=mAntRadioService.getChannelProvider();
				boolean available=false;
				boolean legacy=false;
				int i=0;
				do{
					Thread.sleep(1000);
					// give up after 20 attempts
					if(++i>20)
					{
						return;
					}
					// The loop ends as soon as a channel is free or the legacy interface is in
					// use, even when the acquisition below returns null, so a null channel is not
					// retried.
					available=(mAntChannelProvider.getNumChannelsAvailable() > 0);
					legacy = mAntChannelProvider.isLegacyInterfaceInUse();
					Log.d(TAG,"channels available: "+mAntChannelProvider.getNumChannelsAvailable());
					
					if(available || legacy)
					{
						
						Log.d(TAG, "ANT Channel available");
						// private ANT network key
						byte[] networkKey ={(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
								(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
								(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
								(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
						// The key passed here selects the private network on which the channel is
						// acquired.
						NetworkKey nk = new NetworkKey(networkKey);

						mAntChannel = mAntChannelProvider.acquireChannelOnPrivateNetwork(MoveService.this, nk);
												
						if (mAntChannel != null)
						{
							
							LibConfig libconfig = new LibConfig();
							// Channel-ID output makes received data messages carry the sender's
							// channel ID, which the data handler reads through ExtendedData to
							// compare the device number with the serial.
							libconfig.setEnableChannelIdOutput(true);
							mAntChannel.setAdapterWideLibConfig(libconfig);
							openChannel();
							
						} else
						{
							Log.d(TAG, "ANT Channel NULL");
						}
					}
				}while(!available && !legacy);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			}}).start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// mAntChannel is left as it is here and is still released in onDestroy.
			mAntChannelProvider = null;
			mAntRadioService = null;
		}
	};

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Binding starts the asynchronous chain that ends in openChannel; no channel exists until
		// mAntRadioServiceConnection is called back.
		AntService.bindService(MoveService.this, mAntRadioServiceConnection);		
		Log.d(TAG, "bind ANT service");
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return mBinder;
	}

	@Override
	public void onDestroy()
	{
		// The channel is released before unbinding from the ANT service; it is still null if no
		// channel was ever acquired.
		if (mAntChannel != null)
		{
			mAntChannel.release();
		}
		unbindService(mAntRadioServiceConnection);
		super.onDestroy();
	}
	
	/**
	 * Configures and opens the slave channel in the order assign, channel ID, period, frequency,
	 * open, with the event handler set before open so events from the opened channel reach it.
	 * Device type is 0x65 with transmission type 0; period 2048 in units of 1/32768 s gives 16
	 * messages per second, and RF frequency 60 is 2460 MHz. Failures are only printed, which
	 * leaves the channel unopened.
	 */
	private void openChannel()
	{
		ChannelType channelType = ChannelType.BIDIRECTIONAL_SLAVE;
		ChannelId channelId=new ChannelId(mDeviceId, 0x65, 0);

		Log.d(TAG, "Open Channel");
		try
		{		
			mAntChannel.setChannelEventHandler(mChannelEventHandler);
			mAntChannel.assign(channelType);
			mAntChannel.setChannelId(channelId);
			mAntChannel.setPeriod(2048);
			mAntChannel.setRfFrequency(60);
			mAntChannel.open();
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (AntCommandFailedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Receives channel events and data messages and routes data to decodeAntMsg; exceptions are
	 * caught and printed so a failing packet does not end the callback.
	 */
	private IAntChannelEventHandler mChannelEventHandler = new IAntChannelEventHandler()
	{
		@Override
		public void onChannelDeath()
		{
		}

		/**
		 * This method handles ANT messages from the stick
		 */
		@Override
		public void onReceiveMessage(MessageFromAntType messageType, AntMessageParcel antParcel)
		{
			try
			{		
				if (messageType == MessageFromAntType.CHANNEL_EVENT)
				{
					antParcel.getMessageContent();
					ChannelEventMessage channelEvent = new ChannelEventMessage(antParcel);
					EventCode event = channelEvent.getEventCode();
					// A closed channel resets all session flags so that the next connection
					// repeats the full handshake, and the records of an unfinished burst are dropped,
					// since the next transfer starts again. mSerial is kept.
					if(event == EventCode.CHANNEL_CLOSED)
					{
						Log.d(TAG,"reopen");
						
						bPage80Received=false;
						bPage81Received=false;
						bPage82Received=false;
						bPage83Received=false;
						bPage84Received=false;
						bPage51Received=false;
						bPage50Received=false;
						bStepsReceived=false;
						bDataAvailable=false;
						bCDataAvailable=false;
						requestCompleteData=false;
						hostChangeSettings=false;
						bConnectionEnd=false;
						bPMisInitialized =false;
						m_receiveSwVersion=true;
						m_receiveHwVersion=true;
						m_receiveManufacture=true;
						m_receiveModuleNum=true;
						m_channelPeriodeChanged=false;
						mRecList=new ArrayList<MoveRecord>();
						// The channel is reopened with its current configuration, so the monitor
						// can reconnect without going through openChannel again.
						mAntChannel.open();
						
						return;
					}
				}
				else if (messageType == MessageFromAntType.ACKNOWLEDGED_DATA
						|| messageType == MessageFromAntType.BROADCAST_DATA
						|| messageType == MessageFromAntType.BURST_TRANSFER_DATA)
				{
					Log.d(TAG, "ANT Message received");
					DataMessage antMessage = null;
					// Only the low 16 bits of the serial are compared, since ANT device numbers
					// are 16 bits; serial 0x12345678 gives 0x5678 (22136). With no serial the
					// value is 0.
					int id=(mSerial>0)?(int)(mSerial&0xffff):0;
					ExtendedData ex = null;
					boolean burst = false;
					if (messageType == MessageFromAntType.BROADCAST_DATA)
					{
						antMessage = new BroadcastDataMessage(antParcel);
					} else if (messageType == MessageFromAntType.ACKNOWLEDGED_DATA)
					{
						antMessage = new AcknowledgedDataMessage(antParcel);
					} else if (messageType == MessageFromAntType.BURST_TRANSFER_DATA)
					{
						Log.d(TAG, "BURST DATA!!!!");
						antMessage = new BurstTransferDataMessage(antParcel);
						burst = true;
					}
	
					// ExtendedData is built only for broadcast and acknowledged messages; burst
					// messages leave ex null and are accepted below through the burst test without
					// a device-number check.
					if (!burst && antMessage != null)
					{
						ex = new ExtendedData(antMessage);
						
						if(mSerial == 0)
						{
							//We do not yet know the serial.
							byte[] recbuf=antMessage.getPayload();
							// Payload bytes 2 to 5 form a little-endian 32-bit value, each masked
							// with 0xffL so negative bytes do not sign-extend; bytes 0x78 0x56
							// 0x34 0x12 give 0x12345678.
							long serial= (0xffL&recbuf[2])
									| ((0xffL&recbuf[3])<<8) 
									| ((0xffL&recbuf[4])<<16)
									| ((0xffL&recbuf[5])<<24); 
							
							try
							{
								// Sets the channel ID to device number 0 with type 0x65, the same
								// ID openChannel uses when mDeviceId is 0; any failure is ignored.
								ChannelId channelId=new ChannelId(0, 0x65, 0);
								mAntChannel.setChannelId(channelId);
							} catch (Exception e)
							{
							}
							// The decoded serial is reported and the message itself is not
							// decoded; mSerial stays 0 here, so discovery repeats on each
							// non-burst message until setSerial is called.
							AntHmm.mMe.sendFoundDevice(HMM_api.HMM_serialDecodePM(serial));
							return;
						}
						
					}
					// A message reaches the decoder only if it is a burst packet or its device
					// number equals id.
					if (burst || id == ex.getChannelId().getDeviceNumber())
					{
						decodeAntMsg((byte) 0, antMessage);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	

	/* Decodes a received ANT data message and answers the device
	 */
	public void decodeAntMsg(byte ant_chan_id,DataMessage msg)
	{
		// The payload is the 8-byte ANT data page; byte 0 is the page number and, for 0x43 and
		// 0x44 pages, byte 1 the subpage.
		byte[] recbuf=msg.getPayload();
		
		// After the end page has been sent from the handshake path, every further message, burst
		// or not, is answered with the end page again until the channel closes.
		if(bConnectionEnd)
		{
			PM02_SendPage43Response44_10(ant_chan_id,recbuf);
			return;
		}
		
		
		if(msg.getMessageType() == MessageFromAntType.BURST_TRANSFER_DATA)
		{
		
			// A header is recognised by byte 0 being 1 and bytes 5 to 7 being 0xFF. It is tested
			// before the footer because a header whose byte 4 is also 0xFF would match the footer
			// test. Every other burst packet is treated as a body of step counts.
			if(recbuf[0]==1 && recbuf[5]==(byte)0xFF && recbuf[6]==(byte)0xFF && recbuf[7]==(byte)0xFF)
			{
				Log.d(TAG,"HEADER");
				ANT_Burst_receivedHeader(recbuf);						
			}//end if received Header on Burst-Transfer
			else if(recbuf[4] ==(byte)0xFF && recbuf[5]==(byte)0xFF && recbuf[6]==(byte)0xFF && recbuf[7]==(byte)0xFF )
			{
				Log.d(TAG,"FOOTER");
				ANT_Burst_receivedFooter(recbuf);						
			}//end if received Footer on Burst-Transfer
			else
			{
				Log.d(TAG,"BODY");
				ANT_Burst_receivedBody(recbuf);						
			}//end if received Body on Burst-Transfer
		
		}
		else if(msg.getMessageType() == MessageFromAntType.BROADCAST_DATA || msg.getMessageType() == MessageFromAntType.ACKNOWLEDGED_DATA  )
		{
		
			
			int page=recbuf[0];
			
			// Page 0x43/0x23 clears the confirmation flags before the check below, so this page
			// always falls through to the switch, is handled by PM02_GetDataPage43_23, and the
			// configuration pages must be confirmed again.
			if (recbuf[0]==(byte)0x43 && recbuf[1]==(byte)0x23)
			{
				bStepsReceived=false;
				bPage50Received=false;
				bPage51Received=false;
				bPage84Received=false;
				bPage81Received=false;
				bPage83Received=false;
				bPage82Received=false;
				bPage80Received=false;
			}
			
			// With all seven pages confirmed, each such message reports init done. It then either
			// requests or continues the transfer while data is pending and no footer has arrived,
			// or ends the connection.
			if((bPage50Received)&&(bPage51Received)&&(bPage80Received)&&(bPage81Received)&&(bPage84Received)&&(bPage82Received)&&(bPage83Received))
			{
			
				AntHmm.mMe.sendInitDone();
				// Transfer is wanted when basic data is flagged, or when complete data is both
				// requested and flagged, and only until a burst footer sets bStepsReceived; after
				// that the next message ends the connection.
				if((bDataAvailable || (requestCompleteData&&bCDataAvailable)) && !bStepsReceived)
				{
					
					if (recbuf[0]==(byte)0x43 && recbuf[1]==(byte)0x24)
					{
						PM02_SendPage43Response44_03(ant_chan_id,false);
					}//end if page 0x43/0x24 (Request Transfer Data)
					else
					{
						PM02_SendPage43Response44_02(ant_chan_id,recbuf);
					}
						
					
				}
				else
				{
					PM02_SendPage43Response44_10(ant_chan_id,recbuf);
					bConnectionEnd=true;
				}
			}
			else
			{
				// The page number is a signed byte; every handled page is below 0x80, so the cases
				// match as written, and other pages are ignored.
				switch(page) //Page on Transmission
				{
				case 80: //0x50 Requesting version-info
				{
					PM02_GetDataPage50(ant_chan_id,recbuf);
				}break;
				case 81: //0x51 Requesting version-info
				{
					PM02_GetDataPage51(ant_chan_id,recbuf);
				}break;
				case 67: //0x43 Requesting Sensor-Initialisation Data
				{
					PM02_GetDataPage43(ant_chan_id,recbuf);
				}break;
				case 68: //0x44 Requesting Sensor-Initialisation Data
				{
					PM02_GetDataPage44(ant_chan_id,recbuf);
				}break;
				default:
				break;
				}
		
			}
		}
	}
	
	/**
	 * Marks page 0x51 as received. Like several other handlers, the first one to run per
	 * connection slows the channel period to 8192 (4 messages per second), guarded by
	 * m_channelPeriodeChanged.
	 */
	private void PM02_GetDataPage51(byte ant_chan_id,byte[] recbuf) {
		
		if(!m_channelPeriodeChanged)
		{
			try {
				mAntChannel.setPeriod(8192);
				Log.d(TAG,"Change Channel Period to: 8192");
				m_channelPeriodeChanged=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		bPage51Received=true;
		Log.d(TAG,"PM02_GetDataPage51 : page 51"); 
	}

	/**
	 * Marks page 0x50 as received after the same one-time period change as PM02_GetDataPage51.
	 */
	private void PM02_GetDataPage50(byte ant_chan_id,byte[] recbuf) {
		
		if(!m_channelPeriodeChanged)
		{
			try {
				mAntChannel.setPeriod(8192);
				Log.d(TAG,"Change Channel Period to: 8192");
				m_channelPeriodeChanged=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		byte month=recbuf[3];
		byte day=recbuf[4];
		byte year=recbuf[5];
		byte daytime=recbuf[6];
		byte is5=recbuf[7];
		
		bPage50Received=true;
		Log.d(TAG,"PM02_GetDataPage50 : page 50 - Version Info"); 
	}

	/**
	 * Dispatches a device configuration page by subpage byte 1; as a signed byte 0x80 is -128,
	 * 0x81 is -127, and so on to 0x84 at -124. Other subpages are ignored.
	 */
	private void PM02_GetDataPage44(byte ant_chan_id,byte[] recbuf) {
		
		if(!m_channelPeriodeChanged)
		{
			try {
				mAntChannel.setPeriod(8192);
				Log.d(TAG,"Change Channel Period to: 8192");
				m_channelPeriodeChanged=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		switch(recbuf[1])
		{
		case -128:
		
			PM02_SendPage43Response44_80(ant_chan_id,recbuf);
			
			break;

		case -127:
			PM02_SendPage43Response44_81(ant_chan_id, recbuf);
			break;
			
		case -126:
			PM02_SendPage44Response44_82(ant_chan_id, recbuf);
			break;
			
		case -125:
			PM02_SendPage44Response44_83(ant_chan_id, recbuf);
			break;
		
		case -124:
			PM02_SendPage44Response44_84(ant_chan_id, recbuf);
			break;
		}
		
		
	}

	/**
	 * Builds the step-target page, defaulting the target to 3000; the target goes little-endian
	 * into bytes 2 and 3, so 3000 (0x0BB8) becomes 0xB8, 0x0B, and bytes 5 to 7 echo the device
	 * page. The page is marked confirmed once the device page already carries these target bytes;
	 * otherwise it is sent and confirmation waits for the next 0x44/0x84.
	 */
	private void PM02_SendPage44Response44_84(byte ant_chan_id, byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x84;
		int step=3000;
		
		if(m_target==0)m_target=step;
		else step=m_target;
		
		Log.d(TAG,"send step target: "+step);
		int is4=0;
		if(m_window)is4|=4;
		
		send[2]=(byte)(step&0xff);
		send[3]=(byte)((step>>8)&0xff);
		send[4]=(byte)is4;	
		
		send[5]=recbuf[5];
		send[6]=recbuf[6];
		send[7]=recbuf[7];
		
		if((Utils.cmpArray(send, 2, recbuf, 2, 2))&&(send[5]==recbuf[5]))
		{
			bPage84Received=true;
		}
		else
		{
			try{
				mAntChannel.startSendAcknowledgedData(send);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			} catch (AntCommandFailedException e)
			{
				e.printStackTrace();
			}
			
			Log.d(TAG,"PM02_SendPage44Response44_84 : send page 84");
		}
	}

	/**
	 * Sends fixed values in bytes 2 to 5 and echoes bytes 6 and 7. The page is marked confirmed
	 * when Utils.cmpArray, given offset 2 and length 4, reports the device page equal; otherwise
	 * it is sent again for each 0x44/0x83 that differs.
	 */
	private void PM02_SendPage44Response44_83(byte ant_chan_id, byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x83;
		send[2]=0x00;
		send[3]=0x7f;
		send[4]=0x00;
		send[5]=0x00;
		send[6]=recbuf[6];
		send[7]=recbuf[7];

		if(Utils.cmpArray(send, 2, recbuf, 2, 4))
		{
			bPage83Received=true;
		}
		else
		{
			try{
				mAntChannel.startSendAcknowledgedData(send);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			} catch (AntCommandFailedException e)
			{
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Packs sensdelay, accelguard and is1 into a 16-bit word as sensdelay<<15 | accelguard<<10 |
	 * is1. With all three 0 the word is 0, so bytes 2 and 3 are 0 and byte 4 is 96. Confirmation
	 * works as for 0x44/0x83.
	 */
	private void PM02_SendPage44Response44_82(byte ant_chan_id, byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x82;
		
		int sensdelay=0;
		int is1=0;
		int accelguard=0;
		short tmp=0;
		tmp=(short)sensdelay;
		tmp=(short)(tmp<<5|accelguard);
		tmp=(short)(tmp<<10|is1);
		
		send[2]=(byte)tmp;
		send[3]=(byte)(tmp>>8);
		send[4]=(byte)(96);
		send[5]=(byte)0;
		
		send[6]=recbuf[6];
		send[7]=recbuf[7];
		
		if(Utils.cmpArray(send, 2, recbuf, 2, 4))
		{
			bPage82Received=true;
		}
		else
		{
			try{
				mAntChannel.startSendAcknowledgedData(send);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			} catch (AntCommandFailedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pushes weight, step length and option bits; with the defaults (weight 70, step length 70,
	 * m_dat true, m_wrist false) bytes 2 to 4 are 70, 70, 4. The page is confirmed only when the
	 * device echoes all three bytes; byte 5 is not compared.
	 */
	private void PM02_SendPage43Response44_81(byte ant_chan_id, byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x81;
		int is1=0;
		
		if(m_wrist) is1|=16;
		if(m_dat) is1|=4;
		if(m_weight==0) m_weight=70;
		if(m_steplen==0) m_steplen=70;
		
		send[2]=m_weight;
		send[3]=m_steplen;
		send[4]=(byte)is1;
		send[5]=2;
		send[6]=recbuf[6];
		send[7]=recbuf[7];

		if((send[2]==recbuf[2])&&(send[3]==recbuf[3])&&(send[4]==recbuf[4]))
		{
			bPage81Received=true;
		}
		else
		{
			Log.d(TAG,"PM02_SendPage43Response44_81 : page43 Answer 0x81 - push settings");
			try{
				mAntChannel.startSendAcknowledgedData(send);
			} catch (RemoteException e)
			{
				e.printStackTrace();
			} catch (AntCommandFailedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the host clock from Utils.HMM_GetSysTimeInSeconds as a little-endian 32-bit value in
	 * bytes 2 to 5 and copies device bytes 3 and 4 into 6 and 7. Unlike the other settings pages,
	 * this one is marked confirmed as soon as it is built, without waiting for an echo, and the
	 * send is delayed by 250 ms on the calling thread.
	 */
	private void PM02_SendPage43Response44_80(byte ant_chan_id, byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x80;
		
		long time=Utils.HMM_GetSysTimeInSeconds();
		send[2]=(byte)(time&0xff);
		send[3]=(byte)((time>>8)&0xff);
		send[4]=(byte)((time>>16)&0xff);
		send[5]=(byte)((time>>24)&0xff);
		
		send[6]=recbuf[3];
		send[7]=recbuf[4];
		
		Log.d(TAG,"PM02_SendPage43Response44_80 : page43 Answer 0x80 - set date/time");
		bPage80Received=true;
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		try{
			mAntChannel.startSendAcknowledgedData(send);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (AntCommandFailedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches page 0x43 by subpage: 35 is 0x23, the status page with serial and flags, and 36
	 * is 0x24.
	 */
	private void PM02_GetDataPage43(byte ant_chan_id, byte[] recbuf) {
		switch(recbuf[1])
		{
		case 35: 	PM02_GetDataPage43_23(ant_chan_id, recbuf);
					break;
		case 36: 	PM02_GetDataPage43_24(ant_chan_id, recbuf);
					break;
		}
	}

	/**
	 * When bit 1 of byte 6 is set, requests the transfer; otherwise it only logs.
	 */
	private void PM02_GetDataPage43_24(byte ant_chan_id, byte[] recbuf) {
		if((recbuf[6] & 0x02)==2) //Daten vorhanden
		{
			PM02_SendPage43Response44_03(ant_chan_id,false);
		}
		
		Log.d(TAG,"PM02_GetDataPage43_24 : page 24_wait for transmission"); 
	}

	/**
	 * Byte 2 is 0x01 when start is true and 0xFF otherwise, with every other data byte 0xFF; both
	 * calls here pass false.
	 */
	private void PM02_SendPage43Response44_03(byte ant_chan_id,boolean start) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x03;
		
		send[2]=start?(byte)0x01:(byte)0xff;
		send[3]=(byte)0xff;
		send[4]=(byte)0xff;
		send[5]=(byte)0xff;
		send[6]=(byte)0xff;
		send[7]=(byte)0xff;		
		
		
		Log.d(TAG,"PM02_SendPage43Response44_03 : page43 Answer 03 - Start Transmission");
		try{
			mAntChannel.startSendAcknowledgedData(send);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (AntCommandFailedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the status flags in byte 6: bit 1 data available, bit 2 complete data available, bit 3
	 * initialised. If bit 0 is clear, the host asks for the configuration pages; if it is set and
	 * no data is pending, the host ends the connection; otherwise nothing is sent. For example
	 * byte 6 = 0x0B sets bits 0, 1 and 3, so bDataAvailable and bPMisInitialized become true and
	 * no reply is sent.
	 */
	private void PM02_GetDataPage43_23(byte ant_chan_id,byte[] recbuf) {
		
		long serial= (0xffL&recbuf[2])
				| ((0xffL&recbuf[3])<<8) 
				| ((0xffL&recbuf[4])<<16)
				| ((0xffL&recbuf[5])<<24); 
		
		long deviceSerial=HMM_api.HMM_serialDecodePM(serial);
		
		if( (recbuf[6] & 0x02)==2 ) bDataAvailable=true;
		else bDataAvailable=false;
		
		if( (recbuf[6] & 0x04)==4 ) bCDataAvailable=true;
		else bCDataAvailable=false;
		
		if( (recbuf[6] & 0x08)==8 ) bPMisInitialized=true;
		else bPMisInitialized=false;
		
		if((recbuf[6] & 0x01)!=1)
		{
			PM02_SendPage43Response44_85(ant_chan_id,recbuf);
		}
		else if(!bDataAvailable)
		{
			PM02_SendPage43Response44_10(ant_chan_id,recbuf);
		}
		
		
	}

	private void PM02_SendPage43Response44_85(byte ant_chan_id, byte[] recbuf) {
		

		byte[] send=new byte[8];
		send[0]=(byte)0x44;
		send[1]=(byte)0x85;
		
		Log.d(TAG,"PM02_SendPage43Response44_85 : page43 Answer 85 - Get Config Pages");
		send[2]=(byte)0x00;
		send[3]=(byte)0x0a;
		send[4]=(byte)0xff;
		send[5]=(byte)0xff;
		send[6]=(byte)0xff;
		send[7]=(byte)0xff;
		
		try{
			mAntChannel.startSendAcknowledgedData(send);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (AntCommandFailedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Ends the connection with the value from HMM_api.HMM_serialEncodePM of mSerial in bytes 2 to
	 * 5, little-endian, and applies the one-time period change if no page handler has done so yet.
	 * Only the all-pages-confirmed path in decodeAntMsg sets bConnectionEnd after calling this.
	 */
	private void PM02_SendPage43Response44_10(byte ant_chan_id,byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44; 
		send[1]=(byte)0x10;
		
		Log.d(TAG,"PM02_SendPage43Response44_10 : page43 Answer 10 - end connection"); 
		
		long serial=HMM_api.HMM_serialEncodePM(this.mSerial);
		
		send[2]=(byte)(serial&0xff);
		send[3]=(byte)((serial>>8)&0xff);
		send[4]=(byte)((serial>>16)&0xff);
		send[5]=(byte)((serial>>24)&0xff);
		
		send[6]=0;
		send[7]=0;		
		
		if(!m_channelPeriodeChanged)
		{
			try {
				mAntChannel.setPeriod(8192);
				Log.d(TAG,"Change Channel Period to: 8192");
				m_channelPeriodeChanged=true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try{
			mAntChannel.startSendAcknowledgedData(send);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (AntCommandFailedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sends page 0x44/0x02 with byte 2 set to 60 and the rest 0; decodeAntMsg sends it for each
	 * post-handshake message other than 0x43/0x24 while data is pending.
	 */
	private void PM02_SendPage43Response44_02(byte ant_chan_id,byte[] recbuf) {
		byte[] send=new byte[8];
		send[0]=(byte)0x44; 
		send[1]=(byte)0x02;
		
		Log.d(TAG,"PM02_SendPage43Response44_02 ; page43 Answer 02 - Start connection");
		
	
		send[2]=60;
		send[3]=0;
		send[4]=0;
		send[5]=0;
		
		send[6]=0;
		send[7]=0;		
		
		try{
			mAntChannel.startSendAcknowledgedData(send);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		} catch (AntCommandFailedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns one body packet into five step records. Bytes 0 to 2 are a little-endian 24-bit minute
	 * count added to the 2012 base, and bytes 3 to 7 are step counts read unsigned (0 to 255). The
	 * timestamp advances before each record, so for a count of 10 the base is 1325376600 and the
	 * records fall at 1325376660 through 1325376900.
	 */
	private void ANT_Burst_receivedBody(byte[] ant_rx_buf) {


		
				long cmp_time=0;
				int rtc=0;
				
				rtc=(ant_rx_buf[0]&0xff);
				rtc|=((ant_rx_buf[1]<<8)&0xff00); // added & op because of negative expandsion
				rtc|=((ant_rx_buf[2]<<16)&0xff0000); // added & op because of negative expandsion
				
				byte sd;
				MoveRecord record;
				cmp_time = SEC_FROM_1970_TO_2012 + rtc * 60L; 
				
				Log.d(TAG,"BODY");
				
				for (int i=0; i<5; i++)
				{
					sd = ant_rx_buf[3+i];
					
					//new steplog //
					cmp_time = cmp_time + 60;
					
					record=new MoveRecord();
					record.Timestamp=cmp_time;
					record.Steps=sd&0xff;
					
					mRecList.add(record);
					
									
				}
				
				
				
			
	}
	
	
	/**
	 * Delivers the collected records in arrival order, signals the end of the batch, starts a
	 * fresh list and sets bStepsReceived, which makes the next post-handshake message end the
	 * connection.
	 */
	private void ANT_Burst_receivedFooter(byte[] ant_rx_buf) {
		
		long serial= ((long)ant_rx_buf[3])
				| (((long)ant_rx_buf[1]<<8)&0xff00L)
				| (((long)ant_rx_buf[2]<<16)&0xff0000L)
				| (((long)ant_rx_buf[3]<<24)&~0xffffffL);
		HMM_api.HMM_serialDecodePM(serial);

		Log.d(TAG,"send steps to react");
		for(int i=0;i<mRecList.size();i++)
		{
			AntHmm.mMe.sendRecord(mRecList.get(i));
		}
		AntHmm.mMe.sendRecordsDone();
		
		//Reset Rec-list
		mRecList=new ArrayList<MoveRecord>();
		
		bStepsReceived=true;
	}
	
	private void ANT_Burst_receivedHeader(byte[] ant_rx_buf) {
	}
	
}
