/*
 * Sends a message to the java.util.logging Logger named by the tag. Log.INFO maps to Level.INFO,
 * and every other priority maps to Level.WARNING.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtils {

    public static void log(int priority, String tag, String message){
        Logger logger = Logger.getLogger(tag);
        switch (priority){
            case Log.INFO:
                logger.log(Level.INFO,message);
                break;
            default:
                logger.log(Level.WARNING,message);
                break;
        }
    }
}
