/*
 * Maps a numeric download error code to a short English message: codes 1 to 6 each have a fixed
 * text, and any other value, including 0 or a negative code, returns the default text.
 */
package com.torberio.a.error;

public class DownloadError {

    public static String getErrorMessage(int errorCode){
        String msg = "Unknow";

        switch (errorCode){
            case 1:
                msg = "connect out time";
                break;
            case 2:
                msg = "connect failed";
                break;
            case 3:
                msg = "cannot get file length";
                break;
            case 4:
                msg = "processing failed";
                break;
            case 5:
                msg = "end task exception";
                break;
            case 6:
                msg = "IllegalArgumentException";
                break;


        }
        return msg;
    }
}
