/*
 * Turns each page of a local PDF file into PNG files in a target folder, optionally rotated, and
 * reports back through a React Native callback. All three bridge methods take the same path. They
 * open the file with PdfRenderer, render each page onto a white bitmap sized for the requested
 * DPI, and write it with saveBitmapAsPng. When rotation is wanted, rotateImage then reads that PNG
 * back, rotates it and overwrites it in place. The methods differ in the rotation applied and in
 * whether "180" is added to the file names.
 */
package com.quaretro.custommodule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDF2PNGModule extends ReactContextBaseJavaModule {
  PDF2PNGModule(ReactApplicationContext context) {
    super(context);
  }

  @NonNull
  @Override
  public String getName() {
    return "PDF2PNGModule";
  }
  @ReactMethod
  public static void convertPDFAtSourceURL(String sourceURL, String savePath, int XDPI, boolean rotate180, Callback completion) {
      try {
          // 打开PDF文件
          ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(sourceURL), ParcelFileDescriptor.MODE_READ_ONLY);
          PdfRenderer renderer = new PdfRenderer(fd);
          for (int i = 0; i < renderer.getPageCount(); i++) {
              PdfRenderer.Page page = renderer.openPage(i);
              int pdfWidth = page.getWidth();
              int pdfHeight = page.getHeight();
              // Page sizes come in PDF points, 72 per inch, so scaling by XDPI / 72 gives pixels:
              // a page 612 points wide at 200 DPI becomes 1700 pixels wide.
              Bitmap bitmap = Bitmap.createBitmap((int)(pdfWidth * XDPI / 72.0), (int)(pdfHeight * XDPI / 72.0), Bitmap.Config.ARGB_8888);
              Canvas canvas = new Canvas(bitmap);
              // The page is drawn over this white fill, so areas the page leaves unpainted come
              // out white rather than transparent.
              canvas.drawColor(Color.WHITE);
              // A null clip and a null transform render the whole page scaled to fill the bitmap.
              page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
              String fileName = new File(sourceURL).getName();
              // Only the last extension is stripped: "ticket.pdf" gives "ticket", "a.b.pdf" gives
              // "a.b", and a name without a dot is kept whole.
              String fileNameWithoutExt = fileName.replaceFirst("[.][^.]+$", "");
              // The output path is "<savePath>/<name>.png" for the first page and
              // "<savePath>/<name>-N.png" for page N after it.
              String pageFileName = savePath + File.separator + fileNameWithoutExt + (i == 0 ? "" : "-" + (i + 1)) + ".png";
              // The page is written first and rotated afterwards from the saved file. A failed
              // rotation therefore leaves the unrotated PNG in place and is not reported to the
              // callback.
              saveBitmapAsPng(bitmap, pageFileName);
              if (rotate180) {
                  rotateImage(pageFileName, pageFileName, 180);
              }
              // Each page is closed before the next is opened, because PdfRenderer allows only one
              // open page at a time.
              page.close();
          }
          renderer.close();
          // The completion callback gets no arguments on success, and the error on IOException.
          completion.invoke();
      } catch (IOException e) {
          e.printStackTrace();
          completion.invoke(e.toString());
      }
  }

    @ReactMethod
    public static void convertPDFWith90RotationAtSourceURL(String sourceURL, String savePath, int XDPI,boolean rotateMinus90, Callback completion) {
        try {
            // 打开PDF文件
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(sourceURL), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int pdfWidth = page.getWidth();
                int pdfHeight = page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap((int)(pdfWidth * XDPI / 72.0), (int)(pdfHeight * XDPI / 72.0), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                String fileName = new File(sourceURL).getName();
                String fileNameWithoutExt = fileName.replaceFirst("[.][^.]+$", "");
                String pageFileName = savePath + File.separator + fileNameWithoutExt + (i == 0 ? "" : "-" + (i + 1)) + ".png";
                saveBitmapAsPng(bitmap, pageFileName);
                if (rotateMinus90) {
                    rotateImage(pageFileName, pageFileName, -90);
                } else {
                    rotateImage(pageFileName, pageFileName, 90);
                }
                page.close();
            }
            renderer.close();
            completion.invoke();
        } catch (IOException e) {
            e.printStackTrace();
            completion.invoke(e.toString());
        }
    }

    @ReactMethod
    public static void convertPDF180AtSourceURL(String sourceURL, String savePath, int XDPI, Callback completion) {
        try {
            // 打开PDF文件
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(sourceURL), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int pdfWidth = page.getWidth();
                int pdfHeight = page.getHeight();
                Bitmap bitmap = Bitmap.createBitmap((int)(pdfWidth * XDPI / 72.0), (int)(pdfHeight * XDPI / 72.0), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                String fileName = new File(sourceURL).getName();
                String fileNameWithoutExt = fileName.replaceFirst("[.][^.]+$", "");
                // The "180" suffix keeps this output apart from convertPDFAtSourceURL output, so
                // "ticket.pdf" becomes "ticket180.png", and its second page "ticket180-2.png".
                String pageFileName = savePath + File.separator + fileNameWithoutExt + "180" + (i == 0 ? "" : "-" + (i + 1)) + ".png";
                saveBitmapAsPng(bitmap, pageFileName);
                rotateImage(pageFileName, pageFileName, 180);
                page.close();
            }
            renderer.close();
            completion.invoke();
        } catch (IOException e) {
            e.printStackTrace();
            completion.invoke(e.toString());
        }
    }

    /**
     * Decodes the whole image, rotates it with filtering and writes it back as PNG. Any failure is
     * only logged and leaves the output file as it was, for example a file that does not decode,
     * so decodeFile yields null.
     */
    public static void rotateImage(String inputImagePath, String outputImagePath, float degrees) {
        try {
            // 读取图片
            Bitmap bitmap = BitmapFactory.decodeFile(inputImagePath);

            // 创建旋转矩阵
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            // 旋转图片
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // 保存旋转后的图片
            saveBitmapToFile(rotatedBitmap, outputImagePath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveBitmapAsPng, this method swallows IOException, so callers cannot tell whether the
     * file was written.
     */
    private static void saveBitmapToFile(Bitmap bitmap, String outputImagePath) {
        try {
            File outputFile = new File(outputImagePath);
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * IOException propagates, so a failed write ends the conversion and reaches the callback.
     * Try-with-resources closes the stream either way.
     */
    private static void saveBitmapAsPng(Bitmap bitmap, String filePath) throws IOException {
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
