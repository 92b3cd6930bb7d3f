// Stand-in for the face platform, which no registry serves: only what the detector calls.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
  OK,
  DetectRemindCodeNoFaceDetected,
  DetectRemindCodeBeyondPreviewFrame,
  DetectRemindCodeTimeout,
  FaceLivenessSilentNoPass,
  DetectRemindCodeOcclusionLeftEye,
  DetectRemindCodeOcclusionRightEye,
  DetectRemindCodeOcclusionNose,
  DetectRemindCodeOcclusionMouth,
  DetectRemindCodeOcclusionLeftContour,
  DetectRemindCodeOcclusionRightContour,
  DetectRemindCodeOcclusionChinContour,
  DetectRemindCodeTooFar,
  DetectRemindCodeTooClose,
  DetectRemindCodePitchOutofDownRange,
  DetectRemindCodePitchOutofUpRange,
  DetectRemindCodeYawOutofLeftRange,
  DetectRemindCodeYawOutofRightRange,
  DetectRemindCodeImageBlured,
  DetectRemindCodePoorIllumination,
  DetectRemindCodeMuchIllumination,
  DetectRemindCodeLeftEyeClosed,
  DetectRemindCodeRightEyeClosed
}
