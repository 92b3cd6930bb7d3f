/*
 * Runs the detector as a JUnit test under Robolectric. It sets the timeout, threshold, rotation,
 * security callback and score listener from system properties, then decodes each comma-separated
 * file and feeds it to the detector, either as a Bitmap or as grey NV21 bytes. Every status, tip
 * and score is printed. The rects and the detect callback are set once, from the first decoded
 * frame's size.
 */
package com.baidu.liantian.example;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.main.facesdk.model.BDFaceImageInstance;
import com.baidu.liantian.face.FaceLivenessDetector;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The project's start: plays the face platform's part and feeds the detector image files as
 * frames. mvn -q test -Dtest=LivenessExample -Dframes=a.png,b.png,... [-Dthreshold=0.5]
 * [-Dnv21=true] [-Dcheck=false] [-DtimeDetectModule=ms]; a frame named reset starts a new
 * session.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessExample {
  @Test
  public void run() {
    FaceLivenessDetector detector = new FaceLivenessDetector(RuntimeEnvironment.getApplication());
    detector.config = new FaceConfig();
    // Long.getLong uses 15000 ms when the property is absent or not a number.
    detector.config.setTimeDetectModule(Long.getLong("timeDetectModule", 15000L));
    detector.a(Float.parseFloat(System.getProperty("threshold", "0.5")));
    // Camera rotation 0, so frames reach detection unturned.
    detector.a(0);
    detector.a(faces -> System.out.println("  security callback: " + (faces == null ? 0 : faces.length) + " face(s)"));
    detector.livenessListener = score -> System.out.println("  score: " + score);
    // Only the exact text false turns the repeated-status hold off; any other value leaves it on.
    if ("false".equals(System.getProperty("check"))) {
      detector.a(false);
    }
    Rect rect = null;
    // Without a frames property, splitting the empty string yields one empty name.
    for (String frame : System.getProperty("frames", "").split(",")) {
      if (frame.equals("reset")) {
        System.out.println("reset: new session");
        // The continue matters because the reset entry is a command, not a file to decode.
        detector.a();
        continue;
      }
      Bitmap bitmap = BitmapFactory.decodeFile(frame);
      if (bitmap == null) {
        throw new IllegalArgumentException("not an image: " + frame);
      }
      // Both the preview and detect rects cover the whole first frame, so later frames are
      // expected to share its size.
      if (rect == null) {
        rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        detector.a(null, null, rect, rect, (status, tip, crops, srcs, index) ->
            System.out.println("  status: " + status + " \"" + tip + "\" crops=" + describe(crops) + " srcs=" + describe(srcs)));
      }
      System.out.println("frame " + frame);
      // Boolean.getBoolean is true only when the property reads true, ignoring case.
      if (Boolean.getBoolean("nv21")) {
        // NV21 of the same size: Y is the pixel's grey, chroma neutral.
        byte[] grey = new BDFaceImageInstance(bitmap).data;
        // The length times 3/2 leaves room for the chroma half; for example, 100x100 gives 10000 Y
        // bytes plus 5000 chroma bytes.
        byte[] nv21 = Arrays.copyOf(grey, grey.length * 3 / 2);
        Arrays.fill(nv21, grey.length, nv21.length, (byte) 128);
        detector.a(nv21);
      } else {
        detector.a(bitmap);
      }
    }
  }

  /**
   * Returns 0 for a null or empty map; otherwise the count plus the Base64 length of the first
   * value in the map's iteration order.
   */
  private static String describe(HashMap<String, ImageInfo> images) {
    if (images == null || images.isEmpty()) {
      return "0";
    }
    return images.size() + " (first Base64 length " + images.values().iterator().next().getBase64().length() + ")";
  }
}
