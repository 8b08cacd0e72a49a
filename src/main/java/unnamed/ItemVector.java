package unnamed;

import java.util.ArrayList;

/**
 * A retention setting: its ID (time), name, overlap flag and its items (BackupSchedule).
 */
public class ItemVector
{
  private ArrayList items = new ArrayList(5);

  // the ID of the setting
  private long time;

  private String name;

  // the overlap sensitive flag
  private boolean enabled;

  public final void setTime(long time)
  {
    this.time = time;
  }

  public final long getTime()
  {
    return time;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final String getName()
  {
    return name;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final boolean isEnabled()
  {
    return enabled;
  }

  public final void addItem(Object item)
  {
    items.add(item);
  }

  public final ArrayList getItems()
  {
    return items;
  }
}
