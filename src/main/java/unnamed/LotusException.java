package unnamed;

/**
 * Error container for Lotus API (domino object stuff)
 */
public class LotusException extends Exception {

    private final static ServiceConstants codes = new ServiceConstants();

    public LotusException() {
        super("Unspecified Lotus exception");
    }

    public LotusException(String msg) {
        super(msg);
    }

    final static ServiceConstants getCodes() {
        return codes;
    }

}
