/*
 * A static hook that accepts an edit listener but stores nothing.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui;

public abstract class EditListenerRegistry {
    public static void registerEditListener(SinglePhotoEditView.EditActionListener listener) {

    }
}
