// Stand-in for the Zebra printer SDK, which no registry serves: it speaks ZPL and SGD to the printer
// over TCP and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    /**
     * One line of the printer's answer, without its CR LF.
     */
    String readLine() throws ConnectionException;
}
