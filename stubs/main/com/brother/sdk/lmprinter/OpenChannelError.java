// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

public class OpenChannelError {
    public enum ErrorCode { NoError, OpenStreamFailure }

    private final ErrorCode code;

    OpenChannelError(ErrorCode code) {
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }
}
