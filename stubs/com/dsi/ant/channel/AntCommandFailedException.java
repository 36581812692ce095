package com.dsi.ant.channel;

/** Stand-in for the ANT SDK's AntCommandFailedException: the radio refused a command. */
public class AntCommandFailedException extends Exception {
}
