package unnamed;

import java.util.Vector;

public class ItemVector
{
  private Vector items = new Vector(5);
}
