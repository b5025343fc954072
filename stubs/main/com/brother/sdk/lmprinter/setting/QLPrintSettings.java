// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter.setting;

import com.brother.sdk.lmprinter.PrinterModel;

public class QLPrintSettings extends PrintImageSettings {
    public enum LabelSize {
        RollW12, RollW29, RollW38, RollW50, RollW54, RollW62, RollW62RB, RollW102, RollW103,
        DieCutW17H54, DieCutW17H87, DieCutW23H23, DieCutW29H42, DieCutW29H90, DieCutW38H90,
        DieCutW39H48, DieCutW52H29, DieCutW60H86, DieCutW62H29, DieCutW62H60, DieCutW62H75,
        DieCutW62H100, DieCutW54H29, DieCutW102H51, DieCutW102H152, DieCutW103H164,
        DTRollW90, DTRollW102, DTRollW102H51, DTRollW102H152, RoundW12DIA, RoundW24DIA, RoundW58DIA
    }

    public QLPrintSettings(PrinterModel model) {
        super(model);
    }

    public void setLabelSize(LabelSize labelSize) {
        setPaper(labelSize.name());
    }
}
