/*
 * A java.util.logging Handler that forwards each record's logger name, its priority from
 * priorityOf, its message and its throwable to AndroidLog. flush and close do nothing.
 */
package app.platform

import java.util.logging.Handler
import java.util.logging.LogRecord

/** Routes java.util.logging records to [AndroidLog]. */
public object LogcatHandler : Handler() {
  public override fun publish(record: LogRecord) {
    AndroidLog.log(
      tag = record.loggerName,
      level = priorityOf(record),
      message = record.message,
      t = record.thrown,
    )
  }

  public override fun flush() {
  }

  public override fun close() {
  }
}
