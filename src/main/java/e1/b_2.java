package e1;

import R0.v_2;

import O0.h_2;

import Z0.s_2;

import android.content.res.Resources;

import m1.j_2;

/**
 * Passes every resource to s_2.f with the Resources given at construction. Options are ignored.
 */
public class b_2 implements e_2 {

    private final Resources resources;

    public b_2(Resources resources) {
        this.resources = j_2.d(resources);
    }

    @Override
    public v_2 a(v_2 toTranscode, h_2 options) {
        return s_2.f(resources, toTranscode);
    }
}
