// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter.setting;

import com.brother.sdk.lmprinter.PrinterModel;

public class PJPrintSettings extends PrintImageSettings {
    public PJPrintSettings(PrinterModel model) {
        super(model);
    }
}
