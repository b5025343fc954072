// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

public class PrinterDriverGenerateResult {
    private final PrinterDriver driver;
    private final OpenChannelError error;

    PrinterDriverGenerateResult(PrinterDriver driver, OpenChannelError error) {
        this.driver = driver;
        this.error = error;
    }

    /**
     * Null when the channel could not be opened.
     */
    public PrinterDriver getDriver() {
        return driver;
    }

    public OpenChannelError getError() {
        return error;
    }
}
