/*
 * Keeps one push connection for the process and routes messages over it. A connect first finds a
 * ticket: the in-memory one if it is still valid, then the one in TicketStore, and otherwise a new
 * one requested from ConfigApi. With the ticket it opens the socket to one of the ticket's server
 * URIs, sending a ConnectPacket. Outgoing messages are sent at once while connected. Otherwise
 * they are queued, and the queue is flushed from the socket callback's onOpen. Incoming messages
 * go to the ack and publish handlers, and heartbeat events go to the push service as intents.
 * Connection attempts and ticket handling run on one single-thread executor; the connected flag,
 * context, credentials and ticket are shared by every caller.
 */
package cn.dradaria.neopush.commons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dradaria.neopush.protocol.NeoPushException;
import cn.dradaria.neopush.service.NeoPushService;
import cn.dradaria.neopush.timers.PingTimer;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import socket.ConnectOptions;
import socket.PushSocket;
import socket.PushSocketImpl;
import socket.SocketCallback;

import request.ConfigCallback;
import request.ConfigApi;

import message.PushMessage;
import message.ReceivedMessage;
import message.Ticket;

import packet.ActiveAckMessage;
import packet.ActivePacket;
import packet.ConnectPacket;
import packet.GetSubAckMessage;
import packet.PingMessage;
import packet.PublishMessage;
import packet.RegAckMessage;
import packet.RegisterMessage;
import packet.SetAliasAckMessage;
import packet.SetDeviceAckMessage;
import packet.SetDeviceMessage;
import packet.ShowMessage;
import packet.SubscribeMessage;
import packet.UnregAckMessage;
import packet.UnsubAckMessage;

import security.SignHelper;

import store.TicketStore;

/**
 * A single-element enum, so the process has one instance and every field below is shared by
 * callers on any thread and by the socket callback.
 */
public enum NeoPushSocketManager {

    INSTANCE;

    private static final String TAG = "NeoPushSocketManager";

    /**
     * Credentials for the connect and the ticket request; connect stores the last ones used, and
     * the send and reconnect paths fill them lazily from PushUtils when any of the three is null.
     */
    private String mAppId;
    private String mAppkey;
    private String mPackageName;
    /**
     * Index into the ticket's server URI list; every connect resets it to 0, so the first URI is
     * the one used.
     */
    private int mUriIndex;
    private Context mContext;


    /**
     * True from onOpen until onClose or disConnect; sendMessage uses it to choose between sending
     * now and queueing plus connecting.
     */
    public boolean bConnected = false;
    private Ticket mTicket;

    /**
     * Time in milliseconds that the ticket was requested, reloaded from TicketStore on each
     * connect; the ticket counts as valid while this plus expiresIn times 1000 is not before now.
     */
    private long mTicketTime;

    private PushSocket mNeoPushSocket = new PushSocketImpl();

    /**
     * Passed to the socket on connect; the only caller of the five-argument connect passes null.
     */
    private ConnectOptions mOptions;

    /**
     * Messages waiting for the next onOpen, kept in insertion order and sent in that order.
     */
    private List<PushMessage> mUnsendMessageList = new Vector<PushMessage>();

    private PushMessage mUnsendMessage;

    /**
     * Holds one of the two style strings; getCurrentBeatHeartStyle recomputes it from the screen
     * state, while notifyReceivePongMsg and SendReconnect read it as it stands.
     */
    private String CurrentBeatHeartStyle = "BEAT_HEART_BY_TIMER";

    private int closeNum = 0;
    private int openNum = 0;
    boolean firstonopen = false;

    /**
     * Counts closes with code 9 or 10; reconnect happens only while it is at most 2, and nothing
     * here resets it.
     */
    int ticketInvaliadCount = 0;

    int CannotConnectCount = 0;

    /**
     * Counts ACTIVEACK failures that triggered a re-registration; once it reaches 3, failures go
     * to the normal ack handler instead.
     */
    int activeFailCount =0;


    /**
     * Replaces only the in-memory ticket; the store and the stored ticket time are untouched, so
     * the next connect judges its expiry against the time in TicketStore.
     */
    public void changeTicket(Ticket mTicket) {
        this.mTicket = mTicket;
    }

    /**
     * Drops both the memory copy and the stored copy, so the next connect has to request a new
     * ticket.
     */
    public void clearTicket(Context context) {
        mTicket = null;
        TicketStore.clearTicket(context);
    }

    /**
     * Acts only in the service process, where it connects with the build-config credentials; in
     * any other process the call does nothing.
     */
    public void connectControlToServer(Context context) {

        if (PushUtils.isServiceProcess(context)) {
            mContext = context;
            connect(mContext, BuildConfig.appId, BuildConfig.appKey, "cn.dradaria.neopush");
        }
        return;
    }

    /**
     * Null context or message is ignored, and the method is synchronized so queueing and connect
     * requests from different threads don't interleave.
     */
    public synchronized void sendMessage(final Context context, final PushMessage message) {

        if (context == null) {
            return;
        }

        if (message == null) {
            return;
        }

        if(message instanceof ShowMessage){
            PushLog.info("luzhi","sendMessage send show msgid:"+ ((ShowMessage) message).getMsgIds()[0]);
        }

        // A RegisterMessage is always queued and always starts a connect, even when already
        // connected; connect tears down the current socket first, so the message goes out in the
        // next onOpen flush.
        if (message instanceof RegisterMessage) {
            final RegisterMessage registerMessage = (RegisterMessage) message;
            // The id asked for (null on a first registration); the REGACK's own replaces it.
            mCurrentRegId = registerMessage.getRegId();
            mContext = context;
            mUnsendMessageList.add(message);
            // The service process connects as the push app itself; any other process uses the app
            // id, key and package carried by the register message.
            if (PushUtils.isServiceProcess(context)) {
                connect(mContext, BuildConfig.appId, BuildConfig.appKey, "cn.dradaria.neopush");
            } else {
                PushLog.info("luzhi","registe");
                connect(context, registerMessage.getAppId(), registerMessage.getAppKey(), registerMessage.getPackageName());
            }

        } else {
            mContext = context;
            // While disconnected the message is queued first, so the connect started below
            // delivers it in onOpen.
            if (!bConnected) {
                PushLog.debug("luzhi connect before sendMessage : ");
                mUnsendMessageList.add(message);
                if (PushUtils.isServiceProcess(context)) {
                    connect(mContext, BuildConfig.appId, BuildConfig.appKey, "cn.dradaria.neopush");
                } else {
                    if (message instanceof RegisterMessage) {
                        RegisterMessage registerMessage = (RegisterMessage) message;
                        connect(context, registerMessage.getAppId(), registerMessage.getAppKey(), registerMessage.getPackageName());
                    }else if (message instanceof ActivePacket) {
                        ActivePacket activePacket = (ActivePacket) message;
                        PushLog.info("luzhi","active "+activePacket.getAppId() + "   ***");
                        connect(mContext, activePacket.getAppId(), activePacket.getAppKey(), activePacket.getPackageName());
                    } else {
						// The push app's own package connects with the build-config credentials
						// instead of per-app ones.
						if(context.getPackageName() != null && context.getPackageName().equals("cn.dradaria.neopush") ){
							PushLog.info("luzhi","connect to neopush");
							connect(mContext, BuildConfig.appId, BuildConfig.appKey, "cn.dradaria.neopush");
						}else {
	                        // allowDiskReads and restoreThreadPolicy bracket the reads of the app
	                        // info, and they must stay paired around them.
	                        if (mAppId == null || mAppkey == null || mPackageName == null) {
	                            PushUtils.allowDiskReads();
	                            mAppId = PushUtils.getAppId(context);
	                            mAppkey = PushUtils.getAppKey(context);
	                            mPackageName = PushUtils.getAppPackageName(context);
	                            PushUtils.restoreThreadPolicy();
	                            PushLog.info("luzhi","get appinfo " + mAppId + " *** " + mPackageName);
	                        }
	                        connect(context, mAppId, mAppkey, mPackageName);
	                    }
					}

                }
            } else {
                // Connected: the message is sent right away on the calling thread and is not
                // queued, so a failed send is only logged.
                sendMessage(message);
                // 3: ping message type
                if (message.getHeader().getType() == 3){
                    PingTimer.INSTACE.startRepingCheckAlarm(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Runs on the executor thread. It saves app info outside the service process, stops the reping
     * alarm, disconnects, stores the credentials, then chooses how to get a ticket: a valid
     * in-memory ticket connects at once; otherwise the stored string is used if present and
     * unexpired; otherwise a new ticket is requested, and its callback connects later.
     */
    private void connect(final Context context, final String appId, final String appKey, final String packageName, final ConnectOptions connectOptions) {

        PushLog.info("luzhi","NeoPushSocketManager connect appId=" + appId);
        PushLog.info("luzhi","NeoPushSocketManager connect appkey=***");
        PushLog.info("luzhi","NeoPushSocketManager connect packName=" + packageName);

        if (!PushUtils.isServiceProcess(context)) {
            saveAppInfo(context, appId, appKey, packageName);
        }

        // The old connection is torn down below, so a pending reping check for it is cancelled
        // first.
        PingTimer.INSTACE.stopRepingCheckAlarm(context);

        PushLog.info("luzhi", "disconnect before connect");
        mContext = context;
        // disConnect also clears bConnected, so messages sent during the handshake are queued
        // rather than written to a closed socket.
        disConnect();

        mOptions = connectOptions;
        mAppId = appId;
        mPackageName = packageName;
        mAppkey = appKey;
        mUriIndex = 0;
        mTicketTime = TicketStore.getTicketTime(context);

        // Example: expiresIn 3600 and a ticket time of 1,000,000 ms give 3,600,000 + 1,000,000 =
        // 4,600,000, so the ticket is used while the current time is at most 4,600,000.
        if (mTicket != null && mTicket.getExpiresIn() * 1000 + mTicketTime >= System.currentTimeMillis()) {
            connectToPushSocketServer();
        } else {
            // An expired in-memory ticket has its stored copy cleared before the store is read
            // below.
            if(mTicket != null && mTicket.getExpiresIn() * 1000 + mTicketTime < System.currentTimeMillis()){
                TicketStore.clearTicket(context);
            }
            String ticketStr = TicketStore.getTicketString(context);
            if (ticketStr == null || ticketStr.equals("")) {
                PushLog.info("luzhi","ticket is null");
                // The request time is saved before the request, because the same value is both
                // signed into the request and used as the base for the new ticket's expiry.
                mTicketTime = System.currentTimeMillis();
                TicketStore.saveTicketTime(context,mTicketTime);
                getTicket(mAppId, mAppkey, mTicketTime, mPackageName);
            } else {
                PushLog.info("luzhi","ticket is not null");
                try {
                    mTicket = new Ticket(ticketStr);
                    // A stored ticket is checked against the stored request time; if it has
                    // expired, a fresh request is stamped with the current time.
                    if (mTicket.getExpiresIn() * 1000 + mTicketTime < System.currentTimeMillis()) {
                        mTicketTime = System.currentTimeMillis();
                        TicketStore.saveTicketTime(context,mTicketTime);
                        getTicket(mAppId, mAppkey, mTicketTime, mPackageName);
                    } else {
                        connectToPushSocketServer();
                    }
                } catch (final NeoPushException e) {
                    TicketStore.clearTicket(context);
                    try {
                        PushUtils.resetTicketState();
                    }catch (Exception e1){
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the attempt to the single-thread executor, so connects run one at a time in the order
     * asked. The attempt is skipped when the network is down, the network type is 2, or any
     * credential is empty; queued messages then stay queued.
     */
    private void connect(final Context context, final String appId, final String appKey, final String packageName) {
        mContext = context;
            try {
                singleExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkState.isConnected(context)
                                && NetworkState.getNetworkType(context) != 2
                                && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                                && !TextUtils.isEmpty(packageName)){
                            PushLog.info("luzhi","begin connect "+appId +"  ***  " +packageName);
                            connect(context, appId, appKey, packageName, null);
                        }

                    }
                });
            } catch (Exception e) {
                PushLog.info("luzhi","error occur");
            }
    }

    /**
     * Writes straight to the socket with no connection check; a NeoPushException is logged and the
     * message is not retried or queued.
     */
    private void sendMessage(final PushMessage message) {
        try {
            PushLog.info("luzhi", " sendMessage type=" + message.getHeader().getType());
            mNeoPushSocket.send(message);
            PushLog.info("luzhi", " sendMessage end:" + message.toString());
        } catch (NeoPushException e) {
            PushLog.info("luzhi", " sendMessage exeption");
            e.printStackTrace();
        }
    }

    /**
     * Needs mTicket to be non-null. A nonzero code, a missing URI list or an index past its end
     * clears the ticket and returns; since the index is 0 after connect, an empty URI list also
     * fails here.
     */
    private void connectToPushSocketServer() {
        PushLog.info("luzhi"," socketManager  connectToPushSocketServer");
        if (mTicket.getCode() != 0 || mTicket.getServerUris() == null || mUriIndex >= mTicket.getServerUris().size()) {
            PushLog.info("luzhi", "ticket get fail  return " + mTicket.getCode() + " " + mUriIndex);
            clearTicket(mContext);
            return;
        }
        try {
            PushLog.info("luzhi","begin socketconnection connect");
            // Picks the server URI at mUriIndex; the callback below receives the open, message,
            // close and screen events of this connection.
            mNeoPushSocket.connect(mAppId, mAppkey, mTicket.getServerUris().get(mUriIndex), createConnect(), callback, mOptions);
        } catch (NeoPushException e) {
            PushLog.error("llxie","NeoPushException e "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the CONNECT packet with protocol version 24, the package, the ticket value, the
     * client id, the network type and a device id. Location is always sent as 0, 0.
     */
    private ConnectPacket createConnect() {
        ConnectPacket.ConnectPacketBuilder builder = new ConnectPacket.ConnectPacketBuilder();
        builder.setVersion(24).setPackageName(PushUtils.isServiceProcess(mContext)?"cn.dradaria.neopush":mContext.getPackageName())
       .setTicket(mTicket.getTicketValue()).setClientId(PushUtils.getClientId(mContext)).setNetworkType(NetworkState.getNetworkType(mContext));
        // Without a device id, the one from settings is used, and HasSetDevice is reset to false
        // so that the next onOpen sends a SetDevice message.
        if (!PushUtils.hasDeviceId(mContext)) {
            PushLog.info("luzhi", "not have deviceid ,should setdevices");
            builder.setDeviceId(PushUtils.getDeviceIdFromSettings(mContext));
            SharedPreferences preferences = mContext.getSharedPreferences("SetDeviceTime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("HasSetDevice", false);
            // commit writes synchronously, so the flag is stored before onOpen can read it.
            editor.commit();
        }else{
            PushLog.info("luzhi", "have deviceid ");
            builder.setDeviceId(PushUtils.getDeviceIdFromSystem(mContext));
        }

		builder.setLatitude(0).setLongitude(0);
		PushLog.info("NeoPushSocketManager", "connect set location 0, 0 ");
		PushLog.trace("createConnect =" + builder.toString());
		return builder.build();
	}

    private SocketCallback callback = new SocketCallback() {
        @Override
        public void onOpen() {
            PushUtils.onConnectSuccess(mContext);
            firstonopen = true;
            openNum++;
            long timeinterval = System.currentTimeMillis() - NeoPushService.getLastReconnectTime();
            Log.i("NubiaPush", "connect onOpen ");
            bConnected = true;
            long currentTime = System.currentTimeMillis();
            SharedPreferences setDevicetimePre = mContext.getSharedPreferences("SetDeviceTime", Context.MODE_PRIVATE);
            long setDeviceTime = setDevicetimePre.getLong("LastDeviceTime", 0);
            boolean isHasSetDevice = setDevicetimePre.getBoolean("HasSetDevice", false);
            String savedOaid = setDevicetimePre.getString("lastOaid", "");

            String currOaid = "";

            // SetDevice is sent when more than 24 hours (86,400,000 ms) have passed since
            // LastDeviceTime, when HasSetDevice is false, or when the service was recreated.
            // Example: LastDeviceTime 0 and a current time of 90,000,000 give a difference above
            // 86,400,000, so it is sent.
            if((!TextUtils.isEmpty(currOaid) && !currOaid.equals(savedOaid)) || currentTime - setDeviceTime > 24 * 60 * 60 * 1000 || !isHasSetDevice || NeoPushService.isReCreate()) {
                setDevice(currOaid);
                PushLog.info("luzhi", "setDevice");
            }

            boolean send = false;
            // Iterating under the list's own lock, which Vector's methods also use, keeps
            // concurrent adds from throwing ConcurrentModificationException during the loop.
            synchronized (mUnsendMessageList) {
            for (PushMessage m : mUnsendMessageList) {
                if(m instanceof  ShowMessage){
                    PushLog.info("luzhi","mUnsendMessageList send show msgid:"+((ShowMessage) m).getMsgIds()[0]);
                }
                // Each message goes through the private sendMessage; one that fails is only logged
                // and is still removed by the clear below.
                sendMessage(m);
                send = true;
            }

            // The list is cleared only if something was iterated. Holding the list lock keeps
            // messages from being added between the loop and the clear.
            if (send) {
                mUnsendMessageList.clear();
            }
            }
            boolean isconnected = NetworkState.isConnected(mContext);
            int netType = NetworkState.getNetworkType(mContext);

            // getCurrentBeatHeartStyle recomputes the style from the screen, so with the screen
            // off no normal-beat intent is sent.
            if (isconnected
                    && netType != 2
                    && "BEAT_HEART_BY_TIMER".equals(getCurrentBeatHeartStyle())){
                notifyReceivePongMsg(true);
            }

        }

        @Override
        public void onMessage(ReceivedMessage msg) {
            PushLog.info("luzhi","receve messagetime = "+ (System.currentTimeMillis() - NeoPushService.getLastReconnectTime()));
            PushLog.info("zpy","onMessage消息类型"+msg.getMessageType()+ "   " +"消息长度"+msg.getLength());
            onReceiveNewMsg(msg);
        }

        @Override
        public void onReconnect() {
            SendReconnect();
        }

        @Override
        public void onClose(int code) {
            closeNum++;

            if(code ==2 || code ==3 || code == 5 || code == 6 || code == 8){
                PushUtils.recordCloseError(mContext);
            }


             if( PushUtils.getConnectErrorCount(mContext) > 4 && NetworkState.isConnected(mContext) ){
                 PushLog.info("luzhi","clear ticket by connect error");
                 TicketStore.clearTicket(mContext);
             }

            if(code == 10 || code == 9){
                TicketStore.clearTicket(mContext);
            }

            Log.i("NubiaPush", "SocketManager listenning onClose = " + code);

            bConnected = false;

            if (code == 10 || code == 9) {
                ticketInvaliadCount++;
                PushLog.debug("onClose CLOSE_TICKET_INVAILD");
                mTicket = null;
                //异常断开尝试重连
                if(ticketInvaliadCount <=2){
                    PushLog.info("luzhi","ticket invalid reconnect");
                    TicketStore.clearTicket(mContext);
                    // With mTicket null and the store cleared, this reconnect has to request a new
                    // ticket.
                    reconnect(mContext);
                }

            }
		}

        @Override
        public void onScreenOff() {
            // Disconnects only when the screen really is off at the time of the call.
            if(!PushUtils.isScreenOn(mContext)) {
                PushLog.info("luzhi", "disconnect in screenoff");
                disConnect();
            }
        }

        @Override
        public Context getContext() {
            return mContext;
        }
    };

	/**
	 * Uses the same choice of credentials as sendMessage: build config in the service process,
	 * otherwise the stored fields, loaded from PushUtils when any is null. The connect then runs
	 * on the executor.
	 */
	public void reconnect(Context context) {
		PushLog.debug("reconnect");
		mContext = context;
        if(PushUtils.isServiceProcess(context)){
            connect(mContext,BuildConfig.appId,BuildConfig.appKey,"cn.dradaria.neopush");
        }else {
            if(mAppId == null ||mAppkey == null  ||  mPackageName ==null ){
                mAppId = PushUtils.getAppId(context);
                mAppkey = PushUtils.getAppKey(context);
                mPackageName = PushUtils.getAppPackageName(context);
                PushLog.info("luzhi","get appinfo " + mAppId + " *** " + mPackageName);
            }
            connect(context,mAppId,mAppkey,mPackageName);
        }

		return;
	}

    //单线程池
    ExecutorService singleExecutorService = Executors.newSingleThreadExecutor();

    ConfigCallback requestListener = new ConfigCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(final String ticket) {
            //线程池
            singleExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTicket = new Ticket(ticket);
                        TicketStore.saveTicket(mContext,ticket);
                        connectToPushSocketServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onError(int error) {
            PushLog.info("zpy","getTicket error="+error);
            try {
                PushUtils.resetTicketState();
            }catch (Exception e){

            }
        }
    };

    /**
     * Signs "appid=…&package=…&time=…" with the app key and requests a ticket; the listener then
     * connects. Example: app id a, package p and time 1000 give "appid=a&package=p&time=1000". If
     * signing throws, the request is still made with a null sign.
     */
    private void getTicket(String appId, String appKey, long ticketTime, String packageName) {

        String ticketDetail = "appid=" + appId + "&package=" + packageName + "&time=" + ticketTime;
        String sign = null;
        try {
            sign = SignHelper.sign(ticketDetail, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PushLog.info("luzhi", "getTicket  " + ticketDetail + "        sign=" + sign);

        String deviceid = null;
        // The device id source follows the same rule as createConnect, so the ticket request and
        // the CONNECT packet carry the same id.
        if(!PushUtils.hasDeviceId(mContext)){
            deviceid =PushUtils.getDeviceIdFromSettings(mContext);
        }else{
            deviceid =PushUtils.getDeviceIdFromSystem(mContext);
        }
        String deviceType = PushUtils.getManufacturer();

        String oSVersion = PushUtils.getModel();
        String source = PushUtils.getPrimaryDeviceId(mContext);
        String osVersion = PushUtils.getOsVersion();
        String versionName = "";
        try {
            // The version name is filled only in the service process; elsewhere it stays empty.
            if(PushUtils.isServiceProcess(mContext)){
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            }

        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = PushUtils.getAppVersion();
        PushLog.info("luzhi", "软件版本号  " +appVersion);
        ConfigApi.requestTicket(ticketTime, sign, packageName,
                deviceid, deviceType, oSVersion, source, osVersion, appVersion, versionName,requestListener);
    }

    /**
     * Starts the push service with BEAT_HEART_NORMAL. is_on_open is true when called from onOpen
     * and false for a ping response; nothing happens unless the stored style is the timer one.
     */
    private void notifyReceivePongMsg(boolean isOnOpen) {
        //通知心跳通道，跳动正常
        if ("BEAT_HEART_BY_TIMER".equals(CurrentBeatHeartStyle)) {
            Intent i = new Intent("BEAT_HEART_NORMAL");
            i.setComponent(PushUtils.getServiceComponent(mContext.getApplicationContext()));
            i.putExtra("is_on_open",isOnOpen);
            mContext.startService(i);
        }
    }

    /**
     * Has a side effect: it overwrites the stored style from the current screen state before
     * returning it.
     */
    public String getCurrentBeatHeartStyle() {
        if (PushUtils.isScreenOn(mContext)) {
            CurrentBeatHeartStyle = "BEAT_HEART_BY_TIMER";
        } else {
            CurrentBeatHeartStyle = "BEAT_HEART_BY_ALARM";
        }
        return CurrentBeatHeartStyle;
    }

    /**
     * Values other than the two styles are ignored, and any value set here is replaced at the next
     * getCurrentBeatHeartStyle.
     */
    public void setCurrentBeatHeartStyle(String beatHeartStyle){
        if("BEAT_HEART_BY_ALARM".equals(beatHeartStyle)
                || "BEAT_HEART_BY_TIMER".equals(beatHeartStyle)) {
            CurrentBeatHeartStyle = beatHeartStyle;
        }
    }

    /**
     * Reads the stored style without recomputing it, then asks the push service to reconnect with
     * BEAT_HEART_RECONNECT.
     */
    public void SendReconnect(){
        if ("BEAT_HEART_BY_TIMER".equals(CurrentBeatHeartStyle)) {
            Intent i = new Intent("BEAT_HEART_RECONNECT");
            i.setComponent(PushUtils.getServiceComponent(mContext.getApplicationContext()));
            mContext.startService(i);
        }

    }


	/**
	 * Sends directly, with no connection check and no queueing; any exception is logged.
	 */
	public void sendPing(PingMessage pingReqMsg) {
		try {
			PushLog.debug("NeoPushSocketManager sendMessage type=" + pingReqMsg.getHeader().getType());
			mNeoPushSocket.send(pingReqMsg);
			PushLog.debug("NeoPushSocketManager sendMessage end");
		} catch(Exception e) {
			PushLog.debug("NeoPushSocketManager sendMessage exeption");
			e.printStackTrace();
		}
	}

    /**
     * Like the non-register path of sendMessage, except that the message is not queued while
     * disconnected: only a connect is started and the message itself is not sent.
     */
    public void sendPingMakePushActive(Context context, PushMessage message) {

        if (context == null) {
            return;
        }

        if (message == null) {
            return;
        }


        mContext = context;
        if (!bConnected) {
            Log.i("NubiaPush", "send ping by sdk ,but push is not connected, reconnect ");
            if (PushUtils.isServiceProcess(context)) {
                connect(mContext, BuildConfig.appId, BuildConfig.appKey, "cn.dradaria.neopush");
            } else {
                if(context.getPackageName() != null && context.getPackageName().equals("cn.dradaria.neopush") ){
                    PushLog.info("luzhi","connect to neopush");
                    connect(mContext, BuildConfig.appId, BuildConfig.appKey, "cn.dradaria.neopush");
                }else {
                    if (mAppId == null || mAppkey == null || mPackageName == null) {
                        PushUtils.allowDiskReads();
                        mAppId = PushUtils.getAppId(context);
                        mAppkey = PushUtils.getAppKey(context);
                        mPackageName = PushUtils.getAppPackageName(context);
                        PushUtils.restoreThreadPolicy();
                        PushLog.info("luzhi","get appinfo " + mAppId + " *** " + mPackageName);
                    }
                    connect(context, mAppId, mAppkey, mPackageName);
                }
            }
        } else {
            sendMessage(message);
            // 3: ping message type
            if (message.getHeader().getType() == 3){
                PingTimer.INSTACE.startRepingCheckAlarm(context.getApplicationContext());
            }
        }
    }

    /**
     * Returns true whenever the keyguard is not locked, whatever the screen state; when it is
     * locked, the screen state decides. Without a context it returns false.
     */
    public boolean isScreenOn() {
        if (mContext != null) {
            if (!PushUtils.isKeyguardLocked(mContext)) {
                return true;
            } else {
                return PushUtils.isScreenOn(mContext);
            }
        } else {
            return false;
        }
    }

    public boolean isConnect() {
        return bConnected;
    }

	/**
	 * Clears the flag right away, without waiting for onClose.
	 */
	public void disConnect() {
        if (mNeoPushSocket != null) {
            mNeoPushSocket.disconnect();
        }
        bConnected = false;
    }

    /**
     * Stores the client app's credentials in the save_ticket_info preferences with a synchronous
     * commit.
     */
    private static void saveAppInfo(Context context,String appId,String appKey,String packageName){
        SharedPreferences prefs = context.getSharedPreferences(
                "save_ticket_info",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("client_appid", appId);
        editor.putString("client_appkey", appKey);
        editor.putString("client_packname", packageName);
        editor.commit();
    }

    /**
     * A null message is ignored; unknown types fall through to default and are dropped.
     */
    private void onReceiveNewMsg(ReceivedMessage msg) {
        if (msg != null) {
            PushLog.debug("NeoPushSocketManager onReceiveNewMsg="+msg.getMessageType());
            switch (msg.getMessageType()) {
                // Type 4 logs a ping response and, under the same network and style conditions as
                // onOpen, notifies the heartbeat with is_on_open false.
                case 4:
                    Log.i("NubiaPush", "receive ping response");
                    boolean isconnected = NetworkState.isConnected(mContext);
                    int netType = NetworkState.getNetworkType(mContext);

                    if (isconnected
                            && netType != 2
                            && "BEAT_HEART_BY_TIMER".equals(getCurrentBeatHeartStyle())){
                        notifyReceivePongMsg(false);
                    }
                    break;
                // After the ack handler runs, an ACTIVE packet is sent with the registration id
                // this REGACK carries.
                case RegAckMessage.TYPE:
                    RegAckMessage regAckMessage = (RegAckMessage)msg;
                    PushLog.info("luzhi","receive REGACK return_code="+ regAckMessage.getReturnCode());
                    AckHandler.handleRegAck(mContext,regAckMessage);
                    // Each REGACK is followed by an ACTIVE with the id that the REGACK gave.
                    mCurrentRegId = regAckMessage.getRegId();
                    sendActive(regAckMessage.getPackageName());
                    break;
                case UnregAckMessage.TYPE:
                    PushLog.info("luzhi","receive unREGACK");
                    AckHandler.handleUnregAck(mContext,(UnregAckMessage)msg);
                    break;
                case PublishMessage.TYPE:
                    // Any exception from the publish handler is caught and ignored, so it stops
                    // only this message.
                    try{
                    PushLog.info("luzhi","receive publish");
                    PublishMessage publishMessage =(PublishMessage)msg;
                    PublishHandler.handlePublish(mContext, publishMessage);}
                    catch(Exception e){}
                    break;
                case SubscribeMessage.TYPE:
                    SubscribeMessage subscribeMessage = (SubscribeMessage)msg;
                    PushLog.info("luzhi","receive SubScribeMsg return_code="+ subscribeMessage.getReturnCode());
                    AckHandler.handleSubscribeAck(mContext, subscribeMessage);
                    break;
                case GetSubAckMessage.TYPE:
                    PushLog.info("luzhi","receive GETSUBACK");
                    AckHandler.handleGetSubAck(mContext,(GetSubAckMessage)msg);
                    break;
                case UnsubAckMessage.TYPE:
                    PushLog.info("luzhi","receive UNSUBACK");
                    AckHandler.handleUnsubAck(mContext, (UnsubAckMessage)msg);
                    break;
                case SetAliasAckMessage.TYPE:
                    SetAliasAckMessage setAliasAckMessage = (SetAliasAckMessage)msg;
                    PushLog.info("luzhi","receive SetAliasAck return_code="+ setAliasAckMessage.getReturnCode());
                    AckHandler.handleSetAliasAck(mContext, setAliasAckMessage);
                    break;
                // Return codes 8, 9 or 10, fewer than 3 earlier failures and an SDK version of at
                // least 157 re-register the app through a SEND_COMMAND intent; other results go to
                // handleActiveAck. If no SDK version is stored for the package, unboxing throws
                // and the catch below ends the case with nothing handled.
                case ActiveAckMessage.TYPE:
                    try{
                    ActiveAckMessage activeAckMessage = (ActiveAckMessage)msg;
                    int return_code = activeAckMessage.getReturnCode();
                    String packageName = activeAckMessage.getPackageName();
                    HashMap regappinfoHashMap =  NeoPushService.getRegAppInfo();
                    int sdkversion = (Integer) regappinfoHashMap.get(packageName + "_SDK_Version");
                    PushLog.info("luzhi","get sdk version="+sdkversion);
                    if( (return_code == 8 || return_code == 9  || return_code == 10 )&&
                        activeFailCount < 3 &&  sdkversion >= 157){
                        PushLog.info("luzhi","receive active error");
                        activeFailCount ++;
                        if(!regappinfoHashMap.isEmpty()){
                            String regIdString = (String) regappinfoHashMap.get(packageName);
                            String aliasString  = (String) regappinfoHashMap.get(packageName + "_alias");
                            String topicsStr = (String) regappinfoHashMap.get(packageName + "_topics");
                            String appidString = (String) regappinfoHashMap.get(packageName + "_appid");
                            String appkeyString = (String) regappinfoHashMap.get(packageName + "_appkey");
                            // The re-register intent is sent only when the registration id, app id
                            // and app key are all non-empty.
                            if(regIdString != null && !regIdString.equals("") && appidString != null&& !appidString.equals("") && appkeyString != null && !appkeyString.equals("")){
                                PushLog.info("luzhi","active fail rereg regid= " + regIdString + "   "+ appidString + "   ***");
                                Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
                                intent.setComponent(PushUtils.getServiceComponent(mContext.getApplicationContext()));
                                Bundle bundle = new Bundle();
                                bundle.putString("command", "register_app");
                                bundle.putString("appId", appidString);
                                bundle.putString("appKey", appkeyString);
                                bundle.putString("package_name", packageName);
                                bundle.putString("reg_id", regIdString);
                                bundle.putString("alias", aliasString);
                                // The SDK version is stored under the package name itself as the
                                // key.
                                bundle.putInt(packageName, sdkversion);
                                bundle.putString("topics", topicsStr);
                                intent.putExtras(bundle);
                                mContext.startService(intent);
                            }
                        }
                    }else{
                        PushLog.info("luzhi","receive ACTIVEACK return_code="+ activeAckMessage.getReturnCode());
                        AckHandler.handleActiveAck(mContext, activeAckMessage);
                    }
                    }
                    catch(Exception e){}
                    break;
                case SetDeviceAckMessage.TYPE:
                    SetDeviceAckMessage setDeviceAckMessage = (SetDeviceAckMessage)msg;
                    PushLog.info("luzhi","receive SETDEVICEACK return_code="+ setDeviceAckMessage.getReturnCode());
                    AckHandler.handleSetDeviceAck(mContext, setDeviceAckMessage);
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Nothing is sent when the package or mCurrentRegId is empty. The packet goes straight to the
     * socket and is not queued.
     */
    private void sendActive(String packageName){
        PushLog.debug("NeoPushSocketManager sendActive");
        PushLog.debug("NeoPushSocketManager packageName="+packageName);
        PushLog.debug("NeoPushSocketManager mCurrentRegId="+mCurrentRegId);
        if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mCurrentRegId)){
            return;
        }
        ActivePacket activePacket = new ActivePacket(packageName,mCurrentRegId);
        sendMessage(activePacket);
    }


    private void setDevice(String oaid) {
        PushLog.debug("NeoPushSocketManager setDevice");
        // When there are no device ids, the primary device id is added so that SetDevice carries
        // at least one. It is sent directly, which onOpen relies on since the connection is open
        // there.
        List<String>deviceIdList = PushUtils.getDeviceIds(mContext);
        if(deviceIdList.size() == 0){
            deviceIdList.add(PushUtils.getPrimaryDeviceId(mContext));
        }
        SetDeviceMessage setDeviceMessage = new SetDeviceMessage(PushUtils.getOsVersion(),PushUtils.getCountryCode(mContext),PushUtils.getManufacturer(),PushUtils.getModel(),deviceIdList,PushUtils.getLanguage(mContext),PushUtils.getAppVersion(), oaid);
        sendMessage(setDeviceMessage);
    }

    /**
     * Set from RegisterMessage in sendMessage and from each REGACK. It is read by sendActive.
     */
    private String mCurrentRegId;

}
