// Stand-in for the Brother label printer SDK, which no registry serves: it prints over TCP on port
// 9100 and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.brother.sdk.lmprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.brother.sdk.lmprinter.setting.PrintImageSettings;
import com.quaretro.stubs.StandInPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PrinterDriver {
    private final Socket socket;

    PrinterDriver(Socket socket) {
        this.socket = socket;
    }

    /**
     * Sends the image at imagePath, turned a quarter for landscape and made one bit a pixel, as a
     * PBM image whose comments carry the settings. Returns ImageFileReadError when the file is no
     * image it can read, ChannelWriteError when the printer can't be written to.
     */
    public PrintError printImage(String imagePath, PrintImageSettings settings) {
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        if (image == null) {
            return new PrintError(PrintError.ErrorCode.ImageFileReadError);
        }
        if (settings.getPrintOrientation() == PrintImageSettings.Orientation.Landscape) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, false);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            OutputStream out = socket.getOutputStream();
            out.write(("P4\n# " + settings + "\n" + width + " " + height + "\n").getBytes(StandardCharsets.US_ASCII));
            out.write(StandInPrinter.oneBitRows(pixels, width, height));
            out.flush();
        } catch (IOException e) {
            return new PrintError(PrintError.ErrorCode.ChannelWriteError);
        }
        return new PrintError(PrintError.ErrorCode.NoError);
    }

    public void closeChannel() {
        try {
            socket.close();
        } catch (IOException e) {
            // Closed already
        }
    }
}
