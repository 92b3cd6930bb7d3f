// Stand-in for the face engine, which no registry serves: only what the detector calls.
package com.baidu.idl.main.facesdk.model;

public final class BDFaceSDKCommon {
  private BDFaceSDKCommon() {
  }

  public enum BDFaceImageType {
    BDFACE_IMAGE_TYPE_YUV_NV21
  }
}
