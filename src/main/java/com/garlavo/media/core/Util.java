/*
 * Static helpers for the media core: tolerant string-to-number and string-to-boolean parsing,
 * byte, char and hex conversions, monotonic clocks and sleeping, time formatting, key/value
 * splitting, and URL checks that pick a streaming type from substrings. Device helpers read
 * /proc/cpuinfo, /proc/stat and /proc/<pid>/stat, and read Build fields, to report the CPU feature
 * level, OS details and this process's CPU share. The methods hold no shared state; getCPUType
 * depends on getCPUInfo and findSubString, and getProcessCpuRate on the two CPU-time readers.
 */
package com.garlavo.media.core;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Util {
	/**
	 * Returns 0 when text is not a valid long, after logging through NLog.exception, so 0 cannot
	 * be told apart from a parse failure.
	 */
	public static long String2long(String text) {
		long t = 0;
		try {
			t = Long.parseLong(text);
		} catch (NumberFormatException e) {
			NLog.exception(e);
			e.printStackTrace();
		}
		return t;
	}

	public static int String2int(String text) {
		int t = 0;
		try {
			// An empty string returns 0 without attempting a parse, so nothing is logged for it.
			if(text.isEmpty()==false)
				t = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			NLog.exception(e);
			e.printStackTrace();
		}
		return t;
	}

	public static boolean String2bool(String text) {
		// Only "1" or "true", in any letter case, give true; "yes", "0" or " true" give false.
		return (text.compareToIgnoreCase("1")==0) || (text.compareToIgnoreCase("true")==0);
	}

	public static String byteArray2String(byte[] data, int len) {
		String txt = "";
		try {
			// ISO-8859-1 maps each byte to exactly one char, so the result has exactly len
			// characters; on the caught exception the method returns "".
			txt = new String(data, 0, len, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {}
		return txt;
	}

	public static String charArray2String(char[] data, int len) {
		return new String(data, 0, len);
	}
	
	public static long currentMicroseconds() { 
		// nanoTime is monotonic and not tied to wall-clock time, so only differences between two
		// calls are meaningful.
		return System.nanoTime() / 1000;
	}

	public static long currentMilliseconds() {
		return System.nanoTime() / (1000*1000);
	}

	public static void msleep(long msec) {
		// Zero or negative delays return at once; an interrupt is swallowed and simply ends the
		// sleep early.
		if (msec > 0) {
			try {
				Thread.sleep(msec, 0);
			} catch (InterruptedException e) {}
		}
	}

	public static long ConvertFrame2Time(long frame, int time_base) {
		// Multiplying before dividing keeps precision: frame 45000 at time_base 90000 gives 500000
		// microseconds. A time_base of zero throws ArithmeticException.
		return 1000000 * frame / time_base;
	}

	public static boolean IsInt32WrapAround(long value, long last) {
		// True only when the previous value is near the top of the signed 32-bit range and the new
		// one is near zero, e.g. last 0x7f100000 and value 0x10.
		if(last >= 0x7f000000) {
			if(value < 0x01000000) {
				return true;
			}
		}
		return false;
	}

	public static String TicksToString(long time) {
		String text;
		// Values above the threshold go to Date as epoch milliseconds; smaller ones become
		// h:mm:ss. Example: 3723000 becomes 3723, so 1 hour, 62 % 60 = 2 minutes, 3 seconds,
		// giving "1:02:03".
		if((time/1000)>946080000) {
			Date date = new Date(time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());  
			text = format.format(date);
		}
		else {
			long milliseconds = time / 1000;
			long hours = milliseconds / 3600;
			long minutes = (milliseconds / 60) % 60; 
			long seconds = milliseconds % 60;
			text = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
		}
		return text;
	}

	//e.g "A=10:B=20:C=Hi" -> {A=10,B=20,C=Hi}
	public static ArrayList<DataType.KeyValue> splitKeyValues(String item, String split1, String split2) {
		ArrayList<DataType.KeyValue> kvs = new ArrayList<DataType.KeyValue>();
		if(item!=null && item.length() > 0) {
			// split1 is a regular expression, as String.split requires.
			String[] values = item.split(split1);
			if(values!=null && values.length >0) {
				for (String value : values) {
					int p = value.indexOf(split2);
					// Entries with no split2, or with split2 as the first character (empty key),
					// are dropped; later split2 characters stay in the value, so "C=a=b" gives key
					// C and value "a=b".
					if(p > 0) {
						String key = value.substring(0, p);
						String val = value.substring(p+1);
						kvs.add(new DataType.KeyValue(key, val));
					}
				}
			}
		}
		return kvs;
	}

	public static String findKeyValue(ArrayList<DataType.KeyValue> values, String key) {
		for (DataType.KeyValue value : values) {
			// Matches keys case-insensitively and returns the first match; an absent key gives "".
			if(key.compareToIgnoreCase(value.key)==0)
				return value.value;
		}
		return "";
	}

	//http(s)://*.m3u8
	public static boolean isHLSDataSource(String url) {
		String str = url.toLowerCase();		
		// Looks for the scheme and extension anywhere in the lowercased string, not only as prefix
		// and suffix.
		if(str.contains("http://") || str.contains("https://")) {
			if(str.contains(".m3u8")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDASHDataSource(String url) {
		String str = url.toLowerCase();		
		if(str.contains("http://") || str.contains("https://")) {
			if(str.contains(".mpd")) {
				return true;
			}
		}
		return false;
	}

	//rtmp://
	public static boolean isRTMPDataSource(String url) {
		String str = url.toLowerCase();		
		if(str.contains("rtmp://")) {
			return true;
		}
		return false;
	}

	public static boolean isOfflineMP4DataSource(String url){
		String str = url.toLowerCase();		
		if((str.startsWith("/") || str.startsWith("file://"))) {
			if(str.contains(".mp4")) {
				return true;
			}
		}
		return false;	
	}

	public static boolean isMP4DataSource(String url) {
		String str = url.toLowerCase();		
		if(str.startsWith("/") || str.startsWith("file://") ||str.contains("http://") || str.contains("https://")) {
			if(str.contains(".mp4")) {
				return true;
			}
		}
		return false;
	}

	public static String getCPUInfo() {
    	String cpuInfoFile = "/proc/cpuinfo";    // 系统CPU信息文件
        String line = "";
        String cpuInfo = "";
        try {
            FileReader fr = new FileReader(cpuInfoFile);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            while ((line = localBufferedReader.readLine()) != null) {
            	cpuInfo += line + "\n";    //添加换行符
            }
            localBufferedReader.close();
        }
        catch (Exception e) {
        	NLog.exception(e);
            e.printStackTrace();
        }
        return cpuInfo;
	}
	
	public static DataType.CPUType getCPUType() {
		DataType.CPUType cpuType = DataType.CPUType.Unknown;
		String info = getCPUInfo();
		
		final String Features = "Features";
		final String lineEnd = "\n";
		// The slice runs from the first "Features" to the next newline, so only that line's flags
		// are tested.
		String item = findSubString(info, Features, lineEnd);
		// neon is tested before vfpv3, and vfpv3 before vfp, because "vfpv3" also contains "vfp";
		// the item starts with "Features", so a flag is never at index 0.
		if(item.indexOf("neon") > 0)
			cpuType = DataType.CPUType.NEON;
		else if(item.indexOf("vfpv3") > 0)
			cpuType = DataType.CPUType.VFPV3;
		else if(item.indexOf("vfp") > 0)
			cpuType = DataType.CPUType.VFP;
		return cpuType;
	}

	public static String findSubString(String text, String begin, String end) {
		String result = "";
		final int beginIndex = text.indexOf(begin);
		if(beginIndex >= 0) {
			// end is searched from beginIndex; when it is absent (-1) the rest of the text is
			// returned. Example: "Features: neon\nX" with "Features" and "\n" gives "Features:
			// neon", begin kept, end excluded.
			final int endIndex = text.indexOf(end, beginIndex);
			if(endIndex > 0) {
				result = text.substring(beginIndex, endIndex);
			}
			else {
				result = text.substring(beginIndex);
			}
		}
		return result;
	}

	public static String getOSInfo() {
		String info = "";
		info += "ID  : "+Build.ID +"\n";
		info += "DISPLAY  : "+Build.DISPLAY +"\n";
		info += "PRODUCT  : "+Build.PRODUCT +"\n";
		info += "DEVICE : "+Build.DEVICE +"\n";
		info += "BOARD  : "+Build.BOARD +"\n";
		info += "MANUFACTURER  : "+Build.MANUFACTURER +"\n";
		info += "BRAND  : "+Build.BRAND +"\n";
		info += "MODEL  : "+Build.MODEL +"\n";
		info += "HARDWARE  : "+Build.HARDWARE +"\n";
		info += "SERIAL  : "+Build.SERIAL +"\n";
		info += "VERSION.RELEASE  : "+Build.VERSION.RELEASE +"\n";
		info += "VERSION.SDK_INT  : "+Build.VERSION.SDK_INT +"\n";
        return info;
	}
	
	static boolean isDoubleEqual(double a, double b) {
		final double eps = 0.01;
		// Inclusive tolerance of 0.01: 1.005 equals 1.0, 1.02 does not.
		return ((a>=(b-eps)) && (a<=(b+eps)));
	}
	
    //获取CPU使用率
    public static float getProcessCpuRate()
    {
        // Takes two samples one second apart and returns the process's share of the CPU time spent
        // in between as a percentage; the calling thread blocks for about a second.
        float totalCpuTime1 = getTotalCpuTime();
        float processCpuTime1 = getAppCpuTime();
        try
        {
            Thread.sleep(1000);
        } catch (Exception e) {}
        
        float totalCpuTime2 = getTotalCpuTime();
        float processCpuTime2 = getAppCpuTime();
        
        // With float operands, a zero total delta yields NaN or Infinity rather than an exception.
        float cpuRate = (processCpuTime2 - processCpuTime1) * 100 / (totalCpuTime2 - totalCpuTime1);
        
        return cpuRate;
    }

   public static long getTotalCpuTime() // 获取系统总CPU使用时间
   {
       String[] cpuInfos = null;
       try
       {
           BufferedReader reader = new BufferedReader(new InputStreamReader(
                   new FileInputStream("/proc/stat")), 1000);
           String load = reader.readLine();
           reader.close();
           // Splitting the aggregate "cpu" line on single spaces leaves an empty token after the
           // label, so indexes 2 to 8 are the first seven counters. Only IOException yields 0;
           // parse errors propagate.
           cpuInfos = load.split(" ");
       } catch (IOException ex)
       {
           ex.printStackTrace();
           return 0;
       }
       long totalCpu = Long.parseLong(cpuInfos[2])
               + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
               + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
               + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
       return totalCpu;

   }

   public static long getAppCpuTime() // 获取应用占用的CPU时间
   {
       String[] cpuInfos = null;
       try
       {
           int pid = android.os.Process.myPid();
           BufferedReader reader = new BufferedReader(new InputStreamReader(
                   new FileInputStream("/proc/" + pid + "/stat")), 1000);
           String load = reader.readLine();
           reader.close();
           cpuInfos = load.split(" ");
       } catch (IOException ex) {
           ex.printStackTrace();
           return 0;
       }
       
       // Zero-based tokens 13 to 16 are utime, stime, cutime and cstime of this process.
       long appCpuTime = Long.parseLong(cpuInfos[13])
       + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
       + Long.parseLong(cpuInfos[16]);
       return appCpuTime;
   }
   
   public static byte[] fromHexString(String s) {
	    // Two characters per byte; an odd trailing character is ignored. Example: "0aFF" gives
	    // {0x0a, (byte)0xFF}.
	    int len = s.length() / 2;
	    byte[] data = new byte[len];
	    for(int i=0; i<len; i++) {
	        data[i] = (byte) ((Character.digit(s.charAt(i*2), 16) << 4) | Character.digit(s.charAt(i*2+1), 16));
	    }
	    return data;
	}
   
   public static String toHexString(byte[] datas) {
	    StringBuilder buffer = new StringBuilder();
	    for(int i=0; i<datas.length; i++) {
	    	// Masking gives 0 to 255, and single digits get a leading zero, so every byte yields
	    	// two lowercase characters: -1 becomes "ff", 10 becomes "0a".
	    	int d = datas[i] & 0xFF;
	    	if(d <= 0xF) {
	    		buffer.append("0");
	    	}
	        buffer.append(Integer.toHexString(d));
	    }
	    return buffer.toString();
	}
}
