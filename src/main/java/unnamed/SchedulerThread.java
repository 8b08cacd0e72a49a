/*
 * Background thread that keeps a Scheduler in step with its profile. It reloads the scheduler once
 * at start, then waits up to 5 seconds on the scheduler's latch per pass until isStopped is true,
 * each pass taking at most one of three actions: a full reload after a long pause, a profile
 * refresh from the server, or a reload from the local file when it has changed. Errors are logged
 * and the loop goes on.
 */
package unnamed;

import java.io.IOException;

class SchedulerThread extends Thread
{
  private final Scheduler scheduler;

  SchedulerThread(Scheduler scheduler, String name)
  {
    super(name);

    this.scheduler = scheduler;
  }

  public final void run()
  {
    String threadName = Thread.currentThread().getName();

    try
    {
      Scheduler.reload(scheduler);
    }
    catch (Exception e)
    {
      Scheduler.getLogger(scheduler).error(new IOException(threadName + " Cannot reload profile. Reason=" + e.getMessage()));
    }

    // 0 makes the first eligible pass load from the server at once.
    long lastLoadProfileTime = 0;

    while (true)
    {
      long nowTime = System.currentTimeMillis();

      // Wait 5 sec before continue
      Scheduler.getLatch(scheduler).awaitMillis(5000L);

      if (Scheduler.isStopped(scheduler)) return;

      // Check Scheduling Profile Modification Time
      long profileModifyTime = System.currentTimeMillis() - Scheduler.getProfile(scheduler).getFileTime();

      try
      {
        // nowTime was taken before the wait of up to 5 seconds, so more than 50,000 ms elapsed
        // means the process was held up and the whole scheduler is reloaded.
        if (System.currentTimeMillis() - nowTime > 50000L)  // waiting took more than 50 sec: system has been idled
        {
          Scheduler.getLogger(scheduler).info(threadName + " System has been idled. Reloading scheduler ...");

          Scheduler.reload(scheduler);

          Scheduler.getLogger(scheduler).info(threadName + " Scheduler reloaded.");
        }
        // If the profile is NOT modified in the last hour and the last server load is more than 5 minutes ago
        else if (profileModifyTime > 3600000L &&
                 (System.currentTimeMillis() - lastLoadProfileTime) > 300000L)
        {
          // Set before loading, so a failed server load is also retried only after 300,000 ms;
          // this branch needs the profile file to be over 3,600,000 ms old, which a missing file
          // (time 0) always is.
          lastLoadProfileTime = System.currentTimeMillis();

          Scheduler.getLogger(scheduler).info(threadName + " Loading profile from server ...");

          Scheduler.getProfile(scheduler).loadFromServer();

          // Re-Load Scheduler if profile is loaded
          Scheduler.reload(scheduler);

          Scheduler.getLogger(scheduler).info(threadName + " Loaded profile from server.");
        }
        else if (Scheduler.getProfile(scheduler).isModified())
        {
          Scheduler.getLogger(scheduler).info(threadName + " Configuration file updated. Loading ...");

          Scheduler.getProfile(scheduler).loadFromLocal();

          Scheduler.getLogger(scheduler).info(threadName + " Configuration file loaded.");

          // Re-Load Scheduler if profile is loaded
          Scheduler.reload(scheduler);
        }
      }
      catch (Exception e)
      {
        // The message adds host and username when the configuration is available.
        String errormsg = threadName + " Cannot reload profile.";

        ConfigManager projectInfo = Scheduler.getProjectInfo(scheduler);

        if (projectInfo == null)
        {
          errormsg += " Reason=ProjectInfo is null";
        }
        else
        {
          ConnectionSettings config = projectInfo.getSystemConfig();

          if (config == null)
          {
            errormsg += " Reason=ConfigurationFile is null";
          }
          else
          {
            errormsg += " Reason=" + e.getMessage()
                      + " Host=" + config.getHost()
                      + " Username=" + config.getUsername();
          }
        }

        IOException e1 = new IOException(errormsg);
        Scheduler.getLogger(scheduler).error(e1);
      }
    }
  }
}
