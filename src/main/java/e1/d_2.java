package e1;

import O0.h_2;

import R0.v_2;

import java.nio.ByteBuffer;

public class d_2 implements e_2 {

    @Override
    public v_2 a(v_2 toTranscode, h_2 options) {
        // Throws ClassCastException for any resource that is not a d1.c_2. Options are ignored.
        d1.c_2 gifData = (d1.c_2) toTranscode.get();
        ByteBuffer byteBuffer = gifData.c();
        return new a1.b_2(m1.a_2.c(byteBuffer));
    }
}
