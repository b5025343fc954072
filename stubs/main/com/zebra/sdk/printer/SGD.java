// Stand-in for the Zebra printer SDK, which no registry serves: it speaks ZPL and SGD to the printer
// over TCP and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.nio.charset.StandardCharsets;

public class SGD {
    /**
     * Asks the printer for a setting and returns its value, without the quotes it comes in.
     */
    public static String GET(String setting, Connection connection) throws ConnectionException {
        connection.write(("! U1 getvar \"" + setting + "\"\r\n").getBytes(StandardCharsets.UTF_8));
        return connection.readLine().replace("\"", "");
    }
}
