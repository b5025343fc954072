// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

import android.content.Context;

import com.quaretro.stubs.StandInPrinter;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

public class PrinterSearcher {
    /**
     * Gathers the answers of printers for the option's duration, blocking until it is over, then
     * hands each printer to the callback as a Wi-Fi channel with its model name. A search that
     * can't be sent finds nothing.
     */
    public static void startNetworkSearch(Context context, NetworkSearchOption option, Consumer<Channel> callback) {
        try {
            for (Map.Entry<String, String> printer : StandInPrinter.search((int) (option.searchDuration * 1000)).entrySet()) {
                Channel channel = Channel.newWifiChannel(printer.getKey());
                channel.getExtraInfo().put(Channel.ExtraInfoKey.ModelName, printer.getValue());
                callback.accept(channel);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
