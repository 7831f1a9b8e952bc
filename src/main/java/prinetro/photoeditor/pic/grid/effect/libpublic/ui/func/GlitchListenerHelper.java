/*
 * Static hooks that take a glitch listener, a leak or glitch effect and a progress value; neither
 * method body does anything.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.func;

import resource.FilterOption;
import resource.LeakRes;

public abstract class GlitchListenerHelper {

    public static void onLeakStart(GlitchFunc.OnGlitchListener listener, LeakRes leakRes, int progress) {
    }

    public static void onGlitchStart(GlitchFunc.OnGlitchListener listener, FilterOption glitchRes, int progress) {
    }
}
