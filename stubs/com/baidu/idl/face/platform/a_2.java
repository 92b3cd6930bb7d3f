// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.idl.face.platform.listener.ISecurityCallback;

import java.util.List;

/** The detection strategy the platform drives. */
public interface a_2 {
  void a(byte[] data);

  void a(Bitmap bitmap);

  void a(boolean enabled);

  void b(boolean enabled);

  void a(List<LivenessTypeEnum> configCode, List<String> configurationSequence, Rect previewRect, Rect detectRect, b_2 detectCallback);

  void a();

  void a(float threshold);

  void a(int cameraRotation);

  void a(ISecurityCallback securityCallback);
}
