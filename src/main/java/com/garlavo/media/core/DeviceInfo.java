/*
 * Samples Linux /proc/stat and /proc/meminfo on each run and keeps a ring of recent CPU-usage
 * percentages, plus the latest total and used memory figures. run refreshes both samples and then
 * reposts itself on the given Handler after mInterval milliseconds. Once posted, it repeats until
 * its callbacks are removed from that Handler. The getters only read fields that run sets.
 */
package com.garlavo.media.core;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * periodically read the CPU and Memory info
 */
class DeviceInfo implements Runnable {
    /**
     * Cumulative jiffy counts from the previous sample, -1 before the first one, so the first
     * usage value is measured against the totals since boot.
     */
    private long mCpuTotalTime = -1;
    private long mCpuIdleTime = -1;

    private int mIndex = -1;
    
    private int[] mAvgCpu = null;

    private int mCount = 5; // default

    private long mInterval = 1000; // ms

    private Handler mHandler = null;

    private final String CPUInfoPath = "/proc/stat";
    private final String MEMInfoPath = "/proc/meminfo";

    private int mTotalMemory = -1;
    private int mMemoryUsage = -1;

    DeviceInfo(Handler handler, int cpuStatisticCount) {
        if (cpuStatisticCount > 0) {
            mCount = cpuStatisticCount;
        }
        mAvgCpu = new int[mCount];
        mIndex = 0;
        mHandler = handler;
    }

    public void setStatisticInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Divides the sum by mCount, so slots not yet filled count as 0: after samples of 40 and 60 in
     * a ring of 10, this returns 10.
     */
    public int getCpuUsage() {
        int usage = 0;
        for (int cpu : mAvgCpu) {
            usage += cpu;
        }
        
        return (mCount != 0) ? usage/ mCount : 0;
    }
    
    public int getTotalMemory() {
        return mTotalMemory;
    }

    public int getMemoryUsage() {
        return mMemoryUsage;
    }

    private void refreshCpuUsage() {
        int cpuUsage = -1;
        long totalTimePrevious = mCpuTotalTime;
        mCpuTotalTime = 0;
        long idleTimePrevious = mCpuIdleTime;
        mCpuIdleTime = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(CPUInfoPath));
            String load = reader.readLine();

            reader.close();
            
            // The first line reads 'cpu user nice system idle ...'. After the split, tokens[4] is
            // the idle time, and every field after the label is added to the total.
            if (load.substring(0, 3).compareTo("cpu") != 0) {
                return;
            }
            String[] tokens = load.split("\\s+"); // Split on whitespace
            if (tokens.length > 0) {
                for (int tk = 1; tk < tokens.length; tk++) {
                    mCpuTotalTime += Long.parseLong(tokens[tk]);
                    if (tk == 4) {
                        mCpuIdleTime = Long.parseLong(tokens[tk]);
                    }
                }
                
                // Usage is 100 minus the idle share of the elapsed time. For example, total 1000
                // to 1200 and idle 800 to 950 give 100 - 150*100/200 = 25.
                if (mCpuTotalTime > totalTimePrevious) {
                    cpuUsage = 100
                            - (int) ((mCpuIdleTime - idleTimePrevious) * 100L / (mCpuTotalTime - totalTimePrevious));
                }
            }
        } catch (Exception e) {
            NLog.exception(e);
            e.printStackTrace();
        }
        
        // Only positive readings enter the ring, so a 0 or failed reading leaves the average
        // unchanged.
        if (cpuUsage > 0) {
            mAvgCpu[mIndex] = cpuUsage;
            mIndex = (++mIndex) % mCount;
        }
    }

    private void refresMemoryUsage() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(MEMInfoPath));
            StringBuffer result = new StringBuffer();
            // With the usual MemTotal, MemFree, MemAvailable, Buffers, Cached order, skipping
            // MemAvailable keeps MemTotal, MemFree, Buffers and Cached.
            for (int i = 0; i < 4; i++) {
                String line = reader.readLine();
                if (line != null && line.startsWith("MemAvailable")) {
                    line = reader.readLine();
                }
                result.append(line);
            }

            reader.close();

            // Splitting on non-digit runs gives an empty first element and then four numbers. Any
            // other count leaves the old values in place.
            String[] memInfo = result.toString().split("\\s*\\D+\\s*");
            if (memInfo.length == 5) {
                mTotalMemory = Integer.parseInt(memInfo[1]);
                int cached = Integer.parseInt(memInfo[2]) + Integer.parseInt(memInfo[3]);
                int App = Integer.parseInt(memInfo[4]);
                
                // Total minus the next three numbers: 2000 - (500 + 100) - 300 = 1100 kB, clamped
                // at 0.
                int freeMemory = mTotalMemory - cached - App;

                mMemoryUsage = freeMemory>=0? freeMemory : 0;
            }
        } catch (Exception e) {
            NLog.exception(e);
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        refreshCpuUsage();
        refresMemoryUsage();
        // Removing this Runnable from the Handler stops the repeat.
        mHandler.postDelayed(this, mInterval);
    }
}
