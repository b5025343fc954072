// Stand-in for the Zebra printer SDK, which no registry serves: it speaks ZPL and SGD to the printer
// over TCP and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.zebra.sdk.printer.discovery;

import com.quaretro.stubs.StandInPrinter;

import java.io.IOException;

public class NetworkDiscoverer {
    /**
     * On its own thread, probes for three seconds, reports each printer that answers to
     * foundPrinter, then calls discoveryFinished; a probe that can't be sent goes to discoveryError.
     */
    public static void localBroadcast(final DiscoveryHandler handler) throws DiscoveryException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Printers come from StandInPrinter.search instead of a broadcast sent by the
                    // Zebra SDK, and each one carries only its address.
                    for (String address : StandInPrinter.search(3000).keySet()) {
                        handler.foundPrinter(new DiscoveredPrinter(address));
                    }
                    handler.discoveryFinished();
                } catch (IOException e) {
                    handler.discoveryError(e.getMessage());
                }
            }
        }).start();
    }
}
