/*
 * Reports whether external storage is mounted, and finds its path. The path comes from Environment
 * or, when that is empty, from the output of the mount command.
 */
package com.torberio.fontsdk.util;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;

public class StorageUtils {
    /**
     * 判断存储卡是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        // A read-only mount (MEDIA_MOUNTED_READ_ONLY) also gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取存储卡路径
     */
    public static String getExternalStoragePath() {
        String s = Environment.getExternalStorageDirectory().getAbsolutePath();
        //环境没有sdk卡的处理
        if(s != null && !"".equals(s)){
            return s;
        }
        try {
            ProcessBuilder cmd = new ProcessBuilder();
            // The mount listing is appended to s, which is empty at this point, and is then
            // scanned line by line.
            cmd.command("mount");
            cmd.redirectErrorStream(true);
            Process process = cmd.start();
            process.waitFor();
            InputStream in = process.getInputStream();
            byte[] re = new byte[1024];
            while (-1 != in.read(re)) {
                s = s + new String(re);
            }
            in.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] temp = s.split("\n");
        for (int i = 0; i < temp.length; i++) {
            // Only vfat or sdcardfs mounts are considered. The second field of such a line is the
            // mount point, for example "/mnt/sdcard" from "/dev/block/x /mnt/sdcard vfat rw 0 0".
            if (-1 != temp[i].indexOf(" vfat ") || -1 != temp[i].indexOf(" sdcardfs ")) {
                String[] result = temp[i].split("\\s");
                if (result.length > 1 ) {
                    // Splitting on single whitespace gives empty fields for runs of spaces, so an
                    // empty second field is skipped.
                    if("".equals(result[1])){
                        continue;
                    } else{
                        File f = new File(result[1]);
                        // The first writable mount point wins; if none is found, "" is returned.
                        if(f.canWrite()){
                            return result[1];
                        }
                    }
                } else{
                    continue;
                }
            }
        }
        return "";
    }
}
