/*
 * Runs an Android service that frames commands for a device and sends them over either a Wi-Fi
 * socket or a Bluetooth LE link, then reassembles and checks incoming frames. Callers bind through
 * LocalBinder, open a link with connectWifi (or set btConnection), and call one of the send
 * methods. The blocking senders wait on responseSignal, which is released by parseFrames when an
 * acknowledgement or reply arrives, by pollTask on timeout, or by onDestroy. The shared fields
 * mode, status, responded, responseLength and the two buffers carry each exchange's state between
 * the sending thread, the link receive callbacks and the timer thread.
 */
package com.norronor.comunication.wifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import app.res.DrawableIds;
import app.res.StringIds;
import app.bluetooth.BluetoothConnector;
import app.link.ConnectionListener;
import app.wifi.WifiSocketClient;
import device.protocol.codec.FrameCodec;
import device.protocol.session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class CommunicationService extends Service {
	public static final String TAG = CommunicationService.class.getName();
	public int mode = 0;// 0:未连接 1:ble 2:wifi
	/**
	 * Starts with no permits, so a sender blocks until parseFrames, a pollTask timeout or
	 * onDestroy releases one.
	 */
	public Semaphore responseSignal = new Semaphore(0);
	public NotificationChannel notificationChannel;
	public NotificationManager notificationManager;
	public String appName;
	public int appIcon;
	public String activityName;
	public WifiSocketClient wifiConnection;
	public BluetoothConnector btConnection;
	/**
	 * Holds received bytes until a whole frame is present; parseFrames keeps its contents at most
	 * 10240 bytes and shifts consumed bytes to the front.
	 */
	public byte[] receiveBuffer = new byte[10240];
	/**
	 * Receives the payload of frames whose command is neither 0x32, 0x33 nor 0x34 before listeners
	 * are called.
	 */
	public byte[] payloadBuffer = new byte[10240];
	public int receiveLength = 0;
	/**
	 * Supplied from outside; while null, reply payloads are not stored and responseLength stays 0.
	 */
	public byte[] responseBuffer = null;
	public int responseLength = 0;
	public boolean destroyed = false;
	public Timer timer = new Timer();

	public boolean waitingResponse = false;
	public int timeoutCounter = 0;
	/**
	 * Counted in pollTask ticks of 100 ms, so 20 is about two seconds; setTimeouts may change it
	 * for one exchange.
	 */
	public int timeoutLimit = 20;
	public int defaultTimeout = 20;
	/**
	 * Number of send attempts, repeated only after a timeout or an acknowledgement carrying status
	 * 255.
	 */
	public int retryCount = 3;
	public int defaultRetryCount = 3;
	public int status;
	public boolean responded;
	public List<DataListener> listeners = new ArrayList<>();
	public boolean started = false;
	public final IBinder binder = new LocalBinder();

	/**
	 * Binding clients get the running service instance directly from getService.
	 */
	public class LocalBinder extends Binder {
		public CommunicationService getService() {
			return CommunicationService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Return the communication channel to the binder
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts pollTask after 100 ms and then every 100 ms; it drives the response timeout and
		// the readValue countdown.
		timer.schedule(pollTask, 100, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		timer.cancel();
		timer = null;
		// Set destroyed first so that a sender woken by this release sees it and returns -1
		// instead of reading a response.
		responseSignal.release();
		disconnectWifi();
		disconnectBt();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		started = true;
		if (intent != null) {
			// These extras are read later by showForegroundNotification for its title, icon and
			// tap target.
			appIcon = intent.getIntExtra("AppIcon", DrawableIds.ic_launcher);
			appName = intent.getStringExtra("AppName");
			activityName = intent.getStringExtra("ActivityName");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * send and wait response
	 * 
	 * @param cmd
	 * @param data
	 * @param len
	 * @return
	 */
	public int send(int cmd, byte[] data, int len) {
		// Always waits for a response, with the current retry and timeout settings.
		return sendAndWait(cmd, data, len, true);
	}

	public boolean isConnected() {
		return isWifiConnected() || isBtConnected();
	}

	public boolean isBtConnected() {
		return btConnection != null && !destroyed && btConnection.connectionState == BluetoothProfile.STATE_CONNECTED;
	}

	public boolean isWifiConnected() {
		if (wifiConnection == null || destroyed) {
			return false;
		}
		return wifiConnection.isConnected();
	}

	/**
	 * 
	 * @param cmd
	 * @param data
	 * @param len
	 * @return -1 no connection or failure<br>
	 *         0 no response requested<br>
	 *         other response length
	 */
	public synchronized int sendAndWait(int cmd, byte[] data, int len, boolean needResponse) {
		// Wi-Fi wins when both links are up; the mode chosen here also decides which link's
		// received bytes parseFrames accepts.
		if (isWifiConnected()) {
			mode = 2;
		} else if (isBtConnected()) {
			mode = 1;
		} else {
			return -1;
		}
		// Frame layout: four header bytes, command, length high and low bytes, length checksum,
		// payload, then one checksum byte, so len payload bytes give len + 9. For len 3 the frame
		// has 12 bytes, with buf[5]=0, buf[6]=3, buf[7]=3 and the checksum at index 11.
		byte[] buf = new byte[len + 9];

		buf[0] = (byte) 0xfe;
		buf[1] = (byte) 0xfe;
		buf[2] = (byte) 0xfe;
		buf[3] = (byte) 0xfe;
		// 命令ID
		buf[4] = (byte) cmd;

		// 计算数据长度校验和
		buf[5] = (byte) (len >> 8);
		buf[6] = (byte) len;
		buf[7] = (byte) ((buf[5] & 0xff) + (buf[6] & 0xff));

		// 将数据填充到数据包中
		if (len > 0) {
			System.arraycopy(data, 0, buf, 8, len);
		}
		// Sums the command, length fields and payload; only the low byte is kept, so summing
		// signed bytes gives the same result as summing unsigned ones.
		int sum = 0;
		for (int i = 4; i < len + 8; i++) {
			sum += buf[i];
		}
		// 包校验和
		buf[len + 8] = (byte) (sum & 0xff);

		// 发送数据包
		int i = retryCount;
		while (i > 0) {
			receiveLength = 0;
			responseLength = 0;
			// Each attempt clears the state of the previous one so that a late release or a stale
			// status cannot be taken for this attempt's answer.
			responseSignal.drainPermits();
			responded = false;
			waitingResponse = false;
			timeoutCounter = 0;
			status = 0;

			if (mode == 2) {
				FrameCodec.encode(buf, buf.length);
				// Keeps retrying the write until it succeeds; gives up only when the link reports
				// it is no longer connected.
				while (!wifiConnection.send(buf, buf.length)) {
					if (!isWifiConnected()) {
						status = 254;
						restoreTimeouts();
						return -1;
					}
				}
			} else if (mode == 1) {
				// Splits the frame into blocks of MTU minus the 3-byte ATT header; with an MTU of
				// 23, a 45-byte frame goes out as blocks of 20, 20 and 5, and each block is
				// encoded on its own.
				int remain = buf.length, blockSize = btConnection.mtu - 3;
				while (remain > 0) {
					int s = remain > blockSize ? blockSize : remain;
					byte[] block = new byte[s];
					System.arraycopy(buf, buf.length - remain, block, 0, s);
					FrameCodec.encode(block, block.length);
					while (!btConnection.write(block)) {
						if (!isBtConnected()) {
							status = 254;
							restoreTimeouts();
							return -1;
						}
					}
					remain -= s;
				}
			}
			if (!needResponse) {
				restoreTimeouts();
				return 0;
			}
			// Arms pollTask's timeout count only now, after the whole frame is written.
			waitingResponse = true;
			try {

				responseSignal.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (destroyed) {
				status = 254;
				restoreTimeouts();
				return -1;
			} else if (responded) {
				restoreTimeouts();
				return responseLength;
			} else if (status != 255) {
				// An acknowledgement with any status other than 255 ends the retries and the call
				// returns -1; status stays readable by the caller.
				break;
			}
			i--;
		}
		restoreTimeouts();
		return -1;
	}

	/**
	 * Fire-and-forget variant: prefers Bluetooth over Wi-Fi, never waits, leaves retry and timeout
	 * settings untouched, and logs any exception instead of throwing.
	 */
	public void sendCommand(int cmd, byte[] data, int len) {
		try {
			if (isBtConnected()) {
				mode = 1;
			} else if (isWifiConnected()) {
				mode = 2;
			} else {
				return;
			}
			byte[] buf = new byte[len + 9];

			buf[0] = (byte) 0xfe;
			buf[1] = (byte) 0xfe;
			buf[2] = (byte) 0xfe;
			buf[3] = (byte) 0xfe;
			// 命令ID
			buf[4] = (byte) cmd;

			// 计算数据长度校验和
			buf[5] = (byte) (len >> 8);
			buf[6] = (byte) len;
			buf[7] = (byte) ((buf[5] & 0xff) + (buf[6] & 0xff));

			// 将数据填充到数据包中
			if (len > 0) {
				System.arraycopy(data, 0, buf, 8, len);
			}
			int sum = 0;
			for (int i = 4; i < len + 8; i++) {
				sum += buf[i];
			}
			// 包校验和
			buf[len + 8] = (byte) (sum & 0xff);

			if (mode == 2) {
				FrameCodec.encode(buf, buf.length);
				while (!wifiConnection.send(buf, buf.length)) {
					if (!isWifiConnected()) {
						status = 254;
						return;
					}
				}
			} else if (mode == 1) {
				int remain = buf.length, blockSize = btConnection.mtu - 3;
				while (remain > 0) {
					int s = remain > blockSize ? blockSize : remain;
					byte[] block = new byte[s];
					System.arraycopy(buf, buf.length - remain, block, 0, s);
					FrameCodec.encode(block, block.length);
					while (!btConnection.write(block)) {
						if (!isBtConnected()) {
							status = 254;
							return;
						}
					}
					remain -= s;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a data block as command 0x1d without the retry loop. The data is padded with zeros to
	 * a multiple of 32 bytes and preceded by a 32-byte block holding fileSig, the real data length
	 * in bytes 8 to 11 and a 2-byte sum of the data in bytes 12 and 13.
	 */
	public int sendData(byte[] data, byte[] fileSig, boolean needResponse) {
		if (isWifiConnected()) {
			mode = 2;
		} else if (isBtConnected()) {
			mode = 1;
		} else {
			return -1;
		}
		// Rounds up to 32-byte units: 50 bytes become 64, so the frame is 64 + 40 = 104 bytes.
		int totalLen = data.length % 32 == 0 ? data.length : (data.length / 32 + 1) * 32;

		int len = totalLen + (8 + 32);

		byte[] buf = new byte[len];

		System.arraycopy(data, 0, buf, 8 + 32, data.length);

		buf[0] = (byte) 0xfe;
		buf[1] = (byte) 0xfe;
		buf[2] = (byte) 0xfe;
		buf[3] = (byte) 0xfe;
		// 命令ID
		buf[4] = 0x1d;

		// 计算数据长度校验和
		totalLen = (totalLen + 32) / 32;
		// The length field counts 32-byte units including the header block, not bytes: for 64
		// padded bytes, (64 + 32) / 32 = 3 gives buf[5]=0 and buf[6]=3.
		for (int i = 0; i < 2; i++) {
			buf[6 - i] = (byte) (totalLen & 0x00ff);
			totalLen = totalLen >>> 8;
		}

		buf[7] = (byte) ((buf[5] & 0xff) + (buf[6] & 0xff));

		// fileSig（32字节）
		if (fileSig.length == 32) {
			// Written before the length and sum, so those two fields overwrite the first six bytes
			// of fileSig; a fileSig of any other length leaves the block zero apart from them.
			System.arraycopy(fileSig, 0, buf, 8, 32);
		}

		// 长度（4字节）
		FrameCodec.writeValue(data.length, buf, 8, 4);

		// 校验和（2字节）
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum += data[i] & 0xff;
		}
		FrameCodec.writeValue(sum, buf, 12, 2);

		if (needResponse) {
			// Resets the response state only when an answer is expected, before any byte is sent.
			receiveLength = 0;
			responseLength = 0;
			responded = false;
			status = 0;
			responseSignal.drainPermits();
			FrameCodec.encode(buf, buf.length);
		}
		if (mode == 2) {
			while (!wifiConnection.send(buf, buf.length)) {
				if (!isWifiConnected()) {
					status = 254;
					restoreTimeouts();
					return -1;
				}
			}
		} else if (mode == 1) {
			int remain = buf.length, blockSize = btConnection.mtu - 3;
			while (remain > 0) {
				int s = remain > blockSize ? blockSize : remain;
				byte[] block = new byte[s];
				System.arraycopy(buf, buf.length - remain, block, 0, s);
				FrameCodec.encode(block, block.length);
				while (!btConnection.write(block)) {
					if (!isBtConnected()) {
						status = 254;
						restoreTimeouts();
						return -1;
					}
				}
				remain -= s;
			}
		}
		if (!needResponse) {
			return 0;
		}
		// Clears the timeout count before arming it, so the wait gets the full timeoutLimit.
		timeoutCounter = 0;
		waitingResponse = true;
		try {
			responseSignal.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (destroyed) {
			status = 254;
			restoreTimeouts();
			return -1;
		}
		// Read before restoreTimeouts; without a response this returns -1 whether the wait ended
		// by timeout or by an acknowledgement.
		boolean r = responded;
		restoreTimeouts();
		return r ? responseLength : -1;
	}

	/**
	 * 
	 * @param cmd
	 * @param len
	 * @param needResponse
	 * @return -1 no connection or failure<br>
	 *         0 no response requested<br>
	 *         other response length n
	 */
	public synchronized int sendHandshake(int cmd, int len, boolean needResponse) {
		// Builds a fixed handshake frame: length field 1, length checksum 1, then payload bytes 1
		// and 9. len must be at least 1 so that index 9 exists; with len 0 the write throws, the
		// catch logs it and -1 is returned.
		try {
			if (isWifiConnected()) {
				mode = 2;
			} else if (isBtConnected()) {
				mode = 1;
			} else {
				return -1;
			}
			byte[] buf = new byte[len + (8 + 1)];

			buf[0] = (byte) 0xfe;
			buf[1] = (byte) 0xfe;
			buf[2] = (byte) 0xfe;
			buf[3] = (byte) 0xfe;
			// 命令ID
			buf[4] = (byte) cmd;

			// 计算数据长度校验和
			buf[5] = 0;
			buf[6] = 1;
			buf[7] = 1;

			buf[8] = 1;

			buf[9] = 9;

			// 发送数据包
			int i = retryCount;
			// Same attempt loop as sendAndWait: it retries only when the wait ends with status
			// 255.
			while (i > 0) {
				receiveLength = 0;
				responseLength = 0;
				responseSignal.drainPermits();
				responded = false;
				waitingResponse = false;
				timeoutCounter = 0;
				status = 0;

				if (mode == 2) {
					FrameCodec.encode(buf, buf.length);
					while (!wifiConnection.send(buf, buf.length)) {
						if (!isWifiConnected()) {
							status = 254;
							restoreTimeouts();
							return -1;
						}
					}
				} else if (mode == 1) {
					int remain = buf.length, blockSize = btConnection.mtu - 3;
					while (remain > 0) {
						int s = remain > blockSize ? blockSize : remain;
						byte[] block = new byte[s];
						System.arraycopy(buf, buf.length - remain, block, 0, s);
						FrameCodec.encode(block, block.length);
						while (!btConnection.write(block)) {
							if (!isBtConnected()) {
								status = 254;
								restoreTimeouts();
								return -1;
							}
						}
						remain -= s;
					}
				}
				if (!needResponse) {
					restoreTimeouts();
					return 0;
				}
				waitingResponse = true;
				try {

					responseSignal.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (destroyed) {
					status = 254;
					restoreTimeouts();
					return -1;
				} else if (responded) {
					restoreTimeouts();
					return responseLength;
				} else if (status != 255) {
					break;
				}
				i--;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		restoreTimeouts();

		return -1;
	}

	/**
	 * Every exit of the blocking senders calls this, so values set by setTimeouts or setRetries
	 * without flag 2 last for one exchange only.
	 */
	public final void restoreTimeouts() {
		if (timeoutLimit != defaultTimeout) {
			timeoutLimit = defaultTimeout;
		}
		if (retryCount != defaultRetryCount) {
			retryCount = defaultRetryCount;
		}
	}

	/**
	 * Stops the client's timers and read executor, drops its listener and clears both this
	 * service's and SessionManager's reference; with Wi-Fi gone, stopForegroundIfIdle leaves the
	 * foreground unless Bluetooth is still connected.
	 */
	public void disconnectWifi() {
		if (wifiConnection != null) {
			try {
				wifiConnection.stopped = true;
				if (wifiConnection.monitorTimer != null) {
					wifiConnection.monitorTimer.purge();
					wifiConnection.monitorTimer.cancel();
					wifiConnection.monitorTimer = null;
				}
				if (wifiConnection.retryTimer != null) {
					wifiConnection.retryTimer.purge();
					wifiConnection.retryTimer.cancel();
					wifiConnection.retryTimer = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				wifiConnection.disconnect();
				wifiConnection.listener = null;
				wifiConnection.readExecutor.shutdownNow();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even if the teardown threw, so isWifiConnected returns false afterwards.
			wifiConnection = null;
			SessionManager.getInstance().wifiConnection = null;
			stopForegroundIfIdle();
		}
	}

	/**
	 * Cancels the connector's timer, marks it destroyed, detaches its GATT callback before
	 * disconnecting and unregisters its state receiver; exceptions are only logged.
	 */
	public void disconnectBt() {
		if (btConnection != null) {
			try {
				btConnection.timer.cancel();
				btConnection.timer = null;
				btConnection.destroyed = true;
				if (btConnection.gatt != null) {
					btConnection.callback = null;
					btConnection.gatt.disconnect();
				}
				btConnection.context.unregisterReceiver(btConnection.bluetoothStateReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			btConnection = null;
			SessionManager.getInstance().btConnection = null;
			stopForegroundIfIdle();
		}
	}

	/**
	 * Shifts the unread bytes to the front of the buffer. Removing 5 bytes from 12 leaves 7 bytes
	 * starting at index 0.
	 */
	public final void consumeBuffer(int consumeLength) {
		int remain = 10240 - consumeLength;
		for (int j = 0; j < remain; j++) {
			receiveBuffer[j] = receiveBuffer[j + consumeLength];
		}
		receiveLength -= consumeLength;
	}

	/**
	 * Appends a received chunk and extracts every complete, valid frame. Invalid or misaligned
	 * data is dropped one byte at a time until a header lines up, and an incomplete frame stays
	 * buffered for the next chunk.
	 */
	public final void parseFrames(byte[] data, int len) {
		if (receiveLength < 0) {
			receiveLength = 0;
		}
		int copyOffset = 0;
		int copyLength = len;
		// A chunk larger than the buffer keeps only its last 10240 bytes and discards everything
		// buffered; otherwise the oldest buffered bytes are dropped to make room.
		if (copyLength > receiveBuffer.length) {
			copyOffset = copyLength - receiveBuffer.length;
			copyLength = receiveBuffer.length;
			receiveLength = 0;
		} else if (receiveLength + copyLength > receiveBuffer.length) {
			consumeBuffer(receiveLength + copyLength - receiveBuffer.length);
			if (receiveLength < 0) {
				receiveLength = 0;
			}
		}
		System.arraycopy(data, copyOffset, receiveBuffer, receiveLength, copyLength);
		receiveLength += copyLength;
		FrameCodec.encode(data, len);
		boolean hasReceivedResponse = false;
		// Nine bytes is the smallest frame, one with an empty payload.
		while (receiveLength >= 9) {
			// 寻找包头
			if (receiveBuffer[0] == (byte) 0xfe && receiveBuffer[1] == (byte) 0xfe && receiveBuffer[2] == (byte) 0xfe && receiveBuffer[3] == (byte) 0xfe && receiveBuffer[4] != (byte) 0xfe) {
				// Requires exactly four header bytes before a non-header command byte, so a longer
				// run of header bytes is shifted until it aligns. A length field of 3 gives a
				// 12-byte frame.
				int packageLength = ((receiveBuffer[5] & 0xff) * 256) + (receiveBuffer[6] & 0xff) + (4 + 5);
				if (packageLength > 10240) {
					consumeBuffer(1);
					continue;
				}
				// 检查数据长度校验和
				if ((((receiveBuffer[5] & 0xff) + (receiveBuffer[6] & 0xff)) & 0xff) != (receiveBuffer[7] & 0xff)) {
					// A length checksum mismatch means a false header, so only one byte is dropped
					// and scanning resumes.
					consumeBuffer(1);
					continue;
				}
				// Waits for more data without consuming anything when the frame is not yet
				// complete.
				if (receiveLength >= packageLength) {
					// 计算校验和
					byte checksum = 0;
					// Sums bytes 4 through packageLength - 2, matching the sender's checksum
					// range, and compares the result with the last byte.
					int end = packageLength - 2;
					for (int index = 4; index <= end; index++) {
						checksum = (byte) ((checksum & 0xff) + (receiveBuffer[index] & 0xff));
					}
					// 检查校验和是否一致
					if (checksum == receiveBuffer[packageLength - 1]) {
						// 处理完整的数据包
						if (receiveBuffer[4] == 0x34) {
							// 包确认
							hasReceivedResponse = true;
							// An acknowledgement only sets status from its first payload byte;
							// responded stays false, so a blocked sender retries if the status is
							// 255 and otherwise returns -1.
							responded = false;
							status = (receiveBuffer[8] & 0xff);
							Integer.toHexString((receiveBuffer[8] & 0xff));
							waitingResponse = false;
						} else if (receiveBuffer[4] == 0x32 || receiveBuffer[4] == 0x33) {
							// 回复
							hasReceivedResponse = true;
							status = 0;
							waitingResponse = false;
							// The payload is copied only if responseBuffer is big enough, but
							// responseLength is set whenever the buffer exists.
							if (responseBuffer != null) {
								if (packageLength > 9 && responseBuffer.length >= packageLength - 9) {
									System.arraycopy(receiveBuffer, 8, responseBuffer, 0, packageLength - 9);
								}
								responseLength = packageLength - 9;
							}

							responded = true;

							// 0x32 同时通知监听者
							if (receiveBuffer[4] == 0x32) {
								// Only 0x32 replies also reach listeners, with responseBuffer as
								// the data.
								if (listeners.size() > 0) {
									for (DataListener l : listeners) {
										l.onDataReceived(receiveBuffer[4] & 0xff, responseLength, responseBuffer);
									}
								}
							}
						} else {
							// 填充数据
							if (packageLength > 9) {
								int msgLen = packageLength - 9;
								if (payloadBuffer.length >= msgLen) {
									System.arraycopy(receiveBuffer, 8, payloadBuffer, 0, msgLen);
								}
							}

							// 回调
							if (listeners.size() > 0) {
								for (DataListener l : listeners) {
									l.onDataReceived(receiveBuffer[4] & 0xff, packageLength - 9, payloadBuffer);
								}
							}
							// 读取数值
							if (receiveBuffer[4] == (byte) 0xa0 && payloadBuffer[0] == 0) {
								// Records the 4-byte value after a zero first byte and cancels any
								// running readTimeout countdown.
								readTimeout = 0;
								readValue = FrameCodec.readValue(payloadBuffer, 1, 4);
							}
						}
						// 已处理完成
						consumeBuffer(packageLength);
					} else {
						// 校验和错误,释放1字节
						consumeBuffer(1);
					}
				} else {
					// 没有足够的数据
					break;
				}
			} else {
				// 移除1字节
				consumeBuffer(1);
				continue;
			}

		}
		// Releases once per chunk, however many acknowledgements or replies it held; the sender's
		// drainPermits removes any surplus before the next attempt.
		if (hasReceivedResponse) {
			responseSignal.release();
		}
	}

	/**
	 * Bytes are parsed only while the last send chose Wi-Fi; before any send, mode is 0 and all
	 * received data is ignored.
	 */
	public void receiveWifi(byte[] data, int len) {
		if (mode != 2) {
			return;
		}
		parseFrames(data, len);
	}

	/**
	 * Bytes are parsed only while the last send chose Bluetooth.
	 */
	public void receiveBle(byte[] data, int len) {
		if (mode != 1) {
			return;
		}
		parseFrames(data, len);
	}

	/**
	 * flag 2 also makes the value the default that restoreTimeouts returns to; any other flag
	 * changes only the next exchange.
	 */
	public void setTimeouts(int timeoutLimit, int flag) {
		if (flag == 2) {
			this.defaultTimeout = timeoutLimit;
		}
		this.timeoutLimit = timeoutLimit;
	}

	/**
	 * flag 2 also makes the count the default; any other flag lasts until restoreTimeouts.
	 */
	public void setRetries(int retryCount, int flag) {
		if (flag == 2) {
			this.defaultRetryCount = retryCount;
		}
		this.retryCount = retryCount;
	}

	/**
	 * Runs on the Timer thread every 100 ms, so it reads and writes the shared exchange fields
	 * concurrently with senders and receive callbacks.
	 */
	public TimerTask pollTask = new TimerTask() {

		@Override
		public void run() {
			// A timeout sets status 255, which the blocking senders treat as the signal to try
			// again.
			if (waitingResponse) {

				timeoutCounter++;
				if (timeoutCounter >= timeoutLimit) {
					timeoutCounter = 0;
					responded = false;
					status = 0xff;
					waitingResponse = false;
					responseSignal.release();
				}
			} else {
				timeoutCounter = 0;
			}
			// When readTimeout has been set to a positive count, it falls by one each tick and
			// clears readValue on reaching zero.
			if (readTimeout > 0 && --readTimeout == 0) {
				readValue = 0;
			}
		}
	};
	/**
	 * Set by parseFrames from 0xa0 frames; pollTask clears it when readTimeout runs out.
	 */
	public int readValue = 0;
	public int readTimeout = 0;

	/**
	 * Called on the thread that delivers received bytes, once per listener, with the command byte
	 * as an unsigned value.
	 */
	public interface DataListener {
		void onDataReceived(int cmd, int len, byte[] data);
	}

	/**
	 * Connects the Wi-Fi link to the hotspot in SessionManager.hotspotInfo; the listener hears its
	 * progress. An earlier Wi-Fi link is closed first.
	 */
	public void connectWifi(ConnectionListener listener) {
		// Closes any earlier client first so that only one Wi-Fi link feeds receiveWifi.
		disconnectWifi();
		wifiConnection = new WifiSocketClient(this, listener);
		wifiConnection.dataListener = this::receiveWifi;
		SessionManager.getInstance().wifiConnection = wifiConnection;
	}

	/**
	 * Shows the "device connected" notice (text FrontServiceTips, which NotifyBarService does not
	 * forward) and keeps the service in the foreground until stopForegroundIfIdle.
	 */
	public void showForegroundNotification() {
		// Uses the title from onStartCommand when given, otherwise the app name resource.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String title = appName != null ? appName : getString(StringIds.app_name);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationChannel = new NotificationChannel("channel_id_2", title, NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(notificationChannel);
			builder = new Notification.Builder(this, notificationChannel.getId());
		} else {
			builder = new Notification.Builder(this);
		}
		// Tapping opens the app's launcher activity, or the activity named at start when one was
		// supplied.
		Intent open = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(getPackageName());
		if (activityName != null) {
			open.setClassName(this, activityName);
		}
		builder.setContentTitle(title)
				.setContentText(getString(StringIds.FrontServiceTips))
				.setSmallIcon(appIcon != 0 ? appIcon : DrawableIds.ic_launcher)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// Notification id 2 and channel "channel_id_2" are fixed, so repeated calls replace the
		// same notice.
		startForeground(2, builder.build());
	}

	/**
	 * Leaves the foreground and removes the notice only when neither link is connected; the
	 * disconnect methods clear their link reference before calling it.
	 */
	public final void stopForegroundIfIdle() {
		if (!isWifiConnected() && !isBtConnected()) {
			stopForeground(true);
			notificationManager = null;
		}
	}

}
