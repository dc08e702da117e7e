/*
 * Listens for notifications posted or removed on the device and forwards each one's package name,
 * title and text to a connected device. onCreate binds BLENotifyService and CommunicationService,
 * and their connection callbacks fill the two service fields. The listener callbacks hand each
 * notification to a single-thread executor, so the handlers run one at a time in arrival order and
 * do not overlap on connectType and retryCount. Each handler uses CommunicationService if it
 * reports connected, otherwise waits for BLENotifyService to reach state 2. It then packs the
 * fields into a length-prefixed byte frame, with a different command code for posted and removed
 * notifications.
 */
package com.norronor.app.util.notify;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.plassen.app.R;
import com.norronor.comunication.ble.notify.BLENotifyService;
import com.norronor.comunication.wifi.CommunicationService;


import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotifyBarService extends NotificationListenerService
{
    public static final String CLASS_NAME = NotifyBarService.class.getName();
    /**
     * Number of one-second polls a handler makes for the BLE link. It starts at 5, the wait loop
     * counts it down, and it is set to 6 afterwards, so the first wait polls up to five times and
     * later ones up to six.
     */
    public int retryCount = 5;
    /**
     * Both handlers share this field and reset it to UNCONNECTED at the start of each run. They
     * never overlap on it because the executor runs one task at a time.
     */
    public ConnectType connectType;
    /**
     * Set by bleConnection once the bind completes and cleared on disconnect. Until then it is
     * null, and handlers skip the BLE path.
     */
    public BLENotifyService bleNotifyService;
    public CommunicationService communicationService;
    /**
     * A single worker thread keeps notifications in order and lets the BLE wait loop sleep without
     * blocking the listener callbacks.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public enum ConnectType {UNCONNECTED, CommunicationService, BLENotifyService}

    @Override
    public void onCreate()
    {
        super.onCreate();

        // BIND_AUTO_CREATE creates each service if it is not running. Results arrive later in the
        // connection callbacks, so a notification that arrives first finds both fields null and
        // nothing is sent.
        bindService(new Intent(this, BLENotifyService.class), bleConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, CommunicationService.class), communicationConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unbinding must use the same connection objects that onCreate passed to bindService.
        unbindService(bleConnection);
        unbindService(communicationConnection);
    }

    public final ServiceConnection bleConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder)
        {
            // The cast expects the bound service to return a BLENotifyService.LocalBinder; any
            // other binder throws ClassCastException.
            BLENotifyService.LocalBinder binder = (BLENotifyService.LocalBinder) iBinder;
            bleNotifyService = binder.getService();

            // Starting the service as well as binding it keeps it running on its own after this
            // listener unbinds.
            startService(new Intent(NotifyBarService.this, BLENotifyService.class));
            bleNotifyService.autoConnectEnabled = true;

        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName)
        {
            // The system calls this when the service goes away unexpectedly. Handlers then see
            // null and either use CommunicationService or send nothing.
            bleNotifyService = null;
        }
    };

    public final ServiceConnection communicationConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder)
        {
            CommunicationService.LocalBinder binder = (CommunicationService.LocalBinder) iBinder;
            communicationService = binder.getService();

            // The service is started as well as bound, the same as the BLE connection above.
            startService(new Intent(NotifyBarService.this, CommunicationService.class));
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName)
        {
            communicationService = null;
        }
    };

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn)
    {

        // The work leaves the listener callback because the handler may sleep for several seconds
        // waiting on the BLE link.
        executor.execute(() -> handleNotificationPosted(sbn));
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn)
    {

        executor.execute(() -> handleNotificationRemoved(sbn));
    }

    public void handleNotificationPosted(final StatusBarNotification sbn)
    {
        String packageName = sbn.getPackageName();


        String title = null;
        String content = null;

        try
        {
            // Objects.toString with a null default keeps title null when the notification has no
            // title, and a null title makes the handler skip the notification.
            title = Objects.toString(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE), null);
            // 部分应用内容为Spannable类型,无法转为String类型
            CharSequence contentObj = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
            // Null ends up as an empty string, so content is not null after this block unless an
            // exception was thrown.
            if (contentObj instanceof String)
            {
                content = (String) contentObj;
            }
            else if (contentObj != null)
            {
                content = contentObj.toString();
            }
            else
            {
                content = "";
            }

        }
        catch (Exception e)
        {
            // After any failure reading the extras the handler continues. If title was not set yet
            // it stays null and nothing is sent.
            e.printStackTrace();
        }
        // 忽略前台服务自身的通知
        if (title != null && !getString(R.string.FrontServiceTips).equals(content))
        {
            // The field is cleared first because it still holds the previous notification's
            // choice.
            connectType = ConnectType.UNCONNECTED;
            // CommunicationService is used whenever it reports connected; BLE is tried only
            // otherwise.
            if (communicationService != null && communicationService.isConnected())
            {
                connectType = ConnectType.CommunicationService;
            }
            else if (bleNotifyService != null)
            {
                // Only connectionState 2 counts as ready to send.
                if (bleNotifyService.connectionState == 2)
                {
                    connectType = ConnectType.BLENotifyService;
                }
                else
                {
                    // The handler asks the BLE service to reconnect, then polls once a second
                    // until the state is 2 or retryCount runs out, about five seconds on the first
                    // wait. If the state never reaches 2, connectType stays UNCONNECTED and
                    // nothing is sent.
                    bleNotifyService.reconnectIfNeeded();
                    while (retryCount-- > 0)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if (bleNotifyService.connectionState == 2)
                        {
                            connectType = ConnectType.BLENotifyService;
                            break;
                        }
                    }
                    // 恢复次数
                    retryCount = 6;
                }
            }


            if (connectType != ConnectType.UNCONNECTED)
            {

                byte[] packageNameBytes = null, titleByte = null, contentByte = null;
                try
                {
                    // field() trims each UTF-8 field to what its one length byte can count. Here
                    // content is null only if reading the extras threw.
                    packageNameBytes = field(packageName.getBytes("UTF-8"));
                    titleByte = field(title.getBytes("UTF-8"));
                    if (content != null) contentByte = field(content.getBytes("UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // packageNameBytes is null only if the UTF-8 encoding was reported unsupported.
                // title is non-null here because of the check above.
                if (packageNameBytes == null) return;

                // Each length is written as a single byte, which is why field() cuts each field
                // to at most 255 bytes.
                int[] length = new int[3];
                length[0] = packageNameBytes.length;
                length[1] = titleByte != null ? titleByte.length : 0;
                length[2] = contentByte != null ? contentByte.length : 0;
                // The frame is three length bytes followed by the data. For package "com.a", title
                // "Hi" and empty content, totalLength is 5+2+0+3 = 10 and output is
                // [5,2,0,c,o,m,.,a,H,i].
                int totalLength = length[0] + length[1] + length[2] + 3;
                byte[] output = new byte[totalLength];
                int index = 0;

                // & 0xFF keeps the low byte. Lengths above 127 look negative as Java bytes but
                // still carry the unsigned count up to 255.
                output[index++] = (byte) (length[0] & 0xFF);
                output[index++] = (byte) (length[1] & 0xFF);
                output[index++] = (byte) (length[2] & 0xFF);

                System.arraycopy(packageNameBytes, 0, output, index, packageNameBytes.length);
                index += packageNameBytes.length;

                // A zero-length field adds no bytes, so the receiver has to split the data using
                // the header lengths.
                if (length[1] != 0)
                {
                    System.arraycopy(titleByte, 0, output, index, titleByte.length);
                    index += titleByte.length;
                }

                if (length[2] != 0)
                {
                    System.arraycopy(contentByte, 0, output, index, contentByte.length);
                }

                // 165: 新增通知
                if (connectType == ConnectType.CommunicationService)
                {

                    // Both links get the same code, payload and length, so the frame is identical
                    // whichever link is used.
                    communicationService.sendCommand(165, output, totalLength);
                }
                else
                {

                    bleNotifyService.sendPacket(165, output, totalLength);
                }
            }
        }
    }

    public void handleNotificationRemoved(final StatusBarNotification sbn)
    {
        String packageName = sbn.getPackageName();


        // 获取当前推送标题以及内容
        String title = null;
        String content = null;

        try
        {
            // Unlike the posted path, content goes straight through Objects.toString, so missing
            // text stays null here.
            title = Objects.toString(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE), null);
            // Content may be null and is then sent with length 0.
            content = Objects.toString(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // 忽略前台服务自身的通知
        if (title != null && !getString(R.string.FrontServiceTips).equals(content))
        {
            // This uses the same link choice and BLE wait as handleNotificationPosted and shares
            // retryCount with it.
            connectType = ConnectType.UNCONNECTED;
            if (communicationService != null && communicationService.isConnected())
            {
                connectType = ConnectType.CommunicationService;
            }
            else if (bleNotifyService != null)
            {
                if (bleNotifyService.connectionState == 2)
                {
                    connectType = ConnectType.BLENotifyService;
                }
                else
                {
                    bleNotifyService.reconnectIfNeeded();
                    while (retryCount-- > 0)
                    {
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if (bleNotifyService.connectionState == 2)
                        {
                            connectType = ConnectType.BLENotifyService;
                            break;
                        }
                    }
                    // 恢复次数
                    retryCount = 6;
                }
            }
            if (connectType != ConnectType.UNCONNECTED)
            {
                byte[] packageNameBytes = null, titleByte = null, contentByte = null;
                try
                {
                    packageNameBytes = field(packageName.getBytes("UTF-8"));
                    titleByte = field(title.getBytes("UTF-8"));
                    if (content != null) contentByte = field(content.getBytes("UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // This return is reached only when encoding failed; a null content just gives a
                // zero length below.
                if (packageNameBytes == null) return;

                int[] length = new int[3];
                length[0] = packageNameBytes.length;
                length[1] = titleByte != null ? titleByte.length : 0;
                length[2] = contentByte != null ? contentByte.length : 0;
                int totalLength = length[0] + length[1] + length[2] + 3;
                byte[] output = new byte[totalLength];
                int index = 0;

                // This frame puts each length byte directly before its data instead of all three
                // first. The same example gives [5,c,o,m,.,a,2,H,i,0].
                output[index++] = (byte) (length[0] & 0xFF);

                System.arraycopy(packageNameBytes, 0, output, index, packageNameBytes.length);
                index += packageNameBytes.length;

                output[index++] = (byte) (length[1] & 0xFF);
                if (length[1] != 0)
                {
                    System.arraycopy(titleByte, 0, output, index, titleByte.length);
                    index += titleByte.length;
                }

                // The content length byte is written even when content is null, so the frame
                // always has three length bytes and totalLength matches the bytes written.
                output[index++] = (byte) (length[2] & 0xFF);
                if (length[2] != 0)
                {
                    System.arraycopy(contentByte, 0, output, index, contentByte.length);
                }

                // 166: 移除通知
                if (connectType == ConnectType.CommunicationService)
                {
                    communicationService.sendCommand(166, output, totalLength);
                }
                else
                {
                    bleNotifyService.sendPacket(166, output, totalLength);
                }
            }
        }
    }

    /**
     * A field's UTF-8 bytes, cut at a character boundary to the 255 bytes that its one length
     * byte can count.
     */
    private static byte[] field(byte[] bytes)
    {
        // The cut starts at 255 and steps back over UTF-8 continuation bytes (10xxxxxx) so no
        // character is split. For 300 bytes of two-byte characters, index 255 is a continuation
        // byte, so 254 bytes are kept. With three-byte characters, index 255 is a lead byte and
        // all 255 are kept.
        int length = Math.min(bytes.length, 255);
        while (length < bytes.length && (bytes[length] & 0xC0) == 0x80) length--;
        // Input of 255 bytes or fewer comes back as a full copy, and empty input gives an empty
        // array.
        return Arrays.copyOf(bytes, length);
    }

    @Override
    public IBinder onBind(final Intent intent)
    {
        // Returning the superclass binder lets the system connect to the listener and deliver
        // notification callbacks.
        return super.onBind(intent);
    }

    @Override
    public void onListenerDisconnected()
    {
        // requestRebind exists only from API 24 (N), so on older versions the listener stays
        // disconnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            ComponentName name = new ComponentName(this, NotifyBarService.class);
            // This asks the system to bind the listener again so that notification callbacks
            // resume.
            NotificationListenerService.requestRebind(name);
        }
    }
}
