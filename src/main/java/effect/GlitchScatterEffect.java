package effect;

import filter.EffectLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Blur type 5: horizontal bands shifted sideways. The data lists one shift per band (a fraction of
 * the width at full intensity; lines starting with # are comments). Empty data changes nothing.
 */
public class GlitchScatterEffect extends EffectLayer {
    private final List<Float> shifts = new ArrayList<>();

    public GlitchScatterEffect(String data) {
        for (String line : data.split("\n")) {
            if (!line.trim().startsWith("#")) {
                for (String token : line.trim().split("\\s+")) {
                    try {
                        shifts.add(Float.parseFloat(token));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void filter(int[] px, int w, int h) {
        if (shifts.isEmpty()) {
            return;
        }
        int[] src = px.clone();
        for (int y = 0; y < h; y++) {
            int d = Math.round(shifts.get(y * shifts.size() / h) * intensity * w * 0.2f);
            for (int x = 0; x < w; x++) {
                px[y * w + x] = src[y * w + Math.floorMod(x - d, w)];
            }
        }
    }
}
