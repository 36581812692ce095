/*
 * Holds one timestamped step count; AntHmm.sendRecord forwards it to JS.
 */
package com.pelnevex;

public class MoveRecord {
    public long Timestamp;
    public int Steps;
}
