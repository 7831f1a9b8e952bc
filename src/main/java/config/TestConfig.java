package config;

/** Build switch: true shows a "Test Mode" toast at start and turns on debug logging. */
public class TestConfig {
    public static final boolean isTestMode = false;
}
