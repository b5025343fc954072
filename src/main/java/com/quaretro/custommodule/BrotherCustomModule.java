/*
 * Exposes two React Native methods that drive label printers over Wi-Fi through the Brother
 * lmprinter SDK. printWithIP opens a Wi-Fi channel to one address and maps the JavaScript model,
 * printer-family and label-size strings to SDK enums. It then builds the matching print-settings
 * object, prints one image file, reports the outcome as a string through the callback and closes
 * the channel. findPrinters runs a network search, turns each discovered channel into a
 * "model|address" string and hands the strings back as a JavaScript array. The two methods share
 * no state beyond the React context kept for the search.
 */
package com.quaretro.custommodule;

import android.os.Build;
import android.util.Log;

import com.brother.sdk.lmprinter.Channel;
import com.brother.sdk.lmprinter.NetworkSearchOption;
import com.brother.sdk.lmprinter.OpenChannelError;
import com.brother.sdk.lmprinter.PrintError;
import com.brother.sdk.lmprinter.PrinterDriver;
import com.brother.sdk.lmprinter.PrinterDriverGenerateResult;
import com.brother.sdk.lmprinter.PrinterDriverGenerator;
import com.brother.sdk.lmprinter.PrinterModel;
import com.brother.sdk.lmprinter.PrinterSearcher;
import com.brother.sdk.lmprinter.setting.CustomPaperSize;
import com.brother.sdk.lmprinter.setting.PJPrintSettings;
import com.brother.sdk.lmprinter.setting.PTPrintSettings;
import com.brother.sdk.lmprinter.setting.PrintImageSettings;
import com.brother.sdk.lmprinter.setting.QLPrintSettings;
import com.brother.sdk.lmprinter.setting.RJPrintSettings;
import com.brother.sdk.lmprinter.setting.TDPrintSettings;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BrotherCustomModule extends ReactContextBaseJavaModule {
    /**
     * Kept because the network search needs an Android Context; the same object is also passed to
     * the superclass.
     */
    private ReactApplicationContext reactContext;

    BrotherCustomModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }


    /**
     * JavaScript reaches this module as NativeModules.BrotherCustomModule, so changing this string
     * breaks every caller.
     */
    @Override
    public String getName() {
        return "BrotherCustomModule";
    }

    /**
     * Returns nothing directly. The callback gets "YES" on a successful print or an "Error..."
     * string otherwise, and each path that returns normally invokes it once, which matters because
     * a React Native callback may only be invoked once. Opening the channel and printing both run
     * synchronously inside this call, since each returns its result directly. options is read only
     * for the RJ and TD families, and then must hold unit, rolltype and the size keys that
     * rolltype needs.
     */
    @ReactMethod
    public void printWithIP(String ipaddress, String modelName, String labelSize, String printerType, String filePath, String workPath, boolean isLandscape, ReadableMap options, Callback callback) {
        // ipaddress is passed through as given; nothing here checks its format before the channel
        // is opened.
        Channel channel = Channel.newWifiChannel(ipaddress);
        // The result carries both an error and, on success, the driver used for every later step.
        PrinterDriverGenerateResult result = PrinterDriverGenerator.openChannel(channel);
        // On failure the method stops before any model or settings mapping, and closeChannel is
        // not reached because no driver was obtained.
        if (result.getError().getCode() != OpenChannelError.ErrorCode.NoError) {
            Log.e("", "Error - Open Channel: " + result.getError().getCode());
            callback.invoke("Error - Open Channel: " + result.getError().getCode());
            return;
        }
        // The driver owns the open channel; it is closed at the end of the method once the family
        // switch has reported its result.
        PrinterDriver printerDriver = result.getDriver();
        // Fallback when modelName matches none of the cases below. For example, "QL-800", or
        // "ql-810w" (the string switch is case-sensitive), leaves QL_810W, and the settings are
        // then built for that model.
        PrinterModel model = PrinterModel.QL_810W;

        // Maps each display string to its SDK enum one-to-one; a null modelName would make the
        // string switch throw a NullPointerException.
        switch (modelName) {
            case "PJ-673":
                model = PrinterModel.PJ_673;
                break;
            case "PJ-773":
                model = PrinterModel.PJ_773;
                break;
            case "PJ-883":
                model = PrinterModel.PJ_883;
                break;
            case "PT-E550W":
                model = PrinterModel.PT_E550W;
                break;
            case "PT-P750W":
                model = PrinterModel.PT_P750W;
                break;
            case "PT-D800W":
                model = PrinterModel.PT_D800W;
                break;
            case "PT-E800W":
                model = PrinterModel.PT_E800W;
                break;
            case "PT-P900W":
                model = PrinterModel.PT_P900W;
                break;
            case "PT-P950NW":
                model = PrinterModel.PT_P950NW;
                break;
            case "PT-E850TKW":
                model = PrinterModel.PT_E850TKW;
                break;
            case "RJ-2050":
                model = PrinterModel.RJ_2050;
                break;
            case "RJ-2140":
                model = PrinterModel.RJ_2140;
                break;
            case "RJ-2150":
                model = PrinterModel.RJ_2150;
                break;
            case "RJ-3050":
                model = PrinterModel.RJ_3050;
                break;
            case "RJ-3150":
                model = PrinterModel.RJ_3150;
                break;
            case "RJ-3050Ai":
                model = PrinterModel.RJ_3050Ai;
                break;
            case "RJ-3150Ai":
                model = PrinterModel.RJ_3150Ai;
                break;
            case "TD-2120N":
                model = PrinterModel.TD_2120N;
                break;
            case "TD-2130N":
                model = PrinterModel.TD_2130N;
                break;
            case "TD-4550DNWB":
                model = PrinterModel.TD_4550DNWB;
                break;
            case "QL-710W":
                model = PrinterModel.QL_710W;
                break;
            case "QL-720NW":
                model = PrinterModel.QL_720NW;
                break;
            case "QL-810W":
                model = PrinterModel.QL_810W;
                break;
            case "QL-820NWB":
                model = PrinterModel.QL_820NWB;
                break;
            case "QL-1110NWB":
                model = PrinterModel.QL_1110NWB;
                break;
            case "QL-1115NWB":
                model = PrinterModel.QL_1115NWB;
                break;
            case "RJ-3250WB":
                model = PrinterModel.RJ_3250WB;
                break;
            case "RJ-4250WB":
                model = PrinterModel.RJ_4250WB;
                break;
            case "RJ-4040":
                model = PrinterModel.RJ_4040;
                break;
            case "TD-4100N":
                model = PrinterModel.TD_4100N;
                break;
            case "TD-2125N":
                model = PrinterModel.TD_2125N;
                break;
            case "TD-2135N":
                model = PrinterModel.TD_2135N;
                break;
            case "TD-4420DN":
                model = PrinterModel.TD_4420DN;
                break;
            case "TD-4520DN":
                model = PrinterModel.TD_4520DN;
                break;
            case "TD-2125NWB":
                model = PrinterModel.TD_2125NWB;
                break;
            case "TD-2135NWB":
                model = PrinterModel.TD_2135NWB;
                break;
        }

        // printerType picks the settings class and therefore which inputs matter: PT and QL read
        // labelSize, while RJ and TD read options instead. The model chosen above goes into every
        // settings constructor, so the caller pairs a model with its own family, e.g. "QL-820NWB"
        // with "QL".
        switch (printerType) {
            case "PJ":
                PJPrintSettings pjSettings = new PJPrintSettings(model);
                callback.invoke("Error");
                break;
            case "PT":
                PTPrintSettings ptSettings = new PTPrintSettings(model);
                // Starting value that survives when labelSize matches no case, so "12mm" instead
                // of "Width12mm" ends up with Width3_5mm.
                PTPrintSettings.LabelSize ptlabelSize = PTPrintSettings.LabelSize.Width3_5mm;

                // Case labels mirror the enum constant names exactly, so the JavaScript side
                // passes constant names rather than free-form sizes.
                switch (labelSize) {
                    case "Width3_5mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width3_5mm;
                        break;
                    case "Width6mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width6mm;
                        break;
                    case "Width9mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width9mm;
                        break;
                    case "Width12mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width12mm;
                        break;
                    case "Width18mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width18mm;
                        break;
                    case "Width24mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width24mm;
                        break;
                    case "Width36mm":
                        ptlabelSize = PTPrintSettings.LabelSize.Width36mm;
                        break;
                    case "WidthHS_5_2mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_5_2mm;
                        break;
                    case "WidthHS_5_8mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_5_8mm;
                        break;
                    case "WidthHS_8_8mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_8_8mm;
                        break;
                    case "WidthHS_9_0mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_9_0mm;
                        break;
                    case "WidthHS_11_2mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_11_2mm;
                        break;
                    case "WidthHS_11_7mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_11_7mm;
                        break;
                    case "WidthHS_17_7mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_17_7mm;
                        break;
                    case "WidthHS_21_0mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_21_0mm;
                        break;
                    case "WidthHS_23_6mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_23_6mm;
                        break;
                    case "WidthHS_31_0mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthHS_31_0mm;
                        break;
                    case "WidthFL_21x45mm":
                        ptlabelSize = PTPrintSettings.LabelSize.WidthFL_21x45mm;
                        break;
                    // An unmatched size only writes a marker to standard output; the method
                    // carries on and reports the outcome of the print itself.
                    default:
                        System.out.print("Default");
                        break;
                }

                // Auto-cut, work path and orientation are set in this order for PT, QL and TD
                // alike.
                ptSettings.setLabelSize(ptlabelSize);
                ptSettings.setAutoCut(true);
                // workPath is passed through unchanged from JavaScript, as in every printing
                // branch below.
                ptSettings.setWorkPath(workPath);
                // isLandscape true selects Landscape and false selects Portrait; the same mapping
                // repeats in each printing branch.
                ptSettings.setPrintOrientation(isLandscape ? PrintImageSettings.Orientation.Landscape : PrintImageSettings.Orientation.Portrait);
                // Prints with the fully configured settings and returns a PrintError whose code is
                // NoError on success; filePath is passed as given.
                PrintError ptPrintError = printerDriver.printImage(filePath, ptSettings);

                // Any code other than NoError is reported by name in the callback string, as
                // "Error - Print Image: " followed by the code.
                if (ptPrintError.getCode() != PrintError.ErrorCode.NoError) {
                    Log.d("", "Error - Print Image: " + ptPrintError.getCode());
                    callback.invoke("Error - Print Image: " + ptPrintError.getCode());
                    // Leaves the family switch early; the closeChannel call after the switch still
                    // runs.
                    break;
                } else {
                    Log.d("", "Success - Print Image");
                    callback.invoke("YES");
                }
                break;
            case "QL":
                QLPrintSettings qlSettings = new QLPrintSettings(model);
                // Fallback when labelSize matches no QL case, so an unknown name prints on RollW62
                // instead of failing.
                QLPrintSettings.LabelSize labelSz = QLPrintSettings.LabelSize.RollW62;

                // Labels here are QL constant names, so a PT size such as "Width12mm" passed with
                // printerType "QL" falls to the default.
                switch (labelSize) {
                    case "RollW12":
                        labelSz = QLPrintSettings.LabelSize.RollW12;
                        break;
                    case "RollW29":
                        labelSz = QLPrintSettings.LabelSize.RollW29;
                        break;
                    case "RollW38":
                        labelSz = QLPrintSettings.LabelSize.RollW38;
                        break;
                    case "RollW50":
                        labelSz = QLPrintSettings.LabelSize.RollW50;
                        break;
                    case "RollW54":
                        labelSz = QLPrintSettings.LabelSize.RollW54;
                        break;
                    case "RollW62":
                        labelSz = QLPrintSettings.LabelSize.RollW62;
                        break;
                    case "RollW62RB":
                        labelSz = QLPrintSettings.LabelSize.RollW62RB;
                        break;
                    case "RollW102":
                        labelSz = QLPrintSettings.LabelSize.RollW102;
                        break;
                    case "RollW103":
                        labelSz = QLPrintSettings.LabelSize.RollW103;
                        break;
                    case "DieCutW17H54":
                        labelSz = QLPrintSettings.LabelSize.DieCutW17H54;
                        break;
                    case "DieCutW17H87":
                        labelSz = QLPrintSettings.LabelSize.DieCutW17H87;
                        break;
                    case "DieCutW23H23":
                        labelSz = QLPrintSettings.LabelSize.DieCutW23H23;
                        break;
                    case "DieCutW29H42":
                        labelSz = QLPrintSettings.LabelSize.DieCutW29H42;
                        break;
                    case "DieCutW29H90":
                        labelSz = QLPrintSettings.LabelSize.DieCutW29H90;
                        break;
                    case "DieCutW38H90":
                        labelSz = QLPrintSettings.LabelSize.DieCutW38H90;
                        break;
                    case "DieCutW39H48":
                        labelSz = QLPrintSettings.LabelSize.DieCutW39H48;
                        break;
                    case "DieCutW52H29":
                        labelSz = QLPrintSettings.LabelSize.DieCutW52H29;
                        break;
                    case "DieCutW60H86":
                        labelSz = QLPrintSettings.LabelSize.DieCutW60H86;
                        break;
                    case "DieCutW62H29":
                        labelSz = QLPrintSettings.LabelSize.DieCutW62H29;
                        break;
                    case "DieCutW62H60":
                        labelSz = QLPrintSettings.LabelSize.DieCutW62H60;
                        break;
                    case "DieCutW62H75":
                        labelSz = QLPrintSettings.LabelSize.DieCutW62H75;
                        break;
                    case "DieCutW62H100":
                        labelSz = QLPrintSettings.LabelSize.DieCutW62H100;
                        break;
                    case "DieCutW54H29":
                        labelSz = QLPrintSettings.LabelSize.DieCutW54H29;
                        break;
                    case "DieCutW102H51":
                        labelSz = QLPrintSettings.LabelSize.DieCutW102H51;
                        break;
                    case "DieCutW102H152":
                        labelSz = QLPrintSettings.LabelSize.DieCutW102H152;
                        break;
                    case "DieCutW103H164":
                        labelSz = QLPrintSettings.LabelSize.DieCutW103H164;
                        break;
                    case "DTRollW90":
                        labelSz = QLPrintSettings.LabelSize.DTRollW90;
                        break;
                    case "DTRollW102":
                        labelSz = QLPrintSettings.LabelSize.DTRollW102;
                        break;
                    case "DTRollW102H51":
                        labelSz = QLPrintSettings.LabelSize.DTRollW102H51;
                        break;
                    case "DTRollW102H152":
                        labelSz = QLPrintSettings.LabelSize.DTRollW102H152;
                        break;
                    case "RoundW12DIA":
                        labelSz = QLPrintSettings.LabelSize.RoundW12DIA;
                        break;
                    case "RoundW24DIA":
                        labelSz = QLPrintSettings.LabelSize.RoundW24DIA;
                        break;
                    case "RoundW58DIA":
                        labelSz = QLPrintSettings.LabelSize.RoundW58DIA;
                        break;
                    default:
                        System.out.print("Default");
                        break;
                }

                // Follows the same sequence as PT: size, auto-cut, work path, orientation, then
                // one print.
                qlSettings.setLabelSize(labelSz);
                qlSettings.setAutoCut(true);
                qlSettings.setWorkPath(workPath);
                qlSettings.setPrintOrientation(isLandscape ? PrintImageSettings.Orientation.Landscape : PrintImageSettings.Orientation.Portrait);
                PrintError qlPrintError = printerDriver.printImage(filePath, qlSettings);

                if (qlPrintError.getCode() != PrintError.ErrorCode.NoError) {
                    Log.d("", "Error - Print Image: " + qlPrintError.getCode());
                    callback.invoke("Error - Print Image: " + qlPrintError.getCode());
                    break;
                } else {
                    Log.d("", "Success - Print Image");
                    callback.invoke("YES");
                }
                break;
            case "RJ":
                // RJ and TD take a custom paper size built from numeric options instead of a fixed
                // label enum.
                RJPrintSettings rjSettings = new RJPrintSettings(model);

                // Case-sensitive exact match: "inch" selects inches, while "mm", "Inch" or any
                // other value selects millimetres.
                boolean rjUnit = (options.getString("unit").equals("inch"));

                // rolltype chooses the paper factory. A value other than "Roll", "DieCut" or
                // "MarkRoll" leaves the settings without a custom paper size, and printing still
                // goes ahead.
                if (options.getString("rolltype").equals("Roll")) {
                    // Roll reads only tapewidth and the four margins. Margins takes them in the
                    // order top, left, bottom, right, matching the keys read here. Values arrive
                    // from JavaScript as doubles and are narrowed to float.
                    rjSettings.setCustomPaperSize(CustomPaperSize.newRollPaperSize((float) options.getDouble("tapewidth"), new CustomPaperSize.Margins((float) options.getDouble("top"), (float) options.getDouble("left"), (float) options.getDouble("bottom"), (float) options.getDouble("right")), rjUnit ? CustomPaperSize.Unit.Inch : CustomPaperSize.Unit.Mm));
                } else if (options.getString("rolltype").equals("DieCut")) {
                    // DieCut reads tapelength and gaplength on top of the Roll fields, all in the
                    // unit chosen above.
                    rjSettings.setCustomPaperSize(CustomPaperSize.newDieCutPaperSize((float) options.getDouble("tapewidth"), (float) options.getDouble("tapelength"), new CustomPaperSize.Margins((float) options.getDouble("top"), (float) options.getDouble("left"), (float) options.getDouble("bottom"), (float) options.getDouble("right")), (float) options.getDouble("gaplength"), rjUnit ? CustomPaperSize.Unit.Inch : CustomPaperSize.Unit.Mm));
                } else if (options.getString("rolltype").equals("MarkRoll")) {
                    // MarkRoll reads tapelength, markverticaloffset and marklength on top of the
                    // Roll fields; each key is read with getDouble.
                    rjSettings.setCustomPaperSize(CustomPaperSize.newMarkRollPaperSize((float) options.getDouble("tapewidth"), (float) options.getDouble("tapelength"), new CustomPaperSize.Margins((float) options.getDouble("top"), (float) options.getDouble("left"), (float) options.getDouble("bottom"), (float) options.getDouble("right")), (float) options.getDouble("markverticaloffset"), (float) options.getDouble("marklength"), rjUnit ? CustomPaperSize.Unit.Inch : CustomPaperSize.Unit.Mm));
                }

                // Unlike the PT, QL and TD branches, RJ sets no auto-cut before printing.
                rjSettings.setWorkPath(workPath);
                rjSettings.setPrintOrientation(isLandscape ? PrintImageSettings.Orientation.Landscape : PrintImageSettings.Orientation.Portrait);
                PrintError rjPrintError = printerDriver.printImage(filePath, rjSettings);

                if (rjPrintError.getCode() != PrintError.ErrorCode.NoError) {
                    Log.d("", "Error - Print Image: " + rjPrintError.getCode());
                    callback.invoke("Error - Print Image: " + rjPrintError.getCode());
                    break;
                } else {
                    Log.d("", "Success - Print Image");
                    callback.invoke("YES");
                }
                break;
            case "TD":
                // Builds the same custom paper size from the same option keys as RJ, then adds
                // auto-cut as PT and QL do.
                TDPrintSettings tdSettings = new TDPrintSettings(model);
                boolean tdUnit = (options.getString("unit").equals("inch"));

                if (options.getString("rolltype").equals("Roll")) {
                    tdSettings.setCustomPaperSize(CustomPaperSize.newRollPaperSize((float) options.getDouble("tapewidth"), new CustomPaperSize.Margins((float) options.getDouble("top"), (float) options.getDouble("left"), (float) options.getDouble("bottom"), (float) options.getDouble("right")), tdUnit ? CustomPaperSize.Unit.Inch : CustomPaperSize.Unit.Mm));
                } else if (options.getString("rolltype").equals("DieCut")) {
                    tdSettings.setCustomPaperSize(CustomPaperSize.newDieCutPaperSize((float) options.getDouble("tapewidth"), (float) options.getDouble("tapelength"), new CustomPaperSize.Margins((float) options.getDouble("top"), (float) options.getDouble("left"), (float) options.getDouble("bottom"), (float) options.getDouble("right")), (float) options.getDouble("gaplength"), tdUnit ? CustomPaperSize.Unit.Inch : CustomPaperSize.Unit.Mm));
                } else if (options.getString("rolltype").equals("MarkRoll")) {
                    tdSettings.setCustomPaperSize(CustomPaperSize.newMarkRollPaperSize((float) options.getDouble("tapewidth"), (float) options.getDouble("tapelength"), new CustomPaperSize.Margins((float) options.getDouble("top"), (float) options.getDouble("left"), (float) options.getDouble("bottom"), (float) options.getDouble("right")), (float) options.getDouble("markverticaloffset"), (float) options.getDouble("marklength"), tdUnit ? CustomPaperSize.Unit.Inch : CustomPaperSize.Unit.Mm));
                }

                tdSettings.setAutoCut(true);
                tdSettings.setWorkPath(workPath);
                tdSettings.setPrintOrientation(isLandscape ? PrintImageSettings.Orientation.Landscape : PrintImageSettings.Orientation.Portrait);
                PrintError tdPrintError = printerDriver.printImage(filePath, tdSettings);

                if (tdPrintError.getCode() != PrintError.ErrorCode.NoError) {
                    Log.d("", "Error - Print Image: " + tdPrintError.getCode());
                    callback.invoke("Error - Print Image: " + tdPrintError.getCode());
                    break;
                } else {
                    Log.d("", "Success - Print Image");
                    callback.invoke("YES");
                }
                break;
            // An unrecognised printerType, including a different case such as "ql", prints nothing
            // and answers "Error"; the channel is still closed below.
            default:
                System.out.print("Default");
                callback.invoke("Error");
                break;
        }
        // Runs after every family branch, including the early breaks on print errors, so the
        // channel opened above is released once per call. Only the return on open failure skips
        // it.
        printerDriver.closeChannel();
    }

    /**
     * Answers with an array of "model|address" strings collected by startSearchWiFiPrinter. The
     * array is empty when nothing was added, which is always the case on Android versions below N.
     */
    @ReactMethod
    public void findPrinters(String modelName, Callback callback) {

        List p_printers = startSearchWiFiPrinter();

        // Arguments.fromList converts the Java list of strings into a bridge array that JavaScript
        // receives as a plain array of strings.
        WritableArray printersArray = Arguments.fromList(p_printers);

        callback.invoke(printersArray);
    };

    /**
     * Starts the network search and returns the list that its per-printer consumer appends to. The
     * list is created here and captured by the anonymous consumer as an effectively final local.
     */
    private List startSearchWiFiPrinter() {
        List all_printers = new ArrayList<String>();


        // Search options are created fresh on every call, and both arguments are fixed here rather
        // than taken from the caller.
        NetworkSearchOption networkSearchOption = new NetworkSearchOption(15.0, false);

        // java.util.function.Consumer exists only from API level 24 (N), so on older devices no
        // search is started and the empty list is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PrinterSearcher.startNetworkSearch(
                    reactContext,
                    networkSearchOption,
                    new Consumer<Channel>() {
                        @Override
                        public void accept(Channel channel) {
                            // To get information such as printer name/serial number, read Extra info.
                            String modelName = channel.getExtraInfo().get(Channel.ExtraInfoKey.ModelName);

                            // getChannelInfo supplies the second part of each entry, which the log
                            // line below labels as the IP address.
                            String ipaddress = channel.getChannelInfo();

                            Log.d("TAG", "Model : " + modelName + ", IP Address: " + ipaddress);
                            // Entries are joined with "|", so a reader splits on that character to
                            // recover model and address. Nothing checks for duplicates, so a
                            // printer reported twice appears twice.
                            all_printers.add(modelName + "|" + ipaddress);
                        }
                    });
        }

        // Returns the same list instance that the consumer writes into.
        return all_printers;
    }
}
