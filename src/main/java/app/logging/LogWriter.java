/*
 * Contract for writing one log message with an Android priority and a tag.
 */
package app.logging;

/**
 * 日志输出接口
 *
 */

public interface LogWriter {

    void log(int priority, String tag, String message);
}
