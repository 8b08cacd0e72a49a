/*
 * Holds a retention policy as a unit and a count, defaulting to 7 "DAYS", together with lists of
 * marks and settings. equals compares only unit and count, so two policies with different settings
 * are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;

public class Retention
{
  private Comparator comparator = new RetentionComparator(this);

  private String unit;

  private int count;

  private ArrayList marks;

  private ArrayList settings;

  public Retention()
  {
    this("DAYS", 7);
  }

  public Retention(String unit, int count)
  {
    // Fresh lists, each with room for one element.
    this(unit, count, new ArrayList(1), new ArrayList(1));
  }

  public Retention(String unit, int count, ArrayList marks, ArrayList settings)
  {
    this.unit = unit;
    this.count = count;
    this.marks = marks;
    this.settings = settings;
  }

  public final String getUnit()
  {
    return unit;
  }

  public final int getCount()
  {
    return count;
  }

  public final boolean equals(Object o)
  {
    if (o == null) return false;
    if ( !(o instanceof Retention)) return false;

    Retention compareTo = (Retention)o;
    return this.unit.equals(compareTo.getUnit()) && this.count == compareTo.getCount();
  }

  public final String toString()
  {
    // Always this constant text, whatever the fields hold.
    return "Retention";
  }

  public final void setSettings(ArrayList settings)
  {
    this.settings = settings;
  }

  public final ArrayList getSettings()
  {
    return this.settings;
  }
}
