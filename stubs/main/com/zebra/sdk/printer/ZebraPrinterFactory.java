// Stand-in for the Zebra printer SDK, which no registry serves: it speaks ZPL and SGD to the printer
// over TCP and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public class ZebraPrinterFactory {
    /**
     * Asks the printer for its languages; a printer that doesn't speak ZPL can't be driven.
     */
    public static ZebraPrinter getInstance(Connection connection) throws ConnectionException, ZebraPrinterLanguageUnknownException {
        String languages = SGD.GET("device.languages", connection);
        // Only ZPL is accepted here, while the Zebra SDK also returns printers for CPCL.
        if (!languages.contains("zpl")) {
            throw new ZebraPrinterLanguageUnknownException("Unknown printer language: " + languages);
        }
        return new ZebraPrinter(connection);
    }
}
