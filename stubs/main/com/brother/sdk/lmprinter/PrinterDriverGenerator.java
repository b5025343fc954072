// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PrinterDriverGenerator {
    /**
     * Connects to the printer's raw printing port. When nothing answers there within five seconds,
     * the result has no driver and the error OpenStreamFailure.
     */
    public static PrinterDriverGenerateResult openChannel(Channel channel) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(channel.getChannelInfo(), 9100), 5000);
        } catch (IOException e) {
            return new PrinterDriverGenerateResult(null, new OpenChannelError(OpenChannelError.ErrorCode.OpenStreamFailure));
        }
        return new PrinterDriverGenerateResult(new PrinterDriver(socket), new OpenChannelError(OpenChannelError.ErrorCode.NoError));
    }
}
