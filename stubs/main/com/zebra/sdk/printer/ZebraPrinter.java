// Stand-in for the Zebra printer SDK, which no registry serves: it speaks ZPL and SGD to the printer
// over TCP and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.zebra.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quaretro.stubs.StandInPrinter;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ZebraPrinter {
    private final Connection connection;

    ZebraPrinter(Connection connection) {
        this.connection = connection;
    }

    /**
     * Sends ~HS and reads the three host status strings: the printer is ready when the paper out
     * and pause flags of the first and the head open flag of the second are all 0.
     */
    public PrinterStatus getCurrentStatus() throws ConnectionException {
        connection.write("~HS\r\n".getBytes(StandardCharsets.US_ASCII));
        String[] first = connection.readLine().replaceAll("[\u0002\u0003]", "").split(",");
        String[] second = connection.readLine().replaceAll("[\u0002\u0003]", "").split(",");
        connection.readLine();
        return new PrinterStatus(first[1].equals("0") && first[2].equals("0") && second[2].equals("0"));
    }

    /**
     * Sends the image, scaled to width x height and made one bit a pixel, as a ZPL graphic field
     * at x,y; outside a format (insideFormat false) the job is wrapped in ^XA ... ^XZ. Throws
     * IOException when the file is no image it can read.
     */
    public void printImage(String imageFilePath, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException, IOException {
        Bitmap image = BitmapFactory.decodeFile(imageFilePath);
        if (image == null) {
            throw new IOException("Cannot read the image " + imageFilePath);
        }
        image = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rows = StandInPrinter.oneBitRows(pixels, width, height);
        StringBuilder zpl = new StringBuilder(insideFormat ? "" : "^XA");
        zpl.append("^FO").append(x).append(',').append(y)
                .append("^GFA,").append(rows.length).append(',').append(rows.length).append(',').append((width + 7) / 8).append(',');
        for (byte b : rows) {
            zpl.append(String.format("%02X", b & 0xff));
        }
        zpl.append("^FS").append(insideFormat ? "" : "^XZ").append("\r\n");
        connection.write(zpl.toString().getBytes(StandardCharsets.US_ASCII));
    }

    public void calibrate() throws ConnectionException {
        connection.write("~JC\r\n".getBytes(StandardCharsets.US_ASCII));
    }
}
