// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

public enum PrinterModel {
    PJ_673, PJ_773, PJ_883,
    PT_E550W, PT_P750W, PT_D800W, PT_E800W, PT_P900W, PT_P950NW, PT_E850TKW,
    QL_710W, QL_720NW, QL_810W, QL_820NWB, QL_1110NWB, QL_1115NWB,
    RJ_2050, RJ_2140, RJ_2150, RJ_3050, RJ_3150, RJ_3050Ai, RJ_3150Ai, RJ_3250WB, RJ_4250WB, RJ_4040,
    TD_2120N, TD_2130N, TD_4550DNWB, TD_4100N, TD_2125N, TD_2135N, TD_4420DN, TD_4520DN, TD_2125NWB, TD_2135NWB
}
