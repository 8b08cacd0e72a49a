/*
 * AppException subtype that carries an optional message and adds no state of its own.
 */
package unnamed;

public class ProfileException extends AppException
{
  public ProfileException()
  {
  }

  public ProfileException(String s)
  {
    super(s);
  }
}
