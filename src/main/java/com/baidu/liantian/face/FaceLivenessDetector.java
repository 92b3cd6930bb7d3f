/*
 * Runs face quality checks and silent liveness scoring on camera frames. Each NV21 frame or bitmap
 * is wrapped as a BDFaceImageInstance, and faces are found through FaceSDKManager. buildResult
 * grades the first face against FaceConfig limits while summing a quality score into DetectState,
 * and processDetectResult then decides the frame's outcome. Passing frames are cropped and cached
 * until getCacheImageNum() images are held; the next passing frame is scored for liveness against
 * liveThreshold. Statuses go through StatsReporter to the detect callback, and the cached images
 * are handed over only with OK. config and the rectangles must be set before frames arrive, and
 * the no-argument a() resets the session.
 */
package com.baidu.liantian.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceEnvironment;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.ISecurityCallback;
import com.baidu.idl.face.platform.model.FaceExtInfo;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.model.b_2;
import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.idl.main.facesdk.model.BDFaceSDKCommon;
import com.baidu.liantian.image.ImageExtractor;
import com.baidu.liantian.stats.Stats;
import com.baidu.liantian.stats.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-session state shared by the frame entry points and the callback path. detectionDone,
 * verifying and checkEnabled are volatile, so a flag set in one call is seen by later frame calls
 * on any thread.
 */
public final class FaceLivenessDetector implements com.baidu.idl.face.platform.a_2 {
  // Number of frames currently being processed; further frames are skipped while one is in progress.
  private static volatile int pendingTasks = 0;

  /**
   * Its width and height are used as the NV21 frame size in ByteDetectTask, so it must be set
   * through the setup a(...) before byte frames arrive.
   */
  Rect previewRect;
  /**
   * Receives every liveness score through notifyScore; while null, scores are simply not
   * forwarded.
   */
  public com.baidu.idl.face.platform.c_2 livenessListener;
  /**
   * Read directly by ByteDetectTask for the camera side and mirror flag. buildResult treats a null
   * config as a frame with no face.
   */
  public FaceConfig config;
  /**
   * Converted to the image rotation in ByteDetectTask: 360 minus it for the front camera, 180
   * minus it for the back camera.
   */
  int cameraRotation;
  ISecurityCallback securityCallback;

  /**
   * Keyed by "bestCropSilenceImage_<index>_<score>_<millis>"; passed to the callback only with OK
   * and cleared by a().
   */
  private HashMap<String, ImageInfo> bestCropImages;
  private HashMap<String, ImageInfo> bestSrcImages;

  /**
   * Counts frames whose crop succeeded. When it reaches getCacheImageNum(), the next passing frame
   * triggers liveness scoring instead of caching.
   */
  private int cachedImageCount;
  /**
   * While false, the next frame is not analysed; it only flips this flag and reports
   * BeyondPreviewFrame.
   */
  private boolean started;
  private Rect detectRect;
  /**
   * Once true, frames are no longer queued and any frame in flight is destroyed unused, until a()
   * clears it.
   */
  private volatile boolean detectionDone;
  /**
   * Set once a liveness score exists. Later frames with a face re-report the stored liveScore
   * instead of scoring again.
   */
  private volatile boolean verifying;
  /**
   * Copied into reporter.enabled before each report.
   */
  private volatile boolean checkEnabled;
  private com.baidu.idl.face.platform.b_2 detectCallback;
  private float liveScore;
  private float liveThreshold;
  private Context context;

  private final StatsReporter reporter;
  private final DetectState stateTracker;
  private final ImageExtractor imageExtractor;

  private Map<FaceStatusNewEnum, String> tipsCache;

  /**
   * Start time of the current run of no-face or beyond-frame results; 0 means no such run is open.
   */
  private long firstNoFaceTime = 0L;

  /**
   * Records session facts in Stats for each new detector: SDK label, API level, version, device
   * model with maker, and creation time.
   */
  public FaceLivenessDetector(Context context) {
    this.started = false;
    this.verifying = false;
    this.checkEnabled = true;
    this.cachedImageCount = 0;
    this.tipsCache = new HashMap<>();
    this.bestCropImages = new HashMap<>();
    this.bestSrcImages = new HashMap<>();

    Stats.init();
    Stats.putInfo("ca", "Baidu-IDL-FaceSDK5.2");
    Stats.putInfo("system", Build.VERSION.SDK_INT);
    Stats.putInfo("version", "5.2");
    Stats.putInfo("device", Build.MODEL + " " + Build.MANUFACTURER);
    Stats.putInfo("stm", System.currentTimeMillis());

    this.context = context;
    this.stateTracker = new DetectState();
    this.reporter = new StatsReporter(context);
    this.imageExtractor = new ImageExtractor();
  }

  @Override
  public final void a(byte[] data) {
    if (!this.started) {
      this.started = true;
      this.reportStatus(FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame);
    } else {
      // Only one frame may be in progress; frames arriving meanwhile, or after detection has
      // finished, are dropped rather than queued.
      if (!this.detectionDone && pendingTasks <= 0) {
        ++pendingTasks;
        (new FaceLivenessDetector.ByteDetectTask(data)).run();
      }

    }
  }

  @Override
  public final void a(Bitmap bitmap) {
    if (!this.started) {
      this.started = true;
      this.reportStatus(FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame);
    } else {
      if (!this.detectionDone && pendingTasks <= 0) {
        ++pendingTasks;
        (new FaceLivenessDetector.BitmapDetectTask(bitmap)).run();
      }

    }
  }

  @Override
  public final void a(boolean enabled) {
    this.checkEnabled = enabled;
  }

  @Override
  public final void b(boolean enabled) {
  }

  /**
   * Decides the outcome of one graded frame and releases detectBitmap with destory() once the
   * frame is no longer needed.
   */
  final void processDetectResult(b_2 detectResult, BDFaceImageInstance detectBitmap) {
    if(this.detectionDone) {
      detectBitmap.destory();
    } else {
      FaceExtInfo faceInfo = null;
      // Only the first face is used. A frame without faces clears the tracker so its accumulated
      // state does not carry over.
      if(detectResult != null && detectResult.a() != null && detectResult.a().length > 0) {
        faceInfo = detectResult.a()[0];
        Stats.putValue("ftm", System.currentTimeMillis());
      } else if(this.stateTracker != null) {
        this.stateTracker.reset();
      }

      if(faceInfo != null) {
        // Any status other than BeyondPreviewFrame ends the open no-face run, so the no-face
        // timeout starts from scratch next time.
        if(detectResult.b() != FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame) {
          this.firstNoFaceTime = 0L;
        }

        if(this.stateTracker == null) {
          detectBitmap.destory();
        } else if(this.verifying) {
          this.notifyScore(this.liveScore);
          this.reportStatus(this.liveScore >= this.liveThreshold?FaceStatusNewEnum.OK:FaceStatusNewEnum.FaceLivenessSilentNoPass);
          detectBitmap.destory();
        } else if(detectResult == null) {
          return;
        } else if(detectResult.b() == FaceStatusNewEnum.OK) {
          Stats.putValue("btm", System.currentTimeMillis());

          // Caching phase. With getCacheImageNum() = 3, three passing frames fill indices 0, 1 and
          // 2, and the fourth passing frame is scored. A frame whose crop returns null does not
          // advance the count, so another frame fills that slot.
          if(this.cachedImageCount < this.config.getCacheImageNum()) {
            int index = this.cachedImageCount;
            // qualityScore was just computed by buildResult for this same frame, so it ranks this
            // image.
            float score = this.stateTracker.qualityScore;
            this.imageExtractor.config = this.config;

            BDFaceImageInstance cropImage = FaceSDKManager.getInstance().a(detectBitmap, faceInfo.getmLandmarks(), this.config.getCropHeight(), this.config.getCropWidth());
            boolean cropped = false;
            if(cropImage != null) {
              ArrayList<ImageInfo> imageInfoList = this.imageExtractor.extractCropImages(faceInfo, cropImage);
              if(imageInfoList != null && imageInfoList.size() > 0) {
                // The millisecond suffix keeps entries with the same index and score from
                // overwriting each other.
                this.bestCropImages.put("bestCropSilenceImage_" + index + "_" + score + "_" + System.currentTimeMillis(), imageInfoList.get(0));
              }
              cropImage.destory();

              imageInfoList = this.imageExtractor.extractSrcImages(faceInfo, detectBitmap);
              if(imageInfoList != null && imageInfoList.size() > 0) {
                this.bestSrcImages.put("bestSrcSilenceImage_" + index + "_" + score + "_" + System.currentTimeMillis(), imageInfoList.get(0));
              }

              cropped = true;
            }

            if(cropped) {
              ++this.cachedImageCount;
            }
          } else {
            // verifying is set before the score is reported, so frames arriving after this one
            // reuse liveScore.
            this.verifying = true;
            this.liveScore = FaceSDKManager.getInstance().a(detectBitmap, faceInfo.getmLandmarks());
            this.notifyScore(this.liveScore);

            if(this.liveScore >= this.liveThreshold) {
              this.reportStatus(FaceStatusNewEnum.OK);
            } else {
              this.reportStatus(FaceStatusNewEnum.FaceLivenessSilentNoPass);
            }
          }
          detectBitmap.destory();
        } else if(this.stateTracker.timedOut) {
          this.detectionDone = true;

          detectBitmap.destory();
          this.notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout);
        } else {
          this.reportStatus(detectResult.b());
          detectBitmap.destory();
        }
      } else {
        if(this.stateTracker == null) {
          detectBitmap.destory();
        } else {
          // No-face branch. Only NoFaceDetected and BeyondPreviewFrame extend the no-face timer;
          // anything else closes it.
          boolean timedOut = false;
          if(detectResult != null && (detectResult.b() == FaceStatusNewEnum.DetectRemindCodeNoFaceDetected || detectResult.b() == FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame)) {
            this.stateTracker.reset();
            long detectTime = System.currentTimeMillis();
            // Times are in milliseconds. With getTimeDetectModule() = 10000 and the first no-face
            // frame at t = 1000, a no-face frame at t = 11001 gives 10001 > 10000 and ends
            // detection.
            if(this.firstNoFaceTime != 0L) {
              if(detectTime - this.firstNoFaceTime > this.config.getTimeDetectModule()) {
                this.detectionDone = true;

                detectBitmap.destory();
                this.notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout);
                timedOut = true;
              }
            } else {
              this.firstNoFaceTime = detectTime;
            }
          } else {
            this.firstNoFaceTime = 0L;
          }

          if(!timedOut) {
            // Falls back to the tracker's own timeout before reporting NoFaceDetected.
            if(this.stateTracker.timedOut) {
              detectBitmap.destory();
              this.detectionDone = true;

              this.notifyStatus(FaceStatusNewEnum.DetectRemindCodeTimeout);
            } else {
              this.reportStatus(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected);
              detectBitmap.destory();
            }
          }
        }

      }
    }
  }

  /**
   * Only statuses the reporter accepts are counted in Stats and forwarded to the callback. The
   * return value tells whether the status was accepted.
   */
  private boolean reportStatus(FaceStatusNewEnum status) {
    boolean accepted = false;
    if(status != null) {
      this.reporter.enabled = this.checkEnabled;
      accepted = this.reporter.report(status);
      if(accepted) {
        Stats.addStatus(status.name());
        this.notifyStatus(status);
      }
    }

    return accepted;
  }

  @Override
  public final void a(List<LivenessTypeEnum> configCode, List<String> configurationSequence, Rect previewRect, Rect detectRect, com.baidu.idl.face.platform.b_2 detectCallback) {
    this.previewRect = previewRect;
    this.detectRect = detectRect;
    this.detectCallback = detectCallback;
  }

  @Override
  public final void a() {
    this.cachedImageCount = 0;
    if(this.reporter != null) {
      this.reporter.reset();
    }

    if(this.stateTracker != null) {
      this.stateTracker.reset();
    }

    if(this.bestCropImages != null) {
      this.bestCropImages.clear();
    }

    if(this.bestSrcImages != null) {
      this.bestSrcImages.clear();
    }

    this.started = false;
    this.detectionDone = false;
    this.verifying = false;
    this.firstNoFaceTime = 0L;
  }

  @Override
  public final void a(float threshold) {
    this.liveThreshold = threshold;
  }

  @Override
  public final void a(int cameraRotation) {
    this.cameraRotation = cameraRotation;
  }

  @Override
  public final void a(ISecurityCallback securityCallback) {
    this.securityCallback = securityCallback;
  }

  // Checks the first face against the configured quality limits and accumulates its quality score.
  b_2 buildResult(FaceInfo[] sourceFaceInfoArray) {
    b_2 detectResult = new b_2();
    FaceExtInfo[] faceExtInfoArray = this.imageExtractor.toExtInfos(sourceFaceInfoArray);
    DetectState detectState = this.stateTracker;
    Rect detectRect = this.detectRect;
    FaceConfig faceConfig = this.config;
    FaceStatusNewEnum status = FaceStatusNewEnum.OK;
    // With no face or no config, the frame ends as NoFaceDetected, and the tracker records that
    // status with the config.
    if(faceExtInfoArray == null || faceExtInfoArray.length <= 0 || faceExtInfoArray[0] == null || faceConfig == null) {
      status = FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
      detectState.track(status, faceConfig);
    } else if(faceExtInfoArray[0].getLandmarksOutOfDetectCount(detectRect) > 10) {
      status = FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame;
      detectState.track(status, faceConfig);
    } else {
      FaceExtInfo face = faceExtInfoArray[0];
      // Checks run in a fixed order, and the first one that fails sets the status and stops the
      // chain, so the score holds only checks passed before it. Each passed occlusion check adds 1
      // minus its value; left-eye occlusion 0.1 adds 0.9.
      detectState.qualityScore = 0.0F;
      if(face.getOcclusion().leftEye > faceConfig.getOcclusionLeftEyeValue()) {
        status = FaceStatusNewEnum.DetectRemindCodeOcclusionLeftEye;
      }  else {
        detectState.qualityScore += 1.0F - face.getOcclusion().leftEye;
        if(face.getOcclusion().rightEye > faceConfig.getOcclusionRightEyeValue()) {
          status = FaceStatusNewEnum.DetectRemindCodeOcclusionRightEye;
        } else {
          detectState.qualityScore += 1.0F - face.getOcclusion().rightEye;
          if(face.getOcclusion().nose > faceConfig.getOcclusionNoseValue()) {
            status = FaceStatusNewEnum.DetectRemindCodeOcclusionNose;
          } else {
            detectState.qualityScore += 1.0F - face.getOcclusion().nose;
            if(face.getOcclusion().mouth > faceConfig.getOcclusionMouthValue()) {
              status = FaceStatusNewEnum.DetectRemindCodeOcclusionMouth;
            } else {
              detectState.qualityScore += 1.0F - face.getOcclusion().mouth;
              if(face.getOcclusion().leftCheek > faceConfig.getOcclusionLeftContourValue()) {
                status = FaceStatusNewEnum.DetectRemindCodeOcclusionLeftContour;
              } else {
                detectState.qualityScore += 1.0F - face.getOcclusion().leftCheek;
                if(face.getOcclusion().rightCheek > faceConfig.getOcclusionRightContourValue()) {
                  status = FaceStatusNewEnum.DetectRemindCodeOcclusionRightContour;
                } else {
                  detectState.qualityScore += 1.0F - face.getOcclusion().rightCheek;
                  if(face.getOcclusion().chin > faceConfig.getOcclusionChinValue()) {
                    status = FaceStatusNewEnum.DetectRemindCodeOcclusionChinContour;
                  } else {
                    detectState.qualityScore += 1.0F - face.getOcclusion().chin;
                    // Face width is compared to a fraction of detectRect's width. With width 400
                    // and far ratio 0.4, faces narrower than 160 are too far. Only the distance
                    // statuses and the early-exit cases are passed to track().
                    if(face.getFaceWidth() < detectRect.width() * faceConfig.getFaceFarRatio()) {
                      status = FaceStatusNewEnum.DetectRemindCodeTooFar;
                      detectState.track(status, faceConfig);
                    } else if(face.getFaceWidth() > detectRect.width() * faceConfig.getFaceClosedRatio()) {
                      status = FaceStatusNewEnum.DetectRemindCodeTooClose;
                      detectState.track(status, faceConfig);
                    } else if(face.getPitch() < -faceConfig.getHeadPitchValue() - 2) {
                      status = FaceStatusNewEnum.DetectRemindCodePitchOutofDownRange;
                    } else if(face.getPitch() > faceConfig.getHeadPitchValue() - 2) {
                      status = FaceStatusNewEnum.DetectRemindCodePitchOutofUpRange;
                    } else {
                      // Angle terms add 1 at 0 degrees and fall linearly, so pitch 9 adds (45 - 9)
                      // / 45 = 0.8.
                      detectState.qualityScore += (45.0F - Math.abs(face.getPitch())) / 45.0F;
                      if(face.getYaw() > faceConfig.getHeadYawValue()) {
                        // A mirrored image swaps which side a yaw beyond the limit is reported as.
                        if(faceConfig.getIsMirror() == 1) {
                          status = FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
                        } else {
                          status = FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
                        }
                      } else if(face.getYaw() < -faceConfig.getHeadYawValue()) {
                        if (faceConfig.getIsMirror() == 1) {
                          status = FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
                        } else {
                          status = FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
                        }
                      } else {
                        detectState.qualityScore += (45.0F - Math.abs(face.getYaw())) / 45.0F;
                        if(face.getRoll() > faceConfig.getHeadRollValue()) {
                          status = FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
                        } else if(face.getRoll() < -faceConfig.getHeadRollValue()) {
                          status = FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
                        } else {
                          detectState.qualityScore += (45.0F - Math.abs(face.getRoll())) / 45.0F;
                          // Blur and eye closure each add 1 minus their value when they pass;
                          // illumination must lie between the brightness minimum and maximum and
                          // adds nothing.
                          if(face.getBluriness() > faceConfig.getBlurnessValue()) {
                            status = FaceStatusNewEnum.DetectRemindCodeImageBlured;
                          } else {
                            detectState.qualityScore += 1.0F - face.getBluriness();
                            if(face.getIllum() < faceConfig.getBrightnessValue()) {
                              status = FaceStatusNewEnum.DetectRemindCodePoorIllumination;
                            } else if(face.getIllum() > faceConfig.getBrightnessMaxValue()) {
                              status = FaceStatusNewEnum.DetectRemindCodeMuchIllumination;
                            } else if(face.getLeftEyeClose() > faceConfig.getEyeClosedValue()) {
                              status = FaceStatusNewEnum.DetectRemindCodeLeftEyeClosed;
                            } else {
                              detectState.qualityScore += 1.0F - face.getLeftEyeClose();
                              if(face.getRightEyeClose() > faceConfig.getEyeClosedValue()) {
                                status = FaceStatusNewEnum.DetectRemindCodeRightEyeClosed;
                              } else {
                                detectState.qualityScore += 1.0F - face.getRightEyeClose();
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // The result carries the status, the full face array and the grading time.
    detectResult.a(status);
    detectResult.a(faceExtInfoArray);
    detectResult.a(System.currentTimeMillis());
    return detectResult;
  }

  /**
   * Resource strings are cached per status. Ids of 0 or less give "" without caching, and any
   * lookup failure also yields "".
   */
  private String getTipText(FaceStatusNewEnum status) {
    String tip = "";

    try {
      if(this.tipsCache.containsKey(status)) {
        tip = this.tipsCache.get(status);
      } else {
        int tipsId = FaceEnvironment.getTipsId(status);
        if(tipsId > 0) {
          tip = this.context.getResources().getString(tipsId);
          this.tipsCache.put(status, tip);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      tip = "";
    }

    return tip;
  }

  /**
   * OK ends detection, sets verifying, records the end time and the finish flag, and hands both
   * image maps to the callback. Other statuses pass null maps. Timeout also records the end time.
   * Nothing is delivered while detectCallback is null.
   */
  private void notifyStatus(FaceStatusNewEnum status) {
    if(status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
      Stats.putValue("etm", System.currentTimeMillis());
    }

    if(this.detectCallback != null) {
      if (status == FaceStatusNewEnum.OK) {
        this.detectionDone = true;
        this.verifying = true;
        Stats.putValue("etm", System.currentTimeMillis());
        Stats.putValue("finish", 1);
        String tip = getTipText(status);
        this.detectCallback.a(status, tip, this.bestCropImages, this.bestSrcImages, -1);
      } else {
        String tip = getTipText(status);
        this.detectCallback.a(status, tip, null, null, -1);
      }
    }
  }

  private void notifyScore(float score) {
    if(this.livenessListener != null) {
      this.livenessListener.a(score);
    }
  }

  /**
   * Runs one NV21 frame through detection, grading and processing. It runs in the caller's thread,
   * because a(byte[]) calls run() directly.
   */
  private final class ByteDetectTask implements Runnable {
    private byte[] data;

    public ByteDetectTask(byte[] data) {
      this.data = data;
    }

    @Override
    public final void run() {

      // Example: front camera at 90 gives 270; back camera at 90 gives 90.
      int realCameraRotation;
      if(!FaceLivenessDetector.this.config.isOpenBackCamera()) {
        realCameraRotation = 360 - FaceLivenessDetector.this.cameraRotation;
      } else {
        realCameraRotation = 180 - FaceLivenessDetector.this.cameraRotation;
      }

      BDFaceImageInstance sourceBitmap = new BDFaceImageInstance(this.data,
              FaceLivenessDetector.this.previewRect.width(),
              FaceLivenessDetector.this.previewRect.height(),
              BDFaceSDKCommon.BDFaceImageType.BDFACE_IMAGE_TYPE_YUV_NV21,
              realCameraRotation,
              FaceLivenessDetector.this.config.getIsMirror());

      // The security callback sees the raw face array before it is graded.
      FaceInfo[] sourceFaceInfoArray = FaceSDKManager.getInstance().a(sourceBitmap);
      if(FaceLivenessDetector.this.securityCallback != null) {
        FaceLivenessDetector.this.securityCallback.getFaceInfoForSecurity(sourceFaceInfoArray);
      }

      b_2 detectResult = FaceLivenessDetector.this.buildResult(sourceFaceInfoArray);
      FaceLivenessDetector.this.processDetectResult(detectResult, sourceBitmap);

      // Releases the single-frame guard so the next frame can be processed.
      --FaceLivenessDetector.pendingTasks;
    }
  }

  /**
   * Same pipeline as ByteDetectTask for a Bitmap, which carries its own size; no rotation or
   * mirror setting is applied.
   */
  private final class BitmapDetectTask implements Runnable {
    private Bitmap bitmap;

    public BitmapDetectTask(Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    @Override
    public final void run() {
      BDFaceImageInstance sourceBitmap = new BDFaceImageInstance(this.bitmap);
      FaceInfo[] sourceFaceInfoArray = FaceSDKManager.getInstance().a(sourceBitmap);
      if(FaceLivenessDetector.this.securityCallback != null) {
        FaceLivenessDetector.this.securityCallback.getFaceInfoForSecurity(sourceFaceInfoArray);
      }

      b_2 detectResult = FaceLivenessDetector.this.buildResult(sourceFaceInfoArray);
      FaceLivenessDetector.this.processDetectResult(detectResult, sourceBitmap);

      // Releases the single-frame guard so the next frame can be processed.
      --FaceLivenessDetector.pendingTasks;
    }
  }
}
