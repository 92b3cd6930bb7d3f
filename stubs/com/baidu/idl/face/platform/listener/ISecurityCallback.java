// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform.listener;

import com.baidu.idl.main.facesdk.FaceInfo;

public interface ISecurityCallback {
  void getFaceInfoForSecurity(FaceInfo[] faceInfos);
}
