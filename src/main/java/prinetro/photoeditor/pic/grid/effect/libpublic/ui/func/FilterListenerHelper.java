/*
 * Holds two static methods that take a filter listener, a filter resource and a progress value;
 * being abstract, the class cannot be instantiated directly.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import resource.FilterRes;

public abstract class FilterListenerHelper {

    public static void onFilterStart(FilterFuncView.OnFilterListener listener, FilterRes filterRes, int progress) {
    }

    public static void onFilterEnd(FilterFuncView.OnFilterListener listener, FilterRes filterRes, int progress) {
    }
}
