package com.pelnevex;

public class HMM_api {

    private static final int MAGICNUMBER_PM = 0xA2E9324C;

    /**
     * Inverse of HMM_serialEncodePM: the same steps in reverse order, each undoing itself. Only
     * the low 32 bits of the input are used.
     */
    public static long HMM_serialDecodePM (long encodedSerial) {
        //move decoding:
        //get inverted
        //swap bytes 3-2 and 1-0
        //xor with magic number

        int serial = (int)encodedSerial;
        serial = ~serial;
        serial = ( ( (serial << 8) & 0xFF000000) | ( (serial >> 8) & 0x00FF0000) |
                      (  ( (serial >> 8) & 0x000000FF) | (  (serial << 8) & 0x0000FF00) ) );

        //xor with magic
        serial ^= MAGICNUMBER_PM;

        // Widening keeps the int's sign, so the mask returns it as unsigned, e.g. -1 becomes
        // 4294967295.
        return serial & 0xFFFFFFFFL; //get only first 4 bytes
    }

    public static long HMM_serialEncodePM (long serial) {
        //move encoding:
        //xor with magic number
        //swap bytes 3-2 and 1-0
        //get inverted

        int encodedSerialHmm = (int)serial;

        //xor with magic number
        encodedSerialHmm ^= MAGICNUMBER_PM;

        //swap bytes 3-2 and 1-0
        encodedSerialHmm = (
                            ( (encodedSerialHmm << 8) & 0xFF000000) | //2 to 3
                            ( (encodedSerialHmm >> 8) & 0x00FF0000) | //3 to 2
                            ( (encodedSerialHmm >> 8) & 0x000000FF) | //1 to 0
                            ( (encodedSerialHmm << 8) & 0x0000FF00)   //0 to 1
                        );

        //get inverted
        encodedSerialHmm = ~encodedSerialHmm;

        return encodedSerialHmm & 0xFFFFFFFFL; //get only first 4 bytes
    }

}
