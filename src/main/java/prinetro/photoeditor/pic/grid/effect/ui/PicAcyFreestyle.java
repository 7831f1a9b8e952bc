/*
 * Freestyle collage screen that differs from its base only in naming the share screen as the place
 * its result goes.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import prinetro.photoeditor.pic.grid.effect.libfreestyle.ui.PicAcyFreestyleBase;

/**
 * The Freestyle Activity
 */
public class PicAcyFreestyle extends PicAcyFreestyleBase {

    @Override
    protected Class getResultActivityClass() {
        return PicAcyShare.class;
    }
}
