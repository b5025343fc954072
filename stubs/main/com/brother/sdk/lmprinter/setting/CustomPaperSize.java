// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter.setting;

/**
 * A paper size given in numbers rather than by a label name; toString() describes it.
 */
public class CustomPaperSize {
    public enum Unit { Inch, Mm }

    public static class Margins {
        private final float top, left, bottom, right;

        public Margins(float top, float left, float bottom, float right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        @Override
        public String toString() {
            return top + "," + left + "," + bottom + "," + right;
        }
    }

    private final String description;

    private CustomPaperSize(String description) {
        this.description = description;
    }

    public static CustomPaperSize newRollPaperSize(float tapeWidth, Margins margins, Unit unit) {
        return new CustomPaperSize("Roll(width=" + tapeWidth + ",margins=" + margins + ",unit=" + unit + ")");
    }

    public static CustomPaperSize newDieCutPaperSize(float tapeWidth, float tapeLength, Margins margins, float gapLength, Unit unit) {
        return new CustomPaperSize("DieCut(width=" + tapeWidth + ",length=" + tapeLength + ",margins=" + margins + ",gap=" + gapLength + ",unit=" + unit + ")");
    }

    public static CustomPaperSize newMarkRollPaperSize(float tapeWidth, float tapeLength, Margins margins, float markVerticalOffset, float markLength, Unit unit) {
        return new CustomPaperSize("MarkRoll(width=" + tapeWidth + ",length=" + tapeLength + ",margins=" + margins + ",markOffset=" + markVerticalOffset + ",markLength=" + markLength + ",unit=" + unit + ")");
    }

    @Override
    public String toString() {
        return description;
    }
}
