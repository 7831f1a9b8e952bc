/*
 * Grid collage screen that differs from its base only in naming the share screen as the place its
 * result goes.
 */
package prinetro.photoeditor.pic.grid.effect.ui;

import prinetro.photoeditor.pic.grid.effect.libgrid.ui.PicGridBaseAcy;

/**
 * The Grid Activity
 */
public class PicAcyGrid extends PicGridBaseAcy {

    @Override
    protected Class getResultActivityClass() {
        return PicAcyShare.class;
    }
}
