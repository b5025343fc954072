// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

import java.util.HashMap;
import java.util.Map;

/**
 * The way to a printer: here always Wi-Fi, with the printer's IP address as its channel info.
 */
public class Channel {
    public enum ExtraInfoKey { ModelName }

    private final String channelInfo;
    private final Map<ExtraInfoKey, String> extraInfo = new HashMap<>();

    private Channel(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public static Channel newWifiChannel(String ipAddress) {
        return new Channel(ipAddress);
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    /**
     * What a search learned of the printer, such as its model name; empty for a channel made by hand.
     */
    public Map<ExtraInfoKey, String> getExtraInfo() {
        return extraInfo;
    }
}
