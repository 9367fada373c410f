package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.cyvevel.sync1.R;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Mode 1 builds a QR segment list and picks a version; mode 0 runs startup initializers.
 */
public final class AppInitializer {
  public static final Object lock = new Object();
  public final Object context;
  public final Object pending;
  public final int mode;
  public final Object values;

  public static volatile AppInitializer instance;

  public AppInitializer(QrEncoderState highLevelEncoder, Version version, EncodeEdge lastEdge) {
    mode = 1;
    int lowerLimit = 1;
    context = highLevelEncoder;
    values = new ArrayList();
    int firstIndex = 0;
    EncodeEdge edge = lastEdge;
    int length = 0;
    boolean containsEci = false;
    Mode eci;
    // Walks the edge chain backwards, so segments are inserted at index 0 to end in forward order.
    while (true) {
      eci = Mode.ECI;
      if (edge == null) {
        break;
      }
      int charsetIndex = edge.charsetEncoderIndex;
      length += edge.characterLength;
      EncodeEdge previous = edge.previous;
      Mode edgeMode = edge.mode;
      // A charset switch, or a leading byte segment with a non-default charset, needs an ECI
      // segment before it.
      boolean needsEci = (edgeMode == Mode.BYTE && previous == null && charsetIndex != 0)
          || (previous != null && charsetIndex != previous.charsetEncoderIndex);
      if (needsEci) {
        containsEci = true;
      }
      // A new segment starts on a mode change or charset switch; accumulated length resets
      // afterwards.
      if (previous == null || previous.mode != edgeMode || needsEci) {
        ((ArrayList) this.values).add(0, new SegmentNode(this, edgeMode, edge.fromPosition, charsetIndex, length));
        length = 0;
      }
      if (needsEci) {
        ((ArrayList) this.values).add(0, new SegmentNode(this, eci, edge.fromPosition, edge.charsetEncoderIndex, 0));
      }
      edge = previous;
    }
    boolean gs1 = highLevelEncoder.gs1;
    int errorCorrectionLevel = highLevelEncoder.errorCorrectionLevel;
    // With GS1, FNC1 must come first, but after a leading ECI if one exists.
    if (gs1) {
      SegmentNode first = (SegmentNode) ((ArrayList) this.values).get(0);
      if (first != null && first.mode != eci && containsEci) {
        ((ArrayList) this.values).add(0, new SegmentNode(this, eci, 0, 0, 0));
      }
      SegmentNode head = (SegmentNode) ((ArrayList) this.values).get(0);
      ((ArrayList) this.values)
          .add(
              (head.mode == eci ? 1 : firstIndex),
              new SegmentNode(this, Mode.FNC1_FIRST_POSITION, 0, 0, 0));
    }
    int versionNumber = version.getVersionNumber();
    int upperLimit = 26;
    // Version ranges: 1..9, 10..26, 27..40
    int sizeClass = IntUtils.decrement(
        versionNumber <= 9 ? 1 : versionNumber <= 26 ? 2 : 3);
    if (sizeClass != 0) {
      if (sizeClass != 1) {
        lowerLimit = 27;
        upperLimit = 40;
      } else {
        lowerLimit = 10;
      }
    } else {
      upperLimit = 9;
    }
    int bits = measureLength(version);
    // First grows the version until the bits fit, then shrinks while the smaller one still fits.
    for (; versionNumber < upperLimit
        && !QrFitChecker.willFit(bits, Version.getVersionForNumber(versionNumber), errorCorrectionLevel); versionNumber++)
      ;
    while (versionNumber > lowerLimit
        && QrFitChecker.willFit(bits, Version.getVersionForNumber(versionNumber - 1), errorCorrectionLevel)) {
      versionNumber--;
    }
    this.pending = Version.getVersionForNumber(versionNumber);
  }

  /**
   * Only bundle keys whose value equals the startup marker and that are initializer classes get
   * run.
   */
  public void discoverComponents(Bundle bundle) {
    final HashSet hashSet = (HashSet) pending;
    String string = ((Context) context).getString(R.string.androidx_startup);
    if (bundle != null) {
      try {
        HashSet initializing = new HashSet();
        for (String key : bundle.keySet()) {
          if (string.equals(bundle.getString(key, null))) {
            Class<?> cls = Class.forName(key);
            if (ProfileInstallerInitializer.class.isAssignableFrom(cls)) {
              hashSet.add(cls);
            }
          }
        }
        for (Class component : (HashSet<Class>) hashSet) {
          initializeComponent(component, initializing);
        }
      } catch (ClassNotFoundException e) {
        throw new WrappedRuntimeException(e);
      }
    }
  }

  /**
   * Depth-first initialization; the set holds classes in progress to detect cycles, the map holds
   * finished ones.
   */
  public void initializeComponent(Class cls, final HashSet set) {
    HashMap hashMap = (HashMap) values;
    boolean isTraceEnabled;
    // Before API 29 trace state is read by reflection; lookup failures mean tracing off, invoked
    // exceptions are rethrown.
    if (Build.VERSION.SDK_INT >= 29) {
      isTraceEnabled = TraceUtils.isTraceEnabled();
    } else {
      try {
        if (BaseTask.isTagEnabledMethod == null) {
          BaseTask.traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
          Class longType = Long.TYPE;
          Class[] parameterTypes = {longType};
          BaseTask.isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", parameterTypes);
        }
        isTraceEnabled =
            ((Boolean) BaseTask.isTagEnabledMethod.invoke(null, BaseTask.traceTag))
                .booleanValue();
      } catch (Exception e) {
        if (!(e instanceof InvocationTargetException)) {
          Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
          isTraceEnabled = false;
        } else {
          Throwable cause = e.getCause();
          if (!(cause instanceof RuntimeException)) {
            throw new RuntimeException(cause);
          }
          throw ((RuntimeException) cause);
        }
      }
    }
    try {
      if (isTraceEnabled) {
        String simpleName = cls.getSimpleName();
        // Trace section names are cut to 127 characters.
        Trace.beginSection(simpleName.length() > 127 ? simpleName.substring(0, 127) : simpleName);
      }
      if (set.contains(cls)) {
        String name = cls.getName();
        throw new IllegalStateException("Cannot initialize " + name + ". Cycle detected.");
      }
      if (!hashMap.containsKey(cls)) {
        set.add(cls);
        try {
          ProfileInstallerInitializer initializer =
              (ProfileInstallerInitializer) cls.getDeclaredConstructor(new Class[0]).newInstance(null);
          List emptyList =
              Collections
                  .EMPTY_LIST;
          if (!emptyList.isEmpty()) {
            Iterator it = emptyList.iterator();
            while (it.hasNext()) {
              Class dependency = (Class) it.next();
              if (!hashMap.containsKey(dependency)) {
                initializeComponent(dependency, set);
              }
            }
          }
          Context applicationContext = ((Context) context).getApplicationContext();
          FrameScheduler.postFrameCallback(new InstallFrameCallback(initializer, applicationContext));
          ProtectedPayloadLoader result = new ProtectedPayloadLoader(6);
          // Removed from the in-progress set only after success, so a failure leaves it marked.
          set.remove(cls);
          hashMap.put(cls, result);
        } catch (Throwable th) {
          throw new WrappedRuntimeException(th);
        }
      } else {
        hashMap.get(cls);
      }
    } finally {
      Trace.endSection();
    }
  }

  /**
   * Sum of mode header, count indicator and payload bits over all segments.
   */
  public int measureLength(Version version) {
    Iterator it = ((ArrayList) values).iterator();
    Mode nodeMode;
    int total = 0;
    while (it.hasNext()) {
      SegmentNode node = (SegmentNode) it.next();
      int characterLength = node.characterLength;
      nodeMode = node.mode;
      int countBits = nodeMode.getCharacterCountBits(version);
      int extra = 4;
      int bits = countBits + 4;
      switch (nodeMode.ordinal()) {
        case 1:

          // Three digits cost 10 bits, a leftover 1 or 2 digits cost 4 or 7; eight digits give 20
          // + 7 = 27.
          int groupBits = (characterLength / 3) * 10;
          int remainder = characterLength % 3;
          if (remainder != 1) {
            extra = remainder == 2 ? 7 : 0;
          }
          bits += extra + groupBits;
          break;
        case 2:

          // Two characters cost 11 bits, a leftover one costs 6; five give 22 + 6 = 28.
          int pairBits = (characterLength / 2) * 11;
          bits += pairBits;
          if (characterLength % 2 == 1) {
            extra = 6;
          } else {
            extra = 0;
          }
          bits += extra;
          break;
        case 3:
        default:
          break;
        case 4:
          bits += node.getCharacterCountIndicator() * 8;
          break;
        case 5:
          // This mode always costs its count bits plus 12, regardless of length.
          bits = countBits + 12;
          break;
        case 6:
          bits += characterLength * 13;
          break;
      }
      total += bits;
    }
    return total;
  }

  @Override
  public String toString() {
    switch (this.mode) {
      case 1:

        StringBuilder sb = new StringBuilder();
        Iterator it = ((ArrayList) values).iterator();
        boolean appended = false;
        while (it.hasNext()) {
          SegmentNode node = (SegmentNode) it.next();
          if (appended) {
            sb.append(",");
          }
          sb.append(node.toString());
          appended = true;
        }
        return sb.toString();
      default:
        return super.toString();
    }
  }

  public AppInitializer(Context context) {
    mode = 0;
    // Keeps the application context so the instance outlives any activity passed in.
    context = context.getApplicationContext();
    this.context = context;
    pending = new HashSet();
    values = new HashMap();
  }
}
