package config;

/**
 * Timing of the charger link.
 */
public class BleTiming {
    /**
     * Pause in ms before the phone answers the charger's identity request.
     */
    public static final int baseDelay = 500;
}
