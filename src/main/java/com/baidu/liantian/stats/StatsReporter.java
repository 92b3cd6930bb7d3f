package com.baidu.liantian.stats;

import android.content.Context;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

/**
 * Decides whether a status is reported now. While enabled, a status equal to the last accepted one
 * is held back until REPEAT_INTERVAL_MS has passed since it was accepted.
 */
public final class StatsReporter {
  private static final long REPEAT_INTERVAL_MS = 1000L;

  public boolean enabled;

  private FaceStatusNewEnum lastStatus;
  private long lastTime;

  public StatsReporter(Context context) {
  }

  public boolean report(FaceStatusNewEnum status) {
    long now = System.currentTimeMillis();
    if (this.enabled && status == this.lastStatus && now - this.lastTime < REPEAT_INTERVAL_MS) {
      return false;
    }
    this.lastStatus = status;
    this.lastTime = now;
    return true;
  }

  public void reset() {
    this.lastStatus = null;
  }
}
