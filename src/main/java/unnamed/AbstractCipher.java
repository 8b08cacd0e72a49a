/*
 * Holds the state a cipher subclass works with: mode, block size, an underlying block cipher and a
 * parameter spec, the last two starting null. Each instance also resolves four parameter-spec
 * classes by name.
 */
package unnamed;

public abstract class AbstractCipher extends AbstractMarker
{
  static Class ivSpecClass;

  static Class pbeSpecClass;

  static Class rc2SpecClass;

  static Class rc5SpecClass;

  /**
   * Each entry reuses its cached static Class if one is set, otherwise it loads the class through
   * loadClass and caches it, so a missing class makes construction fail with NoClassDefFoundError.
   */
  private Class[] paramClasses = {
    ivSpecClass == null ? (ivSpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.IvParameterSpec")) : ivSpecClass,
    pbeSpecClass == null ? (pbeSpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.PBEParameterSpec")) : pbeSpecClass,
    rc2SpecClass == null ? (rc2SpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.RC2ParameterSpec")) : rc2SpecClass,
    rc5SpecClass == null ? (rc5SpecClass = loadClass("com.ahsay.afc.crypto.lite.javax.crypto.spec.RC5ParameterSpec")) : rc5SpecClass
  };

  
  protected int mode = 2;

  protected int blockSize = 1;

  protected BlockCipher cipher = null;

  protected java.security.spec.AlgorithmParameterSpec spec = null;

  protected AbstractCipher()
  {
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe)
    {
      // The checked exception is rethrown as an Error carrying the same message, so the field
      // initializer needs no throws clause.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
