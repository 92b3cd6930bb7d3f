// Stand-in for the face engine, which no registry serves: only what the detector calls.
package com.baidu.idl.main.facesdk.model;

import android.graphics.Bitmap;

/** A grey image, one byte a pixel; destory() frees the pixels. */
public class BDFaceImageInstance {
  public int width;
  public int height;
  public byte[] data;

  /** The Y plane of an NV21 frame, turned clockwise by angle and then mirrored when mirror is 1. */
  public BDFaceImageInstance(byte[] nv21, int width, int height, BDFaceSDKCommon.BDFaceImageType type, int angle, int mirror) {
    int turns = ((angle % 360 + 360) % 360) / 90;
    this.width = turns % 2 == 0 ? width : height;
    this.height = turns % 2 == 0 ? height : width;
    this.data = new byte[width * height];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int nx = turns == 1 ? height - 1 - y : turns == 2 ? width - 1 - x : turns == 3 ? y : x;
        int ny = turns == 1 ? x : turns == 2 ? height - 1 - y : turns == 3 ? width - 1 - x : y;
        if (mirror == 1) {
          nx = this.width - 1 - nx;
        }
        data[ny * this.width + nx] = nv21[y * width + x];
      }
    }
  }

  public BDFaceImageInstance(Bitmap bitmap) {
    width = bitmap.getWidth();
    height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    data = new byte[pixels.length];
    for (int i = 0; i < pixels.length; i++) {
      int p = pixels[i];
      data[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
    }
  }

  public void destory() {
    data = null;
  }
}
