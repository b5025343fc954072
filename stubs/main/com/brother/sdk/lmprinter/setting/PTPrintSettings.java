// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter.setting;

import com.brother.sdk.lmprinter.PrinterModel;

public class PTPrintSettings extends PrintImageSettings {
    public enum LabelSize {
        Width3_5mm, Width6mm, Width9mm, Width12mm, Width18mm, Width24mm, Width36mm,
        WidthHS_5_2mm, WidthHS_5_8mm, WidthHS_8_8mm, WidthHS_9_0mm, WidthHS_11_2mm, WidthHS_11_7mm,
        WidthHS_17_7mm, WidthHS_21_0mm, WidthHS_23_6mm, WidthHS_31_0mm, WidthFL_21x45mm
    }

    public PTPrintSettings(PrinterModel model) {
        super(model);
    }

    public void setLabelSize(LabelSize labelSize) {
        setPaper(labelSize.name());
    }
}
