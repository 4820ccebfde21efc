/*
 * Collects device identifiers (Android ID, advertising ID, IMEI, MAC address and serial), and most
 * failures produce an empty string or null instead of an exception. The advertising ID is read by
 * binding to a service in com.google.android.gms and calling it over raw Binder parcels, with
 * AdvertisingConnection handing the IBinder from the connection callback to the waiting caller
 * through a one-slot queue. getUUID chains these sources into one id and stores a hashed value
 * through FileUtil, so later calls read it back from the file.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DeviceInfoUtils {

  /**
   * Serves one bind: getBinder may be called once and waits until onServiceConnected has queued
   * the service binder.
   */
  private final static class AdvertisingConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> queue =
            new LinkedBlockingQueue<IBinder>(1);
    boolean retrieved = false;
    private final long wait;

    public AdvertisingConnection(long wait) {
      this.wait = wait;
    }

    public IBinder getBinder() throws InterruptedException {
      // A second call throws IllegalStateException because the single queued binder has already
      // been taken.
      if (retrieved) throw new IllegalStateException();
      retrieved = true;
      // A positive wait polls for that many milliseconds and yields null on timeout; zero or a
      // negative value blocks until the service connects.
      if (wait > 0) {
        return queue.poll(wait, TimeUnit.MILLISECONDS);
      } else {
        return queue.take();
      }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      try {
        // An interrupt while queuing is swallowed, leaving getBinder to time out or keep waiting.
        this.queue.put(service);
      } catch (InterruptedException e) {
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
  }

  /**
   * Proxy that writes the interface token, sends a transaction and reads the reply, recycling both
   * parcels even when transact throws.
   */
  private final static class AdvertisingInterface implements IInterface {

    private final IBinder binder;

    public AdvertisingInterface(IBinder binder) {
      this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
      return binder;
    }

    public String getId() throws RemoteException {
      // A null binder, as returned by a timed-out getBinder, yields an empty id without any
      // transaction.
      if (binder == null) {
        return "";
      } else {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String id;
        try {
          data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
          binder.transact(1, data, reply, 0);
          // readException rethrows any exception the remote side wrote, before the result is read.
          reply.readException();
          id = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return id;
      }
    }

    public boolean isLimitAdTrackingEnabled(boolean paramBoolean)
            throws RemoteException {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      boolean limitAdTracking;
      try {
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        data.writeInt(paramBoolean ? 1 : 0);
        binder.transact(2, data, reply, 0);
        reply.readException();
        // Any non-zero int in the reply means true.
        limitAdTracking = 0 != reply.readInt();
      } finally {
        reply.recycle();
        data.recycle();
      }
      return limitAdTracking;
    }
  }

  /**
   * Formats bytes as upper-case hex pairs joined by colons, e.g. {0xAB, 0x01} gives "AB:01"; the
   * loop leaves a trailing colon that is then deleted. Null or empty input returns null.
   */
  private static String bytesToString(byte[] bytes) {
    if (bytes == null || bytes.length == 0) {
      return null;
    }
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) {
      buf.append(String.format("%02X:", bytes[i]));
    }
    if (buf.length() > 0) {
      buf.deleteCharAt(buf.length() - 1);
    }
    return buf.toString();
  }

  private static String androidId;

  /**
   * 获取Android Id
   *
   * @return android_id
   */
  public static String getAndroidId(Context context) {
    // Cached in a static after the first lookup, with null turned into an empty string so the
    // lookup is not repeated.
    if (androidId == null) {
      androidId = Settings.System.getString(
              context.getContentResolver(), Settings.Secure.ANDROID_ID);
      androidId = (androidId == null) ? "" : androidId;
    }
    return androidId;
  }

  /**
   * 获取Google广告id advertising id<br>
   *
   * @return Google广告id
   */
  public static String getGoogleAdId(Context context) {
    // Waits without a time limit for the service, blocking the calling worker thread until it
    // connects.
    return getGoogleAdId(context, -1);
  }

  /**
   * 获取Google广告id advertising id<br>
   * 注意:必须在子线程运行
   *
   * @param waitMillis
   *            等待超时时间, 小于或等于０表示一直等待,直到获得ADID
   * @return Google广告id
   */
  public static String getGoogleAdId(Context context, long waitMillis) {
    // On the main looper the method returns an empty string at once, because the connection
    // callback it would wait for is delivered on that thread.
    String adId = "";
    // 必须在子线程进行调用
    if (Looper.getMainLooper() == Looper.myLooper()) {
      PGLog.e("Cannot call in the main thread, You must call in the other thread");
      return "";
    }

    try {
      PackageManager packageManager = context.getPackageManager();
      try {
        // Returns empty unless the package com.android.vending is installed.
        packageManager.getPackageInfo("com.android.vending", 0);
      } catch (PackageManager.NameNotFoundException e) {
        return "";
      }
      AdvertisingConnection connection = new AdvertisingConnection(
              waitMillis);
      Intent intent = new Intent(
              "com.google.android.gms.ads.identifier.service.START");
      intent.setPackage("com.google.android.gms");
      // An empty result means no service in that package answers the START action, so binding is
      // skipped.
      List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
      if (resolveInfoList == null || resolveInfoList.isEmpty()) {
        return "";
      }

      if (!context.bindService(intent, connection,
              Context.BIND_AUTO_CREATE)) {
        return "";
      }
      try {
        AdvertisingInterface adInterface = new AdvertisingInterface(
                connection.getBinder());
        adId = adInterface.getId();
      } finally {
        context.unbindService(connection);
      }
    } catch (Exception e) {
      // Any failure, including an interrupted wait or a RemoteException, ends with an empty id.
      e.printStackTrace();
      adId = "";
    }
    return adId;
  }

  /**
   * 获取IMEI
   */
  @SuppressLint("HardwareIds")
  public static String getIMEI(Context context) {
    String IMEI = "";
    try {
      boolean checkIMEIPermisson = PermissionUtils.checkPermisson(context,
              Manifest.permission.READ_PHONE_STATE);

      // Without READ_PHONE_STATE the result stays empty; a SecurityException from getDeviceId is
      // also swallowed.
      if (checkIMEIPermisson) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
          try {
            IMEI = telephonyManager.getDeviceId();
          } catch(SecurityException e1) {
          }
        }
      } else {
        PGLog.e("get imei failed,no permission");
      }
    } catch (Exception e) {
      e.printStackTrace();
      PGLog.e("get imei failed,no permission");
    }

    return IMEI;
  }

  /**
   * 获取获取手机的mac地址
   */
  @SuppressLint("HardwareIds")
  public static String getLocalMacAddress(Context context) {
    String res = "";
    // From Android M the address comes from the network interfaces; earlier versions ask
    // WifiManager and strip the colons.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      res = getMachineHardwareAddress();
    } else {
      WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      if (wifi != null) {
        WifiInfo info = wifi.getConnectionInfo();
        if(!TextUtils.isEmpty(info.getMacAddress())){
          res = info.getMacAddress().replace(":", "");
        }
      }
    }

    return res;
  }

  /**
   * 获取设备HardwareAddress地址
   */
  public static String getMachineHardwareAddress() {
    Enumeration<NetworkInterface> interfaces = null;
    try {
      interfaces = NetworkInterface.getNetworkInterfaces();
    } catch (SocketException e1) {
      e1.printStackTrace();
    }
    String hardWareAddress = null;
    NetworkInterface iF = null;
    if (interfaces == null) {
      return null;
    }
    // Walks the interfaces in enumeration order and stops at wlan0; each step overwrites
    // hardWareAddress, so without a wlan0 the last interface's address is kept.
    while (interfaces.hasMoreElements()) {
      iF = interfaces.nextElement();
      try {
        hardWareAddress = bytesToString(iF.getHardwareAddress());
      } catch (SocketException e) {
        e.printStackTrace();
      }
      if (iF.getName().equals("wlan0")) {
        break;
      }
    }
    // Colons are stripped only when the address came from wlan0; any other interface's address is
    // returned in colon form, or null.
    return iF != null && iF.getName().equals("wlan0") && hardWareAddress != null ? hardWareAddress.replace(":", "") : hardWareAddress;
  }

  public static String getOSVersion() {
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  public static String getSerial() {
    return Build.SERIAL;
  }

  public static String getSerial(Context context) {
    String serial = "";
    try {
      // Below Android O the static field is read directly; from O the serial needs
      // READ_PHONE_STATE and stays empty without it.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        serial = Build.SERIAL;
      } else {
        boolean checkIMEIPermisson = PermissionUtils.checkPermisson(context,
                Manifest.permission.READ_PHONE_STATE);

        if (checkIMEIPermisson) {
          serial = Build.getSerial();
        }
      }
    } catch (SecurityException e) {
    }
    return serial;
  }

  /**
   * Order: advertising ID, then the value stored in the id file, then a hash of Android ID and
   * serial; with an empty serial nothing is stored and "" is returned. On the main thread the
   * advertising step yields "", so the file or hash path decides.
   */
  public static String getUUID(Context context) {
    String retVal = getGoogleAdId(context);
    if (!TextUtils.isEmpty(retVal)) {
      return retVal;
    }
    retVal = FileUtil.getLocalUid();
    if (!TextUtils.isEmpty(retVal)) {
      return retVal;
    }

    //无法获取唯一识别
    if(TextUtils.isEmpty(getSerial(context))) {
      return "";
    }
    else {
      // E.g. Android ID "abc" and serial "XYZ" give "abc_XYZ"; writeTxt stores its upper-case MD5,
      // the same value returned here, so the next call reads that id from the file.
      retVal = getAndroidId(context) + "_" + getSerial(context);
      FileUtil.writeTxt(retVal);
      return EncryptUtils.md5(retVal).toUpperCase();
    }
  }
}
