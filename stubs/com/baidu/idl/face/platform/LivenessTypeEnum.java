// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

/** Action liveness types; the silent detector names none. */
public enum LivenessTypeEnum {
}
