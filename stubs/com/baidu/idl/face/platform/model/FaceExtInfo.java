// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform.model;

import android.graphics.Rect;

import com.baidu.idl.main.facesdk.FaceInfo;

/** One engine face, read through the getters the detector calls. */
public class FaceExtInfo {
  private final FaceInfo face;

  public FaceExtInfo(FaceInfo face) {
    this.face = face;
  }

  public float[] getmLandmarks() {
    return face.landmarks;
  }

  /** The number of landmark points outside the rect. */
  public int getLandmarksOutOfDetectCount(Rect rect) {
    int count = 0;
    for (int i = 0; i + 1 < face.landmarks.length; i += 2) {
      float x = face.landmarks[i];
      float y = face.landmarks[i + 1];
      if (x < rect.left || x > rect.right || y < rect.top || y > rect.bottom) {
        count++;
      }
    }
    return count;
  }

  public FaceInfo.Occlusion getOcclusion() {
    return face.occlusion;
  }

  public float getFaceWidth() {
    return face.width;
  }

  public float getPitch() {
    return face.pitch;
  }

  public float getYaw() {
    return face.yaw;
  }

  public float getRoll() {
    return face.roll;
  }

  public float getBluriness() {
    return face.bluriness;
  }

  public float getIllum() {
    return face.illum;
  }

  public float getLeftEyeClose() {
    return face.leftEyeClose;
  }

  public float getRightEyeClose() {
    return face.rightEyeClose;
  }
}
