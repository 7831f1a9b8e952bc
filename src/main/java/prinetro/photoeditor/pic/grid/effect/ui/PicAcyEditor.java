/*
 * Photo editor screen that differs from its base only in naming the share screen as the place its
 * result goes.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import prinetro.photoeditor.pic.grid.effect.libsquare.ui.PicAcyEditorBase;

/**
 * The Photo Edit Activity
 */
public class PicAcyEditor extends PicAcyEditorBase {

    @Override
    protected Class getResultActivityClass() {
        return PicAcyShare.class;
    }
}
