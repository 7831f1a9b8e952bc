package util;

public final class ProgressMapper {
    private ProgressMapper() {
    }

    /** Maps a 0..100 bar position onto min..max, e.g. 50 on -1..1 gives 0. */
    public static float mapProgress(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }
}
