// Stand-in for the face platform's engine access, which no registry serves: only what the detector
// calls. It finds one face as the bright part of a frame on a dark background, and estimates no
// occlusion, angles or eye closure.
package com.baidu.idl.face.platform;

import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;

public final class FaceSDKManager {
  private static final FaceSDKManager INSTANCE = new FaceSDKManager();
  /** Pixels up to this grey are background. */
  private static final int BACKGROUND = 32;
  private static final int LANDMARK_COUNT = 72;

  public static FaceSDKManager getInstance() {
    return INSTANCE;
  }

  /** Detects the face: the bounding box of the pixels brighter than the background, or none. */
  public FaceInfo[] a(BDFaceImageInstance image) {
    int left = image.width, top = image.height, right = -1, bottom = -1;
    for (int y = 0; y < image.height; y++) {
      for (int x = 0; x < image.width; x++) {
        if (grey(image, x, y) > BACKGROUND) {
          left = Math.min(left, x);
          right = Math.max(right, x);
          top = Math.min(top, y);
          bottom = Math.max(bottom, y);
        }
      }
    }
    if (right < 0) {
      return new FaceInfo[0];
    }
    FaceInfo face = new FaceInfo();
    face.width = right - left + 1;
    face.height = bottom - top + 1;
    face.centerX = (left + right) / 2F;
    face.centerY = (top + bottom) / 2F;
    face.landmarks = new float[LANDMARK_COUNT * 2];
    for (int i = 0; i < LANDMARK_COUNT; i++) {
      double angle = 2 * Math.PI * i / LANDMARK_COUNT;
      face.landmarks[2 * i] = (float) (face.centerX + (right - left) / 2.0 * Math.cos(angle));
      face.landmarks[2 * i + 1] = (float) (face.centerY + (bottom - top) / 2.0 * Math.sin(angle));
    }
    long sum = 0;
    long difference = 0;
    for (int y = top; y <= bottom; y++) {
      for (int x = left; x <= right; x++) {
        sum += grey(image, x, y);
        if (x > left) {
          difference += Math.abs(grey(image, x, y) - grey(image, x - 1, y));
        }
      }
    }
    face.illum = sum / (face.width * face.height);
    float meanDifference = difference / (float) Math.max(1, (right - left) * (int) face.height);
    face.bluriness = 1 - Math.min(1, meanDifference / 32);
    return new FaceInfo[] {face};
  }

  /** Cuts the landmarks' box out of the image and scales it to cropWidth x cropHeight. */
  public BDFaceImageInstance a(BDFaceImageInstance image, float[] landmarks, int cropHeight, int cropWidth) {
    int[] box = box(image, landmarks);
    int boxWidth = box[2] - box[0] + 1;
    int boxHeight = box[3] - box[1] + 1;
    byte[] crop = new byte[cropWidth * cropHeight];
    for (int y = 0; y < cropHeight; y++) {
      for (int x = 0; x < cropWidth; x++) {
        int sourceX = box[0] + x * boxWidth / cropWidth;
        int sourceY = box[1] + y * boxHeight / cropHeight;
        crop[y * cropWidth + x] = image.data[sourceY * image.width + sourceX];
      }
    }
    return new BDFaceImageInstance(crop, cropWidth, cropHeight, BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_YUV_NV21, 0, 0);
  }

  /** Scores silent liveness: the grey standard deviation inside the landmarks' box / 128, at most 1. */
  public float a(BDFaceImageInstance image, float[] landmarks) {
    int[] box = box(image, landmarks);
    double sum = 0;
    double squares = 0;
    int count = 0;
    for (int y = box[1]; y <= box[3]; y++) {
      for (int x = box[0]; x <= box[2]; x++) {
        int grey = grey(image, x, y);
        sum += grey;
        squares += grey * grey;
        count++;
      }
    }
    double mean = sum / count;
    return (float) Math.min(1, Math.sqrt(Math.max(0, squares / count - mean * mean)) / 128);
  }

  private static int grey(BDFaceImageInstance image, int x, int y) {
    return image.data[y * image.width + x] & 0xFF;
  }

  /** The landmarks' bounding box as left, top, right, bottom, clamped to the image. */
  private static int[] box(BDFaceImageInstance image, float[] landmarks) {
    float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
    for (int i = 0; i + 1 < landmarks.length; i += 2) {
      left = Math.min(left, landmarks[i]);
      right = Math.max(right, landmarks[i]);
      top = Math.min(top, landmarks[i + 1]);
      bottom = Math.max(bottom, landmarks[i + 1]);
    }
    return new int[] {clamp(left, image.width), clamp(top, image.height), clamp(right, image.width), clamp(bottom, image.height)};
  }

  private static int clamp(float value, int size) {
    return Math.max(0, Math.min(size - 1, Math.round(value)));
  }
}
