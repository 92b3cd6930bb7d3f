// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform.model;

/** One encoded image, as Base64 text. */
public class ImageInfo {
  private final String base64;

  public ImageInfo(String base64) {
    this.base64 = base64;
  }

  public String getBase64() {
    return base64;
  }
}
