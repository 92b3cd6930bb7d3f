package com.baidu.liantian.face;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;

/**
 * Tracks the face quality score of the current frame and how long the face has stayed too far,
 * too close or beyond the frame. A track() call more than getTimeDetectModule() ms after the first
 * one since creation or reset() sets timedOut.
 */
final class DetectState {
  float qualityScore;
  boolean timedOut;

  private long firstTrackTime = 0L;

  void track(FaceStatusNewEnum status, FaceConfig config) {
    long now = System.currentTimeMillis();
    if (this.firstTrackTime == 0L) {
      this.firstTrackTime = now;
    } else if (config != null && now - this.firstTrackTime > config.getTimeDetectModule()) {
      this.timedOut = true;
    }
  }

  void reset() {
    this.firstTrackTime = 0L;
    this.timedOut = false;
  }
}
