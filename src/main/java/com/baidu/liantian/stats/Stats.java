package com.baidu.liantian.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The in-memory record of one detection session: device info, times and reported statuses. */
public final class Stats {
  private static Map<String, Object> info = new HashMap<>();
  private static Map<String, Object> values = new HashMap<>();
  private static List<String> statuses = new ArrayList<>();

  private Stats() {
  }

  /** Starts a new session record. */
  public static synchronized void init() {
    info = new HashMap<>();
    values = new HashMap<>();
    statuses = new ArrayList<>();
  }

  public static synchronized void putInfo(String key, Object value) {
    info.put(key, value);
  }

  public static synchronized void putValue(String key, Object value) {
    values.put(key, value);
  }

  public static synchronized void addStatus(String status) {
    statuses.add(status);
  }
}
