/*
 * Drives the liveness detector under Robolectric with 100x100 synthetic frames: a grey-10
 * background with an optional checkerboard face, passed in as bitmaps or NV21 bytes. start() sets
 * a threshold of 0.5, rotation 0, and callbacks that record every status, tip, score and security
 * face count, plus the latest crop and source maps. Each test then compares those records with
 * expected sequences. In each frame-fed test, the first frame of a session reports
 * DetectRemindCodeBeyondPreviewFrame. The expected statuses depend on the stub engine, which
 * treats pixels above grey 32 as face.
 */
package com.baidu.liantian.face;

import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeBeyondPreviewFrame;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeImageBlured;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeMuchIllumination;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeNoFaceDetected;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeOcclusionNose;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodePoorIllumination;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeTimeout;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeTooFar;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeYawOutofLeftRange;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.DetectRemindCodeYawOutofRightRange;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.FaceLivenessSilentNoPass;
import static com.baidu.idl.face.platform.FaceStatusNewEnum.OK;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.main.facesdk.FaceInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceLivenessDetectorTest {
  /**
   * The frames and the detect rect share this size, so the rect covers the whole frame.
   */
  private static final int SIZE = 100;

  private final FaceConfig config = new FaceConfig();
  private final List<FaceStatusNewEnum> statuses = new ArrayList<>();
  private final List<String> tips = new ArrayList<>();
  private final List<Float> scores = new ArrayList<>();
  private final List<Integer> securityFaces = new ArrayList<>();
  /**
   * Only the maps from the latest callback are kept here.
   */
  private HashMap<String, ImageInfo> crops;
  private HashMap<String, ImageInfo> srcs;
  private FaceLivenessDetector detector;

  @Before
  public void start() {
    detector = new FaceLivenessDetector(RuntimeEnvironment.getApplication());
    // The detector shares this config object, so a test can change its timeout after start().
    detector.config = config;
    detector.livenessListener = scores::add;
    detector.a(0.5F);
    detector.a(0);
    detector.a(faces -> securityFaces.add(faces.length));
    Rect rect = new Rect(0, 0, SIZE, SIZE);
    detector.a(null, null, rect, rect, (status, tip, cropImages, srcImages, index) -> {
      statuses.add(status);
      tips.add(tip);
      crops = cropImages;
      srcs = srcImages;
    });
  }

  /** A dark frame with a face of grey 64 and 192 in a checkerboard at its centre, if it has a size. */
  private static Bitmap frame(int faceWidth, int faceHeight) {
    int[] colors = new int[SIZE * SIZE];
    for (int y = 0; y < SIZE; y++) {
      for (int x = 0; x < SIZE; x++) {
        // A pixel is face when its centre lies within half the size of the frame centre. For
        // faceWidth 60, 2x+1 must lie between 40 and 160, which gives columns 20 to 79, 60 of
        // them; a size of 0 gives no face.
        boolean face = Math.abs(2 * x + 1 - SIZE) < faceWidth && Math.abs(2 * y + 1 - SIZE) < faceHeight;
        // With the stub engine, neighbours always differ by 128, so the mean difference of 128
        // gives a bluriness of 0. The illumination is 128, between 40 and 220.
        int grey = !face ? 10 : (x + y) % 2 == 0 ? 192 : 64;
        // R, G and B are equal, and BDFaceImageInstance weights them 299+587+114 out of 1000, so
        // the grey comes back unchanged.
        colors[y * SIZE + x] = 0xFF000000 | grey << 16 | grey << 8 | grey;
      }
    }
    return Bitmap.createBitmap(colors, SIZE, SIZE, Bitmap.Config.ARGB_8888);
  }

  private static Bitmap face() {
    // A face 60 wide in a 100-wide rect lies between the far ratio of 0.4 and the close ratio of
    // 0.9.
    return frame(60, 30);
  }

  private static Bitmap dark() {
    return frame(0, 0);
  }

  private void feed(Bitmap frame, int count) {
    for (int i = 0; i < count; i++) {
      detector.a(frame);
    }
  }

  @Test
  public void nv21FramesArePrimedThenTurnedByCameraRotationAndChecked() {
    // Front camera at 90: the frame turns by 270, so the 60 wide face is 30 wide and too far.
    detector.a(90);
    // This gives one grey byte per pixel, i.e. the Y plane; Arrays.copyOf then pads the chroma
    // half with zeros.
    byte[] grey = new BDFaceImageInstance(face()).data;
    byte[] nv21 = Arrays.copyOf(grey, grey.length * 3 / 2);
    detector.a(nv21);
    detector.a(nv21);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeTooFar), statuses);
    assertEquals(asList("Keep your face inside the frame", "Move closer"), tips);
  }

  @Test
  public void bitmapFramesReportNoFace() {
    // No pixel is brighter than 32, so the stub engine finds no face.
    feed(dark(), 2);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeNoFaceDetected), statuses);
    assertEquals("Move your face into the frame", tips.get(1));
  }

  @Test
  public void qualityGateTakesTheFirstFailingCheck() {
    // A new FaceInfo starts with every value at 0. The asserts at 40 and 220 show that both
    // illumination limits still pass.
    FaceInfo face = new FaceInfo();
    face.width = 60;
    face.illum = 40;
    assertEquals(OK, detector.buildResult(new FaceInfo[] {face}).b());
    face.illum = 220;
    assertEquals(OK, detector.buildResult(new FaceInfo[] {face}).b());
    face.illum = 221;
    assertEquals(DetectRemindCodeMuchIllumination, detector.buildResult(new FaceInfo[] {face}).b());
    // Illumination 39 is now too dark, yet the bluriness of 0.8, above 0.7, is reported instead,
    // so blur is checked first.
    face.illum = 39;
    face.bluriness = 0.8F;
    assertEquals(DetectRemindCodeImageBlured, detector.buildResult(new FaceInfo[] {face}).b());
    // A yaw of 20 beyond the limit of 10 wins over blur. With the default mirror of 1, positive
    // yaw reports the left range.
    face.yaw = 20;
    assertEquals(DetectRemindCodeYawOutofLeftRange, detector.buildResult(new FaceInfo[] {face}).b());
    // A width of 10 and a nose cover of 0.6 above 0.5 yield the occlusion status, ahead of every
    // failure still set.
    face.width = 10;
    face.occlusion.nose = 0.6F;
    assertEquals(DetectRemindCodeOcclusionNose, detector.buildResult(new FaceInfo[] {face}).b());

    face.width = 60;
    face.occlusion.nose = 0;
    // Replacing the field leaves the shared config untouched. Mirror 0 swaps the yaw sides: 20
    // becomes right and -20 becomes left.
    detector.config = new FaceConfig() {
      @Override
      public int getIsMirror() {
        return 0;
      }
    };
    assertEquals(DetectRemindCodeYawOutofRightRange, detector.buildResult(new FaceInfo[] {face}).b());
    face.yaw = -20;
    assertEquals(DetectRemindCodeYawOutofLeftRange, detector.buildResult(new FaceInfo[] {face}).b());
    face.yaw = 0;
    face.bluriness = 0;
    // Only illumination 39 still fails at this point.
    assertEquals(DetectRemindCodePoorIllumination, detector.buildResult(new FaceInfo[] {face}).b());
  }

  @Test
  public void passingFramesAreCachedThenScored() {
    // Four frames give only the first-frame status.
    feed(face(), 4);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame), statuses);
    // The fifth frame scores. Landmarks span columns 20 to 79 and rows 35 to 64, so the 1800 box
    // pixels split evenly between 64 and 192. The standard deviation of 64, divided by 128, gives
    // 0.5.
    detector.a(face());
    // The score equals the threshold, and OK has no tip.
    assertEquals(asList(0.5F), scores);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, OK), statuses);
    assertEquals("", tips.get(1));
    // Three is the stub config's getCacheImageNum().
    assertEquals(3, crops.size());
    assertEquals(3, srcs.size());
    for (String key : crops.keySet()) {
      // A perfect face scores 13 in quality.
      assertTrue(key, key.contains("_13.0_"));
    }
    for (ImageInfo image : crops.values()) {
      byte[] jpeg = Base64.decode(image.getBase64(), Base64.DEFAULT);
      // Every JPEG begins with the marker 0xFFD8; masking keeps the bytes from turning negative.
      assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
    }
  }

  @Test
  public void timeOutsEndDetection() throws InterruptedException {
    // The sleeps of 40 ms exceed this 30 ms limit. The repeat hold is off, so the repeated no-face
    // statuses are still reported.
    config.setTimeDetectModule(30);
    detector.a(false);
    feed(dark(), 2);
    Thread.sleep(40);
    feed(dark(), 2);
    // Four frames give three statuses, because the frame after the timeout reports nothing.
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeNoFaceDetected, DetectRemindCodeTimeout), statuses);

    statuses.clear();
    detector.a();
    // A face 20 wide is below 0.4 of the 100-wide rect, so it is too far.
    Bitmap small = frame(20, 20);
    feed(small, 2);
    Thread.sleep(40);
    feed(small, 2);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeTooFar, DetectRemindCodeTimeout), statuses);

    // A new session starts both timers afresh, and a face failing a check clears the no-face timer.
    statuses.clear();
    detector.a();
    feed(small, 2);
    detector.a(dark());
    Thread.sleep(40);
    // A flat grey frame is all face, but with no contrast: the mean difference of 0 gives a
    // bluriness of 1, above 0.7.
    Bitmap flat = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
    flat.eraseColor(0xFF808080);
    detector.a(flat);
    detector.a(dark());
    Thread.sleep(40);
    // The dark frame after the flat one reports no face rather than a timeout; only 40 ms later
    // does a timeout follow.
    detector.a(dark());
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeTooFar, DetectRemindCodeNoFaceDetected,
        DetectRemindCodeImageBlured, DetectRemindCodeNoFaceDetected, DetectRemindCodeTimeout), statuses);
    statuses.clear();
    detector.a();
    feed(dark(), 2);
    // The previous session's timeout does not carry over.
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeNoFaceDetected), statuses);
  }

  @Test
  public void securityCallbackGetsTheFacesOfEachAnalysedFrame() {
    feed(dark(), 2);
    detector.a(face());
    // Three frames give only two entries, because the session's first frame adds none.
    assertEquals(asList(0, 1), securityFaces);
  }

  @Test
  public void repeatedStatusIsHeldBackOnlyWithTheCheckOn() {
    feed(dark(), 3);
    detector.a(frame(20, 20));
    // The third dark frame repeats the no-face status within a second, so it is held back; TooFar
    // differs, so it is reported.
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, DetectRemindCodeNoFaceDetected, DetectRemindCodeTooFar), statuses);
    detector.a(false);
    detector.a(frame(20, 20));
    assertEquals(DetectRemindCodeTooFar, statuses.get(3));
  }

  @Test
  public void newSessionCachesAndScoresAfresh() {
    // This threshold sits just above the stub's score of 0.5 for face(), so the fifth frame fails
    // liveness.
    detector.a(0.51F);
    feed(face(), 5);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, FaceLivenessSilentNoPass), statuses);

    statuses.clear();
    detector.a();
    detector.a(0.5F);
    // After a() and a threshold of 0.5, the same four-then-one pattern returns, with 3 new crops
    // and 3 new sources.
    feed(face(), 4);
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame), statuses);
    detector.a(face());
    assertEquals(asList(DetectRemindCodeBeyondPreviewFrame, OK), statuses);
    assertEquals(3, crops.size());
    assertEquals(3, srcs.size());
  }
}
