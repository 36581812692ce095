/*
 * Checks that HMM_api's serial encoding and decoding undo each other for a serial above 2^31, in
 * both directions.
 */
package com.pelnevex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HMM_apiTest {

    @Test
    public void encodeAndDecodeAreInverseOnSerialsOf2Pow31OrMore() {
        long serial = 2882343476L;
        long encoded = HMM_api.HMM_serialEncodePM(serial);

        assertEquals(serial, HMM_api.HMM_serialDecodePM(encoded));
        assertEquals(encoded, HMM_api.HMM_serialEncodePM(HMM_api.HMM_serialDecodePM(encoded)));
    }
}
