/*
 * Drives networked Zebra label printers from React Native through the Zebra SDK: it prints an
 * image file, runs calibration and lists printers on the local network. Each print or calibrate
 * call opens its own TCP connection, checks that the printer is ready, acts, and closes the
 * connection in a finally block. The callback is invoked in that same finally block, so it runs
 * once whatever happens. Discovery reports through a handler that gathers printers as they are
 * found. When discovery ends, the handler connects to each printer in turn to read its friendly
 * name before answering.
 */
package com.quaretro.custommodule;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.SGD;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveryException;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;
import com.zebra.sdk.printer.discovery.NetworkDiscoverer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZebraCustomModule extends ReactContextBaseJavaModule {
    ZebraCustomModule(ReactApplicationContext context) {
        super(context);
    }
    @NonNull
    @Override
    public String getName() {
        return "ZebraCustomModule";
    }
    @ReactMethod
    public void printWithIP(String ip, int port, String imagePath, int maxWidth, int maxHeight, boolean rotate, int type, Callback callback) {
        Connection connection = new TcpConnection(ip, 9100);
        ZebraPrinter printer;
        // The reply stays "YES" only when the image was sent. Every other outcome replaces it with
        // text starting with "Error - ".
        String reply = "YES";
        try {
            connection.open();
            // getInstance queries the printer over the open connection to learn its control
            // language, and throws ZebraPrinterLanguageUnknownException when it cannot tell.
            printer = ZebraPrinterFactory.getInstance(connection);
            PrinterStatus printerStatus = printer.getCurrentStatus();
            // Prints only when the printer reports it is ready. Otherwise the error string is the
            // only reply.
            if (printerStatus.isReadyToPrint) {
                // Chooses the print size, and the rotate flag takes precedence over type. Given
                // maxWidth 800 and maxHeight 1200: rotate doubles the height to 800x2400, a type
                // of 90 or -90 swaps the two to 1200x800, and otherwise 800x1200 is used as given.
                if (rotate) {
                    // The final false sends the image as a complete job of its own, not as part of
                    // a label format already being built.
                    printer.printImage(imagePath, 0, 0, maxWidth, maxHeight * 2, false);
                } else if (type == -90 || type == 90) {
                    printer.printImage(imagePath, 0, 0, maxHeight, maxWidth, false);
                } else {
                    printer.printImage(imagePath, 0, 0, maxWidth, maxHeight, false);
                }
            } else {
                reply = "Error - Printer is not ready";
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            reply = "Error - " + e.getMessage();
        } catch (ZebraPrinterLanguageUnknownException e) {
            e.printStackTrace();
            reply = "Error - " + e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            reply = "Error - " + e.getMessage();
        } finally {
            try {
                // Close errors are ignored so they cannot stop the callback below.
                connection.close();
            } catch (Exception e) {
                // Do nothing
            }
            callback.invoke(reply);
        }
    }
    @ReactMethod
    public void calibrate(String ip, int port, Callback callback) {
        // 在这里处理校准逻辑
        Connection connection = new TcpConnection(ip, 9100);
        try {
            connection.open();
            ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
            if (printer.getCurrentStatus().isReadyToPrint) {
                printer.calibrate();
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
        } catch (ZebraPrinterLanguageUnknownException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (Exception e) {
                // Do nothing
            }
            callback.invoke();
        }
    }
    @ReactMethod
    public void findPrinters(Callback callback) {
        // The printers list belongs to this handler instance, so each findPrinters call collects
        // its own results.
        DiscoveryHandler discoveryHandler = new DiscoveryHandler() {
            List<DiscoveredPrinter> printers = new ArrayList<DiscoveredPrinter>();

            @Override
            public void foundPrinter(final DiscoveredPrinter printer) {
                printers.add(printer);
            }

            @Override
            public void discoveryFinished() {
                List<String> printerList = new ArrayList<String>();
                for (DiscoveredPrinter printer : printers) {
                    System.out.println(printer);
                    Connection connection = new TcpConnection(printer.address, 9100); // Pass printer IP address

                    try {
                        // Fetch and store friendly name
                        connection.open();
                        String friendlyName = SGD.GET("device.friendly_name", connection);
                        // Each entry is the friendly name, a "|", then the printer's address.
                        printerList.add(friendlyName + "|" + printer.address);

                    } catch (ConnectionException e1) {
                        // Handle connection error
                        e1.printStackTrace();

                    } catch (Exception e1) {
                        e1.printStackTrace();

                    } finally {
                        try {
                            connection.close();
                        } catch (Exception e1) {
                            // Do nothing
                        }
                    }
                }
                // On success the list is the only callback argument.
                WritableArray scannedPrinterList = Arguments.fromList(printerList);
                callback.invoke(scannedPrinterList);
                System.out.println("Discovered " + printers.size() + " printers.");
            }

            @Override
            public void discoveryError(String s) {
                // The reply is an empty list, with the error after it.
                System.out.println("An error occurred during discovery : " + s);
                callback.invoke(Arguments.createArray(), "Error - " + s);
            }
        };

        try {
            System.out.println("Starting printer discovery.");
            // Results arrive through the handler methods. A DiscoveryException raised while
            // starting is answered here, with the same empty list and error text that
            // discoveryError uses.
            NetworkDiscoverer.localBroadcast(discoveryHandler);
        } catch (DiscoveryException e) {
            e.printStackTrace();
            callback.invoke(Arguments.createArray(), "Error - " + e.getMessage());
        }
    }
}
