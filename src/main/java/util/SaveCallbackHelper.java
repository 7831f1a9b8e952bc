package util;

/**
 * Abstract and holding only static methods: the default progress handling of a save callback,
 * which ignores progress.
 */
public abstract class SaveCallbackHelper {
    public static void onProgress(ImageSaver.SaveCallback callback, int progress) {
    }
}
