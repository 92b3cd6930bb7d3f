/*
 * Wraps each engine FaceInfo in a FaceExtInfo, and turns a grey image of one byte per pixel into a
 * one-item list holding that image as a Base64 JPEG. The crop and source methods share one
 * encoder, so they produce the same format.
 */
package com.baidu.liantian.image;

import android.graphics.Bitmap;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** Wraps engine faces and turns face images into Base64 JPEG ImageInfo lists. */
public final class ImageExtractor {
  public FaceConfig config;

  /**
   * A null array gives null rather than an empty array; otherwise the result has the same length
   * and order as the input.
   */
  public FaceExtInfo[] toExtInfos(FaceInfo[] faceInfos) {
    if (faceInfos == null) {
      return null;
    }
    FaceExtInfo[] extInfos = new FaceExtInfo[faceInfos.length];
    for (int i = 0; i < faceInfos.length; i++) {
      extInfos[i] = new FaceExtInfo(faceInfos[i]);
    }
    return extInfos;
  }

  public ArrayList<ImageInfo> extractCropImages(FaceExtInfo faceInfo, BDFaceImageInstance cropImage) {
    return encode(cropImage);
  }

  public ArrayList<ImageInfo> extractSrcImages(FaceExtInfo faceInfo, BDFaceImageInstance srcImage) {
    return encode(srcImage);
  }

  // One ImageInfo with the image as a Base64 JPEG; a freed image gives an empty list.
  private ArrayList<ImageInfo> encode(BDFaceImageInstance image) {
    ArrayList<ImageInfo> images = new ArrayList<>();
    if (image.data == null) {
      return images;
    }
    int[] colors = new int[image.data.length];
    // Masking with 0xFF keeps bytes above 127 from turning negative, and the grey is copied into
    // R, G and B under full alpha, so byte -64 becomes 192 and then 0xFFC0C0C0.
    for (int i = 0; i < colors.length; i++) {
      int grey = image.data[i] & 0xFF;
      colors[i] = 0xFF000000 | grey << 16 | grey << 8 | grey;
    }
    // The colors array holds exactly width x height entries, which is what createBitmap needs for
    // these dimensions.
    Bitmap bitmap = Bitmap.createBitmap(colors, image.width, image.height, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    // The JPEG bytes are already in the stream, so the bitmap's pixels can be released at this
    // point.
    bitmap.recycle();
    // NO_WRAP keeps the Base64 text on a single line, with no line breaks.
    images.add(new ImageInfo(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)));
    return images;
  }
}
