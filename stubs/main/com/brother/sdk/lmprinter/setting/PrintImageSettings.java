// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter.setting;

import com.brother.sdk.lmprinter.PrinterModel;

/**
 * What the printer series' settings share. toString() gives the settings that shape the job.
 */
public abstract class PrintImageSettings {
    public enum Orientation { Portrait, Landscape }

    private final PrinterModel model;
    private String paper = "default";
    private boolean autoCut;
    private Orientation printOrientation = Orientation.Portrait;

    PrintImageSettings(PrinterModel model) {
        this.model = model;
    }

    void setPaper(String paper) {
        this.paper = paper;
    }

    public void setCustomPaperSize(CustomPaperSize customPaperSize) {
        setPaper(customPaperSize.toString());
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }

    /**
     * The stand-in keeps no temporary files, so the work path is not used.
     */
    public void setWorkPath(String workPath) {
    }

    public void setPrintOrientation(Orientation printOrientation) {
        this.printOrientation = printOrientation;
    }

    public Orientation getPrintOrientation() {
        return printOrientation;
    }

    @Override
    public String toString() {
        return "model=" + model + " paper=" + paper + " autoCut=" + autoCut;
    }
}
