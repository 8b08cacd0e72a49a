package unnamed;

import java.util.ArrayList;

/**
 * A retention setting: its ID, name, overlap flag and its items (BackupSchedule).
 */
public class ItemVector
{
  /**
   * Items keep insertion order. getItems returns this list itself, so changes made through it
   * change the setting.
   */
  private ArrayList items = new ArrayList(5);

  // the ID of the setting
  private long id;

  private String name;

  // the overlap sensitive flag
  private boolean overlapSensitive;

  public final void setId(long id)
  {
    this.id = id;
  }

  public final long getId()
  {
    return id;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final String getName()
  {
    return name;
  }

  public final void setOverlapSensitive(boolean overlapSensitive)
  {
    this.overlapSensitive = overlapSensitive;
  }

  public final boolean isOverlapSensitive()
  {
    return overlapSensitive;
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
