package resinit;

/**
 * Makes the effect lists (filters, glitches, leaks, stickers, backgrounds) ready before the editors
 * build their panels. They are built in code by repository.FilterRepository.init when the app
 * starts, so nothing is left to load here; calling it again is harmless.
 */
public class ResInitializer {
    public static void init() {
    }
}
