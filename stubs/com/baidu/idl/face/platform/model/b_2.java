// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform.model;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

/** The result of checking one frame: its status, its faces and when it was made. */
public class b_2 {
  private FaceStatusNewEnum status;
  private FaceExtInfo[] faces;
  private long time;

  public void a(FaceStatusNewEnum status) {
    this.status = status;
  }

  public FaceStatusNewEnum b() {
    return status;
  }

  public void a(FaceExtInfo[] faces) {
    this.faces = faces;
  }

  public FaceExtInfo[] a() {
    return faces;
  }

  public void a(long time) {
    this.time = time;
  }
}
