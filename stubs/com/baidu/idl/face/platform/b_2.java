// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/** Receives each reported status with its tip, and the best images on OK. */
public interface b_2 {
  void a(FaceStatusNewEnum status, String tip, HashMap<String, ImageInfo> cropImages, HashMap<String, ImageInfo> srcImages, int index);
}
