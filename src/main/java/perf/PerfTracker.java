package perf;

/** Start mark of the editor's image preparation; no end is ever taken, so nothing is kept. */
public final class PerfTracker {
    private PerfTracker() {
    }

    public static void begin() {
    }
}
