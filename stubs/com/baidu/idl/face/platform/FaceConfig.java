// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

/** The quality limits and capture settings, at plain defaults. */
public class FaceConfig {
  private long timeDetectModule = 15000L;

  public int getCacheImageNum() {
    return 3;
  }

  public int getCropHeight() {
    return 320;
  }

  public int getCropWidth() {
    return 240;
  }

  /** Milliseconds without a usable face before detection times out. */
  public long getTimeDetectModule() {
    return timeDetectModule;
  }

  public void setTimeDetectModule(long timeDetectModule) {
    this.timeDetectModule = timeDetectModule;
  }

  public float getOcclusionLeftEyeValue() {
    return 0.5F;
  }

  public float getOcclusionRightEyeValue() {
    return 0.5F;
  }

  public float getOcclusionNoseValue() {
    return 0.5F;
  }

  public float getOcclusionMouthValue() {
    return 0.5F;
  }

  public float getOcclusionLeftContourValue() {
    return 0.5F;
  }

  public float getOcclusionRightContourValue() {
    return 0.5F;
  }

  public float getOcclusionChinValue() {
    return 0.5F;
  }

  /** A face narrower than this share of the detect rect is too far. */
  public float getFaceFarRatio() {
    return 0.4F;
  }

  /** A face wider than this share of the detect rect is too close. */
  public float getFaceClosedRatio() {
    return 0.9F;
  }

  public int getHeadPitchValue() {
    return 10;
  }

  public int getHeadYawValue() {
    return 10;
  }

  public int getHeadRollValue() {
    return 10;
  }

  public float getBlurnessValue() {
    return 0.7F;
  }

  public float getBrightnessValue() {
    return 40.0F;
  }

  public float getBrightnessMaxValue() {
    return 220.0F;
  }

  public float getEyeClosedValue() {
    return 0.7F;
  }

  public int getIsMirror() {
    return 1;
  }

  public boolean isOpenBackCamera() {
    return false;
  }
}
