// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

public class NetworkSearchOption {
    final double searchDuration;

    /**
     * searchDuration is in seconds. Tethering changes nothing here: the search probes the
     * addresses that the printer.search.addresses setting names.
     */
    public NetworkSearchOption(double searchDuration, boolean isTethering) {
        this.searchDuration = searchDuration;
    }
}
