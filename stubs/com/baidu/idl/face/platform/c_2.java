// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

/** Receives the liveness score. */
public interface c_2 {
  void a(float score);
}
