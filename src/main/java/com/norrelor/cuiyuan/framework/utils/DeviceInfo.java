/*
 * Collects build, hardware and system details of the device, each exposed by a getter that reads
 * Build, a system service, a /proc file or a system property on every call. Each private field
 * stays null and serves only as a name paired with a getter spelled "get" plus that name with its
 * first letter capitalised. That is the shape ClassLoaderUtils reads by reflection, so renaming
 * either side changes which values it can collect. The constructor passes an endpoint URL to
 * NetParamsParent.
 */
package com.norrelor.cuiyuan.framework.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;

import com.norrelor.cuiyuan.AppApplication;
import com.norrelor.cuiyuan.framework.bean.NetParamsParent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceInfo extends NetParamsParent {
    public DeviceInfo() {
        super("http://device.example/index.php/hardware/recordHardWareInfo/");
    }

    //Telephony
    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    //The name of the underlying board, like "goldfish".
    private String bosrd;

    public String getBosrd() {
        return Build.BOARD;
    }

    //The system bootloader version number.
    private String bootLoader;

    public String getBootLoader() {
        return Build.BOOTLOADER;
    }

    //The radio firmware version number.
    private String radio;

    public String getRadio() {
        return Build.RADIO;
    }

    //The user-visible version string.
    private String model;

    //The user ID name.
    private String user;

    public String getUser() {
        return Build.USER;
    }

    //The type of build, like "user" or "eng".
    private String type;

    public String getType() {
        return Build.TYPE;
    }

    //The time at which the build was produced, given in milliseconds since the UNIX epoch.
    private String time;

    /**
     * Build.TIME is a long; concatenating "" turns it into its decimal string.
     */
    public String getTime() {
        return Build.TIME + "";
    }

    private String id;

    public String getId() {
        return Build.ID;
    }

    //Comma-separated tags describing the build, like "unsigned,debug".
    private String tags;

    public String getTags() {
        return Build.TAGS;
    }

    private String host;

    public String getHost() {
        return Build.HOST;
    }

    private String device;

    public String getDevice() {
        return Build.DEVICE;
    }

    private String cpu_abi;

    public String getCpu_abi() {
        return Build.CPU_ABI;
    }

    private String cpu_abi2;

    public String getCpu_abi2() {
        return Build.CPU_ABI2;
    }

    private String phoneType;

    /**
     * The field phoneType carries Build.MODEL, while the field model gets the Android release name
     * from getModel.
     */
    public String getPhoneType() {
        return Build.MODEL;
    }

    //系统版本信息:
    public String getModel() {
        // Maps the API level to a release name, e.g. SDK_INT 21 gives "5.0"; any level not listed,
        // such as 23 or higher, makes SparseArray.get return null.
        SparseArray<String> map = new SparseArray<String>();
        map.put(1, "1.0");
        map.put(2, "1.1");
        map.put(3, "1.5");
        map.put(4, "1.6");
        map.put(5, "2.0");
        map.put(6, "2.0.1");
        map.put(7, "2.1");
        map.put(8, "2.2.x");
        map.put(9, "2.3-2.3.2");
        map.put(10, "2.3.3-2.3.7");
        map.put(11, "3.0");
        map.put(12, "3.1");
        map.put(13, "3.2.x");
        map.put(14, "4.0.1-4.0.2");
        map.put(15, "4.0.3");
        map.put(16, "4.1.2");
        map.put(17, "4.2.2");
        map.put(18, "4.3.1");
        map.put(19, "4.4.2");
        map.put(20, "4.4W");
        map.put(21, "5.0");
        map.put(22, "5.1");
        return map.get(Build.VERSION.SDK_INT);
    }

    private String deviceId;

    public String getDeviceId() {
        // The device ID and the phone number come straight from TelephonyManager and can be null
        // when the platform has no value to give.
        return getTelephonyManager().getDeviceId();
    }

    private String line1Number;

    public String getLine1Number() {
        return getTelephonyManager().getLine1Number();
    }

    private String brand;

    public String getBrand() {
        return Build.BRAND;
    }

    private String display;

    public String getDisplay() {
        return Build.DISPLAY;
    }

    private String fingerPrint;

    public String getFingerPrint() {
        return Build.FINGERPRINT;
    }

    private String hardWare;

    public String getHardWare() {
        return Build.HARDWARE;
    }

    private String manuFacturer;

    public String getManuFacturer() {
        return Build.MANUFACTURER;
    }

    private String product;

    public String getProduct() {
        return Build.PRODUCT;
    }

    private String serial;

    public String getSerial() {
        return Build.SERIAL;
    }

    private String macAddress;

    public String getMacAddress() {
        WifiManager wifiManager = (WifiManager) AppApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        // The MAC address is taken from the current Wi-Fi connection info.
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    private String sd;

    public String getSd() {
        //获得当前外部设备
        String SD = Environment.getExternalStorageState();
        // Reports "1" only when external storage is mounted read-write and "0" for any other
        // state, read-only included.
        if (Environment.MEDIA_MOUNTED.equals(SD)) {
            SD = "1";
        } else {
            SD = "0";
        }
        return SD;
    }

    private String totalMemory;

    //获取系统总内存
    public String getTotalMemory() {
        long mTotal;
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(path), 8192);
            String line;
            // Only the first line is read, which in /proc/meminfo is MemTotal. For example,
            // "MemTotal: 2048000 kB" splits into ["MemTotal:", "2048000", "kB"], so array[1] is
            // the size in kB and 2048000 × 1024 gives 2097152000 bytes before formatting.
            if ((line = br.readLine()) != null) {
                content = line;
            }
            String[] array = content.split("\\s+");
            for (String s : array) {
                // Each token is logged with the whole line as the tag.
                Log.i(content, s + "\t");
            }
            // the value is in kB; multiply as long so large memory sizes don't overflow
            mTotal = Integer.valueOf(array[1]).intValue() * 1024L;
            br.close();
        } catch (IOException e) {
            // A read error leaves 0 bytes, which is still passed to formatFileSize.
            mTotal = 0;
        }
        return Formatter.formatFileSize(AppApplication.getInstance(), mTotal);
    }

    private String kernelVersion;

    //获取内核版本核心信息
    public String getKernelVersion() {
        String kernelVersion = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream("/proc/version");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If /proc/version cannot be opened, the empty string is returned.
        if (inputStream == null) {
            return kernelVersion;
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream), 8 * 1024);
        String info = "";
        String line = "";
        try {
            while ((line = br.readLine()) != null) {
                // Lines are joined without separators into one string.
                info += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            if (!TextUtils.isEmpty(info)) {
                // Takes the token after the first "version ", e.g. "Linux version 3.4.0-g1
                // (builder@host) ..." gives "3.4.0-g1". If no space follows it, substring throws
                // IndexOutOfBoundsException, which is caught below, and "" is returned.
                final String keyword = "version ";
                int index = info.indexOf(keyword);
                line = info.substring(index + keyword.length());
                index = line.indexOf(" ");
                kernelVersion = line.substring(0, index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return kernelVersion;
    }

    private String baseBand;

    public String getBaseBand() {
        String result = "";
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName("android.os.SystemProperties");
            Object system = clazz.newInstance();
            @SuppressWarnings("unchecked")
            Method get = clazz.getMethod("get", new Class[]{String.class, String.class});
            Object rtn = get.invoke(system, new Object[]{"gsm.version.baseband", "no message"});
            result = (rtn != null) ? rtn.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String cpuName;

    public String getCpuName() {
        String newStr;
        String[] cpuInfo = null;
        BufferedReader cpuInfoReader = null;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            cpuInfoReader = new BufferedReader(fr);
            // The first line of /proc/cpuinfo is split at its first colon-plus-whitespace into at
            // most two parts, e.g. "Processor : ARMv7 rev 1" gives "ARMv7 rev 1" as cpuInfo[1].
            cpuInfo = cpuInfoReader.readLine().split(":\\s+", 2);
            for (int i = 0; i < cpuInfo.length; i++) {

            }
            newStr = cpuInfo[1];
            return newStr;
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (cpuInfoReader != null) {
                try {
                    cpuInfoReader.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after a read error; the finally block has already closed the reader.
        return null;
    }
}
