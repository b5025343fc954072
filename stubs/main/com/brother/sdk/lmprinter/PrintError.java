// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

public class PrintError {
    public enum ErrorCode { NoError, ImageFileReadError, ChannelWriteError }

    private final ErrorCode code;

    PrintError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
