/*
 * Loads a native library once, when the class is initialized, and offers a factory that builds a
 * TimeZoneInfo. The factory throws NativeLibException when isLoaded reports false.
 */
package unnamed;

public abstract class LotusJniLoader
{
  static
  {
    try
    {
      java.lang.System.loadLibrary("LotusJNI");
    }
    catch (SecurityException e)
    {
      java.lang.System.err.println("[SecurityException] Unable to load LotusJNI.dll or LotusJNI.so");
      // Rethrowing after the stderr message makes class initialization fail rather than leave a
      // class with no native code.
      throw e;
    }
    catch (UnsatisfiedLinkError e)
    {
      java.lang.System.err.println("[UnsatisfiedLinkError] Unable to load LotusJNI.dll or LotusJNI.so");
      throw e;
    }
  }

  public abstract String getLibraryVersion();

  protected static native String pd();

  protected native String dd();

  public static final LotusJniLoader create() throws NativeLibException
  {
    // The instance is built before the check, so a failed check throws and the instance is
    // dropped.
    LotusJniLoader loader = new TimeZoneInfo();

    if (!isLoaded())
    {
      throw new NativeLibException();
    }

    return loader;
  }

  public static final boolean isLoaded()
  {
    return !"".equals(pd());
  }
}
