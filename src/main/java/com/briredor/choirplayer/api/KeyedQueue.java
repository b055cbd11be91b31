/*
 * Groups pending objects, such as callbacks waiting on the same request, under a string key. The
 * first caller for a key can start the work, and all waiters can later be answered together. Both
 * methods lock the same monitor, so an entry is never added to a list after takeAll has removed
 * that list.
 */
package com.briredor.choirplayer.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyedQueue {
  private final String lock = "sync";
  private HashMap<String, List<Object>> queues = new HashMap<>();

  // Returns true if this is the first pending entry for the key
  protected boolean enqueue(String key, Object obj) {
    synchronized (lock) {
      if (queues.containsKey(key)) {
        List<Object> queue = queues.get(key);
        queue.add(obj);
      } else {
        List<Object> queue = new ArrayList<>();
        queue.add(obj);
        this.queues.put(key, queue);
        return true;
      }
    }
    return false;
  }

  /**
   * Removes and returns every entry for the key, or an empty list when there are none, so callers
   * can loop without a null check.
   */
  protected List<Object> takeAll(String key) {
    List<Object> ret;
    synchronized (lock) {
      if (queues.containsKey(key)) {
        ret = queues.get(key);
        queues.remove(key);
      } else {
        ret = new ArrayList<>();
      }
      if (ret == null) {
        ret = new ArrayList<>();
      }
    }
    return ret;
  }
}
