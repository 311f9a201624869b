/*
 * Priority thread pool built on base class f, with four as the first size argument and a
 * PriorityBlockingQueue as its queue. Each submitted task is wrapped in e.c, which carries a
 * priority value, a direction flag and a sequence number from a shared counter. e.b supplies
 * preset levels, and a null level means e.b.a. A shared pool comes from holder e.a, and
 * a(Comparable) lifts matching queued tasks to the e.b.b level.
 */
package com.tencent.download.a.b;

import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class e extends f {
  static final class c<T>
    implements f.a<T>, Comparable
  {
    /**
     * Shared counter across all entries; a larger sequence number means a later submission or a
     * later reprioritisation.
     */
    private static final AtomicLong a = new AtomicLong(0L);
    private boolean d;
    private int c;
    private long e;
    private final f.a<T> b;

    public c(f.a<T> task, int priority, boolean ascending)
    {
      this.b = task;
      this.c = priority;
      this.d = ascending;
      this.e = a.getAndIncrement();
    }

    @Override
    public final T a(f.b arg)
    {
      // Append the wrapped task's class to the worker thread name
      try
      {
        String name = Thread.currentThread().getName();
        // If " sub:" is absent, indexOf gives -1, so the prefix is the first four characters; a
        // shorter name throws and the name stays unchanged.
        String prefix = name.substring(0, name.indexOf(" sub:") + 5);
        Thread.currentThread().setName(prefix + this.b.getClass().toString());
      }
      catch (Exception ignored)
      {
      }
      return this.b.a(arg);
    }

    public final void a()
    {
      // Gives the entry a fresh, largest sequence number, so it counts as the newest among equal
      // priorities.
      this.e = a.getAndIncrement();
    }

    // Higher priority sorts first; equal priorities are ordered by sequence, reversed unless ascending
    @Override
    public final int compareTo(Object other)
    {
      e.c that = (e.c) other;
      int result = -1;
      // Example: priority 1 against 0 keeps -1, so priority 1 is taken first; with both at 0 and
      // ascending, sequence 3 against 5 gives -1, so the older task runs first.
      if (this.c <= that.c)
      {
        if (this.c < that.c)
          result = 1;
        else
        {
          if (this.e >= that.e)
            result = this.e > that.e ? 1 : 0;
          if (!this.d)
            result = -result;
        }
      }
      return result;
    }
  }

  static final class a
  {
    public static final e a = new e();
  }

  public static final class b
  {
    public static final e.b a;
    public static final e.b b;
    public final int c;
    public final boolean d;

    private b(int value, boolean ascending)
    {
      this.c = value;
      this.d = ascending;
    }

    static
    {
      // Only a (0, ascending) and b (1, not ascending) are kept as named levels.
      new e.b(-1, true);
      a = new e.b(0, true);
      b = new e.b(1, false);
    }
  }

  public e(String name, int size)
  {
    super(name, 4, size, new PriorityBlockingQueue());
  }

  public e()
  {
    this("priority-thread-pool", 4);
  }

  public static e a()
  {
    // The holder class creates the shared pool when it is first accessed.
    return e.a.a;
  }

  public final <T> com.tencent.download.a.b.a<T> a(f.a<T> task, com.tencent.download.a.b.b<T> callback, e.b priority)
  {
    if (priority == null)
      priority = e.b.a;
    return super.a(new e.c(task, priority.c, priority.d), callback);
  }

  public final <T> boolean a(Comparable<f.a<T>> comparable)
  {
    // This cast holds only because the constructor passes a PriorityBlockingQueue.
    PriorityBlockingQueue<Runnable> queue = (PriorityBlockingQueue) this.c_3;
    boolean found = false;
    Iterator<Runnable> iterator = queue.iterator();
    while (iterator.hasNext())
    {
      Runnable runnable = iterator.next();
      if (runnable != null)
      {
        // Each queued runnable is expected to be an f.d whose e() returns the e.c wrapper.
        e.c entry = (e.c) ((f.d) runnable).e();
        // The entry is removed before changing its fields, because a priority queue places an
        // element only when it is inserted; editing it in place would not reorder it.
        if ((entry != null) && (comparable.compareTo(entry.b) == 0) && (queue.remove(runnable)))
        {
          found = true;
          entry.a();
          // With level 1 and descending order, the re-added task goes ahead of level-0 tasks, and
          // among level-1 descending tasks the newest sequence runs first.
          entry.d = false;
          entry.c = e.b.b.c;
          queue.add(runnable);
        }
      }
    }
    return found;
  }

  @Override
  public final <T> com.tencent.download.a.b.a<T> a(f.a<T> task)
  {
    return a(task, null, null);
  }

  @Override
  public final <T> com.tencent.download.a.b.a<T> a(f.a<T> task, com.tencent.download.a.b.b<T> callback)
  {
    return a(task, callback, null);
  }
}
