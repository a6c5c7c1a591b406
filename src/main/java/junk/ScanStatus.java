/*
 * Single-file junk that adds an install status for its package, starting at -1 (unknown).
 */
package junk;

/**
 * A file junk item that carries the install status of the package it holds: -1 unknown,
 * 0 installed and current, 1 not installed, 2 an update over the installed version.
 */
public abstract class ScanStatus extends SingleFileJunk {
    public int updateStatus = -1;
}
