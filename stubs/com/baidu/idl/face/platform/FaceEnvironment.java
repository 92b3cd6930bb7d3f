// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

import com.baidu.liantian.R;

public final class FaceEnvironment {
  private FaceEnvironment() {
  }

  /** The tip string named after the status, or 0 when it has none. */
  public static int getTipsId(FaceStatusNewEnum status) {
    try {
      return R.string.class.getField(status.name()).getInt(null);
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }
}
