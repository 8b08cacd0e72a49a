package unnamed;

/**
 * Holds a value.
 */
public interface Holder
{

  /**
   * Sets the value held by this container.
   */
  void setValue(Object value);


  /**
   * Gets the value held by this container.
   */
  Object getValue();


  /**
   * Whether this container holds a value.
   */
  boolean hasValue();
}
