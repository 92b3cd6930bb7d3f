// Stand-in for the face engine, which no registry serves: only what the detector calls.
package com.baidu.idl.main.facesdk;

/** One face as the engine finds it. */
public class FaceInfo {
  public float centerX;
  public float centerY;
  public float width;
  public float height;
  /** Landmark points as x,y pairs. */
  public float[] landmarks = new float[0];
  public float pitch;
  public float yaw;
  public float roll;
  public float bluriness;
  public float illum;
  public float leftEyeClose;
  public float rightEyeClose;
  public Occlusion occlusion = new Occlusion();

  /** How much of each part is covered, 0 to 1. */
  public static class Occlusion {
    public float leftEye;
    public float rightEye;
    public float nose;
    public float mouth;
    public float leftCheek;
    public float rightCheek;
    public float chin;
  }
}
